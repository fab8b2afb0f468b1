/*
 * Lists discount offers for one car series, with pull-to-refresh and paged load-more. setSeriesId
 * must be called before onActivityCreated, otherwise the host activity is finished. A refresh
 * first tries a per-series cache in shared preferences, holding the list, the page reached and the
 * fetch time. It only calls the network when that cache is incomplete or older than 30 minutes.
 * Load-more always goes to the network, and every successful non-empty result rewrites the cache.
 * Each row opens the lowest-price page for the series or calls the dealer.
 */
package com.lorrezo.car.fragment.main.search.carline;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.SaleEntity;
import com.lorrezo.car.entity.SaleListEntity;
import com.lorrezo.car.entity.request.CarlineSaleEntity;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.main.search.cartype.SearchCartypeLowFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TimeTool;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.listview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 优惠降价
 */
public class SearchCarlineCutPriceFragment extends BaseSingleFragment implements XListView.IXListViewListener {

	private CommonAdapter<SaleEntity> mAdapter;
	private XListView lv;
	private boolean isLoading = false;
	private boolean canLoadMore = true; // 能否上拉加载更多功能
	private int currentPage = 1;
	private int total; 
	// 列表数据源
	private List<SaleEntity> list = new ArrayList<SaleEntity>();
	/**
	 * -1 means no series was set, and onActivityCreated closes the activity in that case.
	 */
	private int seriesId = -1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_carline_news, null);
		lv = (XListView) view.findViewById(R.id.search_carline_news_lv);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		lv.setAdapter(mAdapter = new CommonAdapter<SaleEntity>(getActivity(), list, R.layout.fragment_discount_cutprice_item) {
			@Override
			public void convert(ViewHolder helper, final SaleEntity item) {
				helper.setText(R.id.cutprice_cartype_tv, item.getTitle());
				helper.setText(R.id.cutprice_price_tv, item.getPrice());
				helper.setText(R.id.cutprice_catstyle_tv, item.getCompany());//公司
				// Shows the same getPrice value as cutprice_price_tv.
				helper.setText(R.id.cutprice_pricejian_tv, item.getPrice());//经销商最低报价
				helper.setText(R.id.cutprice_pricejiang_tv, item.getSale());//优惠
				
				helper.getView(R.id.discount_cutprice_item_low_ll).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SearchCartypeLowFragment lowFragment = new SearchCartypeLowFragment();
						// Uses the fragment's seriesId rather than anything from the item, so
						// every row opens the same series page.
						lowFragment.setModelId(seriesId, "series");
						SingleManager.show(lowFragment, getActivity());
					}
				});
				helper.getView(R.id.discount_cutprice_item_phone_ll).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// ACTION_CALL places the call without the dialer screen, and Android
						// requires the CALL_PHONE permission for it.
						Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+item.getTel() ));
						startActivity(intent);
					}
				});
			}
		});
		return view;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (seriesId == -1) {
			getActivity().finish();
		} else {
			load(true);
		}
	}

	private void load(boolean isRefresh) {
		if (isRefresh) {
			getDatas();
		} else {
			// isRefresh is false in this branch, so the page is always currentPage + 1.
			getDataFromNet(isRefresh ? 1 : currentPage+1);
		}
	}

	/**
	 * 获取数据，缓存未超过30分钟时直接使用缓存，否则从网络获取
	 */
	private void getDatas() {
		long nowTime = System.currentTimeMillis();//当前时间
		List<SaleEntity> sList = (List<SaleEntity>) SharedPreferencesUtils.getObject("carline_dealer_list" + seriesId, SaleEntity.class);
		String p = SharedPreferencesUtils.getString("carline_sale_currentPage" + seriesId);//页码
		String t = SharedPreferencesUtils.getString("carline_sale_time" + seriesId);//上次请求时间
		// If any one of the three cached pieces is missing, page 1 comes from the network.
		if (Tool.isEmptyList(sList) || Tool.isEmptyStr(p) || Tool.isEmptyStr(t)) {
			getDataFromNet(1);
		} else {
			long lastTime = Long.parseLong(t);
			// Integer division truncates to whole minutes. A fetch 30 min 59 s ago gives 30 and
			// keeps the cache, while 31 minutes gives 31 and refetches.
			if ((nowTime - lastTime) / 1000 / 60 > 30) {
				getDataFromNet(1);
			} else {
				//不需要加载类容
				list.clear();
				list.addAll(sList);
				mAdapter.notifyDataSetChanged();
				// Only the list and page come from the cache. total and canLoadMore keep their
				// current values, and isLoading is not touched.
				currentPage = Integer.parseInt(p);
				lv.stopRefresh();
				// Turns back on the pull-to-load that onRefresh switched off.
				lv.setPullLoadEnable(true);
				lv.stopLoadMore();
			}
		}
	}

	//获取数据
	private void getDataFromNet(final int currentPageNums) {
		if (isLoading) {
			return;
		}
		isLoading = true;
		CarRequestParams rp = new CarRequestParams();
		// The stored city, else 1296 as on the other series pages.
		String city_id = SharedPreferencesUtils.getString("city_id");
		// Sends the series, the city and the requested page as one JSON "data" parameter.
		rp.put("data", JsonUtils.toJson(new CarlineSaleEntity(seriesId, Tool.isEmptyStr(city_id) ? 1296 : Integer.parseInt(city_id), currentPageNums)));
		Client.post("http://carapp.example/v1/series/sale",rp, new NetCallBack() {

			@Override
			public void onSuccess(BaseResultEntity result) {
				SaleListEntity entity = (SaleListEntity) result;
				List<SaleEntity> netlist = null;
				if (!Tool.isEmptyList(entity.getList())) {
					netlist = entity.getList();
				}
				total = entity.getTotal();
				if (netlist == null) {
					netlist = new ArrayList<SaleEntity>();
				}
				isLoading = false;
				if (currentPageNums == 1) {//当前是第一页时，直接清空原来的数据
					list.clear();
				}
				list.addAll(netlist);
				mAdapter.notifyDataSetChanged();
				currentPage = currentPageNums;
				//判断
				if (currentPage >= total) {
					canLoadMore = false;
				} else {
					canLoadMore = true;
				}
				lv.stopRefresh();
				lv.setPullLoadEnable(true);
				lv.stopLoadMore();
				//保存数据
				if (!Tool.isEmptyList(list)) {
					SharedPreferencesUtils.saveObject("carline_dealer_list" + seriesId, list);
					SharedPreferencesUtils.saveString("carline_sale_currentPage" + seriesId, currentPage + "");
					Date date = new Date();
					SharedPreferencesUtils.saveString("carline_sale_time" + seriesId, date.getTime() + "");
					saveRefreshTime();
					// 更新刷新时间
					lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
				}
			}

			@Override
			public void onError(String errorResult) {
				// The list is left unchanged. Pull-to-load is re-enabled so the user can retry.
				isLoading = false;
				lv.stopRefresh();
				lv.setPullLoadEnable(true);
				lv.stopLoadMore();
			}
		}, SaleListEntity.class);
	}

	@Override
	public void onRefresh() {
		lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
		saveRefreshTime();
		// Switched off so that no load-more starts during the refresh. The cache path and both
		// network callbacks turn it back on.
		lv.setPullLoadEnable(false);
		load(true);
	}

	@Override
	public void onLoadMore() {
		if (!canLoadMore) {
			Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
			lv.stopLoadMore();
		} else {
			load(false);
		}
	}

	public void setSeriesId(int series_id) {
		this.seriesId = series_id;
	}
	
	/**
	 * One key for every series, unlike the cache keys, which append seriesId.
	 */
	private String getLastRefreshTimeKey() {
		return "carline_sale_last_time";
	}

	private void saveRefreshTime() {
		SharedPreferencesUtils.saveString(getLastRefreshTimeKey(), System.currentTimeMillis() + "");
	}

	private String getLastRefreshTime() {
		return SharedPreferencesUtils.getString(getLastRefreshTimeKey());
	}

	/**
	 * Returns "无" when nothing is stored or the text does not parse as milliseconds.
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
