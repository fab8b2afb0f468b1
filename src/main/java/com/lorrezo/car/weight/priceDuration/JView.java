/*
 * A two-thumb range slider. The tv_big and tv_small children are dragged horizontally through
 * ViewDragHelper, and the clamp callback keeps them from crossing and pushes each new position
 * into the JView_Line bar. The bar reports each edge back, lrToStr turns that pixel edge into a
 * label, the matching TextView shows it, and OnPriceChangedListener receives the current min and
 * max strings. Once layout has run, the bar starts out spanning its full measured width.
 */
package com.lorrezo.car.weight.priceDuration;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrezo.car.R;

public class JView extends FrameLayout {

    public String getMax() {
        return tvBig.getText().toString();
    }
    public String getMin() {
        return tvSmall.getText().toString();
    }

    private OnPriceChangedListener onPriceChangedListener;

    private TextView tvBig;
    private TextView tvSmall;

    /**
     * These four fields hold dp values until the constructor converts them to pixels;
     * numberViewWidth becomes the screen width minus 40dp.
     */
    private int tvWidth = 40;
    private int numberViewWidth = 40;
    private int oldLineMargin = 20;
    private int mMargin = 12;

    /**
     * Zero means not yet computed; it is filled in on the first drag, when getWidth() is known.
     */
    private int maxRight = 0;
    private int screenWidth = this.getResources().getDisplayMetrics().widthPixels;

    private ViewDragHelper dragger;

    public JView(Context context, AttributeSet attrs) {
        super(context, attrs);

        numberViewWidth = screenWidth - dp2px(context, numberViewWidth);
        tvWidth = dp2px(context, tvWidth);
        oldLineMargin = dp2px(context, oldLineMargin);
        mMargin = dp2px(context, mMargin);

        dragger = ViewDragHelper.create(this, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {//只捕获big和small view
                return child.getId() == R.id.tv_big
                        || child.getId() == R.id.tv_small;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int returnValue = left;
                if (child == tvBig) {
                    // The big thumb maps to the bar's right edge, shifted by the margin minus half
                    // a thumb: with oldLineMargin 60 and tvWidth 80, left 300 gives dr 320.
                    int dr = (left + oldLineMargin) - (tvWidth >> 1);
                    // The early return pins the thumb at the bar's left edge so the thumbs cannot
                    // cross, and it bypasses the 0..maxRight clamp below.
                    if (dr <= lineView.getL()) {
                        return returnValue = lineView.getL();
                    } else {
                        lineView.setR(dr);
                    }
                } else {
                    if (left >= lineView.getR()) {
                        return returnValue = lineView.getR();
                    } else {
                        lineView.setL(left);
                    }
                }
                if (maxRight == 0) {// 首次拖动时按控件宽度确定右边界
                    // The width minus one thumb, plus one pixel, is the furthest left a thumb may
                    // take.
                    maxRight = getWidth() - tvWidth * 1 + 1;
                }
                if (returnValue >= maxRight) {
                    returnValue = maxRight;
                } else if (returnValue <= 0) {
                    returnValue = 0;
                }

                return returnValue;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel,
                                       float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                // On release, the edge is set from the thumb's raw left, without the offset
                // applied while dragging.
                if (releasedChild.getId() == R.id.tv_big) {
                    lineView.setR(releasedChild.getLeft());
                } else {
                    lineView.setL(releasedChild.getLeft());
                }
            };

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return child.getTop();
            }
        });
    }


    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragger.continueSettling(true)) {
            invalidate();
        }
    }

    private JView_Line lineView;

    /**
     * Maps a bar edge in pixels to a label in two linear pieces: 5 to 25 over the first half of
     * the middle area, and 25 to 100 over the second. With mWidth 900, min is 50 and half is 400,
     * so lr 250 gives 5 + 200/400*20 = "15" and lr 650 gives 25 + 37 = "62".
     */
    private String lrToStr(int lr) {
        int mWidth = getWidth() - (oldLineMargin << 1);
        int min = mWidth / 18;
        int max = mWidth - min;
        int xielv = 75;

        if (lr <= min) {
            return String.valueOf(5);
        }

        if (lr > max) {
            return "100+";
        } else {
            int half = (mWidth - (min << 1)) >> 1;//中间区域宽度的一半
            if (lr < half + min) {
                xielv = 20;//斜率
                @SuppressWarnings("UnnecessaryLocalVariable")
                int n = (int) (((float)(lr - min)) / half * xielv);
                int b = n + 5;
                return String.valueOf(b);
            } else {
                @SuppressWarnings("UnnecessaryLocalVariable")
                int n = (int) (((float)(lr - half - min)) / half * xielv);
                int b = n + 25;
                return String.valueOf(b);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvBig = (TextView) findViewById(R.id.tv_big);
        tvSmall = (TextView) findViewById(R.id.tv_small);

        lineView = (JView_Line) findViewById(R.id.line);
        lineView.setOnChangeListener(new JView_Line.OnChangeListener() {
            // JView_Line.setlr calls r before l, so one setlr notifies the listener twice: first
            // with the old min text, then, from l, with the new one.
            @Override
            public void r(int right) {
                String tvBigString = lrToStr(right);
                tvBig.setText(tvBigString);

                //region 回调监听
                if (onPriceChangedListener != null) {
                    onPriceChangedListener.onChange(getMin(), tvBigString);
                }
                //endregion
            }

            @Override
            public void l(int left) {
                String tvSmallString = lrToStr(left);
                tvSmall.setText(tvSmallString);
                if (onPriceChangedListener != null) {
                    onPriceChangedListener.onChange(tvSmallString, getMax());
                }
            }
        });

        // Posted so it runs after measurement, when getMeasuredWidth() is non-zero; this setlr
        // fills in both labels.
        lineView.post(new Runnable() {
            @Override
            public void run() {
                lineView.setlr(0, lineView.getMeasuredWidth());
            }
        });
    }


    public static int dp2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 13dp at density 1.5 gives 19.5
        // + 0.5 = 20px.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 通知上层控件不要捕获本控件内的触摸event
        this.getParent().requestDisallowInterceptTouchEvent(true);
        dragger.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view after ACTION_DOWN.
        return true;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragger.shouldInterceptTouchEvent(ev);
    }

    public void setOnPriceChangedListener(
            OnPriceChangedListener onPriceChangedListener) {
        this.onPriceChangedListener = onPriceChangedListener;
    }

    public interface OnPriceChangedListener {
        void onChange(String min, String max);
    }
}
