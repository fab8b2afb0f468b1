/*
 * Shows a summary page for one car model: a header with cover image, brand logo, fuel consumption,
 * current and original price, title and country/style, followed by a list of dealers that sell it.
 * setModelId must be called before the fragment reaches onActivityCreated, which sets up the
 * loading/error views, fires one network load and works out whether the model is already a
 * favorite. The response fills the header and the dealer adapter from one ModelSumListEntity, kept
 * in sumList so later click handlers can reuse its logo and title. Favorites live in a local list
 * under "collection-model" while logged out and are pushed to the server once a uid and token
 * exist.
 */
package com.lorrezo.car.fragment.main.search.cartype;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.CollectionStatusEntity;
import com.lorrezo.car.entity.ModelSumEntity;
import com.lorrezo.car.entity.ModelSumListEntity;
import com.lorrezo.car.entity.SeriesSumResultEntity;
import com.lorrezo.car.entity.request.CollectionNewsEntity;
import com.lorrezo.car.entity.request.ModelSumRequestEntity;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.fragment.main.search.carline.SearchCarlineSumFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.net.ORunnable;
import com.lorrezo.car.tool.ImageTool;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.listview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers as the XListView listener, but pull-to-refresh and load-more are switched off in
 * onCreateView, so the two callbacks stay empty.
 */
public class SearchCartypeSumFragment extends BaseSingleFragment implements XListView.IXListViewListener {
	private XListView lv;
	private ViewChangeAbleHolder changeHolder = new ViewChangeAbleHolder();
	/**
	 * Set on the first startLoad call, so later calls on the same instance never schedule another
	 * load.
	 */
	private boolean isLoaded = false;
	/**
	 * Blocks overlapping requests; it is cleared on error, or on success only when the dealer list
	 * is non-empty.
	 */
	private boolean isLoading = false;
	private LinearLayout dataLl;
	private CommonAdapter<ModelSumEntity> mAdapter;
	private List<ModelSumEntity> list = new ArrayList<ModelSumEntity>();
	private TextView pkNumTv;
	private ImageView contrastIv;
	/**
	 * -1 means no model chosen; load sends nothing while it holds this value.
	 */
	private int modelId = -1;
	private TextView lowTv;
	private ModelSumListEntity sumList;
	private ImageView collectionIv;
	private List<Integer> collectionList;
	/**
	 * Each favorite tap appends every stored id followed by a comma, e.g. ids 5 and 9 append
	 * "5,9,"; the buffer's text is the id string sent to the server.
	 */
	private StringBuffer collectionStr = new StringBuffer();
	private ImageView largeIv, brandIv;
	private TextView cartypeTv, currentPriceTv, priceTv, brandTitleTv, oilTv;
	private String uid, token;

	/**
	 * Needs getView() to be non-null, which is why it runs from onActivityCreated and not from
	 * onCreateView. Tapping the error view shows the loading view again and retries the same load.
	 */
	private void dealViewChange() {
		changeHolder.init(getActivity(), getView().findViewById(R.id.container), R.layout.common_layout_loading,
				R.layout.common_layout_empty, R.layout.common_layout_error);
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

	public void startLoad(boolean delay) {
		if (!isLoaded) {
			isLoaded = true;
			// new Handler() binds to the calling thread's looper, so startInit runs on the UI
			// thread after 300 ms or on the next loop pass.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_cartype_sum, null);
		lv = (XListView) view.findViewById(R.id.search_search_carline_sum_lv);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		lv.setXListViewListener(this);
		pkNumTv = (TextView) view.findViewById(R.id.pknum_tv);
		// The badge shows how many models are stored for comparison under "model_pk" and is hidden
		// when none are.
		List<SeriesSumResultEntity> pkL = (List<SeriesSumResultEntity>) SharedPreferencesUtils.getObject(
				"model_pk", SeriesSumResultEntity.class);
		if (Tool.isEmptyList(pkL)) {
			pkNumTv.setVisibility(View.GONE);
		} else {
			pkNumTv.setText(pkL.size() + "");
		}
		dataLl = (LinearLayout) view.findViewById(R.id.data);
		contrastIv = (ImageView) view.findViewById(R.id.search_carline_sum_contrast_iv);
		contrastIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchCartypeContrastFragment contrastFragment = new SearchCartypeContrastFragment();
				contrastFragment.setOnDismissListener(new ORunnable() {

					@Override
					public void run(Object obj) {
						// The comparison screen may have added or removed entries, so the count is
						// re-read on dismiss, and the carline summary is told through its static
						// instance when one exists.
						List<SeriesSumResultEntity> pkL = (List<SeriesSumResultEntity>) SharedPreferencesUtils
								.getObject("model_pk", SeriesSumResultEntity.class);
						if (Tool.isEmptyList(pkL)) {
							pkNumTv.setVisibility(View.GONE);
						} else {
							pkNumTv.setText(pkL.size() + "");
						}
						if (SearchCarlineSumFragment.instance != null) {
							SearchCarlineSumFragment.instance.changePK();
						}
					}
				});
				SingleManager.show(contrastFragment, getActivity());
			}
		});
		lowTv = (TextView) view.findViewById(R.id.search_carline_sum_low_tv);
		lowTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchCartypeLowFragment lowFragment = new SearchCartypeLowFragment();
				lowFragment.setModelId(modelId, "model");
				// The header button passes dealer id 0, while each dealer row passes its own
				// dealer_id to the same screen.
				lowFragment.setModelInfo(sumList.getBrand_logo(), sumList.getTitle(), 0);
				SingleManager.show(lowFragment, getActivity());
			}
		});
		View topView = View.inflate(getActivity(), R.layout.fragment_search_cartype_sum_top, null);
		collectionIv = (ImageView) topView.findViewById(R.id.collection_model_iv);
		collectionIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds this model to the stored id list first, so the choice is kept even while
				// logged out.
				collectionList = (List<Integer>) SharedPreferencesUtils.getObject("collection-model",
						Integer.class);
				if (Tool.isEmptyList(collectionList)) {
					collectionList = new ArrayList<Integer>();
				}
				collectionList.add(modelId);

				for (int i = 0; i < collectionList.size(); i++) {
					collectionStr.append(collectionList.get(i) + ",");
				}
				SharedPreferencesUtils.saveObject("collection-model", collectionList);
				uid = SharedPreferencesUtils.getString("uid");
				token = SharedPreferencesUtils.getString("token");
				// When logged in, the ids go to the server and the local list is emptied, so they
				// are only sent once; the icon turns red without waiting for the server reply.
				if (!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)) {
					getCollectionData(Integer.parseInt(uid), token, collectionStr.toString(), 2);
					collectionList.clear();
					SharedPreferencesUtils.saveObject("collection-model", collectionList);
				}
				collectionIv.setImageResource(R.drawable.car_collection_red);
			}
		});
		largeIv = (ImageView) topView.findViewById(R.id.cartype_sum_big_iv);
		brandIv = (ImageView) topView.findViewById(R.id.cartype_sum_brand_iv);
		cartypeTv = (TextView) topView.findViewById(R.id.cartype_sum_tv4);
		currentPriceTv = (TextView) topView.findViewById(R.id.cartype_sum_tv1);
		priceTv = (TextView) topView.findViewById(R.id.cartype_sum_tv3);
		brandTitleTv = (TextView) topView.findViewById(R.id.cartype_sum_cartype_tv);
		oilTv = (TextView) topView.findViewById(R.id.cartype_sum_tv2);
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		lv.addHeaderView(topView);
		lv.setAdapter(mAdapter = new CommonAdapter<ModelSumEntity>(getActivity(), list,
				R.layout.fragment_search_carline_dealer_item) {

			@Override
			public void convert(ViewHolder helper, final ModelSumEntity item) {
				helper.setText(R.id.cutprice_cartype_dealer_position_tv, item.getAddress());
				helper.setText(R.id.cutprice_cartype_dealer_dot_tv, item.getCompany());
				helper.getView(R.id.cutprice_cartype_dealer_low_tv).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SearchCartypeLowFragment lowFragment = new SearchCartypeLowFragment();
						lowFragment.setModelId(modelId, "model");
						lowFragment
								.setModelInfo(sumList.getBrand_logo(), sumList.getTitle(), item.getDealer_id());
						SingleManager.show(lowFragment, getActivity());
					}
				});
				helper.getView(R.id.cutprice_cartype_dealer_phone_tv).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// ACTION_CALL dials at once instead of opening the dialer, which needs the
						// CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.getTel()));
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
		// The loading view must be in place before startLoad, since a failed load switches that
		// holder to its error view.
		dealViewChange();
		startLoad(false);
		uid = SharedPreferencesUtils.getString("uid");
		token = SharedPreferencesUtils.getString("token");
		// With credentials the server decides the favorite state; otherwise the local list is
		// scanned for modelId.
		if (!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)) {
			checkCollection(Integer.parseInt(uid), token, modelId + "", 2);
		} else {
			collectionList = (List<Integer>) SharedPreferencesUtils.getObject("collection-model",
					Integer.class);
			if (!Tool.isEmptyList(collectionList)) {
				for (int i = 0; i < collectionList.size(); i++) {
					// The Integer from the list is unboxed here, so ids are compared by value.
					if (collectionList.get(i) == modelId) {
						collectionIv.setImageResource(R.drawable.car_collection_red);
						break;
					}
				}
			}

		}
	}

	private void load(boolean isRefresh) {
		if (modelId != -1) {
			getDataFromNet(isRefresh, modelId);
		}
	}

	private void getDataFromNet(boolean isRefresh, int modelId) {
		if (!isLoading) {
			isLoading = true;
			CarRequestParams rp = new CarRequestParams();
			String cityId = SharedPreferencesUtils.getString("city_id");
			// Used when no city has been stored yet; a stored value replaces it.
			int city_id = 1296;
			if (!Tool.isEmptyStr(cityId)) {
				city_id = Integer.parseInt(cityId);
			}
			// The model id and city are sent as one JSON string under the "data" key.
			rp.put(
					"data",
					JsonUtils.toJson(new ModelSumRequestEntity(modelId, city_id)));
			Client.post("http://api.carapp.example/v1/models/index", rp, new NetCallBack() {

				@Override
				public void onSuccess(BaseResultEntity result) {
					// The cast holds because ModelSumListEntity.class is handed to Client.post as
					// the response type.
					sumList = (ModelSumListEntity) result;
					setData2View(sumList);
					lv.stopRefresh();
					lv.stopLoadMore();
				}

				@Override
				public void onError(String errorResult) {
					isLoading = false;
					changeHolder.showErrorView();
					OutTool.toast(errorResult);
				}
			}, ModelSumListEntity.class);
		}
	}

	private void setData2View(ModelSumListEntity sumList) {
		changeHolder.showDataView(dataLl);
		DisplayImageOptions options = ImageTool.getImageOption(R.drawable.ic_launcher, R.drawable.ic_launcher, true,
				true, 0);
		ImageTool.loadImage(options, sumList.getCover(), largeIv);
		ImageTool.loadImage(options, sumList.getBrand_logo(), brandIv);
		// A consumption of "7.5" shows as "油耗  7.5L"; an empty value shows "暂无".
		cartypeTv.setText(Tool.isEmptyStr(sumList.getMinistry_consumption()) ? ("暂无") : ("油耗  " + sumList
				.getMinistry_consumption() + "L"));
		// A current price of "12.5" shows as "12.5万"; when it is empty the raw price string is
		// shown without the unit.
		currentPriceTv.setText(Tool.isEmptyStr(sumList.getCurrent_price()) ? sumList.getPrice()
				: (sumList.getCurrent_price() + "万"));
		// A price containing "暂无" is shown plainly; any other price is struck through and gets
		// "万", e.g. "15" becomes a crossed-out "15万".
		if (!Tool.isEmptyStr(sumList.getPrice()) && sumList.getPrice().contains("暂无")) {
			priceTv.setText(sumList.getPrice());
		} else {
			priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			priceTv.setText(Tool.isEmptyStr(sumList.getPrice()) ? "" : (sumList.getPrice() + "万"));
		}
		brandTitleTv.setText(Tool.isEmptyStr(sumList.getTitle()) ? "" : sumList.getTitle());
		// The parent SearchCartypeFragment's title is updated through its static instance when one
		// exists.
		if (SearchCartypeFragment.instance != null) {
			SearchCartypeFragment.instance.titleTv.setText(Tool.isEmptyStr(sumList.getTitle()) ? "" : sumList
					.getTitle());
		}
		oilTv.setText((Tool.isEmptyStr(sumList.getCountry()) ? "" : sumList.getCountry()) + "  "
				+ (Tool.isEmptyStr(sumList.getStyle()) ? "" : sumList.getStyle()));

		// The rows are replaced only when the response has dealers, so an empty list leaves
		// earlier rows in place.
		if (!Tool.isEmptyList(sumList.getLists())) {
			isLoading = false;
			list.clear();
			list.addAll(sumList.getLists());
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	// 1表示车系，2表示车型
	private void getCollectionData(int uid, String token, String id, int type) {
		CarRequestParams rp = new CarRequestParams();
		rp.put("data", JsonUtils.toJson(new CollectionNewsEntity(uid, token, id, type)));
		Client.post("https://api.carapp.example/v1/users/favorites", rp, new NetCallBack() {

			@Override
			public void onSuccess(BaseResultEntity result) {
				OutTool.logE("newsDetail-error" + result.toString());
			}

			@Override
			public void onError(String errorResult) {
				OutTool.logE("newsDetail-error" + errorResult);
				// 表示token过期。跳转到登陆页面
				if (errorResult == null) {
					MineLoginLogFragment fragment = new MineLoginLogFragment();
					fragment.setWhichFragment(1);
					SingleManager.show(fragment, getActivity());
				}
			}
		}, BaseResultEntity.class);
	}

	// 1表示车系，2表示车型
	private void checkCollection(int uid, String token, String id, int type) {
		CarRequestParams rp = new CarRequestParams();
		rp.put("data", JsonUtils.toJson(new CollectionNewsEntity(uid, token, id, type)));
		Client.post("https://api.carapp.example/v1/users/get-favorites", rp, new NetCallBack() {

			@Override
			public void onSuccess(BaseResultEntity result) {
				CollectionStatusEntity entity = (CollectionStatusEntity) result;
				OutTool.logE("newsDetail-error" + result.toString());
				if (entity.isFavorites()) {
					collectionIv.setImageResource(R.drawable.car_collection_red);
				}
			}

			@Override
			public void onError(String errorResult) {
				OutTool.logE("newsDetail-error" + errorResult);
			}
		}, CollectionStatusEntity.class);
	}

	/**
	 * Must be set before onActivityCreated, since both the data load and the favorite check read
	 * modelId there.
	 */
	public void setModelId(int model_id) {
		modelId = model_id;

	}
}
