/*
 * Shows the car series that match a set of price and other filters in a list with pull-to-refresh
 * and load-more, two series per row. onActivityCreated restores any saved filters, sets up the
 * loading, empty and error views, and requests page 1. Pulling down asks for page 1 again and
 * pulling up asks for the next page. Each response is split into pairs by singleToDouble and then
 * replaces or extends the adapter's rows. The last refresh time is kept in shared preferences
 * under a key built from sequence, and tapping either cell opens the series page for that entry.
 */
package com.lorrezo.car.fragment.main.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.SearchConditionListEntity;
import com.lorrezo.car.entity.SearchConditionResultEntity;
import com.lorrezo.car.entity.request.ConditionRequestEntity;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.fragment.main.search.carline.SearchCarlineFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TimeTool;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.listview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回下面的车系数据
 */
public class SearchConditionResultdownFragment extends BaseSingleFragment implements XListView.IXListViewListener {

	// 当前页数
	private int currentPage = 1;
	// 总页数
	private int total;
	/**
	 * Set while a request is in flight. getDataWithCondition returns early while it is true, so a
	 * refresh started during a load-more, or the reverse, is dropped rather than queued. Both the
	 * success and error callbacks clear it.
	 */
	private boolean isLoading = false;
	private XListView lv;
	/**
	 * Recomputed after every successful page from currentPage and total. onLoadMore reads it to
	 * show the "no more" toast instead of sending a request.
	 */
	private boolean canLoadMore = true;
	/**
	 * Each row is a two-element array from singleToDouble, and index 1 is null when the row holds
	 * only one series.
	 */
	private CommonAdapter<SearchConditionResultEntity[]> adapter;

	/**
	 * These filter values go out with every request. sequence also picks the shared-preferences
	 * key for the refresh time.
	 */
	private int max_price;
	private int min_price;
	private int sequence;
	private int sid;
	private int cid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_search_condition_result_viewpager, null,false);

		lv = (XListView) view.findViewById(R.id.listview);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		

		// The adapter starts with no rows, and only onSuccess adds to them.
		lv.setAdapter(adapter = new CommonAdapter<SearchConditionResultEntity[]>(getActivity(),//
				singleToDouble(new ArrayList<SearchConditionResultEntity>(0)), //
				R.layout.fragment_search_condition_result_item) {

			@Override
			public void convert(ViewHolder helper, SearchConditionResultEntity[] item) {
				// item[0] is never null for rows built by singleToDouble, but item[1] may be.
				final SearchConditionResultEntity s1 = item[0];
				final SearchConditionResultEntity s2 = item[1];

				// item1的赋值
				helper.setImageByUrl(R.id.condition_result_iv, s1.getLogo());
				helper.setText(R.id.condition_result_carline_tv, s1.getTitle());
				helper.setText(R.id.condition_result_price_tv, s1.getPrice());

				// item2的赋值
				if (s2 != null) {
					helper.setImageByUrl(R.id.condition_result_iv2, s2.getLogo());
					helper.setText(R.id.condition_result_carline_tv2, s2.getTitle());
					helper.setText(R.id.condition_result_price_tv2, s2.getPrice());
				}

				// 赋值结束

				helper.getView(R.id.item2).setVisibility(s2 == null ? View.INVISIBLE : View.VISIBLE);

				helper.getView(R.id.item1).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SearchCarlineFragment fragment = new SearchCarlineFragment();
						fragment.setSeriesId(s1.getSeries_id(), s1.getTitle());
						SingleManager.show(fragment, getActivity());
					}
				});

				helper.getView(R.id.item2).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SearchCarlineFragment fragment = new SearchCarlineFragment();
						fragment.setSeriesId(s2.getSeries_id(), s2.getTitle());
						SingleManager.show(fragment, getActivity());
					}
				});

			}

		});

		return view;
	}

	// 1.添加状态切换
	private ViewChangeAbleHolder changeHolder = new ViewChangeAbleHolder();

	/**
	 * Needs the fragment's root view, so it can only run after onCreateView, which is why it is
	 * called from onActivityCreated. Tapping the error text shows the loading view again and
	 * reloads page 1.
	 */
	private void dealViewChange() {
		changeHolder.init(getActivity(), getView().findViewById(R.id.container), //
				R.layout.common_layout_loading, R.layout.common_layout_empty, R.layout.common_layout_error);
		changeHolder.setOnViewChangeListener(new ViewChangeAbleHolder.SimpleOnViewChangeListener() {
			@Override
			public void onErrorShow(View errorView) {
				errorView.findViewById(R.id.error_tv).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeHolder.showLoadingView();
						load(true);
					}
				});
			}
		});
		changeHolder.showLoadingView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A page the system rebuilt (rotation, process restore) gets its filters back.
		int[] condition = savedInstanceState == null ? null : savedInstanceState.getIntArray("condition");
		if (condition != null) {
			// The array order is min_price, max_price, sid, cid, sequence. It matches
			// onSaveInstanceState and the parameter order here, so all three must change together.
			setDataFromCondition(condition[0], condition[1], condition[2], condition[3], condition[4]);
		}
		dealViewChange();
		load(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putIntArray("condition", new int[] { min_price, max_price, sid, cid, sequence });
	}

	/**
	 * true asks for page 1, and false asks for the page after currentPage, for example 2 becomes
	 * 3. currentPage only moves on success, so a failed load-more asks for the same page again.
	 */
	public void load(boolean isRefresh) {
		// refrash data

		 getDataWithCondition(isRefresh ? 1 : currentPage + 1,//
                 min_price, max_price, sid, cid, sequence);
	}

	/**
	 * These filters are only read when a request is built. Set them before onActivityCreated, or
	 * the first load goes out with all zeros; they are kept in the saved state.
	 */
	public void setDataFromCondition(int min_price, int max_price, int sid, int cid, int sequence) {
		this.min_price = min_price;
		this.max_price = max_price;
		this.sid = sid;
		this.cid = cid;
		this.sequence = sequence;

	}

	private void getDataWithCondition(final int targetPageNums,//
			int min_price, int max_price, int sid, int cid, int sequence) {
		
		if (isLoading) {
			return;
		}

		isLoading = true;

		CarRequestParams rp = new CarRequestParams();
		rp.put("data", JsonUtils.toJson(new ConditionRequestEntity(min_price, max_price, //
				sid, cid, targetPageNums, sequence)));

		Client.post("http://carapp.example/v1/cars/filter", rp, new NetCallBack() {
			@Override
			public void onSuccess(BaseResultEntity result) {
				SearchConditionListEntity entity = (SearchConditionListEntity) result;
				isLoading = false;
				total = entity.getTotal();

				List<SearchConditionResultEntity> netList = null;
				if (!Tool.isEmptyList(entity.getList())) {
					netList = entity.getList();
				}
				if (netList == null) {
					netList = new ArrayList<>();
				}

				// Pairing is done per page. A page with an odd count therefore ends in a half row,
				// and the next page starts on a new row. For example, five items give
				// [a,b],[c,d],[e,null].
				List<SearchConditionResultEntity[]> datas = singleToDouble(netList);
				if (targetPageNums == 1) {// 如果当前是第一页进入，直接清空原来的数据
					adapter.getmDatas().clear();
				}
				adapter.getmDatas().addAll(datas);
				adapter.notifyDataSetChanged();

				// Switches from the loading or error view to the list even when the result is
				// empty.
				changeHolder.showDataView(lv);

				saveRefreshTime();
				lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));

				currentPage = targetPageNums;
				// 判断是否能加载更多
				if (currentPage >= total) {
					canLoadMore = false;
				} else {
					canLoadMore = true;
				}
				lv.stopRefresh();
				lv.stopLoadMore();
			}

			@Override
			public void onError(String errorResult) {
				isLoading = false;
				changeHolder.showErrorView();
				// The list is left as it was, and only the state view switches to the error
				// layout, which offers a retry.
				lv.stop();
				OutTool.toast(errorResult);

			}
		}, SearchConditionListEntity.class);
	}

	/**
	 * Walks the list, opening a new pair whenever none is pending and filling slot 1 of the
	 * pending pair with the next element before clearing it. Null or empty input gives an empty
	 * list. Example: [a,b,c] gives [a,b],[c,null].
	 */
	private List<SearchConditionResultEntity[]> singleToDouble(
			List<SearchConditionResultEntity> list) {
		List<SearchConditionResultEntity[]> result = new ArrayList<SearchConditionResultEntity[]>();
		if (list == null || list.isEmpty()) {
			return result;
		}
		SearchConditionResultEntity[] item = null;
		for (int i = 0; i < list.size(); i++) {
			if (item == null) {
				item = new SearchConditionResultEntity[2];
				item[0] = list.get(i);
				result.add(item);
			} else {
				if (item[1] == null) {
					item[1] = list.get(i);
					item = null;
				}
			}

		}

		return result;
	}

	/**
	 * The label first shows the time stored by the previous refresh, then the current time is
	 * saved. A successful load saves and shows the time again.
	 */
	public void onRefresh() {
		lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
		saveRefreshTime();
		load(true);
	}

	public void onLoadMore() {
		if (!canLoadMore) {
			Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
			lv.stopLoadMore();
		} else {
			load(false);
		}

	}

	/**
	 * Keyed by sequence, so each sequence value keeps its own last refresh time.
	 */
	private String getLastRefreshTimeKey() {
		return "search_condition_last_time_" + this.sequence;
	}

	private void saveRefreshTime() {
		SharedPreferencesUtils.saveString(getLastRefreshTimeKey(), //
				System.currentTimeMillis() + "");
	}

	private String getLastRefreshTime() {
		return SharedPreferencesUtils.getString(getLastRefreshTimeKey());
	}

	/**
	 * Returns "无" when nothing is stored or the stored text is not a number. Otherwise it formats
	 * the milliseconds as a full date and time.
	 */
	private String formatRefreshTime(String numString) {
		String s = "无";
		if (!Tool.isEmptyStr(numString)) {
			try {
				long millisecond = Long.parseLong(numString);
				s = TimeTool.millisToString(millisecond, "yyyy-MM-dd HH:mm:ss");
			} catch (Exception e) {
			}

		}

		return s;
	}

}
