/*
 * Shows the signed-in user's saved favourites of one type as a paged, pull-to-refresh list, and
 * lets the user delete them one at a time or all at once. onViewCreated binds the views, listeners
 * and adapter; onActivityCreated then sets up the loading/empty/error switcher and fetches page 1,
 * and later pages come through onLoadMore, load and getCollectionFromNet. Every path shares the
 * collections list behind the adapter and the isLoading, currentPage and canLoadMore flags that
 * gate paging. Deletes are posted to the server but the list changes locally at once, without
 * waiting for the reply. setType must run before the first load, since the type goes into the
 * request and decides where a row click leads.
 */
package com.lorrezo.car.fragment.main.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.CollectionListEntity;
import com.lorrezo.car.entity.CollectionsEntity;
import com.lorrezo.car.entity.request.CollectionRequestEntity;
import com.lorrezo.car.entity.request.DelCollectionEntity;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.fragment.main.consult.ConsultNewDetailActivity;
import com.lorrezo.car.fragment.main.search.carline.SearchCarlineFragment;
import com.lorrezo.car.fragment.main.search.cartype.SearchCartypeFragment;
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

public class MineCollectionsFragment extends BaseSingleFragment implements XListView.IXListViewListener{
	private XListView lv;
	/**
	 * Last page that loaded successfully; it only changes on success, so a failed load-more asks
	 * for the same page again.
	 */
	private int currentPage = 1; // 加载列表当前的页数
	/**
	 * True while a list request is in flight; getCollectionFromNet ignores calls while it is set,
	 * and every outcome clears it.
	 */
	private boolean isLoading = false;
	private boolean canLoadMore = true;
	private TextView editTv,clearTv,okTv;
	private ViewChangeAbleHolder changeHolder = new ViewChangeAbleHolder();
	private CommonAdapter<CollectionsEntity> mAdapter;
	/**
	 * When true, every row shows its delete icon; the edit and ok buttons toggle it.
	 */
	private boolean isCanDelete = false;
	private List<CollectionsEntity> collections = new ArrayList<CollectionsEntity>();
	/**
	 * Compared against the page number after each load, so it works as a page count.
	 */
	private int total;
	/**
	 * Sent with the list request and used to route row clicks; cases exist for 1, 2 and 3, and the
	 * default 0 matches none of them.
	 */
	private int type;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine_collections,null,false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		initListener();
		initAdapter();
	}
	
	private void initView() {
		lv = (XListView) getView().findViewById(R.id.mine_collection_lv);
		editTv = (TextView) getView().findViewById(R.id.mine_collection_edit_tv); 
		clearTv = (TextView) getView().findViewById(R.id.mine_collection_clear_tv); 
		okTv = (TextView) getView().findViewById(R.id.mine_collection_ok_tv); 
		
	}

	private void initListener(){
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		clearTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Joins every id with a trailing comma, so ids 5 and 9 give "5,9,"; an empty list
				// gives an empty string, which takes the no-favourites branch.
				StringBuilder sb = new StringBuilder();
				for (CollectionsEntity c : collections) {
					sb.append(c.getId() + ",");
				}
				if(Tool.isEmptyStr(sb.toString())){
					OutTool.toast("暂无收藏");
					editBottomBtn(false);
				}else{
					// The list is emptied right after the request is sent, so the screen shows
					// nothing whatever the server later answers.
					delCollection(sb.toString()); 
					collections.clear();
					mAdapter.notifyDataSetChanged();
					editBottomBtn(false); 
				}
			}
		});
		
		okTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editBottomBtn(false);
				isCanDelete = false;
				mAdapter.notifyDataSetChanged();
			}
		});
		
		editTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editBottomBtn(true);
				isCanDelete = true;
				mAdapter.notifyDataSetChanged();
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1 maps the clicked row onto collections, so row 1 opens the first
				// entry; type 1 opens a series page, 2 a model page, and 3 a news detail with id,
				// title and cover.
				switch (type) {
				case 1:
					SearchCarlineFragment frag = new SearchCarlineFragment();
					frag.setSeriesId(collections.get(position - 1).getSid(), collections.get(position - 1).getTitle());
					SingleManager.show(frag, getActivity());
					break;
				case 2:
					SearchCartypeFragment cfrag = new SearchCartypeFragment();
					cfrag.setModelId(collections.get(position - 1).getSid());
					SingleManager.show(cfrag, getActivity());
					break;
				case 3:
					Intent i = new Intent(getActivity(),ConsultNewDetailActivity.class);
					i.putExtra("news_detail_id", collections.get(position - 1).getSid());
					i.putExtra("news_detail_title", collections.get(position - 1).getTitle());
					i.putExtra("news_detail_pic", collections.get(position - 1).getCover());
					startActivity(i);
					break;
				default:
					break;
				}
			}
		});
	
	}
	
	private void initAdapter() {
		lv.setAdapter(mAdapter = new CommonAdapter<CollectionsEntity>(getActivity(), collections, R.layout.fragment_mine_msg_item) {

			@Override
			public void convert(final ViewHolder helper, final CollectionsEntity item) {
				helper.setImageByUrl(R.id.mine_msg_item_iv, item.getCover());
				helper.setText(R.id.mine_msg_item_name_tv, item.getTitle());
				helper.getView(R.id.mine_msg_item_num_tv).setVisibility(View.GONE);
				helper.getView(R.id.mine_msg_item_time_tv).setVisibility(View.GONE);
				// Rows are rebuilt on notifyDataSetChanged, so flipping isCanDelete and then
				// notifying is what shows or hides these icons.
				helper.getView(R.id.mine_msg_item_del_iv).setVisibility(isCanDelete ? View.VISIBLE : View.GONE);
				helper.getView(R.id.mine_msg_item_del_iv).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Sends a single id with no trailing comma and removes the row locally;
						// the clear and ok buttons stay only while rows remain.
						delCollection(item.getId() + "");
					    mDatas.remove(helper.getPosition());
						mAdapter.notifyDataSetChanged();
						editBottomBtn(!mDatas.isEmpty());
					}
				}); 
				// The entry's own type picks the second line: prices for 1, level for 2, creation
				// time for 3; any other type leaves that text unchanged.
				switch (collections.get(helper.getPosition()).getType()) {
				case 1:
					helper.setText(R.id.mine_msg_item_content_tv, item.getPrices());
					break;
				case 2:
					helper.setText(R.id.mine_msg_item_content_tv, item.getLevel());
					break;
				case 3:
					helper.setText(R.id.mine_msg_item_content_tv, item.getCreate_time());
					break;
				default:
					break;
				}
				
			}
		});
		
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so lv and mAdapter already exist when the first load reports
		// back; the switcher starts on the loading view.
		dealViewChange();
		load(true);
	}
	
	private void dealViewChange(){
		changeHolder.init(getActivity(), getView().findViewById(R.id.container), R.layout.common_layout_loading, R.layout.common_layout_mine_collection_empty, R.layout.common_layout_error);
		changeHolder.setOnViewChangeListener(new ViewChangeAbleHolder.SimpleOnViewChangeListener(){
			@Override
			public void onErrorShow(View errorView) {
				errorView.findViewById(R.id.error_tv).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Retry from the error view shows loading again and reloads page 1.
						changeHolder.showLoadingView();
						load(true);
					}
				});
			}
		});
		changeHolder.showLoadingView();
	}

	/**
	 * true shows clear and ok and hides edit; false does the reverse.
	 */
	private void editBottomBtn(boolean isDeleting){
		if(isDeleting){
			editTv.setVisibility(View.GONE);
			clearTv.setVisibility(View.VISIBLE);
			okTv.setVisibility(View.VISIBLE);
		}else{
			editTv.setVisibility(View.VISIBLE);
			clearTv.setVisibility(View.GONE);
			okTv.setVisibility(View.GONE);
		}
	}
	
	private void delCollection(String favIds){
		String uid = SharedPreferencesUtils.getString("uid");
		String token = SharedPreferencesUtils.getString("token");
		CarRequestParams rp = new CarRequestParams();
		rp.put("data", JsonUtils.toJson(new DelCollectionEntity(Integer.parseInt(uid), token, favIds)));
		Client.post("https://api.example/v1/ucenters/delfavorites", rp, new NetCallBack(){
			@Override
			public void onSuccess(BaseResultEntity result) {
				OutTool.toast("删除成功 ");
			}
			@Override
			public void onError(String errorResult) {
				OutTool.toast("删除失败");
			}
		},BaseResultEntity.class);
	}

	
	
	private void getCollectionFromNet(final int currentPageNums) {
		if(!isLoading){
			isLoading = true;
			CarRequestParams rp = new CarRequestParams();
			String uid = SharedPreferencesUtils.getString("uid");
			String token = SharedPreferencesUtils.getString("token");
			// With no stored uid or token no request is made; the flag is cleared so a later call
			// can try again, and the error view is shown.
			if(Tool.isEmptyStr(uid) || Tool.isEmptyStr(token)){
				isLoading = false;
				changeHolder.showErrorView();
				return;
			}
			rp.put("data", JsonUtils.toJson(new CollectionRequestEntity(Integer.parseInt(uid), type, currentPageNums, token)));
			Client.post("https://api.example/v1/ucenters/myfavorites", rp, new NetCallBack(){
				@Override
				public void onSuccess(BaseResultEntity result) {
					CollectionListEntity entity = (CollectionListEntity) result;
					isLoading = false;
					total = entity.getTotal();
					// A total of exactly 1 turns off pull-to-load at once, before the page check
					// below.
					if(total == 1){
						lv.setPullLoadEnable(false);
					}
					List<CollectionsEntity> netList;
					// An empty or missing server list becomes an empty ArrayList, so addAll below
					// always gets a list.
					if (Tool.isEmptyList(entity.getList())) {
						netList = null; 
					}else {
						netList = entity.getList();
					}
						
					if (netList == null) {
						netList = new ArrayList<CollectionsEntity>();
					}
					
					// Page 1 replaces the list; later pages append to it.
					if (currentPageNums == 1) {
						collections.clear();
					}
					
					collections.addAll(netList);
					
					// The refresh time is saved and shown only when there is data to display;
					// otherwise the empty view replaces the list.
					if (!Tool.isEmptyList(collections)) {
						changeHolder.showDataView(lv);
						mAdapter.notifyDataSetChanged();
						saveRefreshTime();
						lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
					} else {
						changeHolder.showEmptyView();
					}
					
					currentPage = currentPageNums;

					// With total 3, canLoadMore stays true after page 2 and becomes false after
					// page 3, after which onLoadMore stops requesting.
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
					changeHolder.showErrorView();
					isLoading = false;
					lv.stop();
					// A null error text is treated as a token failure: a login screen opens with
					// fromTokenFailed set, and 600 ms later MainCollectFragment is dismissed.
					if(errorResult == null){
						MineLoginLogFragment f = new MineLoginLogFragment();
						f.fromTokenFailed = true;
						f.setWhichFragment(7);
						SingleManager.show(f, activity);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								SingleManager.dismiss(MainCollectFragment.class);
							}
						}, 600);
					}
				}
			},CollectionListEntity.class);
		}
	}
	
	private String getLastRefreshTimeKey() {
		return "mine_collection_last_time_";
	}
	
	private void saveRefreshTime() {
		SharedPreferencesUtils.saveString(getLastRefreshTimeKey(), (System.currentTimeMillis()) + "");
	}
	
	private String getLastRefreshTime() {
		return SharedPreferencesUtils.getString(getLastRefreshTimeKey());
	}
	
	/**
	 * Turns stored milliseconds into yyyy-MM-dd HH:mm:ss; empty or unparsable input gives "无".
	 */
	private String formatRefreshTime(String numString) {
		String s = "无";
		if (Tool.isEmptyStr(numString)) {
			return s;
		}
		try {
			s = TimeTool.millisToString(Long.parseLong(numString), "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			s = "无";
		}
		return s;
	}
	
	private void load(boolean isRefresh) {
		// Refresh requests page 1, and load-more requests the page after the last successful one,
		// so page 3 follows page 2.
		getCollectionFromNet(isRefresh ? 1 : currentPage + 1);
	}
	
	@Override
	public void onRefresh() {
		// Shows the previous refresh time before overwriting it with the current time.
		lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
		saveRefreshTime();
		load(true);
	}
	@Override
	public void onLoadMore() {
		// Once paging is exhausted, the footer is disabled, a toast reports no more data, and the
		// load-more spinner is stopped.
		if (!canLoadMore) {
			lv.setPullLoadEnable(false);
			Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
			lv.stopLoadMore();
		} else {
			load(false);
		}
	}
	
	/**
	 * Must be set before the fragment's first load.
	 */
	public void setType(int type) {
		this.type = type;
	}
}
