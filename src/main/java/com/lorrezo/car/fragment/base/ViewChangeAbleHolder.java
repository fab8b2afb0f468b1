/*
 * `init` adds each state view on top of the container's existing children, hidden. Each `show*`
 * call then makes one tracked view visible and hides the others. `dataView` is unknown until
 * `showDataView` is first called, so earlier switches leave it as it was. `showErrorView` also
 * lets the listener set up the error view each time it appears.
 */
package com.lorrezo.car.fragment.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 在一个容器（FrameLayout，内含数据视图）中切换加载中、空数据、加载失败和数据视图。
 */
public class ViewChangeAbleHolder {
	private View loadingView, emptyView, errorView, dataView;
	private OnViewChangeListener onViewChangeListener;

	/**
	 * 把三种状态布局加入container，盖在数据视图之上。布局为0表示没有该状态视图。
	 */
	public void init(Context context, View container, int loadingLayout, int emptyLayout, int errorLayout) {
		// Throws `ClassCastException` unless `container` is a `ViewGroup`.
		ViewGroup group = (ViewGroup) container;
		loadingView = addStateView(context, group, loadingLayout);
		emptyView = addStateView(context, group, emptyLayout);
		errorView = addStateView(context, group, errorLayout);
	}

	private View addStateView(Context context, ViewGroup group, int layout) {
		if (layout == 0)
			return null;
		// Inflated against the group to get fitting layout params, then added by hand so it is the
		// last child and draws above the data view.
		View v = LayoutInflater.from(context).inflate(layout, group, false);
		v.setVisibility(View.GONE);
		group.addView(v);
		return v;
	}

	public void setOnViewChangeListener(OnViewChangeListener onViewChangeListener) {
		this.onViewChangeListener = onViewChangeListener;
	}

	public void showLoadingView() {
		show(loadingView);
	}

	public void showEmptyView() {
		show(emptyView);
	}

	public void showErrorView() {
		show(errorView);
		// The listener runs only when an error view exists.
		if (errorView != null && onViewChangeListener != null)
			onViewChangeListener.onErrorShow(errorView);
	}

	/** 隐藏状态视图，显示dataView */
	public void showDataView(View dataView) {
		this.dataView = dataView;
		// Passing null hides every view and shows none, since null never matches in `show`.
		show(dataView);
	}

	private void show(View target) {
		// Null entries are skipped; for example, `showEmptyView` with an `emptyLayout` of 0 hides
		// all views and shows nothing.
		for (View v : new View[] { loadingView, emptyView, errorView, dataView }) {
			if (v != null)
				v.setVisibility(v == target ? View.VISIBLE : View.GONE);
		}
	}

	public interface OnViewChangeListener {
		/** 失败视图显示时调用，可在此给R.id.error_tv设置重试 */
		void onErrorShow(View errorView);
	}

	public static class SimpleOnViewChangeListener implements OnViewChangeListener {
		@Override
		public void onErrorShow(View errorView) {
		}
	}
}
