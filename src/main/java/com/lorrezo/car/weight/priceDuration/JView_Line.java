/*
 * Draws a 50px-thick horizontal bar from drawLeft to drawRight across the vertical middle and
 * reports every edge change to one OnChangeListener. setL and setR both pass through setlr.
 */
package com.lorrezo.car.weight.priceDuration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class JView_Line extends View {
private Paint paint;

    public JView_Line(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        int r = 188;
        int g = 17;
        int b = 26;
        paint.setColor(Color.rgb(r, g, b));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(50f);
    }

    private int drawLeft, drawRight;

    public int getL() {
        return drawLeft;
    }

    public int getR() {
        return drawRight;
    }

    public void setL(int l) {
        setlr(l, drawRight);
    }

    public void setR(int r) {
        setlr(drawLeft, r);
    }

    /**
     * Only negative values are raised to 0. The listener runs before the fields change, r then l,
     * so getL and getR inside a callback still return the old edges.
     */
    public void setlr(int l, int r) {
        if (l < 0) {
            l = 0;
        }
        if (r < 0) {
            r = 0;
        }
        if (onChangeListener != null) {
            onChangeListener.r(r);
            onChangeListener.l(l);
        }
        drawLeft = l;
        drawRight = r;
        invalidate();
    }

    private OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // y is half the height, for example 60 in a 120px-high view.
        int y = getHeight() >> 1;
        canvas.drawLine(drawLeft, y, drawRight, y, paint);
    }

    public interface OnChangeListener {
        void r(int r);

        void l(int l);

    }

}
