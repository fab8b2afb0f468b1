/*
 * ViewPager for a banner inside a scrolling parent. On each gesture it compares the distance moved
 * since the finger went down to decide whether the parent may take over, so vertical drags scroll
 * the parent and horizontal drags page the banner.
 */
package com.lorrezo.car.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在列表头部的轮播图，横向拖动时不让父控件拦截
 */
public class ImageViewPager extends ViewPager {
    private float downX, downY;

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claims the gesture at first so the parent cannot take it before the direction is
                // known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            // Ties count as horizontal, including a move with no displacement.
            case MotionEvent.ACTION_MOVE:
                // 竖向拖动交给父控件（列表滚动），横向拖动留给自己
                getParent().requestDisallowInterceptTouchEvent(
                        Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY));
                break;
            default:
                // Up, cancel and any other action let the parent intercept again.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
