/*
 * Draws a vertical index strip with the star, A–Z and # entries in equal slices of its height, and
 * turns touches into letter choices. A press or move maps the touch's y to a slice, highlights
 * that slice in red and tints the background. Only when the slice changes does it notify the
 * listener and show the letter in the optional centre TextView. Lifting or cancelling clears the
 * highlight and hides that TextView.
 */
package com.lorrezo.car.weight.letter_index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引栏：☆（顶部）、A-Z、#
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Index of the highlighted entry, or -1 when no finger is down; onDraw reads it to colour that
     * entry.
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxTextSize;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 触摸时在中间显示当前字母的 TextView
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each of the 28 entries owns height/28 pixels. The text size is the smaller of 12sp and
        // 80% of that slice, so entries do not overlap on short strips.
        float singleHeight = (float) getHeight() / LETTERS.length;
        paint.setTextSize(Math.min(maxTextSize, singleHeight * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.RED : 0xff666666);
            // Centres the glyphs in their slice. Because ascent is negative, the baseline lands
            // below the slice centre by half of (|ascent| - descent).
            float y = singleHeight * i + (singleHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The index is y / height * 28, truncated. On a 560 px strip a touch at y = 45 gives 2.25,
        // so entry 2, "B". Touches past the bottom give 28 or more and are rejected by the range
        // check below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else {
            setBackgroundColor(0x33000000);
            // Skipping a repeat of the current index keeps a finger resting on one letter from
            // firing the listener on every move event.
            if (index != choose && index >= 0 && index < LETTERS.length) {
                choose = index;
                if (listener != null) {
                    listener.onTouchingLetterChanged(LETTERS[index]);
                }
                if (textView != null) {
                    textView.setText(LETTERS[index]);
                    textView.setVisibility(View.VISIBLE);
                }
            }
        }
        invalidate();
        // Returning true consumes every event, so the strip keeps receiving the whole gesture.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
