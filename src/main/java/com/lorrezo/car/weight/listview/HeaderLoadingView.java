/*
 * Image view that plays the listview_header frame animation only while attached to a window,
 * starting it on attach and stopping it on detach.
 */
package com.lorrezo.car.weight.listview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorrezo.car.R;

/**
 * 下拉刷新时旋转圈
 */
public class HeaderLoadingView extends ImageView {

    private AnimationDrawable drawable;

    public HeaderLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.listview_header);
        // The cast needs listview_header to be an animation-list drawable.
        drawable = (AnimationDrawable) getDrawable();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        drawable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        drawable.stop();
    }
}
