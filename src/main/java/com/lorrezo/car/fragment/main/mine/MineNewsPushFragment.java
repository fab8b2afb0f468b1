/*
 * Shows the signed-in user's pushed news as a paged list with pull-to-refresh and load-more.
 * doMain binds an adapter over newsList, then doMain2 sets up the loading, empty and error views
 * and asks for page 1. Every request goes through load, which picks the page number, and then
 * getData. getData posts the stored uid and token. On success it replaces or extends newsList,
 * switches the visible state view and records the refresh time. It also updates currentPage and
 * canLoadMore, which the XListView callbacks read on the next pull. Tapping a row opens either a
 * subject fragment or the news detail activity.
 */
package com.lorrezo.car.fragment.main.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.NewPushReturnEntity;
import com.lorrezo.car.entity.request.NewPushRequestEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.fragment.main.MainMineFragment;
import com.lorrezo.car.fragment.main.consult.ConsultNewDetailActivity;
import com.lorrezo.car.fragment.main.consult.ConsultNewSpecialFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TimeTool;
import com.lorrezo.car.tool.TokenHelper;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.tool.Utils;
import com.lorrezo.car.weight.listview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：我的 ——> 新闻推送
 */
public class MineNewsPushFragment extends BaseSingleDialogFragment implements XListView.IXListViewListener{
	private XListView lv;
	private CommonAdapter<NewPushReturnEntity.NewPushListSon> mAdapter;
	private ArrayList<NewPushReturnEntity.NewPushListSon> newsList = new ArrayList<>();
	/**
	 * Last page that loaded successfully; load(false) asks for the page after it.
	 */
	private int currentPage = 1;
	/**
	 * Taken from the response and compared against currentPage, so it acts as a page count rather
	 * than an item count.
	 */
	private int total;
	/**
	 * Set just before a request and cleared in the callbacks; getData drops any call made while it
	 * is true, so requests never overlap.
	 */
	private boolean isLoading = false;
	private boolean canLoadMore = true;
	private ViewChangeAbleHolder changeHolder = new ViewChangeAbleHolder();

	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_mine_news_push;
	}

	/**
	 * The container swaps between the loading, empty and error layouts. Tapping the error text
	 * shows loading again and restarts from page 1.
	 */
	private void dealViewChange() {
		changeHolder.init(getActivity(), findView(R.id.container),
				R.layout.common_layout_loading,
				R.layout.common_layout_mine_collection_empty,
				R.layout.common_layout_error);

		changeHolder.setOnViewChangeListener(new ViewChangeAbleHolder.SimpleOnViewChangeListener() {
			@Override
			public void onErrorShow(View errorView) {
				View errorTv = errorView.findViewById(R.id.error_tv);
				errorTv.setOnClickListener(new View.OnClickListener() {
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
	protected void doMain() {
		lv = (XListView) findView(R.id.mine_news_push_lv);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		// The adapter holds newsList itself, so getData only has to change that list and call
		// notifyDataSetChanged.
		lv.setAdapter(mAdapter = new CommonAdapter<NewPushReturnEntity.NewPushListSon>(getActivity(), newsList,
				R.layout.fragment_consult_new_item0) {
			@Override
			public void convert(final ViewHolder helper, final NewPushReturnEntity.NewPushListSon item) {
				helper.setImageByUrl(R.id.consult_new_item0_iv, item.getThumb());
				// Rows are recycled, so the subject tag is made visible on every bind and then
				// hidden for non-subject items; without this reset a recycled row could keep the
				// wrong state.
				helper.getView(R.id.consult_new_item0_special_tv).setVisibility(View.VISIBLE);
				helper.setText(R.id.consult_new_item0_comment_tv, item.getReviews() + "评论");
				String source = item.getSource();
				if(TextUtils.isEmpty(source)){
					helper.setText(R.id.consult_new_item0_in_tv, "来源：汽车口碑网");
				}else{
					helper.setText(R.id.consult_new_item0_in_tv, "来源：" + source);
				}
				helper.setText(R.id.consult_new_item0_name_tv, item.getTitle());

				if(!item.isSubject()){
					helper.getView(R.id.consult_new_item0_special_tv).setVisibility(View.GONE);
				}

				helper.getView(R.id.consoult_Lin).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The subject flag here is read from newsList at the row's current
						// position, while the title, id and thumb come from the captured item.
						if(newsList.get(helper.getPosition()).isSubject()){//专题
							final ConsultNewSpecialFragment specialFragment = new ConsultNewSpecialFragment();
							specialFragment.setTitle(item.getTitle());
							specialFragment.setSubjectId(item.getId());
							SingleManager.show(specialFragment, getActivity());
						}else{
							Intent i = new Intent(getActivity(), ConsultNewDetailActivity.class);
							i.putExtra("news_detail_id", item.getId());
							i.putExtra("news_detail_title", item.getTitle());
							i.putExtra("news_detail_pic", item.getThumb());
							startActivity(i);
						}
					}
				});
			}
		});
		lv.setXListViewListener(this);
	}

	@Override
	protected void doMain2() {
		super.doMain2();
		dealViewChange();
		load(true);
	}

	/**
	 * A refresh always asks for page 1; otherwise it asks for the next page, so after page 2 a
	 * load-more requests page 3.
	 */
	private void load(boolean isRefresh){
		int pageNo = 0;
		if(isRefresh){
			pageNo = 1;
		}else{
			pageNo = currentPage + 1;
		}
		getData(pageNo);
	}

	/***
	 * 网络获取新闻推送
	 * @param currentPageNums 当前新闻推送页码
	 */
	private void getData(final int currentPageNums) {
		if(isLoading){
			return;
		}
		isLoading = true;

		CarRequestParams params = new CarRequestParams();
		int userId = Utils.stringToInt(SharedPreferencesUtils
				.getString("uid"));
		String token = SharedPreferencesUtils.getString("token");
		NewPushRequestEntity en = new NewPushRequestEntity(userId,
				token, currentPageNums);
		String json = JsonUtils.toJson(en);
		params.put("data", json);
		String url = "https://api.example/v1/ucenters/pushnews";

		Client.post(url, params, new NetCallBack() {
			@Override
			public void onSuccess(BaseResultEntity result) {
				NewPushReturnEntity entity = (NewPushReturnEntity) result;

				isLoading = false;

				total = entity.getTotal();
				// A total of 1 turns the load-more footer off at once.
				if (total == 1) {
					lv.setPullLoadEnable(false);
				}
				// A null or empty list from the server becomes an empty list, so addAll below is
				// always safe.
				List<NewPushReturnEntity.NewPushListSon> netList = Tool
						.isEmptyList(entity.getList()) ? null : entity
						.getList();

				netList = netList == null ? new ArrayList<NewPushReturnEntity.NewPushListSon>()
						: netList;
				// Page 1 replaces the contents, so a refresh does not duplicate rows.
				if (currentPageNums == 1) {
					// 第一页，则清空list
					newsList.clear();
				}
				newsList.addAll(netList);

				// The choice between the data view and the empty view depends on the whole
				// accumulated list, not just this page.
				if (!Tool.isEmptyList(newsList)) {
					changeHolder.showDataView(lv);
					mAdapter.notifyDataSetChanged();
					saveRefreshTime();
					lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
				} else {
					changeHolder.showEmptyView();
				}

				currentPage = currentPageNums;
				// For example, with total 3, loading page 3 sets canLoadMore to false, and the
				// next onLoadMore only shows a toast.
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
				// A null error is handled as an expired login: it opens the login screen with code
				// 8, closes this fragment and skips the error view.
				if (errorResult == null) {
					TokenHelper.gotoLogin(activity, 8);
					TokenHelper.dismissDelay(MineNewsPushFragment.this);
					return;
				}
				isLoading = false;
				OutTool.toast(errorResult);
				changeHolder.showErrorView();
				lv.stop();
			}
		}, NewPushReturnEntity.class);
	}

	@Override
	protected String setTitleName() {
		return "新闻推送";
	}

	@Override
	public void onRefresh() {
		// The header first shows the previous refresh time, and only then is the new time saved;
		// swapping these two lines would show the current time instead.
		lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
		saveRefreshTime();
		load(true);
	}

	@Override
	public void onLoadMore() {
		// When no pages remain, the footer is disabled and stopped so the spinner does not hang.
		if(!canLoadMore){
			lv.setPullLoadEnable(false);
			Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
			lv.stopLoadMore();
		}else{
			load(false);
		}
	}

	private String getLastRefreshTimeKey() {
		return "mine_newspush_last_time_";
	}

	private void saveRefreshTime() {
		String key = getLastRefreshTimeKey();
		SharedPreferencesUtils.saveString(key, System.currentTimeMillis() + "");
	}

	private String getLastRefreshTime() {
		String key = getLastRefreshTimeKey();
		return SharedPreferencesUtils.getString(key);
	}

	/**
	 * Returns "无" when nothing is stored or the text is not a number; otherwise it formats the
	 * stored milliseconds as a date and time.
	 */
	private String formatRefreshTime(String numString) {
		String timeString = "无";
		if (!Tool.isEmptyStr(numString)) {
			try {
				long timeNum = Long.parseLong(numString);
				timeString = TimeTool.millisToString(timeNum,
						"yyyy-MM-dd HH:mm:ss");
			} catch (Exception e) {
			}

		}
		return timeString;
	}

	@Override
	protected void onBackBtnPress() {
		super.onBackBtnPress();
		String uid = SharedPreferencesUtils.getString("uid");
		String token = SharedPreferencesUtils.getString("token");
		// Reloads the profile on MainMineFragment only when both the uid and the token are stored,
		// because the uid is parsed as a long.
		if (!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)) {
			MainMineFragment.instance.DoNetworkingForPersonInfo(Long.parseLong(uid), token,true);
		}
	}
}
