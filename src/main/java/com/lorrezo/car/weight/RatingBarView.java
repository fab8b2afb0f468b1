/*
 * Shows a row of five star images, each inflated from the same layout, and turns a tap on the n-th
 * star into setRating(n). setRating repaints the stars and reports n to an optional
 * OnRatingListener. The constructor calls setRating(0) before any listener can be attached, so the
 * bar starts with all outline stars and notifies no one.
 */
package com.lorrezo.car.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrezo.car.R;

/**
 * 五颗星的评分条，点击第 n 颗星即评 n 星
 */
public class RatingBarView extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private OnRatingListener onRatingListener;

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = (ImageView) LayoutInflater.from(context).inflate(R.layout.ratingbar, this, false);
            // Copied into a final local so each click listener keeps its own 1-based value;
            // tapping the third star (i = 2) rates 3.
            final int stars = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(stars);
                }
            });
            addView(star);
        }
        setRating(0);
    }

    public void setOnRatingListener(OnRatingListener listener) {
        this.onRatingListener = listener;
    }

    /**
     * 显示 stars 颗实心星，并通知监听
     */
    public void setRating(int stars) {
        // Children before index stars get the solid image and the rest the outline one, so stars =
        // 2 fills children 0 and 1. A value of 0 or below leaves all stars outlined, and a value
        // above five fills all of them; in both cases the listener still receives the value
        // unchanged.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < stars ? R.drawable.star_solid : R.drawable.star_stroke);
        }
        if (onRatingListener != null) {
            onRatingListener.setRatingSize(stars);
        }
    }

    public interface OnRatingListener {
        void setRatingSize(int ratingSize);
    }
}
