/*
 * A concrete AbsRefreshLayout that returns a null header view and leaves all four refresh-state
 * hooks empty, so it adds no behaviour of its own beyond its base class.
 */
package com.lorrezo.car.weight.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RefreshLayout extends AbsRefreshLayout {
    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initHeaderView() {
        return null;
    }

    @Override
    protected void onReadyToRefreshSet() {

    }

    @Override
    protected void onPullToRefreshSet() {

    }

    @Override
    protected void onRefreshingSet() {

    }

    @Override
    protected void onRefreshOverSet(boolean isSuccess) {

    }
}
