/*
 * Shows a paged, pull-to-refresh list of discounted car offers that can be sorted and narrowed to
 * one car series. onActivityCreated starts the first page load and fetches the brand list. Picking
 * a brand in the right-hand drawer fetches that brand's series, and picking a series sets cid and
 * reloads from page 1. Every list load goes through load and getData, which share currentPage,
 * isLoading, canLoadMore and the request field, and fill totalList, the list the adapter built in
 * onCreateView displays. The sort popup and the drawer buttons change Type or cid and then call
 * load(true, Type).
 */
package com.lorrezo.car.fragment.main.discount;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.BrandEntity;
import com.lorrezo.car.entity.BrandListEntity;
import com.lorrezo.car.entity.DiscountPriceListEntity;
import com.lorrezo.car.entity.SeriesListEntity;
import com.lorrezo.car.entity.SeriesResultEntity;
import com.lorrezo.car.entity.request.DiscountPriceRequestEntity;
import com.lorrezo.car.entity.request.SeriesRequestEntity;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder.SimpleOnViewChangeListener;
import com.lorrezo.car.fragment.main.search.cartype.SearchCartypeLowFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.ImageTool;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.tool.Utils;
import com.lorrezo.car.weight.letter_index.SortAdapter;
import com.lorrezo.car.weight.listview.XListView;
import com.lorrezo.car.weight.listview.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class DiscountCutPriceFragment extends BaseSingleFragment implements
		IXListViewListener,OnClickListener {

	/**
	 * Points at the live fragment from onCreate until onDestroy, and is null before and after.
	 */
	public static DiscountCutPriceFragment instance;
	private CommonAdapter<DiscountPriceListEntity.DiscountPriceList> mAdapter;
	private XListView lv;
	/**
	 * Page number of the last successful reply. It changes only in onSuccess, so a failed
	 * load-more asks for the same page again the next time.
	 */
	private int currentPage = 1;
	private SortAdapter adapter;
	private boolean isLoading = false; //网络请求的标识
	private boolean canLoadMore = true; //是否可以加载更多的标识
	private DrawerLayout drawerLayout;
	private LinearLayout LinLay_chooseCar; //筛选车型的的所在的框
	/**
	 * Sort code sent with every request: 2 from the first popup row, 1 from the second, 3 from the
	 * third.
	 */
	private int Type = 1; //默认是发布时间降序
	private TextView typeTv;
	private TextView conditionTv;
	private PopupWindow pw;//排序条件的pop窗口
	private TextView highTv,pushTv,lowTv; //pop窗口上的tv
	/**
	 * Backing list of mAdapter. It is cleared when page 1 arrives and appended to for later pages,
	 * then the adapter is notified.
	 */
	private ArrayList<DiscountPriceListEntity.DiscountPriceList> totalList = new ArrayList<DiscountPriceListEntity.DiscountPriceList>();
	private ViewChangeAbleHolder changeHolder = new ViewChangeAbleHolder();
	private List<BrandEntity> list;
	private TextView brandTv;
	private ImageView brandIv;
	private View carLineView;
	private View carBrandView;
	private ListView carTypeLv;
	/**
	 * Written only by showDrawer, holding the value of its show argument.
	 */
	private boolean isShow = false;
	private int ccid = 0;
	private int modelId = -1;
	private TextView[] tvs = new TextView[3];
	/**
	 * Series id sent as the filter: 0 after choosing all cars, or the series_id of the series
	 * tapped in the drawer.
	 */
	private int cid;
	private ImageView ImgView_high, ImgView_time, ImgView_low;
	private ListView brandLv;
	/**
	 * Value of getTotal from the last reply, compared with currentPage to decide whether load-more
	 * stays on.
	 */
	private int total; //总数
	/** 最近一次发出的降价请求，只有它的回复会显示 */
	private DiscountPriceRequestEntity request;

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
	 * 处理加载、空、错误界面的切换
	 */
	private void dealViewChange() {
		// Needs getView(), so it can run only after onCreateView has returned; onActivityCreated
		// calls it there.
		changeHolder.init(getActivity(), getView().findViewById(R.id.container),
				R.layout.common_layout_loading, R.layout.common_layout_empty,
				R.layout.common_layout_error);
		changeHolder.setOnViewChangeListener(new SimpleOnViewChangeListener(){
			@Override
			public void onErrorShow(View errorView) {
				// Tapping the error text shows the loading view again and reloads page 1 with the
				// current sort.
				errorView.findViewById(R.id.error_tv).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						changeHolder.showLoadingView();
						load(true,Type);
					}
				});
			}});
		changeHolder.showLoadingView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discount_cutprice, null);
		typeTv = (TextView) view.findViewById(R.id.cutprice_cartype);
		conditionTv = (TextView) view.findViewById(R.id.cutprice_condition);
		lv = (XListView) view.findViewById(R.id.discount_cutprice_lv);
		brandTv = (TextView) view.findViewById(R.id.slidebar_cartype_carbrand_tv);
		drawerLayout = (DrawerLayout) view.findViewById(R.id.discount_price_dl);
		brandIv = (ImageView) view.findViewById(R.id.slidebar_cartype_carbrand_iv);
		view.findViewById(R.id.slidebar_carbrand_close_tv).setOnClickListener(this);
		view.findViewById(R.id.slidebar_carline_close_tv).setOnClickListener(this);
		view.findViewById(R.id.slidebar_carline_back_tv).setOnClickListener(this);
		view.findViewById(R.id.allcar_tv).setOnClickListener(this);
		carLineView = view.findViewById(R.id.slidebar_carLine);
		carBrandView = view.findViewById(R.id.slidebar_carbrand);
		brandLv = (ListView) view.findViewById(R.id.search_brand_lv);
		carTypeLv = (ListView) view.findViewById(R.id.slidebar_carline_lv);
		// Both pull gestures report to this fragment through onRefresh and onLoadMore.
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		LinLay_chooseCar = (LinearLayout) view.findViewById(R.id.LinLay_chooseCar);
		view.findViewById(R.id.discount_cut_high_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createPopWindow(v);
			}
		});
		LinLay_chooseCar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDrawer(true,0);
			}
		});
		// The adapter is bound to totalList here, before any data arrives, so later loads only
		// change the list and notify the adapter.
		showUI(lv, totalList);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The view switcher is set up before load is called, because getData calls
		// changeHolder.showDataView at its start.
		dealViewChange();
		load(true,Type);
		// Fetches the brand list for the drawer, independently of the offer list.
		getDataFromNet();
	}

	/**
	 * 创建排序条件的pop窗口，根据选中、未选中的状态改变字体颜色和图标
	 */
	private void createPopWindow(final View v) {
		// A new window and new views are built on every tap, so tvs and the ImgView fields always
		// point at the window shown last.
		pw = new PopupWindow(getActivity());
		// Half the screen wide, as tall as its content.
		pw.setWidth(Tool.screenWidth / 2);
		pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setFocusable(true);
		pw.setTouchable(true);
		pw.setOutsideTouchable(true);
		View pwView = View.inflate(getActivity(), R.layout.pw_discount_cutprice, null);
		highTv = (TextView) pwView.findViewById(R.id.cutprice_high_tv);
		pushTv = (TextView) pwView.findViewById(R.id.cutprice_push_tv);
		lowTv = (TextView) pwView.findViewById(R.id.cutprice_low_tv);
		tvs[0] = highTv;
		tvs[1] = pushTv;
		tvs[2] = lowTv;
		ImgView_high = (ImageView) pwView.findViewById(R.id.ImgView_high);
		ImgView_time = (ImageView) pwView.findViewById(R.id.ImgView_time);
		ImgView_low = (ImageView) pwView.findViewById(R.id.ImgView_low);
		pwView.findViewById(R.id.cutprice_high_ll).setOnClickListener(new OnClickListener() {
			//降序
			@Override
			public void onClick(View v) {
				changeTvColor(0);
				Type = 2;
				load(true,Type);
				pw.dismiss();
			}
		});
		pwView.findViewById(R.id.cutprice_push_ll).setOnClickListener(new OnClickListener() {
			//时间降序
			@Override
			public void onClick(View v) {
				changeTvColor(1);
				Type = 1;
				load(true,Type);
				pw.dismiss();
			}
		});
		pwView.findViewById(R.id.cutprice_low_ll).setOnClickListener(new OnClickListener() {
			//升序
			@Override
			public void onClick(View v) {
				changeTvColor(2);
				Type = 3;
				load(true,Type);
				pw.dismiss();
			}
		});
		// Highlights the row whose text matches the current condition label and sets the three
		// icons so only that row's icon is red. If no row matches, the colors and icons stay as
		// inflated.
		for(int i = 0;i < 3;i++){
			String Str = conditionTv.getText().toString();
			if(Str.equals(tvs[i].getText().toString())){
				tvs[i].setTextColor(getResources().getColor(R.color.title_red));
				if(i==0){
					ImgView_high.setImageResource(R.drawable.cutprice_high_red);
					ImgView_time.setImageResource(R.drawable.cutprice_time_grey);
					ImgView_low.setImageResource(R.drawable.cutprice_low_gray);
				}else if(1==i){
					ImgView_high.setImageResource(R.drawable.cutprice_high_gray);
					ImgView_time.setImageResource(R.drawable.cutprice_time_red);
					ImgView_low.setImageResource(R.drawable.cutprice_low_gray);
				}else if(2==i){
					ImgView_high.setImageResource(R.drawable.cutprice_high_gray);
					ImgView_time.setImageResource(R.drawable.cutprice_time_grey);
					ImgView_low.setImageResource(R.drawable.cutprice_low_red);
				}
			}
		}
		pw.setContentView(pwView);
		pw.showAsDropDown(v);
	}
	
	/**
	 * 设置pop窗口中排序条件的字体颜色
	 * @param n 从0开始
	 */
	private void changeTvColor(int n){
		// Walks the rows up to n. Rows before n turn gray, and row n turns red and has its text
		// copied into conditionTv, which createPopWindow later reads to mark the selection.
		for(int i = 0;i < 3;i++){
			if(i == n){
				tvs[i].setTextColor(getResources().getColor(R.color.title_red));
				conditionTv.setTextColor(getResources().getColor(R.color.title_red));
				conditionTv.setText(""+tvs[i].getText());
				break;
			}else{
				tvs[i].setTextColor(getResources().getColor(R.color.title_gray));
			}
		}
	}

	@Override
	public void onRefresh() {
		load(true,Type);
	}

	@Override
	public void onLoadMore() {
		// canLoadMore is set false by onSuccess once currentPage reaches total. After that, no
		// request is sent and the footer is only stopped.
		if (!canLoadMore) {
			Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
			lv.stopLoadMore();
		} else {
			load(false,Type);
		}
	}

	/**
	 * 初始化界面和传递进来需要加载的页数
	 * 
	 * @param isRefresh
	 */
	public void load(boolean isRefresh,int Type) {
		// Example: with currentPage 2, a load-more asks for page 3 and a refresh asks for page 1.
		getData(isRefresh ? 1 : currentPage + 1,Type);
	}
	
	/**
	 * 请求网络数据
	 * 
	 * @param currentPageNums
	 */
	private void getData(final int currentPageNums, final int Type) {
		// A load-more made while another request is in flight is dropped, not queued. A refresh
		// (page 1) always goes, so a sort, series or city chosen during a load is fetched, and the
		// reply of the request it replaced is dropped.
		if (!isLoading || currentPageNums == 1) {
			changeHolder.showDataView(lv);
			isLoading = true;
			CarRequestParams rp = new CarRequestParams();
			// The stored city_id is used when present, otherwise 1296.
			DiscountPriceRequestEntity data = new DiscountPriceRequestEntity(
					cid,
					Tool.isEmptyStr(SharedPreferencesUtils.getString("city_id")) ? 1296
							: Utils.stringToInt(SharedPreferencesUtils
									.getString("city_id")), currentPageNums,
									Type);
			// Set before posting, so a later refresh overwrites it. The callbacks below compare
			// their own data object with this field by reference to tell whether their reply is
			// stale.
			request = data;
			rp.put("data", JsonUtils.toJson(data));
			Client.post("http://backend.example/v1/discounts/sale", rp, new NetCallBack() {

				@Override
				public void onSuccess(BaseResultEntity result) {
					if (data != request)
						return;
					// A null or empty data list is treated as an empty page, so a page-1 reply
					// with nothing still clears the old rows.
					DiscountPriceListEntity entity = (DiscountPriceListEntity) result;
					List<DiscountPriceListEntity.DiscountPriceList> netList;
					if (Tool.isEmptyList(entity.getData())) {
						netList = new ArrayList<DiscountPriceListEntity.DiscountPriceList>();
					} else {
						netList = entity.getData();
					}
					// total is compared with the page number below, so it acts as a page
					// count. If total is 3, pages 1 and 2 keep
					// load-more on and page 3 turns it off. A total of 0 turns it off after page
					// 1.
					total = entity.getTotal();
					isLoading = false;
					if (currentPageNums == 1) {
						totalList.clear();
					}
					totalList.addAll(netList);
					currentPage = currentPageNums;
					if (currentPage >= total) {
						canLoadMore = false;
						lv.setPullLoadEnable(false);
					} else {
						canLoadMore = true;
						lv.setPullLoadEnable(true);
					}
					// With nothing in the list, the empty view is shown instead, but the adapter
					// is still notified so that cleared rows disappear.
					if (!Tool.isEmptyList(totalList)) {
						changeHolder.showDataView(lv);
						mAdapter.notifyDataSetChanged();
					}else{
						changeHolder.showEmptyView();
						OutTool.toast("暂时没有数据");
						mAdapter.notifyDataSetChanged();
					}
					// Both footers are stopped because the reply may answer either gesture.
					lv.stopRefresh();
					lv.stopLoadMore();
				}

				@Override
				public void onError(String errorResult) {
					// A stale error is ignored as well, so it cannot replace a newer request's
					// data with the error view.
					if (data != request)
						return;
					changeHolder.showErrorView();
					isLoading = false;
					OutTool.toast(errorResult);
					lv.stop();
				}
			}, DiscountPriceListEntity.class);
		}
	}

	private void showUI(
			XListView discountGroupLv,
			ArrayList<DiscountPriceListEntity.DiscountPriceList> GroupData) {
		// Each row shows the title, current price, company, the struck-through original price and
		// the sale amount.
		lv.setAdapter(mAdapter = new CommonAdapter<DiscountPriceListEntity.DiscountPriceList>(
				getActivity(), GroupData, R.layout.fragment_discount_cutprice_item) {

			@Override
			public void convert(ViewHolder helper, final DiscountPriceListEntity.DiscountPriceList GroupData) {
				helper.setText(R.id.cutprice_cartype_tv, GroupData.getTitle());
				helper.setText(R.id.cutprice_price_tv, GroupData.getCurrent_price());
				helper.setText(R.id.cutprice_catstyle_tv,GroupData.getCompany());
				helper.setText(R.id.cutprice_pricejian_tv, GroupData.getPrice());
				((TextView)helper.getView(R.id.cutprice_pricejian_tv)).getPaint().setFlags(  
		        Paint.STRIKE_THRU_TEXT_FLAG );
				helper.setText(R.id.cutprice_pricejiang_tv, GroupData.getSale());
				helper.getView(R.id.discount_cutprice_item_phone_ll).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dials the row's tel value with ACTION_CALL when the phone area is
						// tapped.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+GroupData.getTel()));
						getActivity().startActivity(intent);
					}
				});
				helper.getView(R.id.discount_cutprice_item_low_ll).setOnClickListener(new OnClickListener() {
					//车型低价
					@Override
					public void onClick(View v) {
						// Opens the low-price page for the row's model, passing its model id,
						// title and dealer id.
						SearchCartypeLowFragment lowFragment = new SearchCartypeLowFragment();
						lowFragment.setModelId(GroupData.getModel_id(), "model");
						lowFragment.setModelInfo(null,GroupData.getTitle(),GroupData.getDealer_id());
						SingleManager.show(lowFragment, getActivity());
					}
				});
			}
		});
		
	}
	
	/**
	 * 展开/收起侧滑栏
	 * 
	 * @param show 是否显示
	 * @param which 显示品牌的view的时候传递0,显示车系传递1
	 */
	public void showDrawer(boolean show,int which) {
		// which picks the panel: 0 for brand and 1 for series. Any other value leaves both panels
		// as they are and only opens or closes the drawer.
		switch (which) {
		case 0:
			carBrandView.setVisibility(View.VISIBLE);
			carLineView.setVisibility(View.GONE);
			break;
		case 1:
			carLineView.setVisibility(View.VISIBLE);
			carBrandView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		if (show) {
			drawerLayout.openDrawer(Gravity.RIGHT);
			isShow = true;
		} else {
			drawerLayout.closeDrawer(Gravity.RIGHT);
			isShow = false;
		}
	}
	
	/**
	 * 请求网络获取点击品牌列表后所对应的车系
	 * @param brand_id
	 */
	private void getDataFromNet(int brand_id) {
		CarRequestParams rp = new CarRequestParams();
		// Sends the brand id as JSON in the data parameter.
		rp.put("data", JsonUtils.toJson(new SeriesRequestEntity(brand_id)));
		Client.post("http://backend.example/v1/cars/series", rp, new NetCallBack() {
					@Override
					public void onSuccess(BaseResultEntity result) {
						final SeriesListEntity list = (SeriesListEntity) result;
						// A new adapter and click listener are set for each brand, both bound to
						// this reply's list.
						carTypeLv.setAdapter(new CommonAdapter<SeriesResultEntity>(
								getActivity(), list.getList(),
								R.layout.fragment_slidebar_carline_item) {

							@Override
							public void convert(ViewHolder helper,
									SeriesResultEntity item) {
								helper.setImageByUrl(R.id.slidebar_carline_item_iv,
										item.getLogo() + "");
								helper.setText(R.id.slidebar_carline_item_title_tv,
										item.getTitle() + "");
								helper.setText(R.id.slidebar_carline_item_price_tv,
										item.getPrice() + "");
							}
						});
						carTypeLv.setOnItemClickListener(new OnItemClickListener() {
							//点击车系后按车系的id刷新折扣列表
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// Clears the shown offers at once, then sets cid to the tapped
								// series, closes the drawer, shows the series title and reloads
								// page 1 with the current sort.
								totalList.clear();
								mAdapter.notifyDataSetChanged();
								cid = list.getList().get(position).getSeries_id();
								carLineView.setVisibility(View.GONE);
								showDrawer(false,1);
								typeTv.setText(list.getList().get(position).getTitle());
								load(true,Type);
							}
						});
					}

					@Override
					public void onError(String errorResult) {
					}
				}, SeriesListEntity.class);
	}
	
	/**
	 * 请求网络加载品牌
	 */
	private void getDataFromNet() {
		CarRequestParams rp = new CarRequestParams();
		Client.post("http://backend.example/v1/cars/brands", rp,
				new NetCallBack() {

					@Override
					public void onSuccess(BaseResultEntity result) {
						// An empty brand reply keeps the list from an earlier reply. The fetch
						// time is stored either way before setData rebuilds the drawer.
						BrandListEntity listEntity = (BrandListEntity) result;
						if (!Tool.isEmptyList(listEntity.getList())) {
							list = listEntity.getList();
						}
						SharedPreferencesUtils.saveString("search_brand_time",
								System.currentTimeMillis() + "");
						setData();
					}

					@Override
					public void onError(String errorResult) {
						OutTool.err("SearchBrandFragment-errorResult",
								errorResult);
					}
				}, BrandListEntity.class);
	}
	
	private void setData() {
		// Does nothing until a non-empty brand list has arrived.
		if (!Tool.isEmptyList(list)) {
			adapter = new SortAdapter(getActivity(), 1, list);
			brandLv.setAdapter(adapter);
			brandLv.setOnItemClickListener(new OnItemClickListener() {
				//点击品牌列表后
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Shows the tapped brand's logo and title, with a fixed fallback title
							// when it is empty, then requests its series. It then switches the
							// drawer to the series panel: the first showDrawer call closes the
							// drawer on the brand panel, and the second opens it on the series
							// panel.
							DisplayImageOptions options = ImageTool.getImageOption(0, 0, true, true, 0);
							ImageTool.loadImage(options, list.get(position).getLogo(), brandIv);
							brandTv.setText(Tool.isEmptyStr(list.get(
									position).getTitle()) ? "品牌名称" : list
									.get(position).getTitle());
							getDataFromNet(list.get(position).getBrand_id());
							showDrawer(false,0);
							showDrawer(true,1);
						}
					});
			brandLv.requestLayout();
		}

	}
	
	
	@Override
	public void onClick(View v) {
		// The two close buttons only close the drawer. "All cars" resets cid to 0 and reloads page
		// 1. Back swaps the series panel for the brand panel without closing the drawer.
		switch (v.getId()) {
		case R.id.slidebar_carbrand_close_tv:
			showDrawer(false,-1);
			break;
		case R.id.allcar_tv:
			cid = 0;
			typeTv.setText("全部车型");
			showDrawer(false,-1);
			load(true,Type);
			break;
		case R.id.slidebar_carline_back_tv:
			carBrandView.setVisibility(View.VISIBLE);
			carLineView.setVisibility(View.GONE);
			break;
		case R.id.slidebar_carline_close_tv:
			showDrawer(false,-1);
			break;
		}
	}

}
