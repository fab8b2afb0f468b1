/*
 * Flow layout in which onMeasure and onLayout walk the visible children in the same order with the
 * same spacing and wrap rule, so the measured height equals the rows placed. A child joins the
 * current row unless the row already holds something and the child would overflow the width.
 * Otherwise a new row starts one spacing below the tallest child of the previous row. GONE
 * children take no space.
 */
package com.lorrezo.car.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的容器：子控件从左到右排列，一行放不下时换到下一行
 */
public class AutoContainerView extends ViewGroup {
    /** 子控件之间的间距 */
    private final int spacing;

    public AutoContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels, for example 12 px at density 1.5, used both between items and between
        // rows.
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every child stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild removes this group's padding from the specs before the child is sized.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // lineWidth > 0 lets a child wider than the row sit alone on its row. Example:
            // maxWidth 300, spacing 12, children 150, 120, 80: 150+12+120=282 fits, 282+12+80=374
            // overflows, so 80 starts row two.
            if (lineWidth > 0 && lineWidth + spacing + w > maxWidth) {
                // 换行
                height += lineHeight + spacing;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? spacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
            width = Math.max(width, lineWidth);
        }
        // Adds the last row, which the loop never closes.
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right content edge in this view's own coordinates, matching the width limit used in
        // onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same rule as onMeasure: x past the left padding means the row is not empty.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // x ends one spacing past the child, so the next test covers the gap plus the next
            // child's width.
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
