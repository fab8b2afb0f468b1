/*
 * Shows a model's user review list with pull-to-refresh and paged load-more, handled through the
 * XListView listener callbacks. startLoad posts a first load of page 1. getDataFromNet then merges
 * each response into the list the adapter reads, updates the paging flags and writes the list,
 * page and times to SharedPreferences. Each row shows the score as stars, counts and texts, and
 * offers a like button. Likes are limited to one per review per device through ids stored under
 * "praise_support". Tapping the reply area or a row opens another fragment through SingleManager.
 * setModelId must be called before onActivityCreated, which finishes the activity while the id is
 * still -1.
 */
package com.lorrezo.car.fragment.main.search.cartype;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.ModelPraiseEntity;
import com.lorrezo.car.entity.ModelPraiseListEntity;
import com.lorrezo.car.entity.request.ModelPraiseRequestEntity;
import com.lorrezo.car.entity.request.PraiseSupportEntity;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.fragment.main.praise.PraiseCommentFragment;
import com.lorrezo.car.fragment.main.praise.PraiseDetailFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.LittleTool;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TimeTool;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class SearchCarTypePraiseFragment extends BaseSingleFragment implements XListView.IXListViewListener{
	private XListView lv;
	/**
	 * The adapter's backing list. It is only cleared and appended in place, never reassigned, so
	 * mAdapter keeps seeing the same object.
	 */
	private List<ModelPraiseEntity> list = new ArrayList<ModelPraiseEntity>();
	private ViewChangeAbleHolder changeHolder = new ViewChangeAbleHolder();
	private CommonAdapter<ModelPraiseEntity> mAdapter;
	/**
	 * Shared by all rows and re-read from preferences in each convert and click, so it holds
	 * whatever was read last.
	 */
	private List<Integer> supportList;

	/**
	 * isLoading drops requests while one is in flight. currentPage is the last page loaded.
	 * canLoadMore turns false once currentPage reaches total.
	 */
	private boolean isLoaded = false;
	/**
	 * The server's total from the last response. It is compared directly with the page number to
	 * decide canLoadMore.
	 */
	private int total;
	private int currentPage = 1;
	private boolean isLoading = false;
	private boolean canLoadMore = true;
	/**
	 * The error view's retry always reloads from page 1.
	 */
	private void dealViewChange() {
		changeHolder.init(getActivity(), getView().findViewById(R.id.container),
				R.layout.common_layout_loading, R.layout.common_layout_empty,
				R.layout.common_layout_error);
		changeHolder
				.setOnViewChangeListener(new ViewChangeAbleHolder.SimpleOnViewChangeListener() {

					@Override
					public void onErrorShow(View errorView) {
						errorView.findViewById(R.id.error_tv).setOnClickListener(
								new View.OnClickListener() {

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
	
	/**
	 * Runs at most once per instance; delay postpones the first load by 300 ms, otherwise it posts
	 * with no delay.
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
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_cartype_praise, null);
		lv = (XListView) view.findViewById(R.id.search_cartype_praise_lv);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		// This fragment receives onRefresh and onLoadMore from the list.
		lv.setXListViewListener(this);
		lv.setAdapter(mAdapter=new CommonAdapter<ModelPraiseEntity>(getActivity(), list, R.layout.fragment_search_carline_praise_item) {
			@Override
			public void convert(final ViewHolder h, final ModelPraiseEntity item) {
				h.setText(R.id.carline_praise_item_cartype_tv, item.getSeries());
				h.setText(R.id.carline_praise_item_huifu_tv, item.getReplies()+"");
				h.setImageByUrl(R.id.carline_praise_item_iv, item.getHead_pic());
				h.setText(R.id.carline_praise_item_name_tv, item.getName());
				// An empty score falls back to 8. The rating is half the score, so "7" gives 3.5
				// stars and an empty score gives 4. A non-numeric score makes parseFloat throw.
				float f = 8.0f;
				
				if(Tool.isEmptyStr(item.getScore()))
				{
					f = 8.0f;			
				}
				else
				{
					f = Float.parseFloat(item.getScore());
				}
				((RatingBar)h.getView(R.id.carline_praise_item_rb)).setRating((float)(f/2.0));
				
				LittleTool.setMyText("【缺点】", item.getShortcoming(), "#f00", 
						(TextView)h.getView(R.id.carline_praise_item_que_tv));
				
				LittleTool.setMyText("【优点】", item.getAdvantage(), "#f00", 
						(TextView)h.getView(R.id.carline_praise_item_you_tv));
				
				// Counts above 9999 are shown in units of 万 using integer division, so 25300 shows
				// "2万" and 9999 stays "9999".
				if(item.getSupport() > 9999)
					h.setText(R.id.carline_praise_item_zan_tv, item.getSupport()/10000+"万");
				else
					h.setText(R.id.carline_praise_item_zan_tv, item.getSupport()+"");
				
				// Ids liked on this device are stored under "praise_support". For those rows
				// the red icon is shown and the count is one above the server value.
				supportList = (List<Integer>) SharedPreferencesUtils.getObject("praise_support", Integer.class);
				// A liked row shows one more than the server count. The 万 check still uses the raw
				// count, so 9999 liked shows "10000" and 19999 liked shows "2万".
				if(!Tool.isEmptyList(supportList)){
					for(int i=0;i<supportList.size();i++){
						if(item.getPraise_id()==supportList.get(i)){
							h.setImageResource(R.id.zan_iv, R.drawable.zan_red);
							
							if(item.getSupport() > 9999)
								h.setText(R.id.carline_praise_item_zan_tv, (item.getSupport()+1)/10000+"万");
							else
								h.setText(R.id.carline_praise_item_zan_tv, (item.getSupport()+1)+"");
						}
					}
				}
				
				h.getView(R.id.search_carline_praise_item_zan_ll).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Re-read at click time so likes saved from other rows are seen. An id
						// already present only shows a toast and sends nothing.
						supportList = (List<Integer>) SharedPreferencesUtils.getObject("praise_support", Integer.class);
						if(!Tool.isEmptyList(supportList)){
							for(int i=0;i<supportList.size();i++){
								if(item.getPraise_id()==supportList.get(i)){
									OutTool.toast("已经点赞过了");
									return;
								}
							}
						}
						
						CarRequestParams params = new CarRequestParams();
						params.put("data", JsonUtils.toJson(new PraiseSupportEntity(item.getPraise_id())));
						Client.post("http://carapi.example/v1/praises/clickpraise", params, new NetCallBack() {
							
							@Override
							public void onSuccess(BaseResultEntity result) {
								// Only a "success" status stores the id and updates the row.
								// Failures are ignored because onError is empty.
								if(result.getReturn_status().equals("success")){
									// A null or empty stored list is replaced by a fresh one
									// before the id is added and the list is saved back.
									if(Tool.isEmptyList(supportList))
										supportList = new ArrayList<Integer>();
									supportList.add(item.getPraise_id());
									SharedPreferencesUtils.saveObject("praise_support", supportList);
									h.setImageResource(R.id.zan_iv, R.drawable.zan_red);
									
									if(item.getSupport() > 9999)
										h.setText(R.id.carline_praise_item_zan_tv, (item.getSupport()+1)/10000+"万");
									else
										h.setText(R.id.carline_praise_item_zan_tv, (item.getSupport()+1)+"");
								}
							}
							
							@Override
							public void onError(String errorResult) {
								
							}
						}, BaseResultEntity.class);
					}
				});
				// Opens the reply screen for this review's id. It also toasts the id.
				h.getView(R.id.search_carline_praise_item_huifu_ll).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PraiseCommentFragment frag = new PraiseCommentFragment();
						OutTool.toast(item.getPraise_id()+"~");
						frag.setData(item.getPraise_id());
						SingleManager.show(frag, getActivity());
					}
				});
				
			}
			
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				PraiseDetailFragment fg = new PraiseDetailFragment();
				// Positions are offset by one against list, so position 1 maps to index 0. A
				// review whose id is 0 opens nothing.
				if(list.get(position-1).getPraise_id()!=0)
					fg.setCid(list.get(position-1).getPraise_id(),list.get(position-1).getName(),
						list.get(position-1).getSupport()+"",list.get(position-1).getScore());
				else
					return;
				SingleManager.show(fg, getActivity());
			}
		
		});
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a model id, the host activity is closed instead of setting up the view states.
		if(modelId == -1){
			getActivity().finish();
		}else{
			dealViewChange();
		}
	}
	
	/**
	 * A refresh requests page 1. Load-more requests the page after the last one loaded; with
	 * currentPage 3 it requests page 4.
	 */
	private void load(boolean isrefresh) {
		getDataFromNet(isrefresh ? 1 : currentPage + 1);
	}

	private void getDatas() {
		
	}
	
	private int modelId=-1;
	public void setModelId(int modelId) {
		this.modelId = modelId;
	}
	
	/**
	 * Calls made while a request is in flight are dropped, and onSuccess and onError both clear
	 * the flag. The body is JSON text of ModelPraiseRequestEntity(modelId, page) under "data".
	 */
	private void getDataFromNet(final int currentPageNums) {
		if (!isLoading) {
			isLoading = true;
			CarRequestParams rp = new CarRequestParams();
			rp.put("data", JsonUtils.toJson(new ModelPraiseRequestEntity(modelId, currentPageNums)));
			Client.post("http://carapi.example/v1/models/praise", rp,
					new NetCallBack() {
						@Override
						public void onSuccess(BaseResultEntity result) {
							ModelPraiseListEntity entity = ((ModelPraiseListEntity)result);
							total = entity.getTotal();
							List<ModelPraiseEntity> netList = null;
							// A null or empty page becomes an empty list, so addAll and the later
							// checks never see null.
							if(!Tool.isEmptyList(entity.getList()))
								netList = entity.getList();
							if (netList == null) {
								netList = new ArrayList<ModelPraiseEntity>();
							}
							isLoading = false;
							// Page 1 replaces the contents, which covers refresh and retry. Any
							// other page is appended.
							if (currentPageNums == 1)
								list.clear();
							list.addAll(netList);
							mAdapter.notifyDataSetChanged();
							// currentPage only moves on success. After a failure, the next
							// load-more asks for the same page again.
							currentPage = currentPageNums;
							
							// For example, with total 3, loading page 3 sets canLoadMore false,
							// while page 2 leaves it true.
							if (currentPage >= total) { //最后一页
								canLoadMore = false;
							}
							else
							{
								canLoadMore = true;
							}
							lv.stopRefresh();
							lv.stopLoadMore();
							// A non-empty list is shown and cached under the cartype_praise_*
							// keys, and the refresh label is set to now. An empty result shows the
							// empty view and caches nothing.
							if (!Tool.isEmptyList(list)) {
								changeHolder.showDataView(lv);
								SharedPreferencesUtils.saveObject("cartype_praise_list", list);
								SharedPreferencesUtils.saveString("cartype_praise_currentpage", currentPage+"");
								SharedPreferencesUtils.saveString("cartype_praise_time",System.currentTimeMillis()+"");
								saveRefreshTime();
								lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
							} else {
								changeHolder.showEmptyView();
							}
						}

						@Override
						public void onError(String errorResult) {
							// Clearing isLoading lets the next refresh or retry send a request.
							// lv.stop ends both header and footer spinners.
							isLoading = false;
							changeHolder.showErrorView();
							OutTool.toast("加载失败");
							lv.stop();
						}
					}, ModelPraiseListEntity.class);
		
		}
		
	}
	
	
	@Override
	public void onRefresh() {
		// The label is set before saving, so during a pull it shows the time of the previous
		// refresh, not this one.
		lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
		saveRefreshTime();
		load(true);

	}

	@Override
	public void onLoadMore() {
		// When the last page is already loaded, the footer is stopped at once and no request is
		// sent.
		if(!canLoadMore)
		{
			 Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
			 lv.stopLoadMore();
		}
		else
			load(false);
	}
	
	/**
	 * A fixed key, so every instance of this fragment shares one last-refresh time.
	 */
	private String getLastRefreshTimeKey(){
		return "cartype_praise_last_time_";
	}
	
	private void saveRefreshTime(){
		SharedPreferencesUtils.saveString(getLastRefreshTimeKey(), System.currentTimeMillis()+"");
	}
	
	private String getLastRefreshTime(){
		return SharedPreferencesUtils.getString(getLastRefreshTimeKey());
	}
	
	/**
	 * Returns "无" for an empty value or one that fails to parse as millis. For example, "abc"
	 * throws inside the try and still yields "无".
	 */
	private String formatRefreshTime(String lastRefreshTime){
		String out = "无";
		if(Tool.isEmptyStr(lastRefreshTime))
			return out;
		try{
			out = TimeTool.millisToString(Long.parseLong(lastRefreshTime), "yyyy-MM-dd HH:mm:ss");
		}catch(Exception e){
			
		}
		return out;
	}
}
