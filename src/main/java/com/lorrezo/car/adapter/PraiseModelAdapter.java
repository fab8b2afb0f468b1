/*
 * Shows grouped models as one flat list view. getCount sums the group sizes. getItem and
 * isGroupStart both walk the groups, subtracting each group's size from the position until it
 * falls inside one, so all three must see the same list. getView puts each model's title in a row
 * and shows the separator only where a later group begins.
 */
package com.lorrezo.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.PraiseModelEntity;

import java.util.List;

/**
 * 按组返回的车型列表：各组依次展开，每个车型一行（行号即展开后列表的下标），
 * 每组（第一组除外）的第一行上方显示分隔条。直接使用调用方的列表。
 */
public class PraiseModelAdapter extends BaseAdapter {
	private Context context;
	private List<List<PraiseModelEntity>> groups;

	public PraiseModelAdapter(Context context, List<List<PraiseModelEntity>> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		// Null groups count as zero rows, and an empty inner group adds nothing and produces no
		// row.
		int count = 0;
		if (groups != null)
			for (List<PraiseModelEntity> group : groups)
				count += group.size();
		return count;
	}

	@Override
	public PraiseModelEntity getItem(int position) {
		// With group sizes 2 and 3, position 3 skips the first group (3 - 2 = 1) and returns index
		// 1 of the second. A position past the end returns null.
		for (List<PraiseModelEntity> group : groups) {
			if (position < group.size())
				return group.get(position);
			position -= group.size();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** position所在组的第一行位置 */
	private boolean isGroupStart(int position) {
		// Same walk as getItem. With sizes 2 and 3, position 2 reduces to 0 inside the second
		// group and returns true.
		for (List<PraiseModelEntity> group : groups) {
			if (position < group.size())
				return position == 0;
			position -= group.size();
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, R.layout.fragment_slidebar_model_item, null);
		// position > 0 keeps the separator off the very first row, whose reduced position is also
		// 0.
		convertView.findViewById(R.id.slide_model_ll).setVisibility(
				position > 0 && isGroupStart(position) ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.slidebar_model_model_tv)).setText(getItem(position).getTitle());
		return convertView;
	}
}
