/*
 * Lists the comments for one item whose id is set through setData, lets the user like a comment,
 * and posts new comments or replies to it. doMain reads stored credentials, finds the views, puts
 * an adapter over the shared list and shows a loading view. doMain2 then loads page 1. getData
 * fetches a page, puts its essence comments ahead of its regular ones, and either replaces the
 * list (page 1) or appends to it. Likes are kept in preferences under "consult_support" so that
 * liked rows show the filled icon. The comment_id field carries the reply target from the list
 * rows to the post request.
 */
package com.lorrezo.car.fragment.main.consult;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.NewsCommentEntity;
import com.lorrezo.car.entity.NewsCommentsListEntity;
import com.lorrezo.car.entity.request.NewsCommentRequestEntity;
import com.lorrezo.car.entity.request.NewsPushCommentEntity;
import com.lorrezo.car.entity.request.NewsSupportEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TimeTool;
import com.lorrezo.car.tool.TokenHelper;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ConsultNewCommentFragment extends BaseSingleDialogFragment implements OnClickListener, XListView.IXListViewListener{

	private EditText et;
	private LinearLayout writeLl;
	private LinearLayout commentLl;
	private TextView commentCancellTv;
	private XListView lv;
	
	private List<NewsCommentEntity> list;
	private CommonAdapter<NewsCommentEntity> mAdapter;
	/**
	 * Switches the container among the loading, empty, error and data views.
	 */
	private ViewChangeAbleHolder changeHolder = new ViewChangeAbleHolder();
	
	/**
	 * Read from the page-1 response and compared with currentPage as a page count: with total 3,
	 * loading page 3 stops further loads.
	 */
	private int total;
	/**
	 * Id of the item whose comments are shown. It is sent with both the list and the post
	 * requests, and stays 0 until setData runs.
	 */
	private int praiseId;
	/**
	 * Reply target for the next post; 0 means a plain comment.
	 */
	private int comment_id;
	private int currentPage = 1;
	/**
	 * Stops getData from sending overlapping requests. Every path out of getData and its callbacks
	 * sets it back to false.
	 */
	private boolean isLoading = false;
	private boolean canLoadMore = true;
	String uid;
	String token;
	/**
	 * Ids of comments the user has liked. It is reloaded from preferences each time a row is
	 * bound.
	 */
	private List<Integer> supportList;
	/** 第 1 页精华评论的条数：最新评论的标题在这一行 */
	private int essenceNum;
	
	public ConsultNewCommentFragment() {
		// The adapter keeps this same list, so getData changes it in place and never replaces it.
		list = new ArrayList<NewsCommentEntity>();
	}
	
	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_consult_new_comment;
	}

	private void dealViewChange(){
		changeHolder.init(getActivity(), findView(R.id.container), R.layout.common_layout_loading, R.layout.common_layout_empty, R.layout.common_layout_error);
		changeHolder.setOnViewChangeListener(new ViewChangeAbleHolder.SimpleOnViewChangeListener(){

			@Override
			public void onErrorShow(View errorView) {
				// The retry text on the error view shows the loading view again and reloads page
				// 1.
				errorView.findViewById(R.id.error_tv).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						changeHolder.showLoadingView();
						load(true);
					}
				});
			}
		});
		// The loading view stays until the first getData response replaces it.
		changeHolder.showLoadingView();
	}
	
	private void load(boolean isRefresh){
		// A refresh asks for page 1. Otherwise it asks for the page after the last one loaded, so
		// currentPage 2 requests page 3.
		getData(isRefresh ? 1 : currentPage + 1);
	}
	@Override
	protected void doMain() {
		uid = SharedPreferencesUtils.getString("uid");
		token = SharedPreferencesUtils.getString("token");
		initView();
		initEmptyAdapter();
		// initView must run before initEmptyAdapter because the adapter is set on lv, which
		// initView finds.
		dealViewChange();
	}
	
	private void initView(){
		lv = (XListView) findView(R.id.consult_new_comment_lv);
		commentLl = (LinearLayout) findView(R.id.consult_new_write_comment_ll);
		writeLl = (LinearLayout) findView(R.id.consult_new_writes_ll);
		et = (EditText) findView(R.id.consult_new_comment_w_et);
		commentCancellTv = (TextView) findView(R.id.consult_new_comment_cancell_tv);
		commentLl.setOnClickListener(this);
		commentCancellTv.setOnClickListener(this);
		findView(R.id.push_news_tv).setOnClickListener(this);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
	}
	
	private void initEmptyAdapter(){
		lv.setAdapter(mAdapter = new CommonAdapter<NewsCommentEntity>(getActivity(), list, R.layout.fragment_consult_new_comment_item) {
			@Override
			public void convert(final ViewHolder helper, final NewsCommentEntity item) {
				
				helper.setImageByUrl(R.id.consult_new_comment_iv, item.getHead_pic());
				helper.setText(R.id.consult_new_comment_title_tv, item.getName());
				helper.getView(R.id.consult_new_comment_name_tv).setVisibility(View.INVISIBLE);
				helper.setText(R.id.consult_new_comment_number_tv, item.getFloor() + "楼");
				helper.setText(R.id.consult_new_comment_content_tv, item.getContent());
				helper.setText(R.id.consult_new_comment_time_tv, item.getCreated_at());
				helper.setText(R.id.consult_new_comment_zan_tv, item.getHits() + "");
				helper.getView(R.id.consult_new_comment_huifu_tv);
				// Row 0 gets the first header and row essenceNum gets the second. With 2 essence
				// comments, rows 0 and 1 are essence and row 2 starts the latest comments. With no
				// essence, row 0 takes the first branch, so the second header never shows.
				if (helper.getPosition() == 0) {
					helper.getView(R.id.consult_new_comment1_tv).setVisibility(View.VISIBLE);
					helper.getView(R.id.consult_new_comment2_tv).setVisibility(View.GONE);
				}else if (helper.getPosition() == essenceNum) {
					helper.getView(R.id.consult_new_comment1_tv).setVisibility(View.GONE);
					helper.getView(R.id.consult_new_comment2_tv).setVisibility(View.VISIBLE);
				}else {
					helper.getView(R.id.consult_new_comment1_tv).setVisibility(View.GONE);
					helper.getView(R.id.consult_new_comment2_tv).setVisibility(View.GONE);
				}
				
				// The quoted reply box shows only when both the reply name and the reply content
				// are non-empty.
				if(!Tool.isEmptyStr(item.getReply_content()) && !Tool.isEmptyStr(item.getReply_name())){
					helper.getView(R.id.news_reply_comment_ll).setVisibility(View.VISIBLE);
					helper.setText(R.id.consult_new_comment_reply_name_tv, item.getReply_name());
					helper.setText(R.id.consult_new_comment_reply_content_tv, item.getReply_content());
				}else{
					helper.getView(R.id.news_reply_comment_ll).setVisibility(View.GONE);
				}
				
				supportList = (List<Integer>) SharedPreferencesUtils.getObject("consult_support",Integer.class);
				// The outline icon is set before the check, so a row last bound to a liked comment
				// does not keep the filled icon.
				helper.setImageResource(R.id.consult_comment_zan_iv, R.drawable.zan_blue);
				if (!Tool.isEmptyList(supportList)) {
					for (int i = 0; i < supportList.size(); i++) {
						if (item.getComment_id() == supportList.get(i)) {
							helper.setImageResource(R.id.consult_comment_zan_iv, R.drawable.zan_blue_solid);
							// A liked comment shows its hits plus one: 7 hits are shown as 8.
							helper.setText(R.id.consult_new_comment_zan_tv, item.getHits() + 1 +"");
						}
					}
				}	
				
				helper.getView(R.id.consult_new_comment_zan_ll).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// A comment already in supportList is not liked again, and no request
							// is sent.
							if (!Tool.isEmptyList(supportList)) {
								for (int i = 0; i < supportList.size(); i++) {
									if (item.getComment_id() == supportList.get(i)) {
										return;
									}
								}
							}
							CarRequestParams params=new CarRequestParams();
							params.put("data", JsonUtils.toJson(new NewsSupportEntity(item.getComment_id())));
							Client.post("https://api.service.example/v1/users/news-comments-hits", params,new NetCallBack() {
								@Override
								public void onSuccess(BaseResultEntity result) {
									// Only a "success" status records the like. The id is saved to
									// preferences and the row updates at once, without a reload.
									if (result.getReturn_status().equals("success")) {
										if (Tool.isEmptyList(supportList)) { 	
											supportList = new ArrayList<Integer>();
										}
										try {
											supportList.add(item.getComment_id());
											SharedPreferencesUtils.saveObject("consult_support", supportList);
											helper.setImageResource(R.id.consult_comment_zan_iv, R.drawable.zan_blue_solid);
											helper.setText(R.id.consult_new_comment_zan_tv, item.getHits() + 1 +"");
										} catch (Exception e) {
											OutTool.logE(e.toString());
										}
									}
								}
								
								@Override
								public void onError(String errorResult) {
									// A null error is treated as needing login; any other text is
									// shown as a toast.
									if(errorResult == null){
										TokenHelper.gotoLogin(activity, null);
									}else{
										OutTool.toast(errorResult);
									}
								}
							},BaseResultEntity.class);
						}
					});
				
				helper.getView(R.id.consult_new_comment_huifu_ll).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the write panel as a reply to this row's comment.
						commentLl.setVisibility(View.GONE);
						writeLl.setVisibility(View.VISIBLE);
						et.requestFocus();
						Tool.showSoftInput(et);
						
						// The reply target is read from the bound position; the plain write box sets it back to 0.
						comment_id = list.get(helper.getPosition()).getComment_id();
						
					}
				});
				
				// This block only touches comment1. At the essenceNum row the comment2 visibility set
				// above stays visible.
				if (helper.getPosition() == 0) {
					helper.getView(R.id.consult_new_comment1_tv).setVisibility(View.VISIBLE);
					helper.getView(R.id.consult_new_comment2_tv).setVisibility(View.GONE);
				}else {
					helper.getView(R.id.consult_new_comment1_tv).setVisibility(View.GONE);
				}
			}
		});
	}
	
	@Override
	protected void doMain2() {
		// praiseId must already be set through setData, because this first load sends it.
		super.doMain2();
		load(true);
	}
	
	@Override
	protected String setTitleName() {
		return "评论";
	}
	/**
	 * 获取数据
	 * @param currentPageNums
	 */
	private void getData(final int currentPageNums){	
		// A load-more that arrives while a refresh is running is dropped, not queued.
		if(isLoading){
			return;
		}
		isLoading = true;
		// uid and token are read again here (and in getCommentData), so a login made after doMain is used.
		String uid = SharedPreferencesUtils.getString("uid");
		String token = SharedPreferencesUtils.getString("token");
		// Without both uid and token, no request is sent and the login fragment opens instead.
		if((!Tool.isEmptyStr(uid)) && !Tool.isEmptyStr(token)){		
			CarRequestParams rp = new CarRequestParams();
			// uid must be a decimal integer string; Integer.parseInt throws on anything else.
			rp.put("data", JsonUtils.toJson(new NewsCommentRequestEntity(Integer.parseInt(uid), token, praiseId, currentPageNums)));
			Client.post("https://api.service.example/v1/users/news-comments-list", rp, new NetCallBack() {
	
				@Override
				public void onSuccess(BaseResultEntity result) {
					isLoading = false;
					OutTool.logE(result.toString());
					NewsCommentsListEntity entity = (NewsCommentsListEntity) result;
					// A page that has neither essence nor regular comments turns off pulling to
					// load more.
					if(Tool.isEmptyList(entity.getEssence()) && Tool.isEmptyList(entity.getList())){
						lv.setPullLoadEnable(false);
					}
					// total and essenceNum come only from page 1; later pages keep those values.
					if(currentPageNums == 1){
						total = entity.getTotal();
						essenceNum = Tool.isEmptyList(entity.getEssence()) ? 0 : entity.getEssence().size();
					}			
	
					List<NewsCommentEntity> netList = new ArrayList<NewsCommentEntity>();
					List<NewsCommentEntity> allList = new ArrayList<NewsCommentEntity>();
					// Essence comments come first, then regular ones: 2 essence and 10 regular
					// give 12 rows, with essence at rows 0 and 1.
					if(!Tool.isEmptyList(entity.getEssence())){
						allList.addAll(entity.getEssence());
					}
					if(!Tool.isEmptyList(entity.getList())){
						allList.addAll(entity.getList());
					}
					if(!Tool.isEmptyList(allList)){
						netList = allList;
					}
					// Clearing only for page 1 makes a refresh replace the list while later pages
					// add to it.
					if(currentPageNums == 1){
						list.clear();
					}
					list.addAll(netList);
					if(!Tool.isEmptyList(list)){
						mAdapter.notifyDataSetChanged();
						changeHolder.showDataView(lv);
					}else{
						changeHolder.showEmptyView();
					}
					// currentPage changes only here, on success, so a failed load-more asks for
					// the same page next time.
					currentPage = currentPageNums;
					if(currentPage >= total){
						canLoadMore = false;
					}else{
						canLoadMore = true;
					}
					// Ends both the pull-to-refresh and the load-more animations.
					lv.stopRefresh();
					lv.stopLoadMore();
				}
	
				@Override
				public void onError(String errorResult) {
					// A null error is handled as needing login. Any other text is shown and the
					// error view replaces the list while it is empty.
					if(errorResult == null){
						isLoading = false;
						TokenHelper.gotoLogin(activity, null);
					}else{
						OutTool.toast(errorResult);
						if(list.isEmpty()){//已有评论时保留列表
							changeHolder.showErrorView();
						}
						lv.stop();
						isLoading = false;
					}
				}
			}, NewsCommentsListEntity.class);
		}else{
			isLoading = false;
			MineLoginLogFragment loginLogFragment = new MineLoginLogFragment();
			loginLogFragment.setWhichFragment(1);
			SingleManager.show(loginLogFragment, getActivity());
		}
	}
	
	/**
	 * Posts the text in et with reply_id (0 for a plain comment). Any response that reaches
	 * onSuccess clears the input, closes the write panel, reloads page 1 and shows the toast. An
	 * error status with code 2 also opens the login fragment.
	 */
	private void getCommentData(int reply_id){
		uid = SharedPreferencesUtils.getString("uid");
		token = SharedPreferencesUtils.getString("token");
		if(!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)){		
			CarRequestParams rp = new CarRequestParams();
			// The text is read when the request is sent, not when the panel opened.
			rp.put("data", JsonUtils.toJson(new NewsPushCommentEntity(Integer.parseInt(uid), token, praiseId,et.getText().toString(), reply_id)));
			Client.post("https://api.service.example/v1/users/news-comments", rp, new NetCallBack() {
	
				@Override
				public void onSuccess(BaseResultEntity result) {
					OutTool.logE(result.toString());
					if(result.getReturn_status().equals("error")){
						if(result.getError_code() == 2){
							MineLoginLogFragment fragment = new MineLoginLogFragment();
							fragment.setWhichFragment(1);
							SingleManager.show(fragment, getActivity());
						}
					}
					et.setText("");
					commentLl.setVisibility(View.VISIBLE);
					writeLl.setVisibility(View.GONE);
					Tool.hideSoftInput(getView());
					load(true);
					
					OutTool.toast("发表评论成功，审核后显示");
					
				}
	
				@Override
				public void onError(String errorResult) {
					if(errorResult == null){
						TokenHelper.gotoLogin(activity, null);
					}else{
						OutTool.toast(errorResult);
					}
					
				}
			}, BaseResultEntity.class);
		}else{
			MineLoginLogFragment baseReplaceFragment = new MineLoginLogFragment();
			baseReplaceFragment.setWhichFragment(1);
			SingleManager.show(baseReplaceFragment, getActivity());
		}
	}
	
	/**
	 * Must be called before the fragment loads, since every request sends this id.
	 */
	public void setData(int praise_id) {
		this.praiseId = praise_id;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.consult_new_write_comment_ll:
			// Resetting to 0 drops any reply target left over from an earlier reply click.
			comment_id = 0;
			commentLl.setVisibility(View.GONE);
			writeLl.setVisibility(View.VISIBLE);
			et.requestFocus();
			Tool.showSoftInput(et);
			break;
		case R.id.consult_new_comment_cancell_tv:
			// Cancel hides the panel but keeps the typed text and the current comment_id.
			commentLl.setVisibility(View.VISIBLE);
			writeLl.setVisibility(View.GONE);
			Tool.hideSoftInput(getView());
			break;
		case R.id.push_news_tv:
			getCommentData(comment_id);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The label shows the time of the previous refresh, and only then is the current time
		// stored.
		lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
		saveRefreshTime();
		load(true);
	}

	@Override
	public void onLoadMore() {
		// When no pages are left, the footer stops and a toast is shown, but pulling to load more
		// stays enabled.
		if(!canLoadMore){
			Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
			lv.stopLoadMore();
			lv.setPullLoadEnable(true);		
		}else{
			load(false);
		}
	}
	
	private String getLastRefreshTimeKey(){
		// The key is fixed, so every item shares one last-refresh time.
		return "consult_comment_last_time_";
	}
	
	private void saveRefreshTime() {
		SharedPreferencesUtils.saveString(getLastRefreshTimeKey(),System.currentTimeMillis()+"");
	}
	
	private String getLastRefreshTime() {
		return SharedPreferencesUtils.getString(getLastRefreshTimeKey());
	}
	
	/**
	 * An empty or unparsable value gives "无". Otherwise the milliseconds are shown as yyyy-MM-dd
	 * HH:mm:ss.
	 */
	private String formatRefreshTime(String numString){
		String s = "无";
		if(Tool.isEmptyStr(numString)){
			s = "无";
		}else{
			try {
				s = TimeTool.millisToString(Long.parseLong(numString), "yyyy-MM-dd HH:mm:ss");	
			} catch (Exception e) {

			}
		}
		return s;
	}

}
