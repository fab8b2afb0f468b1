/*
 * Vertical LinearLayout whose constructor asks the subclass for a header view and inserts it
 * first. The four state callbacks are left for subclasses to implement.
 */
package com.lorrezo.car.weight.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 下拉刷新布局的基类：子类提供头部（可为 null）和各状态的回调
 */
public abstract class AbsRefreshLayout extends LinearLayout {

    public AbsRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Called during the subclass's super constructor call, before the subclass's own fields
        // are initialised, so initHeaderView must not depend on them.
        View header = initHeaderView();
        if (header != null) {
            addView(header, 0);
        }
    }

    /** 头部视图，可为 null */
    protected abstract View initHeaderView();

    /** 松开即可刷新 */
    protected abstract void onReadyToRefreshSet();

    /** 下拉中 */
    protected abstract void onPullToRefreshSet();

    /** 正在刷新 */
    protected abstract void onRefreshingSet();

    /** 刷新结束 */
    protected abstract void onRefreshOverSet(boolean isSuccess);
}
