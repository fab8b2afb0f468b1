/*
 * Builds a row of indicator dots that is configured through chained setters and then created by
 * init(). init() reads maxPoint, both image resources and pointSize only when it runs, so it must
 * be called after the setters. setCurrentPoint then swaps images so that only the dot at the given
 * index shows selectRes and every other dot shows normalRes.
 */
package com.lorrezo.car.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 轮播图下方的圆点指示器
 */
public class ViewPagerPointsView extends LinearLayout {
    private int maxPoint;
    private int selectRes;
    private int normalRes;
    /** 圆点大小（像素） */
    private int pointSize;

    public ViewPagerPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public ViewPagerPointsView setMaxPoint(int maxPoint) {
        this.maxPoint = maxPoint;
        return this;
    }

    public ViewPagerPointsView setSelectRes(int selectRes) {
        this.selectRes = selectRes;
        return this;
    }

    public ViewPagerPointsView setNormalRes(int normalRes) {
        this.normalRes = normalRes;
        return this;
    }

    public ViewPagerPointsView setPointSize(int pointSize) {
        this.pointSize = pointSize;
        return this;
    }

    /**
     * 按设置生成圆点
     */
    public void init() {
        // Clearing first lets init() run again after the count changes without stacking extra
        // dots.
        removeAllViews();
        for (int i = 0; i < maxPoint; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(normalRes);
            LayoutParams lp = new LayoutParams(pointSize, pointSize);
            // Each dot gets a quarter of its size as margin on both sides, so with pointSize 40
            // the dots are 40 px wide and 20 px apart.
            lp.leftMargin = pointSize / 4;
            lp.rightMargin = pointSize / 4;
            addView(iv, lp);
        }
    }

    /**
     * 选中第 position 个圆点
     */
    public void setCurrentPoint(int position) {
        // A position outside 0..childCount-1 matches no dot and leaves every dot in the normal
        // image.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == position ? selectRes : normalRes);
        }
    }
}
