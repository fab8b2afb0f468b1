/*
 * Supplies the rows of a car comparison table: each row is one parameter, and each of its cells
 * holds one car's value, read by reflection from the result object's field whose name is the row's
 * sign. Every row has its own horizontal scroll view; all inflated ones are kept in hlist, and a
 * touch on any of them is replayed to the others and to an outside view, so all columns move
 * together. scrollX holds the last scroll offset, applied to every rebuilt row and reset on each
 * data change. With hideSame set, rows whose values do not differ shrink to one pixel.
 */
package com.lorrezo.car.weight.params_view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.ParameterNameEntity;
import com.lorrezo.car.entity.ParameterResultEntity;
import com.lorrezo.car.tool.Tool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 参数比较适配器
 */
public class CompareCarAdapter extends BaseAdapter {
	private Context context;
	private List<ParameterNameEntity> paramsList;
	/**
	 * Gains one entry for each freshly inflated row and is never trimmed; recycled rows keep their
	 * entry, so its size equals the number of row views created.
	 */
	private final List<View> hlist = new ArrayList<View>();
	private List<ParameterResultEntity> columnDataList;
	private int scrollX;
	private View outSideDispatchView;
	private boolean hideSame = false;

	public CompareCarAdapter(Context context, List<ParameterNameEntity> paramsList, View outSideDispatchView, List<ParameterResultEntity> columnDataList) {
		this.context = context;
		this.paramsList = paramsList;
		this.outSideDispatchView = outSideDispatchView;
		this.columnDataList = columnDataList;
	}

	@Override
	public int getCount() {
		return paramsList.size();
	}

	@Override
	public Object getItem(int position) {
		return paramsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_compare_car, null);
			holder = new Holder();
			convertView.setTag(holder);
			holder.textview = (TextView) convertView.findViewById(R.id.textview);
			holder.hscrollview = (HorizontalScrollView) convertView.findViewById(R.id.hscrollview);
			holder.container = (LinearLayout) convertView.findViewById(R.id.container);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.bottomView = convertView.findViewById(R.id.bottomView);
			holder.titleLl = (LinearLayout) convertView.findViewById(R.id.param_cartitle_ll);
			// The tag is the position at inflation and is not updated on reuse; it serves only to
			// tell the touched scroll view apart from the others.
			holder.hscrollview.setTag(position);
			hlist.add(holder.hscrollview);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ParameterNameEntity params = paramsList.get(position);
		// Type 1 rows are group headers showing only the title. They skip cell building and scroll
		// syncing; dealHide gives a recycled hidden row its height back.
		if (paramsList.get(position).getType() == 1) {
			holder.title.setVisibility(View.VISIBLE);
			holder.titleLl.setVisibility(View.VISIBLE);
			holder.bottomView.setVisibility(View.GONE);
			holder.title.setText(params.getName());
			dealHide(convertView, position);
		} else {
			holder.titleLl.setVisibility(View.GONE);
			holder.title.setVisibility(View.GONE);
			holder.bottomView.setVisibility(View.VISIBLE);
			holder.textview.setText(params.getName());
			// Cells are rebuilt on every bind, and the touch listener is set again, replacing the
			// earlier one.
			addItemView(holder.hscrollview, holder.container, position);
			dispatchTouch(holder.hscrollview);
			dealHide(convertView, position);
		}
		return convertView;
	}

	/**
	 * 动态添加item子项,每个子项之间需要间隔一个view
	 * 
	 * @param sv
	 * @param container
	 * @param position
	 */
	private void addItemView(HorizontalScrollView sv, ViewGroup container, int position) {
		// A recycled row still holds the previous row's cells, so they are cleared first.
		container.removeAllViews();
		String sign = paramsList.get(position).getSign();
		for (int i = 0; i < columnDataList.size(); i++) {
			// Null when the car's class declares no field named by sign.
			String showTxt = getValueFromObject(columnDataList.get(i), sign);
			LinearLayout ll = new LinearLayout(context);
			ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ll.setOrientation(LinearLayout.HORIZONTAL);
			TextView tv = new TextView(context);
			// Codes "0", "1" and "2" are shown as "-", "●" and "○". Any other non-empty value is
			// shown as is, a missing one as empty.
			if (!Tool.isEmptyStr(showTxt)) {
				if (showTxt.equals("0")) {
					tv.setText("-");
				} else if (showTxt.equals("1")) {
					tv.setText("●");
				} else if (showTxt.equals("2")) {
					tv.setText("○");
				} else {
					tv.setText(showTxt);
				}
			} else {
				tv.setText(showTxt);
			}
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(context.getResources().getColor(R.color.red));
			// Each cell is 200 dp wide and followed by a 3 px divider, so three cars take 600 dp
			// plus 9 px, a width the scroll view lets the user pan across.
			tv.setLayoutParams(new LinearLayout.LayoutParams(Tool.dip2px(200, context), LinearLayout.LayoutParams.MATCH_PARENT));
			View v = new View(context);
			v.setLayoutParams(new LinearLayout.LayoutParams(3, LinearLayout.LayoutParams.MATCH_PARENT));
			v.setBackgroundColor(context.getResources().getColor(R.color.background_gray_5));
			ll.addView(tv);
			ll.addView(v);
			container.addView(ll);
		}
		// Moves a rebuilt row to the shared offset so it lines up with rows already on screen.
		sv.scrollTo(scrollX, 0);
	}

	@Override
	public void notifyDataSetChanged() {
		// Any refresh, including one from toggleHideSame or a removed car, rebuilds rows at offset
		// 0.
		scrollX = 0;
		super.notifyDataSetChanged();
	}

	/**
	 * 根据某对象某个属性名获取属性的值
	 * 
	 * @param ob
	 * @param fieldName
	 * @return
	 */
	private String getValueFromObject(Object ob, String fieldName) {
		// （1）通过Object对象获取Class
		Class cc = ob.getClass();
		// getDeclaredField finds only fields declared on the object's own class, not inherited
		// ones, and setAccessible lets private fields be read; a missing field or an access error
		// falls through to null.
		try {
			// （2）通过属性名获取属性对象
			Field field = cc.getDeclaredField(fieldName);
			field.setAccessible(true);
			// （3）获取属性值
			return (String) field.get(ob);
		} catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
		}
		return null;
	}

	/**
	 * 其他scrollview同步滑动
	 * 
	 * @param hscrollview
	 */
	private void dispatchTouch(View hscrollview) {
		// On each event the touched view's offset becomes scrollX, and the event goes to the
		// outside view and to every other tracked scroll view. Each target's listener is removed
		// during its dispatch so the replay does not re-enter this code and echo back, then it is
		// installed again. Returning false lets the touched view scroll itself as usual.
		hscrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				HorizontalScrollView hsv = (HorizontalScrollView) hscrollview;
				scrollX = hsv.getScrollX();
				if (outSideDispatchView != null) {
					outSideDispatchView.dispatchTouchEvent(event);
				}
				for (View view : hlist) {
					if (view.getTag() != v.getTag()) {
						view.setOnTouchListener(null);
						view.dispatchTouchEvent(event);
						dispatchTouch(view);
					}
				}
				return false;
			}
		});
	}

	private class Holder {
		LinearLayout titleLl;
		TextView title;
		TextView textview;
		HorizontalScrollView hscrollview;
		LinearLayout container;
		View bottomView;
	}

	public List<ParameterResultEntity> getColumnDataList() {
		return columnDataList;
	}

	// 是隐藏相同还是显示全部
	public boolean isHideSame() {
		return hideSame;
	}

	public void toggleHideSame() {
		this.hideSame = !hideSame;
		notifyDataSetChanged();
	}

	// 每一项如果参数都相同，则隐藏
	private void dealHide(View convertView, int position) {
		if (hideSame && itemAllSame(position)) {
			ViewGroup.LayoutParams lp = convertView.getLayoutParams();
			if (lp == null) {
				lp = new AbsListView.LayoutParams(0, 0);
			}
			lp.height = 1;
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			convertView.setLayoutParams(lp);
		} else {
			ViewGroup.LayoutParams lp = convertView.getLayoutParams();
			if (lp == null) {
				lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			convertView.setLayoutParams(lp);
		}
	}

	/**
	 * Collects each distinct value of the row across all cars, null included. For example, values
	 * 1, 1, 1 give one distinct value and true, while 1 and 2 give two and false. With no cars
	 * isAllNull stays true, so the row counts as same. Header rows and any exception give false.
	 */
	private boolean itemAllSame(int position) {
		try {
			ParameterNameEntity name_en = paramsList.get(position);
			if (name_en.getType() != 1) {
				ArrayList<String> list = new ArrayList<String>();
				boolean isAllNull = true;
				for (ParameterResultEntity result_en : columnDataList) {
					String value = getValueFromObject(result_en, name_en.getSign());
					if (!Tool.isEmptyStr(value)) {
						isAllNull = false;
					}
					if (!list.contains(value)) {
						list.add(value);
					}
				}
				if (isAllNull) {
					return true;
				}
				if (list.size() < 2) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
