/*
 * Shows a paged, pull-to-refresh list of group-buy offers for the city stored in preferences, and
 * opens an offer's detail page on tap. onActivityCreated sets up the loading, empty and error
 * views and then loads page 1. Pull gestures call onRefresh and onLoadMore, and both go through
 * load and getData. getData posts one page request, and its callback merges the page into
 * totalList, the same list the adapter shows, then updates currentPage, canLoadMore and the
 * visible state view. The request field and isLoading are shared with those callbacks, so only the
 * newest reply is applied and load-mores do not overlap.
 */
package com.lorrezo.car.fragment.main.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.GroupListEntity;
import com.lorrezo.car.entity.request.GroupList;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class DiscountGroupFragment extends BaseSingleFragment implements XListView.IXListViewListener {

	private XListView discountGroupLv;
	/**
	 * Last page merged into totalList. It starts at 1 and changes only when a reply is applied, so
	 * a failed load-more keeps the old page and the next pull asks for the same page again.
	 */
	private int currentPage = 1;
	private int total;
	/**
	 * Handed to the adapter in showUI and changed in place, so clearing or appending to it and
	 * then calling notifyDataSetChanged is what updates the rows.
	 */
	private ArrayList<GroupListEntity.GroupListSon> totalList = new ArrayList<GroupListEntity.GroupListSon>();
	private CommonAdapter<GroupListEntity.GroupListSon> mAdapter;
	private boolean isLoading = false;
	private boolean canLoadMore = true;
	/**
	 * Refers to the live fragment from onCreate until onDestroy and is null otherwise, so outside
	 * callers must check it before use.
	 */
	public static DiscountGroupFragment instance;
	private ViewChangeAbleHolder changeHolder = new ViewChangeAbleHolder();
	/** 最近一次发出的团购请求，只有它的回复会显示 */
	private GroupList request;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discount_group, null);
		discountGroupLv = (XListView) view.findViewById(R.id.discount_group_xlv);
		discountGroupLv.setPullLoadEnable(true);
		discountGroupLv.setPullRefreshEnable(true);
		discountGroupLv.setXListViewListener(this);
		// The adapter is rebuilt over the same totalList field, so rows already loaded reappear
		// when the view is recreated.
		showUI(discountGroupLv, totalList);
		return view;
	}
	/**
	 * Uses getView(), so it can only run after onCreateView has returned, which is why
	 * onActivityCreated calls it.
	 */
	private void dealViewChange(){
		changeHolder.init(getActivity(), getView().findViewById(R.id.container), R.layout.common_layout_loading, R.layout.common_layout_empty, R.layout.common_layout_error);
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
		// The state views must exist before load, because getData switches changeHolder to the
		// data view straight away.
		dealViewChange();
		load(true);
	}

	/**
	 * A refresh always asks for page 1. Load-more asks for the page after the last one loaded,
	 * e.g. currentPage 3 requests page 4.
	 */
	public void load(boolean isRefresh) {
		getData(isRefresh ? 1 : currentPage + 1);
	}

	private void getData(final int currentPageNums) {
		// A load-more made while another request is in flight is dropped, not queued. A refresh
		// (page 1) always goes, so a city chosen during a load is fetched, and the reply of the
		// request it replaced is dropped. Both callbacks reset the flag, so a lost callback would
		// block every later load-more.
		if (!isLoading || currentPageNums == 1) {
			changeHolder.showDataView(discountGroupLv);
			isLoading = true;
			CarRequestParams rp = new CarRequestParams();
			// The city id is read from shared preferences, and a fixed id is sent when that value
			// is empty.
			GroupList data = new GroupList(currentPageNums, Tool.isEmptyStr(SharedPreferencesUtils.getString("city_id")) ? "1296" : SharedPreferencesUtils.getString("city_id"));
			request = data;
			rp.put("data", JsonUtils.toJson(data));
			Client.post("http://api.carapp.example/v1/discounts/groupbuy", rp,
					new NetCallBack() {
						@Override
						public void onSuccess(BaseResultEntity result) {
							// Compared by identity with the newest request. If a refresh replaced
							// this request while it was in flight, the reply is ignored and leaves
							// isLoading, the list and the views to the newer request.
							if (data != request)
								return;
							GroupListEntity entity = (GroupListEntity) result;
							isLoading = false;
							List<GroupListEntity.GroupListSon> netList;
							if (Tool.isEmptyList(entity.getData())) {
								netList = new ArrayList<GroupListEntity.GroupListSon>();
							} else {
								netList = entity.getData();
							}
							total = entity.getTotal();
							// Page 1 means a refresh, so earlier rows are dropped before the new
							// ones are added, while later pages are appended after them.
							if (currentPageNums == 1) {
								totalList.clear();
							}
							totalList.addAll(netList);
							currentPage = currentPageNums;

							// total is treated as a page count: with total 4, applying page 4
							// turns load-more off, and with total 0, page 1 already turns it off.
							if (currentPage >= total) {
								canLoadMore = false;
								discountGroupLv.setPullLoadEnable(false);
							} else {
								canLoadMore = true;
								discountGroupLv.setPullLoadEnable(true);
							}
							discountGroupLv.stop();
							// An empty result still calls notifyDataSetChanged, so rows from the
							// cleared list disappear behind the empty view.
							if (!Tool.isEmptyList(totalList)) {
								changeHolder.showDataView(discountGroupLv);
								mAdapter.notifyDataSetChanged();
							} else{
								changeHolder.showEmptyView();
								OutTool.toast("暂时没有数据");
								mAdapter.notifyDataSetChanged();
							}
						}
						@Override
						public void onError(String errorResult) {
							if (data != request)
								return;
							// The list data and currentPage stay as they were, and the error
							// view's retry text reloads page 1.
							changeHolder.showErrorView();
							isLoading = false;
							OutTool.toast(errorResult);
							discountGroupLv.stop();
						}
					}, GroupListEntity.class);
		}
	}

	@Override
	public void onRefresh() {
		load(true);
	}

	@Override
	public void onLoadMore() {
		// Once the last page is reached, a pull-up only shows a toast and hides the footer again,
		// without sending a request.
		if (!canLoadMore) {
			Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
			discountGroupLv.stopLoadMore();
			discountGroupLv.setPullLoadEnable(false);
		} else {
			load(false);
		}
	}

	private void showUI(XListView discountGroupLv,
			final ArrayList<GroupListEntity.GroupListSon> GroupData) {
		discountGroupLv.setAdapter(mAdapter = new CommonAdapter<GroupListEntity.GroupListSon>(
				getActivity(), GroupData, R.layout.fragment_mine_group_list_item) {
			@Override
			public void convert(ViewHolder helper, final GroupListEntity.GroupListSon item) {
				// Each image spans the full width and is half the screen width tall, e.g. 540 px
				// on a 1080 px wide screen, with 10 px margins.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, (int) (Tool.screenWidth * 0.5));
				lp.setMargins(10, 10, 10, 10);
				helper.setImageByUrl(R.id.group_list_item_iv, GroupData.get(
						helper.getPosition()).getImage(), lp);
				helper.setText(R.id.group_list_name_tv, item.getTitle());
				helper.setText(R.id.group_list_time_tv, item.getStart_time() + "至"
						+ item.getEnd_time());
				// The sign-up text and the whole row both open the detail page, passing the offer
				// id under the key that DiscountGroupSignActivity reads.
				helper.getView(R.id.group_list_sign_tv).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								DiscountGroupSignActivity.class);
						intent.putExtra("id", item.getId());
						startActivity(intent);
						
					}
				});
				helper.getView(R.id.container).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								DiscountGroupSignActivity.class);
						intent.putExtra("id", item.getId());
						startActivity(intent);
						
					}
				});
			}
		});

	}

}
