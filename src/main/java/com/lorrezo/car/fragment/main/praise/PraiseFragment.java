/*
 * Shows a pull-to-refresh list of praise posts under a header that holds a ranking block, and
 * caches both in SharedPreferences for 30 minutes. The host must call setWhichFragment and
 * setmPosition before the activity is created; then startLoad builds the adapter and fetches the
 * rank and the first essence page. Rows are served from the cache while it is fresh, and otherwise
 * come from the network, page by page. A support tap posts to the server, and the supported ids
 * are kept in a shared list that decides how each row's support icon and count are drawn.
 */
package com.lorrezo.car.fragment.main.praise;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.PraiseEssenceEntity;
import com.lorrezo.car.entity.PraiseEssenceListEntity;
import com.lorrezo.car.entity.PraiseRankEntity;
import com.lorrezo.car.entity.PraiseRankListEntity;
import com.lorrezo.car.entity.request.PraiseEntity;
import com.lorrezo.car.entity.request.PraiseEssenceRequestEntity;
import com.lorrezo.car.entity.request.PraiseSupportEntity;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.net.ORunnable;
import com.lorrezo.car.tool.ImageTool;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.LittleTool;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TimeTool;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.listview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own XListView listener, so pulling down ends in onRefresh and pulling up ends in
 * onLoadMore.
 */
public class PraiseFragment extends Fragment implements XListView.IXListViewListener {
	private ViewChangeAbleHolder changeHolder = new ViewChangeAbleHolder();
	/**
	 * Sent as the query value in both network requests, and it suffixes the time, page and
	 * refresh-time keys; -1 means not set.
	 */
	private int whichFragment = -1;
	/**
	 * Suffixes the cached list keys and decides whether loading starts at once (0) or waits for
	 * startLoad; -1 means not set.
	 */
	private int mPosition = -1;

	public void setmPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	public void setWhichFragment(int whichFragment) {
		this.whichFragment = whichFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_praise, null);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Either value still at -1 means the setters were not called, so the host activity is
		// closed instead of loading with no query.
		if (this.whichFragment == -1 || this.mPosition == -1) {
			getActivity().finish();
			return;
		} else {
			initView();
			dealViewChange();
			// Only the page at position 0 loads on creation; any other page stays on the loading
			// view until startLoad is called.
			if (this.mPosition == 0) {
				startLoad(false);
			}
		}

	}

	/**
	 * Makes startLoad run at most once per fragment instance, however often it is called.
	 */
	private boolean isLoaded = false;

	public void startLoad(boolean delay) {
		if (!this.isLoaded) {
			this.isLoaded = true;
			// With delay the work starts after 300 ms, otherwise on the next pass of the main
			// looper; either way startInit runs on the UI thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startInit();
				}
			}, delay ? 300 : 0);

		}
	}

	/**
	 * 更改试图的处理
	 */
	private void dealViewChange() {
		// The loading and error layouts swap in over R.id.container; passing 0 means no layout is
		// given for the empty state.
		this.changeHolder.init(getActivity(),
				getView().findViewById(R.id.container),
				R.layout.common_layout_loading, 0,
				R.layout.common_layout_error);
		this.changeHolder
				.setOnViewChangeListener(new ViewChangeAbleHolder.SimpleOnViewChangeListener() {
					@Override
					public void onErrorShow(View errorView) {
						errorView.findViewById(R.id.error_tv)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Retry reloads both the rank block and the first essence
										// page, like the first load.
										changeHolder.showLoadingView();
										loadRank();
										load(true);
									}
								});
					}
				});
		this.changeHolder.showLoadingView();
	}

	/**
	 * The adapter must exist before loadRank and load run, because their callbacks call
	 * mAdapter.notifyDataSetChanged.
	 */
	private void startInit() {
		initEmptyAdapter();
		initItemClick();
		loadRank();
		load(true);
	}

	/**
	 * Taken only from the page-1 response and compared with page numbers to decide whether more
	 * pages exist.
	 */
	private int total;
	private List<PraiseEssenceEntity> list = new ArrayList<PraiseEssenceEntity>();
	private CommonAdapter<PraiseEssenceEntity> mAdapter;

	private View rankView;
	private View essenceView;

	private XListView lv;

	private LinearLayout rankLl;

	private void initView() {
		this.lv = (XListView) getView().findViewById(R.id.main_praise_lv);

		View header = View.inflate(getActivity(),
				R.layout.fragment_main_praise_top, null);
		this.rankView = header
				.findViewById(R.id.main_praise_item2_title_tv);
		this.essenceView = header.findViewById(R.id.main_praise_item_title_tv);
		this.rankView.setVisibility(View.GONE);
		this.essenceView.setVisibility(View.GONE);

		this.rankLl = (LinearLayout) header
				.findViewById(R.id.main_praise_item2_rank_ll);

		this.lv.setPullLoadEnable(false);
		this.lv.setPullRefreshEnable(true);
		this.lv.setXListViewListener(this);
		// The header is not selectable, yet it still counts as a row in positions given to the
		// item click listener.
		this.lv.addHeaderView(header, null, false);
	}

	private void initEmptyAdapter() {
		this.lv.setAdapter(this.mAdapter = new CommonAdapter<PraiseEssenceEntity>(
				getActivity(), this.list, R.layout.fragment_main_praise_item) {
			// Shared by every row of this adapter, so only one support request can be in flight at
			// a time across the whole list.
			private boolean is_zaning = false;

			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
				// The data view shows only once the adapter has rows; an empty result leaves the
				// loading view in place.
				if (mAdapter.getCount() > 0) {
					changeHolder.showDataView(lv);
				}
			}

			@Override
			public void convert(ViewHolder helper, final PraiseEssenceEntity item) {

				helper.getView(R.id.main_praise_item_title_tv).setVisibility(
						View.GONE);

				helper.setText(R.id.main_praise_item_cartype_tv,
						String.valueOf(item.getCar_series()));
				helper.setText(R.id.main_praise_item_huifu_tv,
						String.valueOf(item.getReplys()));
				helper.setText(R.id.main_praise_item_name_tv, item.getMname());
				RatingBar rb = (RatingBar) helper
						.getView(R.id.main_praise_item_rb);
				// A score of 0 is drawn as four stars; a score of 3 is drawn as 3.
				rb.setRating(item.getScore() == 0 ? 4 : item.getScore());
				LittleTool.setMyText("【缺点】", item.getQuedian(), "#000000",
						(TextView) helper.getView(R.id.main_praise_item_que_tv));
				LittleTool.setMyText("【优点】", item.getYoudian(), "#000000",
						(TextView) helper.getView(R.id.main_praise_item_you_tv));
				helper.setText(R.id.main_praise_item_zan_tv,
						String.valueOf(item.getSupport()));
				helper.setImageByUrl(R.id.main_praise_item_iv, item.getHead());

				// supportList is loaded from the "praise_support" preference the first time a row
				// is drawn, and falls back to an empty list when nothing is stored.
				if (PraiseFragment.this.supportList == null) {
					PraiseFragment.this.supportList = (List<Integer>) SharedPreferencesUtils
							.getObject(
									"praise_support",
									Integer.class);
					if (PraiseFragment.this.supportList == null) {
						PraiseFragment.this.supportList = new ArrayList<Integer>();
					}
				}

				// The plain icon is set first because row views are recycled and may still show
				// the red icon from an earlier item.
				helper.setImageResource(R.id.main_praise_item_zan_iv,
						R.drawable.zan);
				if (!Tool.isEmptyList(PraiseFragment.this.supportList)) {

					for (int i = 0; i < PraiseFragment.this.supportList.size(); i++) {
						// A supported post shows the red icon and its server count plus one, so a
						// support of 12 shows 13; the server count is not refetched.
						if (item.getCid() == PraiseFragment.this.supportList
								.get(i)) {
							helper.setImageResource(R.id.main_praise_item_zan_iv,
									R.drawable.zan_red);
							helper.setText(
									R.id.main_praise_item_zan_tv,
									String.valueOf(item.getSupport() + 1));
							break;
						}
					}
				}

				helper.getView(R.id.main_praise_item_zan_ll).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!is_zaning) {
									is_zaning = true;
									CarRequestParams params = new CarRequestParams();
									PraiseSupportEntity sEntity = new PraiseSupportEntity(
											item.getCid());
									params.put("data",
											JsonUtils.toJson(sEntity));

									Client.post(
											"http://api.example/v1/praises/clickpraise",
											params, new NetCallBack() {

												@Override
												public void onSuccess(
														BaseResultEntity result) {
													is_zaning = false;
													// Only a "success" status records the id, saves the
													// list and redraws; any other status just frees
													// is_zaning, like an error.
													if (result
															.getReturn_status()
															.equals("success")) {
														PraiseFragment.this.supportList
																.add(item
																		.getCid());
														SharedPreferencesUtils
																.saveObject(
																		"praise_support",
																		PraiseFragment.this.supportList);
														notifyDataSetChanged();
													}
												}

												@Override
												public void onError(
														String errorResult) {
													is_zaning = false;
												}
											}, BaseResultEntity.class);
								}
							}
						});
				helper.getView(R.id.praise_huifu_ll).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PraiseCommentFragment frag = new PraiseCommentFragment();
								frag.setData(item.getCid());
								SingleManager.show(frag, getActivity());
							}
						});
			}
		});

	}

	private void initItemClick() {
		this.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				PraiseDetailFragment detailFragment = new PraiseDetailFragment();
				// Subtracting two maps the list position to an index in list; the header added in
				// initView is one of the rows ahead of the data.
				detailFragment.setCid(
						PraiseFragment.this.list.get(position - 2).getCid(),
						PraiseFragment.this.list.get(position - 2).getMname(),
						String.valueOf(PraiseFragment.this.list.get(
								position - 2).getSupport()),
						String.valueOf(PraiseFragment.this.list.get(
								position - 2).getScore()));
				// The detail page may change supports, so on dismiss the list is read again from
				// preferences and the rows are redrawn.
				detailFragment.setOnDismissListener(new ORunnable() {

					@Override
					public void run(Object obj) {
						PraiseFragment.this.supportList = (List<Integer>) SharedPreferencesUtils
								.getObject(
										"praise_support",
										Integer.class);
						if (PraiseFragment.this.supportList == null) {
							PraiseFragment.this.supportList = new ArrayList<Integer>();
						}
						PraiseFragment.this.mAdapter.notifyDataSetChanged();
					}
				});
				SingleManager.show(detailFragment, getActivity());
			}
		});
	}

	/********************** 顶部排名 ****************************/

	private int currentPage = 1;

	private void loadRank() {
		// The rank list is keyed by mPosition and its timestamp by whichFragment.
		List<PraiseRankEntity> list = (List<PraiseRankEntity>) SharedPreferencesUtils
				.getObject("MainPraiseRankList"
						+ this.mPosition, PraiseRankEntity.class);
		String time = SharedPreferencesUtils
				.getString("MainPraiseRank_time"
						+ this.whichFragment);
		if (!Tool.isEmptyStr(time)) {
			// Age in whole minutes: a timestamp 31 minutes old gives 31, which is over 30 and
			// triggers a network fetch.
			long passTotal = (System.currentTimeMillis() - Long.parseLong(time)) / 1000 / 60;
			if (passTotal > 30L) {
				// 去更新
				getRankDataFromNet();
			} else {
				// A fresh timestamp with an empty cached list still goes to the network.
				if (!Tool.isEmptyList(list)) {
					setRankData(list);
				} else {
					getRankDataFromNet();
				}
			}
		} else {
			getRankDataFromNet();
		}
	}

	/**
	 * A refresh may be served from the cache. Loading more always asks the network for the page
	 * after currentPage.
	 */
	private void load(boolean isRefresh) {
		if (isRefresh) {
			getDatas();
		} else {
			getEssenceDataFromNet(this.currentPage + 1);
		}
	}

	private void getDatas() {
		long nowTime = System.currentTimeMillis();
		// A cached list is served only while its save time is at most 30 minutes old; otherwise
		// page 1 is fetched again.
		List<PraiseEssenceEntity> clist = (List<PraiseEssenceEntity>) SharedPreferencesUtils
				.getObject(
						"mainpraiseList" + this.mPosition,
						PraiseEssenceEntity.class);
		if (Tool.isEmptyList(clist)) {
			getEssenceDataFromNet(1);
		} else { // 判断是否过期
			String page = SharedPreferencesUtils
					.getString("mainpraiseList_currentPage"
							+ this.whichFragment);
			String lTime = SharedPreferencesUtils
					.getString("main_praise_time"
							+ this.whichFragment);
			// The timestamp and page are read only when a cached list exists, since
			// getEssenceDataFromNet saves all three together.
			long lastTime = Long.parseLong(lTime);
			long passT = (nowTime - lastTime) / 1000 / 60;
			if (passT > 30L) {
				// 过期更新
				getEssenceDataFromNet(1);
			} else {
				this.list.clear();
				this.list.addAll(clist);
				if (!Tool.isEmptyList(this.list)) {
					this.lv.setPullLoadEnable(true);
					this.essenceView.setVisibility(View.VISIBLE);
				}
				mAdapter.notifyDataSetChanged();
				// Restoring the saved page lets a later load-more ask for the page after the last
				// cached one.
				this.currentPage = Integer.parseInt(page);
				this.lv.stopRefresh();
				this.lv.stopLoadMore();
			}
		}

	}

	/**
	 * isLoading drops page requests while one is running; canLoadMore is set by each successful
	 * response.
	 */
	private boolean isLoading = false;
	private boolean canLoadMore = true;

	private void getEssenceDataFromNet(final int currentPageNums) {
		// A refresh or load-more that arrives while a request runs does nothing, and that call's
		// indicator is not stopped here.
		if (!this.isLoading) {
			this.isLoading = true;
			CarRequestParams newParams = new CarRequestParams();
			PraiseEssenceRequestEntity rEntity = new PraiseEssenceRequestEntity(
					PraiseFragment.this.whichFragment, currentPageNums);
			newParams.put("data", JsonUtils.toJson(rEntity));
			Client.post("http://api.example/v1/praises/essence", newParams,
					new NetCallBack() {
						@Override
						public void onSuccess(BaseResultEntity result) {
							PraiseEssenceListEntity pList = (PraiseEssenceListEntity) result;
							List<PraiseEssenceEntity> netList = null;
							if (!Tool.isEmptyList(pList.getList())) {
								netList = pList.getList();
							}
							// total is updated only from page 1, so later pages keep the count
							// from the last refresh.
							if (currentPageNums == 1) {

								PraiseFragment.this.total = pList.getTotal();

							}
							if (netList == null) {
								netList = new ArrayList<PraiseEssenceEntity>();
							}
							PraiseFragment.this.isLoading = false;
							// Page 1 replaces the rows and other pages append, so a refresh resets
							// the list rather than merging.
							if (currentPageNums == 1) {
								PraiseFragment.this.list.clear();
							}
							PraiseFragment.this.list.addAll(netList);

							if (!Tool.isEmptyList(pList.getList())) {

								PraiseFragment.this.lv.setPullLoadEnable(true);
								PraiseFragment.this.essenceView
										.setVisibility(View.VISIBLE);
							} else {
								PraiseFragment.this.essenceView
										.setVisibility(View.GONE);
							}
							PraiseFragment.this.mAdapter.notifyDataSetChanged();
							PraiseFragment.this.currentPage = currentPageNums;

							// With total 3, loading page 3 sets canLoadMore to false, and the next
							// pull-up shows the no-more toast.
							if (PraiseFragment.this.currentPage >= PraiseFragment.this.total) {
								PraiseFragment.this.canLoadMore = false;
							} else {
								PraiseFragment.this.canLoadMore = true;
							}
							PraiseFragment.this.lv.stopRefresh();
							PraiseFragment.this.lv.stopLoadMore();

							// The cache and its page and time are written only when rows exist, so
							// an empty response never overwrites a good cache.
							if (!Tool.isEmptyList(PraiseFragment.this.list)) {
								SharedPreferencesUtils.saveObject(
										"mainpraiseList"
												+ PraiseFragment.this.mPosition,
										PraiseFragment.this.list);
								SharedPreferencesUtils
										.saveString(
												"mainpraiseList_currentPage"
														+ PraiseFragment.this.whichFragment,
												String.valueOf(PraiseFragment.this.currentPage));
								SharedPreferencesUtils
										.saveString(
												"main_praise_time"
														+ PraiseFragment.this.whichFragment,
												String.valueOf(System
														.currentTimeMillis()));
								// The header then shows the time just saved, the same moment as
								// this successful load.
								saveRefreshTime();
								lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
							}
						}

						@Override
						public void onError(String errorResult) {
							OutTool.logE("PraiseFragment-essenceList"
									+ errorResult);
							PraiseFragment.this.isLoading = false;
							// If a refresh fails while rows already exist, only the refresh
							// indicator stops. With no rows, a toast and the error view show. A failed
							// load-more stops the footer and switches to the error view.
							if (!PraiseFragment.this.list.isEmpty()
									&& currentPageNums == 1) {
								PraiseFragment.this.lv.stopRefresh();
								Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
							} else if (PraiseFragment.this.list.isEmpty()) {
								Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
								PraiseFragment.this.changeHolder.showErrorView();
							} else {
								Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
								PraiseFragment.this.lv.stopLoadMore();
								PraiseFragment.this.changeHolder.showErrorView();
							}
						}
					}, PraiseEssenceListEntity.class);
		}
	}

	/**
	 * One rank badge per row index, ten in all; setRankData picks badge i for rank row i.
	 */
	private int[] imgs = new int[]{R.drawable.one, R.drawable.two,
			R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six,
			R.drawable.seven, R.drawable.eight, R.drawable.nine, R.drawable.ten};

	/**
	 * A failure here shows the full error view even if essence rows are already shown.
	 */
	private void getRankDataFromNet() {
		CarRequestParams params = new CarRequestParams();
		PraiseEntity entity = new PraiseEntity(this.whichFragment);
		params.put("data", JsonUtils.toJson(entity));
		Client.post("http://api.example/v1/praises/list", params,
				new NetCallBack() {
					@Override
					public void onSuccess(BaseResultEntity result) {
						PraiseRankListEntity praiseList = (PraiseRankListEntity) result;
						List<PraiseRankEntity> rList = praiseList.getList();
						setRankData(rList);
					}

					@Override
					public void onError(String errorResult) {
						PraiseFragment.this.changeHolder.showErrorView();
					}
				}, PraiseRankListEntity.class);

	}

	/**
	 * Ids of posts the user has supported; it is shared with the adapter and reloaded after the
	 * detail page closes.
	 */
	public List<Integer> supportList;

	/**
	 * Only a non-empty list is cached with a new timestamp. Each call replaces the rows of rankLl.
	 */
	private void setRankData(final List<PraiseRankEntity> rList) {
		// Old rows are removed before the check, so an empty or null list clears the rank block
		// but leaves the title as it was.
		this.rankLl.removeAllViews();
		if (!Tool.isEmptyList(rList)) {
			this.rankView.setVisibility(View.VISIBLE);
			SharedPreferencesUtils.saveObject(
					"MainPraiseRankList"
							+ this.mPosition, rList);
			SharedPreferencesUtils
					.saveString(
							"MainPraiseRank_time"
									+ this.whichFragment,
							String.valueOf(System
									.currentTimeMillis()));

		}
		for (int i = 0; rList != null && i < rList.size(); i++) {
			final View inflate = View.inflate(getActivity(),
					R.layout.fragment_main_praise_item2, null);
			inflate.setClickable(true);

			// The tag keeps the row index so the click listeners can find their entry in rList.
			inflate.setTag(i);
			ImageView iv = (ImageView) inflate
					.findViewById(R.id.main_praise_item2_rankiv);
			TextView nameTv = (TextView) inflate
					.findViewById(R.id.main_praise_item2_cartype_tv);
			ImageView largeIv = (ImageView) inflate
					.findViewById(R.id.main_praise_item2_iv);
			TextView youTv = (TextView) inflate
					.findViewById(R.id.main_praise_item2_you_tv);
			TextView queTv = (TextView) inflate
					.findViewById(R.id.main_praise_item2_que_tv);

			iv.setImageResource(this.imgs[i]);

			// Options are built again for each row and then used to load the cover image into
			// largeIv.
			DisplayImageOptions options = ImageTool.getImageOption(0, 0, true, true,
					0);
			ImageTool.loadImage(options, rList.get(i).getCover(), largeIv);

			// Empty title, pros or cons text leaves the layout's default text in place.
			if (!Tool.isEmptyStr(rList.get(i).getTitle())) {
				nameTv.setText(rList.get(i).getTitle());
			}
			if (!Tool.isEmptyStr(rList.get(i).getYoudian())) {
				youTv.setText(rList.get(i).getYoudian());
			}

			if (!Tool.isEmptyStr(rList.get(i).getQuedian())) {
				queTv.setText(rList.get(i).getQuedian());
			}
			// 查看点的监听事件
			inflate.findViewById(R.id.main_praise_item2_look_tv)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PraiseReportFragment fragment = new PraiseReportFragment();
							// The rank entity holds cid as a string, so it is parsed to an int for
							// the report page; the comment button below does the same.
							fragment.setCid(Integer.parseInt(rList.get(
									(Integer) inflate.getTag()).getCid()));
							SingleManager.show(fragment, getActivity());
						}
					});
			inflate.findViewById(R.id.main_praise_item2_ping_tv)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PraiseCommentFragment frag = new PraiseCommentFragment();
							frag.setData(Integer.parseInt(rList.get(
									(Integer) inflate.getTag()).getCid()));
							SingleManager.show(frag, getActivity());
						}
					});

			this.rankLl.addView(inflate);
		}
	}

	@Override
	public void onRefresh() {
		// The header shows the previous refresh time, read before saveRefreshTime records the
		// current one.
		this.lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
		saveRefreshTime();
		load(true);
	}

	@Override
	public void onLoadMore() {
		// Once the last page is reached, pull-up is disabled until a successful response sets it
		// on again.
		if (!this.canLoadMore) {
			Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
			this.lv.setPullLoadEnable(false);
			this.lv.stop();
		} else {
			// load(false) asks for currentPage + 1; the page number advances only when that
			// request succeeds.
			load(false);
		}

	}
	
	/**
	 * Keyed by whichFragment, so each query keeps its own last refresh time.
	 */
	private String getLastRefreshTimeKey () {
		return "praise_last_time_" + this.whichFragment;
	}
	
	private void saveRefreshTime () {
		SharedPreferencesUtils.saveString(getLastRefreshTimeKey(), 
				String.valueOf(System.currentTimeMillis()));
	}
	
	private String getLastRefreshTime () {

		return SharedPreferencesUtils.getString(getLastRefreshTimeKey());
	}
	
	/**
	 * Returns "无" when the value is empty or cannot be parsed, and otherwise formats the
	 * milliseconds as date and time to the second.
	 */
	private String formatRefreshTime (String numString) {
		String s = "无";
		if (!Tool.isEmptyStr(numString)) {
			try {
				s = TimeTool.millisToString(Long.parseLong(numString),
						"yyyy-MM-dd HH:mm:ss");
			} catch (Exception e) {}
		}
		return s;
	}
}
