/*
 * Shows one car series: a header with images, prices, fuel consumption and a collection icon,
 * above a list of that series' models grouped by year. setSeriesId must be called before the view
 * is created. onViewCreated binds the views, checks the collection state (on the server when
 * logged in, otherwise from locally stored ids) and installs the loading, empty and error
 * switcher. startLoad then posts startInit, which wires the listeners and sends one request. The
 * response fills the year titles and the first year's models, and tapping a year title swaps the
 * adapter's data to that group. Comparison picks under "model_pk" and offline collections live in
 * SharedPreferences, which other screens share.
 */
package com.lorrezo.car.fragment.main.search.carline;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.CollectionStatusEntity;
import com.lorrezo.car.entity.CollectionsEntity;
import com.lorrezo.car.entity.SeriesSumListEntity;
import com.lorrezo.car.entity.SeriesSumResultEntity;
import com.lorrezo.car.entity.SlideBarEntity;
import com.lorrezo.car.entity.request.CollectionNewsEntity;
import com.lorrezo.car.entity.request.SeriesSumEntity;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.fragment.main.search.cartype.SearchCartypeContrastFragment;
import com.lorrezo.car.fragment.main.search.cartype.SearchCartypeFragment;
import com.lorrezo.car.fragment.main.search.cartype.SearchCartypeLowFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.net.ORunnable;
import com.lorrezo.car.tool.ImageTool;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.HViewPagerTitle;
import com.lorrezo.car.weight.listview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * @function: 车系详情
 */
public class SearchCarlineSumFragment extends BaseSingleFragment implements XListView.IXListViewListener {

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no fragment of this class
	 * is alive.
	 */
	public static SearchCarlineSumFragment instance;
	/**
	 * Reused buffer that joins every collected series id with a trailing comma; for example, ids 3
	 * and 8 give "3,8,".
	 */
	private StringBuffer collectionStr = new StringBuffer();
	private ImageView brandIv, collectionIv;

	private TextView brandTitleTv, cartypeTv, currentPriceTv, priceTv,
			oilTv,pkNumTv;
	/**
	 * Series ids read from the "collection-carline_id" preference, which holds collections made
	 * while no user is logged in.
	 */
	private List<Integer> collectionList;
	private List<CollectionsEntity> collectionObjList;
	private LinearLayout dataLl;
	private XListView lv;
	private ImageView contrastIv;
	private ImageView largeIv;
	/**
	 * Makes startLoad act only once per fragment instance.
	 */
	private boolean isLoaded = false;
	private ViewChangeAbleHolder changeHolder = new ViewChangeAbleHolder();
	/**
	 * Backing data of the model list. It first holds the first year group, and a year title tap
	 * replaces its contents.
	 */
	private List<SeriesSumResultEntity> list=new ArrayList<SeriesSumResultEntity>();
	private SeriesSumListEntity sumList;
	private CommonAdapter<SeriesSumResultEntity> mAdapter;
	private String uid, token;
	/**
	 * One entry per non-empty year group, appended in the success callback and never cleared here.
	 */
	private List<SlideBarEntity> titleList=new ArrayList<SlideBarEntity>();
	private HViewPagerTitle titleVp;
	/**
	 * Built only after a successful load. Until then it is null, and a collection tap stores the
	 * id without a detail object.
	 */
	private CollectionsEntity collect=null;
	/**
	 * Blocks overlapping series requests. Both callbacks reset it, so a retry after an error can
	 * go out.
	 */
	private boolean isLoading = false;
	/**
	 * -1 means no series has been set; load then sends nothing and the loading view stays up.
	 */
	private int seriesId = -1;//车系id
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_carline_sum, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before the collection check, because the offline branch below sets the image on
		// collectionIv.
		initView();
		uid = SharedPreferencesUtils.getString("uid");
		token = SharedPreferencesUtils.getString("token");
		
		if (!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)) {
			// The server answer can only turn the icon red. parseInt requires the stored uid to be
			// numeric.
			checkCollection(Integer.parseInt(uid), token, seriesId + "", 1);//获取多个车系是否被收藏
		}else {
			// Offline branch: if any stored id equals this series, the icon is shown as collected.
			collectionList = (List<Integer>) SharedPreferencesUtils.getObject("collection-carline_id", Integer.class);
			if (!Tool.isEmptyList(collectionList)) {
				for (int i = 0; i < collectionList.size(); i++) {
					// The Integer is unboxed here, so values are compared, not references.
					if (collectionList.get(i) == seriesId) {
						collectionIv.setImageResource(R.drawable.car_collection_red);
					}
				}
			}
		}
		// Needs the view from onCreateView. It shows the loading view until the response arrives.
		dealViewChange();
		// Passing false gives a 0 ms delay, but startInit is still posted and runs after the
		// current message finishes.
		startLoad(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance=null;
	}

	/** 
	* @description:首次加载是否需要延时，true需要，反之不需要
	*/
	public void startLoad(boolean needLazy) {
		// The flag is set before posting, so a second call made before the runnable runs cannot
		// post it twice.
		if (!isLoaded) {
			isLoaded = true;
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					startInit();
					
				}
			}, needLazy ? 300 : 0);
			
		}
	}
	/** 
	* @description: 初始化监听，加载数据，初始ViewHolder
	*/
	private void startInit()
	{
		// Listeners are wired only here, so taps on the comparison or collection icons do nothing
		// before loading starts.
		initListener();
		load(true);
	}


	/** 
	* @description: 关联加载View
	*/
	private void dealViewChange() {

		// The container view is swapped between the loading, empty and error layouts given here
		// and the data view.
		changeHolder.init(getActivity(), getView().findViewById(R.id.container),
				R.layout.common_layout_loading,
				R.layout.common_layout_empty,
				R.layout.common_layout_error);
		changeHolder
				.setOnViewChangeListener(new ViewChangeAbleHolder.SimpleOnViewChangeListener() {

					@Override
					public void onErrorShow(View customView) {
						// Retry shows loading and calls load again. onError has already reset
						// isLoading, so the request is not blocked.
						customView.findViewById(R.id.error_tv)
								.setOnClickListener(new View.OnClickListener() {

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
	* @description: ListView头部View初始化
	*/
	private void initView() {
		dataLl = (LinearLayout) getView().findViewById(
				R.id.data);
		lv = (XListView) getView().findViewById(
				R.id.search_search_carline_sum_lv);
		contrastIv = (ImageView)getView().findViewById(
				R.id.search_carline_sum_contrast_iv);
		// The header is inflated on its own and added to the list, so its views are found through
		// top, not getView.
		View top=View.inflate(getActivity(), R.layout.fragment_search_carline_sum_top, null);
		titleVp= (HViewPagerTitle) top.findViewById(R.id.search_carline_sum_vptitle);
		largeIv = (ImageView) top.findViewById(R.id.search_carline_sum_large_iv);
		collectionIv = (ImageView) top.findViewById(R.id.search_carline_collection_iv);
		brandIv = (ImageView) top.findViewById(R.id.search_carline_sum_brand_iv);
		cartypeTv = (TextView) top.findViewById(R.id.search_carline_sum_ct_tv);
		currentPriceTv = (TextView) top.findViewById(R.id.search_carline_sum_cu_price_tv); 
		priceTv = (TextView) top.findViewById(R.id.search_carline_sum_price_tv);
		brandTitleTv = (TextView) top.findViewById(R.id.search_carline_sum_brand_title_tv);
		oilTv = (TextView) top.findViewById(R.id.search_carline_sum_oil_tv);
		
		// The large image is half the screen width in height; for example, a width of 1080 gives
		// 540.
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(Tool.screenWidth, (int) (Tool.screenWidth*0.5));
		largeIv.setLayoutParams(lp);

		// The header is added here, while the adapter is only set later in setDataToView, so the
		// header exists before any adapter.
		lv.addHeaderView(top);
		pkNumTv=(TextView)getView().findViewById(R.id.pknum_tv);
		changePK();
	}
	
	/**
	 * Reads the stored comparison picks and writes their count to the badge, or hides the badge
	 * when there are none.
	 */
	public void changePK()
	{
		List<SeriesSumResultEntity> pkL=(List<SeriesSumResultEntity>)SharedPreferencesUtils.getObject("model_pk", SeriesSumResultEntity.class);
		
		if(Tool.isEmptyList(pkL))
			pkNumTv.setVisibility(View.GONE);
		else
			pkNumTv.setText(pkL.size()+"");
	}

	private void initListener() {
		// Pull gestures are disabled, so the empty onRefresh and onLoadMore hooks are never
		// triggered by the user.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		lv.setXListViewListener(this);
		
		contrastIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchCartypeContrastFragment fragment=new SearchCartypeContrastFragment();
				// On return from the comparison screen, the badge is recounted and the adapter is
				// set again. Every row then rebinds against the current "model_pk" list.
				fragment.setOnDismissListener(new ORunnable() {
					
					@Override
					public void run(Object obj) {
						changePK();
						lv.setAdapter(mAdapter);
					}
				});
				
				SingleManager.show(fragment, getActivity());
			}
		});
		
		collectionIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Both lists are re-read on every tap, so changes saved by other screens are seen.
				collectionList = (List<Integer>) SharedPreferencesUtils.getObject("collection-carline_id", Integer.class);
				collectionObjList = (List<CollectionsEntity>)SharedPreferencesUtils.getObject("collection-carline_obj", CollectionsEntity.class);
				if (Tool.isEmptyList(collectionList)) {
					collectionList = new ArrayList<Integer>();
				}
				if (Tool.isEmptyList(collectionObjList)) {
					collectionObjList = new ArrayList<CollectionsEntity>();
				}
				//将获取的车系详情保存的本地，用于收藏
				if(collect!=null&&!collectionList.contains(seriesId))
					collectionObjList.add(collect);
				//保存车系id
				if(!collectionList.contains(seriesId))
					collectionList.add(seriesId);
				// The id string is rebuilt from the whole list, so every pending id is sent, not
				// only this one.
				collectionStr.setLength(0);
				for (int i = 0; i < collectionList.size(); i++) {
					collectionStr.append((collectionList.get(i) + ","));
				}
				// Both lists are saved locally first, so the collection survives when no user is
				// logged in.
				SharedPreferencesUtils.saveObject("collection-carline_id", collectionList);
				SharedPreferencesUtils.saveObject("collection-carline_obj", collectionObjList);
				
				uid = SharedPreferencesUtils.getString("uid");
				token = SharedPreferencesUtils.getString("token");
				// When logged in, all pending ids go to the server in one call and both local
				// lists are emptied at once, without waiting for the response.
				if (!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)){
				getCollectionData(Integer.parseInt(uid), token,
						collectionStr.toString(), 1);//添加多个车系到收藏
					collectionList.clear();
					SharedPreferencesUtils.saveObject("collection-carline_id", collectionList);
					collectionObjList.clear();
					SharedPreferencesUtils.saveObject("collection-carline_obj", collectionObjList);
				}
				// The icon turns red right away, whatever the server later answers.
				collectionIv.setImageResource(R.drawable.car_collection_red);
			}
		});
	}
	/**
	 * @description:请求车款列表
	 */
	private void getDataFromNet(boolean isRefresh, int seriesId) {
		// A second call while a request is in flight returns without doing anything.
		if (!isLoading)
			isLoading = true;
		else
			return;
		CarRequestParams rp = new CarRequestParams();
		rp.put("data",JsonUtils.toJson(new SeriesSumEntity(seriesId)));
		Client.post("http://api.example/v1/series/index", rp, new NetCallBack() {

			@Override
			public void onSuccess(BaseResultEntity result) {
				// Kept in a field because the year title click later reads the other groups from
				// it.
				sumList = (SeriesSumListEntity) result;
				isLoading = false;
				
				// getList holds groups of models. Each title is the year of a group's first model,
				// or "" when that year is empty.
				if(!Tool.isEmptyList(sumList.getList()))
				{
					int size=sumList.getList().size();
					//获取车系标题
					if(size!=0&&!Tool.isEmptyList(sumList.getList().get(0)))
					{
						for(int i=0;i<size;i++)
							if(!Tool.isEmptyList(sumList.getList().get(i)))
								titleList.add(new SlideBarEntity(Tool.isEmptyStr(sumList.getList().get(i).get(0).getYear())?"":sumList.getList().get(i).get(0).getYear()));
					}
						
					
					// Only the first group is shown at first; a title tap swaps in the others.
					if(!Tool.isEmptyList(sumList.getList().get(0)))
						list.addAll(sumList.getList().get(0));//默认加载第一段数据，后切换
				}
				

				// The data view appears if the list or any header field has content. If all are
				// empty, the empty view is shown instead.
				if (!Tool.isEmptyList(list)||!Tool.isEmptyStr(sumList.getBrand_logo())||
						!Tool.isEmptyStr(sumList.getCountry())||
						!Tool.isEmptyStr(sumList.getCurrent_price())||
						!Tool.isEmptyStr(sumList.getFuel_consumption())||
						!Tool.isEmptyStr(sumList.getLogo())||
						!Tool.isEmptyStr(sumList.getPrice())||
						!Tool.isEmptyStr(sumList.getStyle())||
						!Tool.isEmptyStr(sumList.getTitle())) {

					// Fills the header, then builds the adapter and the year titles.
					setDataToView(sumList);
					//对车系详情信息进行封装，用于收藏
					collect=new CollectionsEntity(seriesId,sumList.getTitle(),sumList.getLogo(),sumList.getCurrent_price());
					changeHolder.showDataView(dataLl);
				}
				else
					changeHolder.showEmptyView();

				lv.stopRefresh();
				lv.stopLoadMore();
			}

			@Override
			public void onError(String errorResult) {
				isLoading = false;
				changeHolder.showErrorView();
				// The error view replaces the list, and the list's pull states are stopped.
				lv.stop();
			}
		}, SeriesSumListEntity.class);
	}

	/** 
	* @description: 设置数据到View中
	*/
	private void setDataToView(final SeriesSumListEntity entity) {
		
		// One option set is shared by both images.
		DisplayImageOptions options=ImageTool.getImageOption(0, 0, true, true, 0);
		ImageTool.loadImage(options, entity.getLogo(), largeIv);
		ImageTool.loadImage(options, entity.getBrand_logo(), brandIv);

		cartypeTv.setText(Tool.isEmptyStr(entity.getTitle()) ? "" : entity
				.getTitle());
		// Without a current price, the raw price is shown with no unit. Otherwise "万" is appended;
		// for example, "12.5" becomes "12.5万".
		currentPriceTv
				.setText(Tool.isEmptyStr(entity.getCurrent_price()) ? entity
						.getPrice() : entity.getCurrent_price() + "万");
		brandTitleTv.setText((Tool.isEmptyStr(entity.getCountry()) ? ""
				: entity.getCountry())
				+ "  "
				+ (Tool.isEmptyStr(entity.getStyle()) ? "" : entity
						.getStyle()));
		priceTv.setText(Tool.isEmptyStr(entity.getPrice()) ? "" : entity
				.getPrice());
		// Strikes through the price only when it is present and lacks the placeholder text.
		// setFlags replaces all other paint flags.
		if(!Tool.isEmptyStr(entity.getPrice())&&!entity.getPrice().contains("暂无"))
		priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线

		if(!Tool.isEmptyStr(entity.getFuel_consumption())&&entity.getFuel_consumption().substring(0, 1).equals("-"))
			oilTv.setText("油耗  0"+entity.getFuel_consumption()+"L");
		
		// A value of exactly "-" or an empty value shows the placeholder label. Any other value
		// gets an "L" suffix; for example, "7.2" shows as "油耗  7.2L".
		if (!Tool.isEmptyStr(entity.getFuel_consumption())&&!entity.getFuel_consumption().equals("-"))
			oilTv.setText("油耗  "+entity.getFuel_consumption() + "L");
		else
			oilTv.setText("油耗   暂无" );

		// The adapter is built over the list field, which also serves the group and click lookups
		// below.
		lv.setAdapter(mAdapter = new CommonAdapter<SeriesSumResultEntity>(getActivity(), list, R.layout.fragment_search_carline_sum_item) {

			@Override
			public void convert(ViewHolder helper, final SeriesSumResultEntity item) {
				helper.setText(R.id.search_carline_sum_cartype_tv, Tool.isEmptyStr(item.getTitle()) ? "" : item.getTitle());
				helper.setText(R.id.search_carline_sum_price_tv, Tool.isEmptyStr(item.getCurrent_price()) ? "" : item.getCurrent_price() + "万起");
				helper.setText(R.id.search_carline_sum_type_tv, Tool.isEmptyStr(item.getShifting_form()) ? "" : item.getShifting_form());
				helper.setText(R.id.search_carline_sum_zhidao_tv, Tool.isEmptyStr(item.getPrice()) ? "" : "指导价"+item.getPrice() + "万");
				// Every bound row is reset to its defaults first, because recycled views keep
				// their previous state.
				helper.getView(R.id.group_tv).setVisibility(View.VISIBLE);
				((TextView)helper.getView(R.id.search_carline_sum_duibi_tv)).setText("加入对比");
				((TextView)helper.getView(R.id.search_carline_sum_duibi_tv)).setTextColor(Color.rgb(192, 32, 40));
				helper.getView(R.id.search_carline_sum_duibi_tv).setEnabled(true);

				helper.setText(R.id.group_tv, Tool.isEmptyStr(item.getGroup()) ? ""
						: item.getGroup());
				// The group heading shows once per run of equal groups, hidden when a row matches
				// the row above. TextUtils.equals treats two nulls as equal.
				if(helper.getPosition()!=0&&TextUtils.equals(list.get(helper.getPosition()).getGroup(), list.get(helper.getPosition()-1).getGroup()))
					helper.getView(R.id.group_tv).setVisibility(View.GONE);
				
				// The comparison picks are re-read for every row bind, so rows reflect changes
				// made on other screens.
				List<SeriesSumResultEntity> model_pk=(List<SeriesSumResultEntity>)SharedPreferencesUtils.getObject("model_pk", SeriesSumResultEntity.class);
				if(!Tool.isEmptyList(model_pk))
				{
					for(SeriesSumResultEntity ss:model_pk)
					{
						if(ss.getModel_id()==item.getModel_id()){
							((TextView)helper.getView(R.id.search_carline_sum_duibi_tv)).setText("已加入对比");
							((TextView)helper.getView(R.id.search_carline_sum_duibi_tv)).setTextColor(Color.rgb(55,55,55));
							((TextView)helper.getView(R.id.search_carline_sum_duibi_tv)).setEnabled(false);
						}
					}
				}
				
				helper.getView(R.id.search_carline_sum_duibi_tv).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Re-read at click time, and a null result starts a new list.
						List<SeriesSumResultEntity> model_pk=(List<SeriesSumResultEntity>)SharedPreferencesUtils.getObject("model_pk", SeriesSumResultEntity.class);
						if(model_pk==null)
							model_pk=new ArrayList<SeriesSumResultEntity>();
						
						if(!Tool.isEmptyList(model_pk))
						{
							// The cap is 10 picks; at 10, only a toast appears and nothing is
							// saved.
							if(model_pk.size()>=10)
								OutTool.toast("已经添加了10条");
							else{
								// A model already picked only has its button disabled, and the
								// method returns without saving.
								for(SeriesSumResultEntity ss:model_pk)
									if(ss.getModel_id()==item.getModel_id()){
										((TextView)v).setText("已加入对比");
										((TextView)v).setTextColor(Color.rgb(55,55,55));
										((TextView)v).setEnabled(false);
										return;
									}
								SeriesSumResultEntity entity=new SeriesSumResultEntity(item.getModel_id(),item.getTitle());
								OutTool.logE("model1"+item.getModel_id()+"__"+item.getTitle());
								model_pk.add(entity);
								((TextView)v).setText("已加入对比");
								((TextView)v).setTextColor(Color.rgb(55,55,55));
								((TextView)v).setEnabled(false);
								// The badge is made visible and updated before the enlarged list
								// is saved.
								pkNumTv.setVisibility(View.VISIBLE);
								pkNumTv.setText(model_pk.size()+"");
								SharedPreferencesUtils.saveObject("model_pk", model_pk);
								
							}
							
						}
						else
						{
							// With no stored picks, nothing can repeat or reach the cap, so the
							// model is added directly.
							SeriesSumResultEntity entity=new SeriesSumResultEntity(item.getModel_id(),item.getTitle());
							OutTool.logE("model1"+item.getModel_id()+"__"+item.getTitle());
							model_pk.add(entity);
							((TextView)v).setText("已加入对比");
							((TextView)v).setTextColor(Color.rgb(55,55,55));
							((TextView)v).setEnabled(false);
							pkNumTv.setVisibility(View.VISIBLE);
							pkNumTv.setText(model_pk.size()+"");
							SharedPreferencesUtils.saveObject("model_pk", model_pk);
							
						}
						
					}
				});
				
				// Opens the low-price screen for this row's model id, with the kind "model".
				helper.getView(R.id.search_carline_sum_low_tv).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SearchCartypeLowFragment fragment=new SearchCartypeLowFragment();
						fragment.setModelId(item.getModel_id(),"model");
						SingleManager.show(fragment, getActivity());
					}
				});
				// The row position is stored in the tag so the click reads the right entry of
				// list.
				helper.getView(R.id.item).setTag(helper.getPosition());
				helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SearchCartypeFragment fragment=new SearchCartypeFragment();
						fragment.setModelId(list.get((Integer) v.getTag()).getModel_id());
						
						fragment.setOnDismissListener(new ORunnable() {
							
							@Override
							public void run(Object obj) {
								// On return from the model screen, the city label is refreshed on
								// SearchCarlineFragment if an instance is alive.
								if(SearchCarlineFragment.instance!=null)
									SearchCarlineFragment.instance.positionTv.setText(SharedPreferencesUtils.getString("city_name"));
							
							}
						});
						
						SingleManager.show(fragment, getActivity());
					}
				});
			}
		});
		// Runs after mAdapter is assigned, because the title click handler uses it.
		createTv(titleList);
		
	}
	
	/**
	 * @description: 设置车型标题
	 */
	private void createTv(List<SlideBarEntity> title)
	{
		// With no titles, the title bar is never set up and the list stays on the first group.
		if(!Tool.isEmptyList(title)){
			titleVp.setTitles(title).init();
			titleVp.setOnTitleClickListener(new HViewPagerTitle.OnItemClickListener() {
				
					@Override
					public void onClick(int position) {
               
						// The clicked position is used as a direct index into sumList.getList(),
						// and that group replaces the shown models.
						mAdapter.getmDatas().clear();
						mAdapter.getmDatas().addAll(sumList.getList().get(position));
						
						mAdapter.notifyDataSetChanged();
						
					}
				});
		}
		
	}
	
	/** 
	* @description: 加载数据
	*/
	private void load(boolean isRefresh) {
		// With no series id set, no request is made.
		if(seriesId!=-1)
			getDataFromNet(isRefresh,seriesId);
	}

	/**
	 * Left empty because pull-to-refresh is disabled in initListener.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
	

	/**
	 * @description:向服务器发送数据，保存到服务器
	 */
	private void getCollectionData(int uid, String token, String id, int type) {
		// id is the comma-joined id string built by the collection tap, and type is always 1 here.
		CarRequestParams rp = new CarRequestParams();
		rp.put("data",JsonUtils.toJson(new CollectionNewsEntity(uid, token,
				id, type)));
		Client.post("https://api.example/v1/users/favorites", rp, new NetCallBack() {

			@Override
			public void onSuccess(BaseResultEntity result) {
				OutTool.logE("newsDetail-error" + result.toString());
			}

			@Override
			public void onError(String errorResult) {
				OutTool.logE("newsDetail-error" + errorResult);
				// A null error opens the login screen with setWhichFragment(1); any other error is
				// only logged.
				if(errorResult==null)
				{
					MineLoginLogFragment fragment=new MineLoginLogFragment();
					fragment.setWhichFragment(1);
					SingleManager.show(fragment, getActivity());
				}
			}
		}, BaseResultEntity.class);
	}

	/**
	 * @description:检查收藏状态
	 */
	private void checkCollection(int uid, String token, String id, int type) {
		CarRequestParams rp = new CarRequestParams();
		rp.put("data",JsonUtils.toJson(new CollectionNewsEntity(uid, token,
				id, type)));
		// Only a positive result changes the icon; a negative one leaves it as it is.
		Client.post("https://api.example/v1/users/get-favorites", rp, new NetCallBack() {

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
	 * Must be called before the view is created, because onViewCreated and load read this id.
	 */
	public void setSeriesId(int series_id)
	{
		this.seriesId=series_id;
	}
	
}
