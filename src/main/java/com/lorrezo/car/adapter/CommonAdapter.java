/*
 * Gives list views a base adapter that inflates one row layout, reuses row views through
 * ViewHolder and leaves filling each row to a subclass's convert method. getView gets a holder
 * from ViewHolder.get, hands it to convert with the item at that position, and returns the
 * holder's row view.
 */
package com.lorrezo.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一行布局的通用适配器。直接使用调用方的列表（可为null），调用方修改列表后notifyDataSetChanged。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	private final Context mContext;
	/**
	 * Protected so subclasses can read or replace the list. getCount treats null as empty, so a
	 * null list gives 0 rows.
	 */
	protected List<T> mDatas;
	private final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	public List<T> getmDatas() {
		return mDatas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift whenever items are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView's holder when its tag is a ViewHolder; otherwise inflates
		// mItemLayoutId into a fresh row.
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	/** 绑定一行 */
	public abstract void convert(ViewHolder helper, T item);
}
