/*
 * Shows the dealers of one car series in a pull-to-refresh list, sorted either by "complex" or by
 * "distance", and gives each row a call button and a low-price button. Loading starts once the
 * activity is created: load(true) goes through getDatas, which reuses a list cached in
 * SharedPreferences under keys built from sortType and seriesId while it is fresh, and otherwise
 * asks getDataFromNet for page 1. Load-more asks for currentPage + 1 and appends the results. The
 * isLoading flag lets only one request run at a time, and each non-empty reply rewrites the cached
 * list, page, timestamp and load-more flag.
 */
package com.lorrezo.car.fragment.main.search.carline;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.CarlineDealerListEntity;
import com.lorrezo.car.entity.CarlineDealerResultEntity;
import com.lorrezo.car.entity.request.CarlineDealerEntity;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.fragment.main.search.cartype.SearchCartypeLowFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.PrefUtil;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TimeTool;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class SearchCarlineDealerFragment extends BaseSingleFragment implements View.OnClickListener, XListView.IXListViewListener {

	private TextView sortTv;

	private TextView addressTv;
	
	private XListView lv;
	
	/**
	 * Backed by the list field itself: every update mutates that list in place and then calls
	 * notifyDataSetChanged.
	 */
	private CommonAdapter<CarlineDealerResultEntity> mAdapter;
	

	private ViewChangeAbleHolder change = new ViewChangeAbleHolder();

	/**
	 * Last page already shown. It starts at 1 and is updated from the cache or from a successful
	 * reply, never from a failed one.
	 */
	private int currentPage = 1;
	
	private int total;
	
	/**
	 * Set while a request is pending. Calls to getDataFromNet made during that time are dropped,
	 * not queued.
	 */
	private boolean isLoading = false;
	
	private boolean canLoadMore = true;
	
	/**
	 * Lets startLoad schedule its load only once per fragment instance.
	 */
	private boolean isLoaded = false;

	/**
	 * Either "complex" or "distance". It selects the request form and is part of every cache key.
	 */
	private String sortType = "complex";
	
	private List<CarlineDealerResultEntity> list = new ArrayList<CarlineDealerResultEntity>();
	
	 /**
	  * Needs getView(), so it can only run after onCreateView has returned. The error view's retry
	  * control shows the loading view and refetches page 1.
	  */
	 private void dealViewChange() {
	        change.init(getActivity(), getView().findViewById(R.id.container), R.layout.common_layout_loading, R.layout.common_layout_empty,
	                R.layout.common_layout_error);
	        change.setOnViewChangeListener(new ViewChangeAbleHolder.SimpleOnViewChangeListener() {
	            @Override
	            public void onErrorShow(View errorView) {
	                errorView.findViewById(R.id.error_tv).setOnClickListener(new View.OnClickListener() {

	                    @Override
	                    public void onClick(View v) {
	                        change.showLoadingView();
	                        getDataFromNet(1);
	                    }
	                });

	            }
	        });
	        change.showLoadingView();

	    }
	
	 /**
	  * Defaults to -1 until setSeriesId is called. It goes into the request and into the cache
	  * keys, so it should be set before the first load.
	  */
	 private int seriesId = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_search_carline_dealer, null);
		sortTv=(TextView)view.findViewById(R.id.search_carline_dealer_sort_tv);
		addressTv=(TextView)view.findViewById(R.id.search_carline_dealer_address_tv);
		lv=(XListView)view.findViewById(R.id.search_carline_dealer_lv);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		lv.setAdapter(mAdapter=new CommonAdapter<CarlineDealerResultEntity>(getActivity(), list, R.layout.fragment_search_carline_dealer_item) {

			@Override
			public void convert(ViewHolder helper, final CarlineDealerResultEntity item) {
					helper.setText(R.id.cutprice_cartype_dealer_position_tv, item.getCompany());
					helper.setText(R.id.cutprice_cartype_dealer_dot_tv, item.getAddress());
					helper.getView(R.id.cutprice_cartype_dealer_phone_tv).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Dials the dealer's tel field directly with ACTION_CALL, not through
							// the dialer screen.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+item.getTel()));   
				            getActivity().startActivity(intent); 
						}
					});
					helper.getView(R.id.cutprice_cartype_dealer_low_tv).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							SearchCartypeLowFragment lowFragment = new SearchCartypeLowFragment();
							// Opens the low-price page for this series, limited to the dealer of
							// the tapped row.
							lowFragment.setModelId(seriesId, "series");
							lowFragment.setModelInfo(null, null, item.getDealer_id());
							SingleManager.show(lowFragment, getActivity());
						}
					});

				
			}
		});
		
		sortTv.setOnClickListener(this);
		addressTv.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dealViewChange();
		load(true);
	}

	/**
	 * With delay true, the load runs 300 ms later on the current thread's looper. Any later call
	 * does nothing, because isLoaded stays true.
	 */
	public void startLoad(boolean delay) {
		if (!isLoaded) {
			isLoaded = true;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					startInit();
				}
			}, delay ? 300 : 0);
		}
	}

	private void startInit() {
		load(true);
	}

	/**
	 * A refresh may be served from the cache. Load-more always goes to the network for the next
	 * page.
	 */
	private void load(boolean isRefresh) {
		if (isRefresh) {
			getDatas();
		} else {
			getDataFromNet(currentPage + 1);
		}
	}

	/**
	 * Cache keys carry sortType and the series, so "complex" and "distance" keep separate lists,
	 * pages, timestamps and load-more flags for each series.
	 */
	private void getDatas() {
		long nowTime = System.currentTimeMillis();

		List<CarlineDealerResultEntity> clist = (List<CarlineDealerResultEntity>) SharedPreferencesUtils
				.getObject("carline_dealer_list" + sortType + seriesId, CarlineDealerResultEntity.class);
		if (Tool.isEmptyList(clist)) {
			getDataFromNet(1);
		} else {
			String page = SharedPreferencesUtils.getString("carline_dealer_currentPage" + sortType + seriesId);
			String lTime = SharedPreferencesUtils.getString("carline_dealer_time" + sortType + seriesId);
			boolean canLoad = PrefUtil.getBooleanPref(getActivity(), "carline_dealer_canload" + sortType + seriesId, true);
			// Whole minutes are compared, so an age of 30 min 59 s divides down to 30, which is
			// not over 30, and the cache is still used.
			long lastTime = Long.parseLong(lTime);

			// cached list older than 30 minutes is reloaded from the network
			if ((nowTime - lastTime) / 1000 / 60 > 30) {
				getDataFromNet(1);
			} else {
				list.clear();
				list.addAll(clist);
				canLoadMore = canLoad;
				change.showDataView(lv);
				mAdapter.notifyDataSetChanged();

				// Restores the page count that was saved with this list, so the next load-more
				// continues after it.
				currentPage = Integer.parseInt(page);
				lv.stopRefresh();
				lv.stopLoadMore();

			}

		}
	}

	private void getDataFromNet(final int currentPageNums) {
		if (!isLoading) {
			isLoading = true;
			// Remembers the sort the request was made for, so the reply can tell whether the user
			// switched sorts meanwhile.
			final String sort = sortType;
			CarRequestParams params = new CarRequestParams();
			String city_id = SharedPreferencesUtils.getString("city_id");
			String city_name = SharedPreferencesUtils.getString("city_name");
			// Used when no city_id is stored. For "complex" the city name likewise falls back to a
			// fixed default.
			int defaultCityId = 1296;
			CarlineDealerEntity data = null;
			if (sortType.equals("complex")) {
				data = new CarlineDealerEntity(seriesId, !Tool.isEmptyStr(city_id) ? Integer
						.parseInt(city_id) : defaultCityId, sortType, Tool.isEmptyStr(city_name) ? "北京"
						: city_name, currentPageNums);
			} else if(sortType.equals("distance")){
				String latitude=SharedPreferencesUtils.getString("latitude");
				String lontitude=SharedPreferencesUtils.getString("lontitude");
				
				// For "distance" the location argument is "latitude,lontitude" when a latitude is
				// stored.
				data = new CarlineDealerEntity(seriesId, !Tool.isEmptyStr(city_id) ? Integer
						.parseInt(city_id) : defaultCityId, sortType, Tool.isEmptyStr(latitude) ? "北京"
								: latitude+","+lontitude, currentPageNums);
			}
			params.put("data", JsonUtils.toJson(data));
			
			Client.post("http://api.example/v1/series/dealer", params, new NetCallBack() {

				@Override
				public void onSuccess(BaseResultEntity result) {
					CarlineDealerListEntity entity = (CarlineDealerListEntity) result;
					isLoading = false;
					// A reply for a sort the user has left meanwhile gives way to the chosen sort.
					if (!sort.equals(sortType)) {
						load(true);
						return;
					}
					total = entity.getTotal();
					List<CarlineDealerResultEntity> netList = Tool.isEmptyList(entity.getList()) ? null : entity
							.getList();
					if (netList == null) {
						netList = new ArrayList<CarlineDealerResultEntity>();
					}
					// Page 1 replaces the list and any later page appends to it. An empty or
					// missing reply list then adds nothing.
					if (currentPageNums == 1) {
						list.clear();
					} 
					list.addAll(netList);
					mAdapter.notifyDataSetChanged();
					change.showDataView(lv);
					// An empty result shows the empty view and writes nothing to the cache, so
					// older cached data stays as it was.
					if (Tool.isEmptyList(list)) {
						change.showEmptyView();
					} else {
						change.showDataView(lv);
						SharedPreferencesUtils.saveObject("carline_dealer_list"+sortType+seriesId, list);
						SharedPreferencesUtils.saveString("carline_dealer_currentPage"+sortType+seriesId, currentPageNums + "");
						SharedPreferencesUtils.saveString("carline_dealer_time"+sortType+seriesId, System.currentTimeMillis() + "");
						saveRefreshTime();
						lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
					}
					currentPage = currentPageNums;
					// Here total is compared with a page number, so it works as a page count. With
					// total 3, loading page 3 turns load-more off.
					if (currentPage >= total) {
						canLoadMore = false;
						PrefUtil.savePref(getActivity(), "carline_dealer_canload"+sortType+seriesId, false);
						
					} else {
						canLoadMore = true;
						PrefUtil.savePref(getActivity(), "carline_dealer_canload"+sortType+seriesId, true);
						lv.setPullLoadEnable(true);
						
					}
					lv.stopRefresh();
					lv.stopLoadMore();
				}

				@Override
				public void onError(String errorResult) {
					// currentPage is not changed on failure, so retrying load-more asks for the
					// same page again.
					change.showErrorView();
					// Clearing the flag lets the retry button or the next pull send a new request.
					isLoading = false;
					lv.stop();
					OutTool.toast(errorResult);
				}
			}, CarlineDealerListEntity.class);
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switching sort goes through load(true), so a cached list for the new sort is shown
		// without a request if it is fresh enough.
		case R.id.search_carline_dealer_sort_tv://只需要刷新就可以
			sortType="complex";
			load(true);
			break;
		case R.id.search_carline_dealer_address_tv://切换标签，刷新数据
			sortType="distance";
			load(true);
			break;

		default:
			break;
		}
	}
	
	public void setSeriesId(int series_id){
		this.seriesId = series_id;
	}

	@Override
	public void onRefresh() {
		// The label is set from the stored time before the new time is saved, so it shows when the
		// previous refresh happened.
		lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
		saveRefreshTime();
		load(true);
	}

	@Override
	public void onLoadMore() {
		// Once the last page is reached, pull-to-load is switched off until a reply with more
		// pages turns it back on.
		if (!canLoadMore) {
			Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
			lv.setPullLoadEnable(false);
			lv.stop();
		} else {
			load((false));
		}
	}

	/**
	 * This key holds only the sort, so all series share one last-refresh time per sort.
	 */
	private String getLastRefreshTimeKey() {
		return "carline_dealer_last_time_" + sortType;
	}

	private void saveRefreshTime() {
		SharedPreferencesUtils.saveString(getLastRefreshTimeKey(), System.currentTimeMillis() + "");
	}

	private String getLastRefreshTime() {
		return SharedPreferencesUtils.getString(getLastRefreshTimeKey());
	}

	/**
	 * Turns stored milliseconds into a date-time string. An empty or unparsable value gives the
	 * placeholder text instead.
	 */
	private String formatRefreshTime(String numString) {
		if (Tool.isEmptyStr(numString)) {
			return "无";
		} else {
			try {
				return TimeTool.millisToString(Long.parseLong(numString), "yyyy-MM-dd HH:mm:ss");
			} catch (Exception e) {
				return "无";
			}
		}
	}


}
