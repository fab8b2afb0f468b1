/*
 * Shows the praise reviews for one car series, set through setSeriesId, in a pull-to-refresh
 * XListView with a summary header of count, score, advantage and shortcoming. startLoad runs once
 * and starts loading page 1 through load and getDataFromNet, which posts the series id and page
 * number and then fills both the header and the shared list. Each page result is cached in
 * SharedPreferences under keys suffixed with the series id. getDatas, called when retrying from
 * the error view, reuses that cache if it was saved less than a minute ago. Each row can be liked
 * once per device: liked praise ids are kept in the stored "praise_support" list.
 */
package com.lorrezo.car.fragment.main.search.carline;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.SeriesPraiseEntity;
import com.lorrezo.car.entity.SeriesPraiseListEntity;
import com.lorrezo.car.entity.request.PraiseSupportEntity;
import com.lorrezo.car.entity.request.CarlineNewsEntity;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.fragment.main.mine.MinePraisePushFragment;
import com.lorrezo.car.fragment.main.praise.PraiseCommentFragment;
import com.lorrezo.car.fragment.main.praise.PraiseDetailFragment;
import com.lorrezo.car.fragment.main.praise.PraiseReportFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.LittleTool;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.PrefUtil;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TimeTool;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.listview.XListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own XListView listener, so pull-down calls onRefresh and pull-up calls onLoadMore.
 */
public class SearchCarlinePraiseFragment extends BaseSingleFragment implements XListView.IXListViewListener {

	private XListView lv;
	private TextView reviewsTv;
	private TextView advantageTv;
	private TextView shortcomingTv;
	private TextView allTv;
	private RatingBar sceroRb;
	private TextView scroeTv;
	/**
	 * Adapter bound to list, so every change to list must be followed by notifyDataSetChanged.
	 */
	private CommonAdapter<SeriesPraiseEntity> mAdapter;
	private List<SeriesPraiseEntity> list = new ArrayList<SeriesPraiseEntity>();
	// 当前分页数
	private int currentPage = 1;
	// 总页数
	private int total;
	// 是否正在加载
	private boolean isLoading = false;
	// 是否可以继续加载
	private boolean canLoadMore = true;

	/**
	 * Switches the container between the loading, empty, error and data layouts.
	 */
	private ViewChangeAbleHolder change = new ViewChangeAbleHolder();
	private LinearLayout data;
	/**
	 * Set by the first startLoad call so that later calls do not reload.
	 */
	private boolean isLoaded = false;
	/**
	 * Stays -1 until setSeriesId is called, and onActivityCreated closes the activity in that
	 * case.
	 */
	private int seriesId = -1;
	private TextView countTv;
	private TextView pushPraiseTv;
	/**
	 * Praise ids liked on this device, read again from preferences on every row bind and every
	 * like click.
	 */
	private List<Integer> supportList;

	/**
	 * Must run after onCreateView, because it looks up the container in getView(); it starts in
	 * the loading state.
	 */
	private void dealViewChange() {
		change.init(getActivity(), getView().findViewById(R.id.container), R.layout.common_layout_loading, R.layout.common_layout_empty, R.layout.common_layout_error);
		change.setOnViewChangeListener(new ViewChangeAbleHolder.SimpleOnViewChangeListener() {
			@Override
			public void onErrorShow(View errorView) {
				// Retrying from the error view goes through getDatas, so a recent cache can be
				// shown without a network call.
				errorView.findViewById(R.id.error_tv).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						change.showLoadingView();
						getDatas();
					}
				});
			}

		});
		change.showLoadingView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_carline_praise, null);
		data = (LinearLayout) view.findViewById(R.id.data);
		countTv = (TextView) view.findViewById(R.id.series_praise_reviews_tv);
		pushPraiseTv = (TextView) view.findViewById(R.id.push_praise_tv);
		pushPraiseTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing uid or token opens the login screen instead of the publish screen.
				String uid = SharedPreferencesUtils.getString("uid");
				String token = SharedPreferencesUtils.getString("token");
				if (Tool.isEmptyStr(uid) || Tool.isEmptyStr(token)) {
					MineLoginLogFragment logFrag = new MineLoginLogFragment();
					logFrag.setWhichFragment(2);
					SingleManager.show(logFrag, getActivity());
					return;
				}
				MinePraisePushFragment pushFragment = new MinePraisePushFragment();
				SingleManager.show(pushFragment, getActivity());
			}
		});
		lv = (XListView) view.findViewById(R.id.search_carline_praise_lv);

		reviewsTv = (TextView) view.findViewById(R.id.series_praise_reviews_tv);
		advantageTv = (TextView) view.findViewById(R.id.series_praise_advantage_tv);
		shortcomingTv = (TextView) view.findViewById(R.id.series_praise_shortcoming_tv);
		allTv = (TextView) view.findViewById(R.id.search_carline_praise_all_tv);
		scroeTv = (TextView) view.findViewById(R.id.carline_praise_scroe_tv);
		sceroRb = (RatingBar) view.findViewById(R.id.carline_praise_scroe_rb);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		dealViewChange();

		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);

		allTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PraiseReportFragment reportFragment = new PraiseReportFragment();
				reportFragment.setCid(seriesId);
				SingleManager.show(reportFragment, getActivity());
			}
		});

		// The adapter wraps the field list directly, so the network callbacks only need to change
		// list and notify.
		lv.setAdapter(mAdapter = new CommonAdapter<SeriesPraiseEntity>(getActivity(), list, R.layout.fragment_search_carline_praise_item) {

			@Override
			public void convert(final ViewHolder helper, final SeriesPraiseEntity item) {
				helper.setText(R.id.carline_praise_item_cartype_tv, item.getSeries());
				helper.setText(R.id.carline_praise_item_huifu_tv, item.getReplies() + "");
				helper.setImageByUrl(R.id.carline_praise_item_iv, item.getHead_pic());
				helper.setText(R.id.carline_praise_item_name_tv, item.getName());

				// Item scores are halved for the star bar, e.g. "8" shows 4 stars.
				float score = Float.parseFloat(item.getScore());
				((RatingBar) helper.getView(R.id.carline_praise_item_rb)).setRating((float) (score / 2.0));

				LittleTool.setMyText("【缺点】", item.getShortcoming(), "#f00", (TextView) helper.getView(R.id.carline_praise_item_que_tv));
				LittleTool.setMyText("【优点】", item.getAdvantage(), "#f00", (TextView) helper.getView(R.id.carline_praise_item_you_tv));
				// Counts above 9999 use integer division by 10000 plus a unit suffix, e.g. 12345
				// shows "1万".
				if (item.getSupport() > 9999) {
					helper.setText(R.id.carline_praise_item_zan_tv, item.getSupport() / 10000 + "万");
				} else {
					helper.setText(R.id.carline_praise_item_zan_tv, item.getSupport() + "");
				}

				// If this praise id is already stored as liked, the red icon is shown and the
				// count is shown one higher than the server value, matching what the click handler
				// displays after a like.
				supportList = (List<Integer>) SharedPreferencesUtils.getObject("praise_support", Integer.class);
				if (!Tool.isEmptyList(supportList)) {
					for (int i = 0; i < supportList.size(); i++) {
						if (item.getPraise_id() == supportList.get(i)) {
							helper.setImageResource(R.id.zan_iv, R.drawable.zan_red);

							if (item.getSupport() > 9999) {
								helper.setText(R.id.carline_praise_item_zan_tv, (item.getSupport() + 1) / 10000 + "万");
							} else {
								helper.setText(R.id.carline_praise_item_zan_tv, (item.getSupport() + 1) + "");
							}
						}
					}
				}
				helper.getView(R.id.search_carline_praise_item_zan_ll).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The list is re-read here so that a like saved by another row is seen
						// before deciding to post.
						supportList = (List<Integer>) SharedPreferencesUtils.getObject("praise_support", Integer.class);
						if (!Tool.isEmptyList(supportList)) {
							for (int i = 0; i < supportList.size(); i++) {
								if (item.getPraise_id() == supportList.get(i)) {
									OutTool.toast("已经点赞过了");
									return;
								}
							}
						}

						// The praise id is sent as JSON under the "data" key.
						CarRequestParams params = new CarRequestParams();
						params.put("data", JsonUtils.toJson(new PraiseSupportEntity(item.getPraise_id())));
						Client.post("http://api.carapp.example/v1/praises/clickpraise", params, new NetCallBack() {
							@Override
							public void onSuccess(BaseResultEntity result) {
								// The id is stored and the row updated only when the server
								// answers "success"; errors are ignored and the row stays unliked.
								if (result.getReturn_status().equals("success")) {
									// The first like on the device creates the list before adding
									// to it.
									if (Tool.isEmptyList(supportList)) {
										supportList = new ArrayList<Integer>();
									}
									supportList.add(item.getPraise_id());
									SharedPreferencesUtils.saveObject("praise_support", supportList);
									helper.setImageResource(R.id.zan_iv, R.drawable.zan_red);

									if (item.getSupport() > 9999) {
										helper.setText(R.id.carline_praise_item_zan_tv, (item.getSupport() + 1) / 10000 + "万");
									} else {
										helper.setText(R.id.carline_praise_item_zan_tv, (item.getSupport() + 1) + "");
									}
								}
							}

							@Override
							public void onError(String errorResult) {

							}
						}, BaseResultEntity.class);
					}
				});

				// Opens the comment screen for this praise id.
				helper.getView(R.id.search_carline_praise_item_huifu_ll).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PraiseCommentFragment frag = new PraiseCommentFragment();
						frag.setData(item.getPraise_id());
						SingleManager.show(frag, getActivity());
					}
				});

			}

		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PraiseDetailFragment detailFragment = new PraiseDetailFragment();
				// position - 1 turns the list view position into an index in list, e.g. position 1
				// reads list.get(0).
				detailFragment.setCid(list.get(position - 1).getPraise_id(), list.get(position - 1).getName(), list.get(position - 1).getSupport() + "", list.get(position - 1).getScore());
				SingleManager.show(detailFragment, getActivity());
			}
		});
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a series id there is nothing to load, so the host activity is closed.
		if (seriesId == -1) {
			getActivity().finish();
		}
	}

	/**
	 * 选择前台切换到这里的时候
	 *
	 * @param delay
	 */
	public void startLoad(boolean delay) {
		// The delay is 300 ms when requested, otherwise the load is posted with no delay on the
		// main thread.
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

	private void load(boolean isRefresh) {
		// A refresh always asks for page 1; load-more asks for the page after the last one loaded,
		// e.g. currentPage 2 requests page 3.
		getDataFromNet(isRefresh ? 1 : (currentPage + 1));
	}

	private void getDatas() {
		long nowTime = System.currentTimeMillis();
		// The cache key includes seriesId, so each series keeps its own list, page, time and
		// can-load flag.
		List<SeriesPraiseEntity> clist = (List<SeriesPraiseEntity>) SharedPreferencesUtils.getObject("carline_praise_list" + seriesId, SeriesPraiseEntity.class);
		if (Tool.isEmptyList(clist)) {
			getDataFromNet(1);
		} else {
			String page = SharedPreferencesUtils.getString("carline_praise_currentpage" + seriesId);
			String lTime = SharedPreferencesUtils.getString("carline_praise_time" + seriesId);
			boolean canLoad = PrefUtil.getBooleanPref(getActivity(), "carline_praise_canload" + seriesId, true);
			long lastTime = Long.parseLong(lTime);

			// The age is in whole minutes, so a cache saved 30 s ago gives 0 and is reused, while
			// 90 s gives 1 and page 1 is fetched again.
			long sub = (nowTime - lastTime) / 1000 / 60;
			if (sub > 0) {
				getDataFromNet(1);
			} else {
				// Restores list, paging state and the can-load flag as they were when the cache
				// was saved.
				list.clear();
				list.addAll(clist);
				canLoadMore = canLoad;
				change.showDataView(data);
				mAdapter.notifyDataSetChanged();
				currentPage = Integer.parseInt(page);
				lv.stopRefresh();
				lv.stopLoadMore();
			}
		}
	}

	/**
	 * 从网络加载
	 *
	 * @param currentPageNums
	 */
	private void getDataFromNet(final int currentPageNums) {
		// While a request is pending, further calls are dropped, so a refresh and a load-more
		// never run at once.
		if (!isLoading) {
			isLoading = true;

			CarRequestParams rp = new CarRequestParams();
			// The request body is JSON holding the series id and the page number.
			rp.put("data", JsonUtils.toJson(new CarlineNewsEntity(seriesId, currentPageNums)));
			Client.post("http://api.carapp.example/v1/series/praise", rp, new NetCallBack() {
				@Override
				public void onSuccess(BaseResultEntity result) {
					// The cast works because SeriesPraiseListEntity.class is passed as the result
					// type.
					SeriesPraiseListEntity entity = (SeriesPraiseListEntity) result;
					isLoading = false;
					setData(entity);
					total = entity.getTotal();

					// A null or empty page becomes an empty list, so addAll below always gets a
					// list.
					List<SeriesPraiseEntity> netList = null;
					if (!Tool.isEmptyList(entity.getList())) {
						netList = entity.getList();
					}

					if (netList == null) {
						netList = new ArrayList<SeriesPraiseEntity>();
					}

					// Page 1 replaces the rows; later pages are appended.
					if (currentPageNums == 1) {
						list.clear();
					}
					list.addAll(netList);

					mAdapter.notifyDataSetChanged();

					currentPage = currentPageNums;
					// Load-more stops once the loaded page reaches total, e.g. total 3 after page
					// 3; the flag is also saved for getDatas to restore.
					if (currentPage >= total) {
						canLoadMore = false;
						PrefUtil.savePref(getActivity(), "carline_praise_canload" + seriesId, false);
					} else {
						canLoadMore = true;
						PrefUtil.savePref(getActivity(), "carline_praise_canload" + seriesId, true);
						lv.setPullLoadEnable(true);
					}

					lv.stopRefresh();
					lv.stopLoadMore();

					// The cache is written only when rows exist; an empty result disables pull-up
					// loading instead.
					if (!Tool.isEmptyList(list)) {
						SharedPreferencesUtils.saveObject("carline_praise_list" + seriesId, list);
						SharedPreferencesUtils.saveString("carline_praise_currentpage" + seriesId, currentPage + "");
						SharedPreferencesUtils.saveString("carline_praise_time" + seriesId, System.currentTimeMillis() + "");

						saveRefreshTime();
						lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
					} else {
						lv.setPullLoadEnable(false);
					}
				}

				@Override
				public void onError(String errorResult) {
					// A failed request shows the error view, clears isLoading so a retry can
					// start, and stops both pull animations.
					change.showErrorView();
					isLoading = false;
					lv.stop();
					OutTool.toast(errorResult);
				}
			}, SeriesPraiseListEntity.class);
		}
	}

	private void setData(SeriesPraiseListEntity entity) {
		change.showDataView(data);
		// Fills the header from the response; an empty advantage or shortcoming shows "无".
		reviewsTv.setText(Tool.isEmptyStr(entity.getCount() + "") ? "口碑总数0" : "口碑总数" + entity.getCount());
		advantageTv.setText(Tool.isEmptyStr(entity.getAdvantage()) ? "无" : entity.getAdvantage());
		shortcomingTv.setText(Tool.isEmptyStr(entity.getShortcoming()) ? "无" : entity.getShortcoming());

		// Without a score the header shows 4; otherwise the score is halved and rounded half-up to
		// one decimal, e.g. "8.6" gives 4.3.
		float score = 4;
		if (!Tool.isEmptyStr(entity.getScore())) {
			score = (float) (Float.parseFloat(entity.getScore()) / 2.0);
			BigDecimal b = new BigDecimal(score);
			score = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		}
		scroeTv.setText(score + "分");

		sceroRb.setRating(score);
	}

	/**
	 * The refresh label shows the previous refresh time before the new time is saved, then page 1
	 * is requested.
	 */
	@Override
	public void onRefresh() {
		lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
		saveRefreshTime();
		load(true);
	}

	/**
	 * When no more pages exist, a toast is shown and pull-up loading is turned off until a later
	 * page-1 load finds more pages.
	 */
	@Override
	public void onLoadMore() {
		if (!canLoadMore) {
			Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
			lv.setPullLoadEnable(false);
			lv.stop();
		} else {
			load(false);
		}
	}

	/**
	 * The last-refresh key is per series, separate from the cache timestamp key.
	 */
	private String getLastRefreshTimeKey() {
		return "carline_praise_last_time_" + seriesId;
	}

	/**
	 * 保存刷新最后的时间
	 */
	private void saveRefreshTime() {
		SharedPreferencesUtils.saveString(getLastRefreshTimeKey(), System.currentTimeMillis() + "");
	}

	/**
	 * 获取最后的刷新时间
	 */
	private String getLastRefreshTime() {
		return SharedPreferencesUtils.getString(getLastRefreshTimeKey());
	}

	/**
	 * 格式化刷新时间
	 *
	 * @param numString
	 */
	private String formatRefreshTime(String numString) {
		// Returns "无" when no time is stored or the stored value is not a number; otherwise the
		// millis are formatted as yyyy-MM-dd HH:mm:ss.
		String result = "无";

		if (Tool.isEmptyStr(numString)) {
			return result;
		}
		try {
			long num = Long.parseLong(numString);
			result = TimeTool.millisToString(num, "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Must be called before the fragment's activity is created, and before startLoad, because
	 * every request and cache key uses this id.
	 */
	public void setSeriesId(int series_id) {
		seriesId = series_id;
	}
}
