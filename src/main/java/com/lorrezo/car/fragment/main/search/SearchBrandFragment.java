/*
 * Shows the brand search page: a ListView of brands with a letter side bar, headed by a hot brand
 * grid, three hot series slots and three links into MainSearchCarFragment drawers.
 * onActivityCreated sets up the loading holder and calls getData. getData uses the brand data
 * cached in SharedPreferences when all of it is present and at most 30 minutes old, and otherwise
 * calls getDataFromNet, which caches each non-empty part of the response with a new timestamp.
 * Both paths end in setData, which renders the hot_brands, hot_series and list fields. Clicks hand
 * the chosen brand or series to MainSearchCarFragment.instance or to a new SearchCarlineFragment.
 */
package com.lorrezo.car.fragment.main.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.BrandEntity;
import com.lorrezo.car.entity.BrandListEntity;
import com.lorrezo.car.entity.HotBrandsEntity;
import com.lorrezo.car.entity.HotSeriesEntity;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.fragment.main.MainSearchCarFragment;
import com.lorrezo.car.fragment.main.search.carline.SearchCarlineFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.ImageTool;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.MyGridView;
import com.lorrezo.car.weight.letter_index.SideBar;
import com.lorrezo.car.weight.letter_index.SortAdapter;
import com.lorrezo.car.weight.letter_index.SortModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-搜索-品牌搜索-多层listfragment
 */
public class SearchBrandFragment extends BaseSingleFragment implements
		View.OnClickListener {

	/**
	 * Set in onCreate and cleared to null in onDestroy, so it is non-null only between those two
	 * calls.
	 */
	public static SearchBrandFragment instance;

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

	/**
	 * These three lists are first loaded from SharedPreferences in getData and are replaced from
	 * the network response when that part is non-empty; setData renders whatever they hold.
	 */
	private List<HotBrandsEntity> hot_brands;
	private List<HotSeriesEntity> hot_series;
	private List<BrandEntity> list;
	/**
	 * Last network response; only read inside the success callback.
	 */
	private BrandListEntity listEntity;

	private FrameLayout dataFl;
	private ListView brandLv;
	private SideBar sideBar;
	public TextView dialog;
	private SortAdapter adapter;

	private ImageView serIv0;
	private ImageView serIv1;
	private ImageView serIv2;

	private TextView serTv1;
	private TextView serTv2;
	private TextView serTv3;

	/**
	 * Swaps R.id.container between loading, error and the data FrameLayout dataFl.
	 */
	private ViewChangeAbleHolder change = new ViewChangeAbleHolder();

	/**
	 * 处理加载转换的
	 */
	private void dealViewChange() {
		// init uses getView(), so dealViewChange can only run once onCreateView has returned its
		// view, which is why onActivityCreated calls it.
		change.init(getActivity(), getView().findViewById(R.id.container),
				R.layout.common_layout_loading, 0, R.layout.common_layout_error);
		change.setOnViewChangeListener(new ViewChangeAbleHolder.SimpleOnViewChangeListener() {
			@Override
			public void onErrorShow(View errorView) {
				errorView.findViewById(R.id.error_tv).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Retry goes through getData rather than getDataFromNet, so if the
								// cache has meanwhile become complete and fresh, cached data is
								// shown without a request.
								change.showLoadingView();
								getData();
							}
						});
			}
		});
		// loading显示
		change.showLoadingView();
	}

	private MyGridView gv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_search_brand, null);

		// 初始化
		dataFl = (FrameLayout) view.findViewById(R.id.data);
		brandLv = (ListView) view.findViewById(R.id.search_brand_lv);
		// 初始化头部组件(顶部布局)
		View brandLvHead = View.inflate(getActivity(),
				R.layout.fragment_search_brand_top, null);
		gv = (MyGridView) brandLvHead.findViewById(R.id.search_brand__top_gv);
		serIv0 = (ImageView) brandLvHead.findViewById(R.id.consult_new_item_iv0);
		serIv1 = (ImageView) brandLvHead.findViewById(R.id.consult_new_item_iv1);
		serIv2 = (ImageView) brandLvHead.findViewById(R.id.consult_new_item_iv2);
		serIv0.setOnClickListener(this);
		serIv1.setOnClickListener(this);
		serIv2.setOnClickListener(this);

		serTv1 = (TextView) brandLvHead
				.findViewById(R.id.consult_new_item_tv1);
		serTv2 = (TextView) brandLvHead
				.findViewById(R.id.consult_new_item_tv2);
		serTv3 = (TextView) brandLvHead
				.findViewById(R.id.consult_new_item_tv3);
		serTv1.setOnClickListener(this);
		serTv2.setOnClickListener(this);
		serTv3.setOnClickListener(this);

		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		// The side bar stays hidden until setData has a non-empty brand list and makes it visible.
		sideBar.setVisibility(View.GONE);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		brandLvHead.findViewById(R.id.search_brand_collection_ll)
				.setOnClickListener(this);
		brandLvHead.findViewById(R.id.search_brand_history_ll)
				.setOnClickListener(this);
		brandLvHead.findViewById(R.id.search_brand_hotsort_ll)
				.setOnClickListener(this);

		// The header sits at list position 0, so list item positions are shifted by one; it is no
		// row to pick. It is added before setAdapter, which older ListView versions require.
		brandLv.addHeaderView(brandLvHead, null, false);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter != null && !adapter.isEmpty()) {
					// 滑动
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						brandLv.setSelection(position + brandLv.getHeaderViewsCount());
					} else if (s.startsWith("☆")) {
						brandLv.setSelection(0);
					}
				}

			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dealViewChange();
		// dealViewChange runs first so the holder is ready before getData can call setData or fail
		// into showErrorView.
		getData();
	}

	@Override
	public void onClick(View v) {
		// Each hot series image and its text open the same slot: iv0 and tv1 open slot 0, iv1 and
		// tv2 slot 1, iv2 and tv3 slot 2. The three linear layouts open MainSearchCarFragment
		// drawers 0, 1 and 3, while drawer 2 is opened after a brand is picked in setData.
		switch (v.getId()) {
		case R.id.consult_new_item_iv0:
			showSearchCarlineFragment(0);
			break;
		case R.id.consult_new_item_iv1:
			showSearchCarlineFragment(1);
			break;
		case R.id.consult_new_item_iv2:
			showSearchCarlineFragment(2);
			break;
		case R.id.search_brand_collection_ll:
			MainSearchCarFragment.instance.showDrawer(0, true);
			break;
		case R.id.search_brand_history_ll:
			MainSearchCarFragment.instance.showDrawer(1, true);
			break;
		case R.id.search_brand_hotsort_ll:
			MainSearchCarFragment.instance.showDrawer(3, true);
			break;

		case R.id.consult_new_item_tv1:
			showSearchCarlineFragment(0);
			break;
		case R.id.consult_new_item_tv2:
			showSearchCarlineFragment(1);
			break;
		case R.id.consult_new_item_tv3:
			showSearchCarlineFragment(2);
			break;
		default:
			break;
		}
	}

	/**
	 * slot selects one of the three header slots (0 to 2). Nothing opens when that slot has no hot
	 * series loaded or the chosen series id is 0.
	 */
	private void showSearchCarlineFragment(int slot) {
		if (Tool.isEmptyList(hot_series) || hot_series.size() <= slot) {
			return;
		}
		if (hot_series.get(slot).getSeries_id() == 0) {
			return;
		}
		SearchCarlineFragment frag = new SearchCarlineFragment();
		frag.setSeriesId(hot_series.get(slot).getSeries_id(), hot_series.get(slot)
				.getTitle());
		SingleManager.show(frag, getActivity());
	}

	/**
	 * 从本地或网络获取数据
	 */
	@SuppressWarnings("unchecked")
	private void getData() {
		// All three lists and the timestamp are read under the fixed keys that getDataFromNet
		// writes; any one missing or empty sends the request.
		hot_brands = (List<HotBrandsEntity>) SharedPreferencesUtils.getObject(
				"brandList_hot_brands", HotBrandsEntity.class);
		hot_series = (List<HotSeriesEntity>) SharedPreferencesUtils.getObject(
				"brandList_hot_series", HotSeriesEntity.class);
		list = (List<BrandEntity>) SharedPreferencesUtils.getObject(
				"brandList_list", BrandEntity.class);
		String oldTime = SharedPreferencesUtils
				.getString("search_brand_time");

		if (Tool.isEmptyList(hot_brands) || Tool.isEmptyList(hot_series)
				|| Tool.isEmptyList(list) || Tool.isEmptyStr(oldTime)) {
			// 走网络
			getDataFromNet();
		} else if (Tool.isEmptyList(hot_brands)
				|| Tool.isEmptyList(hot_series) || Tool.isEmptyList(list)
				|| Tool.isEmptyStr(oldTime)) {
			// 走网络
			getDataFromNet();
		} else {
			// Age in whole minutes of the stored System.currentTimeMillis() string, e.g. a value
			// saved 2,700,000 ms ago gives 45 and a refresh. Integer division truncates, so 30
			// minutes 59 seconds still counts as 30 and the cache is shown.
			long time = (System.currentTimeMillis() - Long.parseLong(oldTime))/1000/60;
			if (time > 30) {
				// 走网络
				getDataFromNet();
			} else {
				// 直接设置数据
				setData();
			}
		}
	}

	/**
	 * 从网络获取数据
	 */
	private void getDataFromNet() {
		CarRequestParams params = new CarRequestParams();
		// No parameters are sent; the response is parsed as BrandListEntity.
		Client.post("http://app-server.example/v1/cars/brands", params, new NetCallBack() {
			@Override
			public void onSuccess(BaseResultEntity result) {
				listEntity = (BrandListEntity) result;
				// 热销车系
				if (!Tool.isEmptyList(listEntity.getHot_series())) {
					hot_series = listEntity.getHot_series();
					if(hot_series == null) {
						hot_series = new ArrayList<HotSeriesEntity>();
					}
					SharedPreferencesUtils.saveObject(
							"brandList_hot_series", hot_series);
				}
				// 热销品牌
				if (!Tool.isEmptyList(listEntity.getHot_brands())) {
					hot_brands = listEntity.getHot_brands();
					if(hot_brands == null) {
						hot_brands = new ArrayList<HotBrandsEntity>();
					}
					SharedPreferencesUtils.saveObject(
							"brandList_hot_brands", hot_brands);
				}
				// 品牌列表
				if (!Tool.isEmptyList(listEntity.getList())) {
					list = listEntity.getList();
					if(list == null) {
						list = new ArrayList<BrandEntity>();
					}
					OutTool.err("SearchBrandFragment-list", "list.size()"+list.size());
					SharedPreferencesUtils.saveObject(
							"brandList_list", list);
				}
				// The timestamp is saved after every successful response, even one whose three
				// parts were all empty, which restarts the 30 minute window.
				SharedPreferencesUtils.saveString("search_brand_time", System.currentTimeMillis()+"");
				setData();
			}

			@Override
			public void onError(String errorResult) {
				// The error view's error_tv retries through getData, as set up in dealViewChange.
				change.showErrorView();
				OutTool.err("SearchBrandFragment-errorResult", errorResult);
			}
		}, BrandListEntity.class);
	}

	/**
	 * 给list设置数据
	 */
	private void setData() {
		// Switches to the data layout first; each of the three sections is then filled only when
		// its list is non-empty, otherwise that section keeps its previous content.
		change.showDataView(dataFl);
		// 1.网格数据-set
		if (!Tool.isEmptyList(hot_brands)) {
			gv.setAdapter(new CommonAdapter<HotBrandsEntity>(getActivity(),
					hot_brands, R.layout.fragment_search_brand_item2) {
				@Override
				public void convert(ViewHolder helper, HotBrandsEntity item) {
					helper.setText(R.id.search_brand_hot_item_tv,
							item.getTitle());
					helper.setImageByUrl(R.id.search_brand_hot_item_iv,
							item.getLogo());
				}
			});
			// The grid has no header, so position indexes hot_brands directly; the brand is passed
			// as the second argument of setBrandData, with 0 as the third, before drawer 2 opens.
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MainSearchCarFragment.instance.setBrandData(null,
							hot_brands.get(position), 0);
					MainSearchCarFragment.instance.showDrawer(2, true);
				}
			});
		}
		// 2.热销车系-set
		if (!Tool.isEmptyList(hot_series)) {
			// The three header slots take the first three hot series in order. Missing series,
			// empty logos or titles leave that slot unchanged.
			String imgUrl1 = hot_series.get(0).getLogo();
			String imgUrl2 = hot_series.size() > 1 ? hot_series.get(1).getLogo() : null;
			String imgUrl3 = hot_series.size() > 2 ? hot_series.get(2).getLogo() : null;

			String text1 = hot_series.get(0).getTitle();
			String text2 = hot_series.size() > 1 ? hot_series.get(1).getTitle() : null;
			String text3 = hot_series.size() > 2 ? hot_series.get(2).getTitle() : null;

			DisplayImageOptions option = ImageTool.getImageOption(0, 0, true,
					true, 0);

			if (!Tool.isEmptyStr(imgUrl1)) {
				ImageTool.loadImage(option, imgUrl1, serIv0);
			}
			if (!Tool.isEmptyStr(imgUrl2)) {
				ImageTool.loadImage(option, imgUrl2, serIv1);
			}
			if (!Tool.isEmptyStr(imgUrl3)) {
				ImageTool.loadImage(option, imgUrl3, serIv2);
			}
			if (!Tool.isEmptyStr(text1)) {
				serTv1.setText(text1 + "");
			}
			if (!Tool.isEmptyStr(text2)) {
				serTv2.setText(text2 + "");
			}
			if (!Tool.isEmptyStr(text3)) {
				serTv3.setText(text3 + "");
			}

		}
		// 3.品牌列表 - set
		if (!Tool.isEmptyList(list)) {
			// A new SortAdapter is made on every setData call, and the side bar listener reads the
			// adapter field, so letter lookups always use the current list.
			adapter = new SortAdapter(getActivity(), 1,list);
			brandLv.setAdapter(adapter);
			sideBar.setVisibility(View.VISIBLE);
			brandLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Tapping list position 1, the first brand, reads adapter item 0; the header at
				// position 0 was added as not selectable, so the subtraction stays at or above 0.
				// The brand goes in as the first argument with 1 as the third.
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 减去列表头部占用的位置
					MainSearchCarFragment.instance
							.setBrandData((SortModel) adapter
									.getItem(position - 1), null, 1);
					MainSearchCarFragment.instance.showDrawer(2, true);
				}
			});
		}

		// Asks for a new layout pass after the header and list contents have changed.
		getView().requestLayout();
	}

}
