/*
 * Shows the comparison table: a top strip of car headers, each with title, price and a delete
 * button, above a list of parameter rows fed by CompareCarAdapter. The top scroll view is handed
 * to the adapter as its outside target, so dragging a row scrolls the headers too. Deleting a car
 * removes the same index from the header strip, from viewList and from the adapter's column list,
 * which stay in step because all are filled in the same order. A toggle switches between hiding
 * identical rows and showing all.
 */
package com.lorrezo.car.weight.params_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.ParameterNameEntity;
import com.lorrezo.car.entity.ParameterResultEntity;
import com.lorrezo.car.tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class CompareCarView extends FrameLayout {
	private final LinearLayout topContainer;
	private final ListView listview;
	private final HorizontalScrollView topHScrollView;
	private CompareCarAdapter adapter;
	private Context context;
	private LinearLayout hideLl;
	private boolean hideSame = false;

	public CompareCarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_compare_car, this, true);
		topContainer = (LinearLayout) findViewById(R.id.topContainer);
		listview = (ListView) findViewById(R.id.listview);
		topHScrollView = (HorizontalScrollView) findViewById(R.id.topHScrollView);
		hideLl = (LinearLayout) findViewById(R.id.compare_car_ll);
		final TextView hideTv = (TextView) findViewById(R.id.hide_tv);
		hideLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label follows this view's own flag; the adapter's flag is flipped only when
				// an adapter with rows exists.
				if (hideSame) {
					hideSame = false;
					hideTv.setText("隐藏相同");
				} else {
					hideSame = true;
					hideTv.setText("显示全部");
				}
				if (adapter != null && !adapter.isEmpty()) {
					adapter.toggleHideSame();
				}
			}
		});
	}

	public void putAdapterData(ArrayList<ParameterNameEntity> plist, ArrayList<ParameterResultEntity> olist) {
		/*
		 * listview适配器部分
		 */
		adapter = new CompareCarAdapter(getContext(), plist, topHScrollView, olist);
		listview.setAdapter(adapter);
		/*
		 * 顶部标题栏
		 */
		// 将存放所有的view的顶端view  装进集合，方便删除指定的车
		final List<View> viewList = new ArrayList<View>();
		// Headers are appended in olist order, so child i of topContainer and entry i of viewList
		// both match column i.
		for (int i = 0; i < olist.size(); i++) {
			final View view = View.inflate(context, R.layout.item_compare_car_titletv, null);
			TextView title = (TextView) view.findViewById(R.id.titletv_cartype);
			TextView price = (TextView) view.findViewById(R.id.titletv_price);
			title.setText(Tool.isEmptyStr(olist.get(i).getTitle()) ? "" : olist.get(i).getTitle());
			price.setText(Tool.isEmptyStr(olist.get(i).getPrice()) ? "" : olist.get(i).getPrice());
			viewList.add(view);
			topContainer.addView(view);
		}
		// 设置删除按钮点击事件
		for (int i = 0; i < viewList.size(); i++) {
			viewList.get(i).findViewById(R.id.titletv_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The delete button sits two levels below the header root, so two getParent
					// calls reach the view whose index in topContainer is the column to drop.
					View parentView = (View) v.getParent();
					View selfView = (View) parentView.getParent();
					final int position = getSelfIndexFromParent(selfView);
					if (position == -1) {
						return;
					}
					// The adapter keeps the list it was given, so this also removes the car from
					// the caller's olist; notifyDataSetChanged then rebuilds rows with one column
					// fewer and resets scrollX.
					adapter.getColumnDataList().remove(position);// 删除后，listview每一行的数据
					adapter.notifyDataSetChanged();
					topContainer.removeView(viewList.get(position));// 删除数据的上端view
					// This matches offset 0, where the refreshed rows start.
					topHScrollView.smoothScrollTo(0, 0);			// 使上端view水平向左 ，用于显示修改的东西
					viewList.remove(position);
					adapter.isEmpty();
				}
			});
		}
	}

	/**
	 * 获取自己在父类的中的位置
	 * @param view 当前view
	 * @return -1表示获取异常，否则返回自身在父布局的位置 
	 */
	private int getSelfIndexFromParent(View view) {
		// Linear search by identity; returns -1 when the view is not among its parent's children.
		ViewGroup vg = (ViewGroup) view.getParent();
		if (vg.getChildCount() == 0) {
			return -1;
		}
		for (int i = 0; i < vg.getChildCount(); i++) {
			if (view == vg.getChildAt(i))
				return i;
		}
		return -1;
	}
}
