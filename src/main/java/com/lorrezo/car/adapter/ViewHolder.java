/*
 * Holds one inflated row for CommonAdapter and caches lookups of its child views by id. The
 * private constructor inflates the layout and stores itself as the row's tag, and get reads that
 * tag back to reuse the holder for a recycled row. getView fills the cache lazily, and every
 * setter helper goes through it.
 */
package com.lorrezo.car.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrezo.car.tool.ImageTool;

/**
 * CommonAdapter的行视图持有者：缓存行内控件，记录当前行位置。
 */
public class ViewHolder {
	/**
	 * Maps a view id to the child found under mConvertView. An entry is filled on the first
	 * getView for that id and kept for the life of the row.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		// Passing parent with attachToRoot false lets the row take its layout params from the XML
		// root without being added to parent here.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
		mPosition = position;
	}

	/**
	 * 复用convertView的ViewHolder并更新位置；没有可复用的（或行根视图的tag已被调用方占用）时新建。
	 */
	static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		Object tag = convertView == null ? null : convertView.getTag();
		if (!(tag instanceof ViewHolder))
			return new ViewHolder(context, parent, layoutId, position);
		ViewHolder holder = (ViewHolder) tag;
		// Only the position changes on reuse. Cached child views stay valid because the row view
		// is the same object.
		holder.mPosition = position;
		return holder;
	}

	View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		// Only the first request for an id searches the view tree; later requests are read from
		// mViews.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public void setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}

	public void setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
	}

	public void setImageByUrl(int viewId, String url) {
		ImageTool.loadImage(url, (ImageView) getView(viewId));
	}

	/** 先设置图片控件的布局参数再加载 */
	public void setImageByUrl(int viewId, String url, ViewGroup.LayoutParams params) {
		getView(viewId).setLayoutParams(params);
		setImageByUrl(viewId, url);
	}
}
