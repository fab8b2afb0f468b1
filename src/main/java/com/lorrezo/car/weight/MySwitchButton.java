/*
 * Draws a pill-shaped on/off switch entirely in onDraw from CompoundButton's checked state. Clicks
 * toggle that state through CompoundButton, and setChecked forces a redraw so the track color and
 * knob side follow.
 */
package com.lorrezo.car.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换，选中时为绿色、滑块在右侧
 */
public class MySwitchButton extends CompoundButton {
    private static final int COLOR_ON = 0xff4cd964;
    private static final int COLOR_OFF = 0xffcccccc;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public MySwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without clickable, taps would not reach CompoundButton's toggle in performClick.
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Prefers 50×30 dp, for example 100×60 px at density 2, within what the parent allows.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height gives fully round ends and is also the knob center's distance from
        // either end.
        float radius = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(0xffffffff);
        float cx = isChecked() ? w - radius : radius;
        // The knob is inset 2 px from the track so a thin colored rim stays visible around it.
        canvas.drawCircle(cx, radius, radius - 2, paint);
    }
}
