/*
 * Keeps a list of car models to compare, saved under the "model_pk" preferences key, and lets the
 * user add models through a right-hand drawer that goes brand, then series, then model. The drawer
 * has three panels, switched by showDrawer and the back/close buttons; a click in one panel's list
 * sends the next network request and fills the next panel. selectList holds positions into
 * model_pk and drives both the red/gray row icons and which entries the compare button sends on,
 * as a comma-joined id string, to CarlineContrastFragment. Edit mode empties the selection so rows
 * can be picked for deletion; leaving edit mode selects every row again.
 */
package com.lorrezo.car.fragment.main.search.cartype;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.PraiseModelAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.BrandEntity;
import com.lorrezo.car.entity.BrandListEntity;
import com.lorrezo.car.entity.PraiseModelEntity;
import com.lorrezo.car.entity.PraiseModelListEntity;
import com.lorrezo.car.entity.SeriesListEntity;
import com.lorrezo.car.entity.SeriesResultEntity;
import com.lorrezo.car.entity.SeriesSumResultEntity;
import com.lorrezo.car.entity.request.SeriesRequestEntity;
import com.lorrezo.car.entity.request.SeriesSumEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.main.search.carline.CarlineContrastFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.ImageTool;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.letter_index.SortAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索:车型对比
 *
 */

public class SearchCartypeContrastFragment extends BaseSingleDialogFragment implements
		OnClickListener {

	/**
	 * Brand list adapter, built in setData only once a non-empty brand list has arrived.
	 */
	private SortAdapter adapter;

	/**
	 * Brands from the last non-empty brand response; an empty response leaves the previous value
	 * in place.
	 */
	private List<BrandEntity> list;
	// 车型id
	private int cid, modelId=-1, ccid = 0;

	private DrawerLayout drawerLayout;
	/**
	 * The three drawer panels; showDrawer and the back buttons keep exactly one of them visible.
	 */
	private View modelView, carBrandView, carLineView;

	// 头
	private ImageView brandIv;
	// 车品牌
	private ListView brandLv;
	// 车系
	private ListView carTypeLv;
	// 车型
	private ListView modelLv;

	private TextView brandTv, cartypeTv, addTv, editTv;

	/**
	 * Shows model_pk; every change to model_pk is followed by notifyDataSetChanged on this adapter
	 * so the rows match.
	 */
	private CommonAdapter<SeriesSumResultEntity> mAdapter;

	private ListView lv;

	/**
	 * Models chosen for comparison, restored in initDatas and written back by syncToXML after each
	 * add, delete or clear.
	 */
	private List<SeriesSumResultEntity> model_pk;

	private TextView contrastTv;
	private LinearLayout editLl, contractLl;
	/**
	 * Tracks whether showDrawer last opened or closed the drawer; left untouched when drawerLayout
	 * is null.
	 */
	private boolean isShow= false;

	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_search_cartype_contrast;
	}

	/**
	 * initDatas must run before the compare list adapter is built, because that adapter is given
	 * model_pk and reads selectList.
	 */
	@Override
	protected void doMain() {

		// drawlayout
		drawerLayout = (DrawerLayout) findView(R.id.addModel_dl);
		modelView = findView(R.id.slidebar_cartype);
		carBrandView = findView(R.id.slidebar_carbrand);
		carLineView = findView(R.id.slidebar_carLine);
		brandIv = (ImageView) findView(R.id.slidebar_cartype_carbrand_iv);
		brandLv = (ListView) findView(R.id.search_brand_lv);
		carTypeLv = (ListView) findView(R.id.slidebar_carline_lv);
		modelLv = (ListView) findView(R.id.slidebar_model_lv);
		brandTv = (TextView) findView(R.id.slidebar_cartype_carbrand_tv);
		cartypeTv = (TextView) findView(R.id.praise_push_item_cartype_tv);
		addTv= (TextView) findView(R.id.add_tv);
		editTv= (TextView) findView(R.id.contrast_edit_tv);
		editLl= (LinearLayout) findView(R.id.edit_ll);
		contractLl= (LinearLayout) findView(R.id.contract_ll);


		// 对比
		lv = (ListView) findView(R.id.search_cartype_contrast_lv);
		contrastTv = (TextView) findView(R.id.search_cartype_contrast_tv);
		addTv.setOnClickListener(this);
		editTv.setOnClickListener(this);
		findView(R.id.mine_collection_clear_tv).setOnClickListener(this);
		findView(R.id.mine_collection_ok_tv).setOnClickListener(this);
		findView(R.id.slidebar_carline_back_tv).setOnClickListener(this);
		findView(R.id.slidebar_model_back_tv).setOnClickListener(this);
		findView(R.id.slidebar_model_close_tv).setOnClickListener(this);
		findView(R.id.slidebar_carline_close_tv).setOnClickListener(this);
		findView(R.id.slidebar_carbrand_close_tv).setOnClickListener(this);

		initDatas();
		
		// The id string ends with a trailing comma, e.g. selected models 12 and 34 give "12,34,";
		// with nothing selected it is an empty string.
		contrastTv.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
			
				CarlineContrastFragment frag= new CarlineContrastFragment();
				List<SeriesSumResultEntity> list= getSelect();
				StringBuffer sb= new StringBuffer();
				for(SeriesSumResultEntity s : list)
				{
					sb.append(s.getModel_id()+",");
				}
				frag.setSeriesId(sb.toString());
				SingleManager.show(frag, getActivity());
				
			}
			
		});

		// Each row toggles its own index in selectList on click, and the icon is red while that
		// index is selected.
		lv.setAdapter(mAdapter = new CommonAdapter<SeriesSumResultEntity>(
				getActivity(), model_pk,
				R.layout.fragment_search_cartype_contrast_item) {
			@Override
			public void convert(ViewHolder helper, SeriesSumResultEntity item) {

				// Boxed as Integer so selectList.remove removes this value rather than the element
				// at that index.
				final Integer position = (Integer) helper.getPosition();

				helper.getView(R.id.item).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {

								if (selectList.contains(position))
									selectList.remove(position);
								else
									selectList.add(position);

								notifyDataSetChanged();

							}
						});

				ImageView iv = (ImageView) helper.getView(R.id.contrast_iv);
				iv.setImageResource(selectList.contains(position) ? R.drawable.pk_red
						: R.drawable.pk_gray);

				helper.setText(R.id.search_cartype_contrast_item_tv,
						item.getTitle());
			}
		});

		mAdapter.notifyDataSetChanged();

	}

	/**
	 * The brand list is loaded here rather than in doMain.
	 */
	@Override
	protected void doMain2() {
		super.doMain2();
		getDataFromNet();
	}

	@SuppressWarnings("unchecked")
	private void initDatas() {
		// A missing or empty stored list is replaced with a new mutable list, so later add and
		// clear calls always have a list to work on.
		model_pk = ((List<SeriesSumResultEntity>) SharedPreferencesUtils
				.getObject("model_pk", SeriesSumResultEntity.class));

		if (Tool.isEmptyList(model_pk))
			model_pk = new ArrayList<SeriesSumResultEntity>();

		// Every stored model starts out selected for comparison.
		fillSelectList();
		
		if(!Tool.isEmptyList(model_pk))
			editTv.setVisibility(View.VISIBLE);
	}

	/**
	 * Holds indexes into model_pk, not model ids; it goes stale if model_pk changes and it is not
	 * rebuilt.
	 */
	private List<Integer> selectList = new ArrayList<Integer>();

	private void fillSelectList() {

		selectList.clear();
		for (int i = 0; i < model_pk.size(); i++)
			selectList.add(i);
	}

	/**
	 * Entries come out in the order their indexes were added to selectList, which is the order of
	 * the ids in the compare string.
	 */
	private List<SeriesSumResultEntity> getSelect() {

		List<SeriesSumResultEntity> temp = new ArrayList<SeriesSumResultEntity>(0);
		if (!selectList.isEmpty())
			for (Integer s : selectList)
				temp.add(model_pk.get(s));

		return temp;
	}

	@Override
	protected String setTitleName() {
		return "车型对比";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_collection_clear_tv:
			// Clears both lists together so no index points past the end of model_pk, then saves
			// the empty list.
			model_pk.clear();
			selectList.clear();
			syncToXML();
			editBottomBtn(false);
			break;

		// In edit mode the rows the user marked are deleted; editBottomBtn(false) then selects
		// every remaining row again.
		case R.id.mine_collection_ok_tv:
			delete();
			editBottomBtn(false);
			break;
		case R.id.contrast_edit_tv:
			editBottomBtn(true);
			break;

		case R.id.add_tv:
			showDrawer(true, 0);
			break;

		case R.id.slidebar_carbrand_close_tv:
			showDrawer(false, -1);
			break;
		// Back from the model panel returns to the series panel without closing the drawer.
		case R.id.slidebar_model_back_tv:
			carLineView.setVisibility(View.VISIBLE);
			modelView.setVisibility(View.GONE);
			break;
		case R.id.slidebar_model_close_tv:
			showDrawer(false, -1);
			break;
		case R.id.slidebar_carline_back_tv:

			carBrandView.setVisibility(View.VISIBLE);
			carLineView.setVisibility(View.GONE);
			break;
		case R.id.slidebar_carline_close_tv:
			showDrawer(false, -1);
			break;
		}
	}

	/**
	 * 显示侧滑框
	 * 
	 * @param show
	 *            是否显示侧滑框
	 * @param which
	 *            哪个界面：0-品牌 1-车系 2-车型
	 */
	public void showDrawer(boolean show, int which) {
		// The panel is chosen before the drawer opens or closes; any other value of which, such as
		// -1, keeps the current panel.
		switch (which) {
		case 0:
			carBrandView.setVisibility(View.VISIBLE);
			carLineView.setVisibility(View.GONE);
			modelView.setVisibility(View.GONE);
			break;
		case 1:

			carBrandView.setVisibility(View.GONE);
			carLineView.setVisibility(View.VISIBLE);
			modelView.setVisibility(View.GONE);
			break;
		case 2:

			carBrandView.setVisibility(View.GONE);
			carLineView.setVisibility(View.GONE);
			modelView.setVisibility(View.VISIBLE);
			break;

		}

		// A null drawerLayout skips opening and closing, but the panel visibility above has
		// already changed.
		if (null == drawerLayout)
			return;
		if (show)
		{
			drawerLayout.openDrawer(Gravity.RIGHT);
			isShow= true;
			
		}
		else
		{
			drawerLayout.closeDrawer(Gravity.RIGHT);
			isShow= false;
		}

	}

	/**
	 * Loads all brands with an empty request; on success the brand panel is filled through
	 * setData, and on error the message is only logged.
	 */
	private void getDataFromNet() {

		CarRequestParams rp = new CarRequestParams();
		Client.post("http://carapi.example/v1/cars/brands", rp,
				new NetCallBack() {

					@Override
					public void onSuccess(BaseResultEntity result) {

						BrandListEntity listEntity = (BrandListEntity) result;

						if (!Tool.isEmptyList(listEntity.getList()))
							list = listEntity.getList();

						// Saves the time of this load as milliseconds in a string.
						SharedPreferencesUtils.saveString("search_brand_time",
								System.currentTimeMillis() + "");

						setData();

					}

					@SuppressWarnings("static-access")
					@Override
					public void onError(String errorResult) {
						OutTool.err("SearchBrandFragment-errorResult",
								errorResult);
					}
				}, BrandListEntity.class);
	}

	/**
	 * Does nothing when no brands have been loaded yet, so the brand panel keeps no adapter.
	 */
	private void setData() {
		if (!Tool.isEmptyList(list)) {
			adapter = new SortAdapter(getActivity(), 1, list);
			brandLv.setAdapter(adapter);

			brandLv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Clicking a brand shows its logo and title in the drawer header, with a fixed
					// label when the title is empty, then asks for that brand's series.
					DisplayImageOptions options = ImageTool.getImageOption(0,
							0, true, true, 0);
					ImageTool.loadImage(options, list.get(position).getLogo(),
							brandIv);

					brandTv.setText(Tool.isEmptyStr(list.get(position)
							.getTitle()) ? "品牌名称" : list.get(position)
							.getTitle());

					// 获车系
					getDataFromNet(list.get(position).getBrand_id());

					// The first call closes the drawer keeping the brand panel; the second
					// switches to the series panel and opens it again.
					showDrawer(false, 0);
					showDrawer(true, 1);
				}
			});

			brandLv.requestLayout();

		}

	}

	/**
	 * 根据品牌id，获取车系信息
	 * 
	 * @param brand_id
	 */
	private void getDataFromNet(int brand_id) {
		// Sends the brand id as JSON under the "data" key; on success the series panel gets a new
		// adapter and click handler, and errors are ignored.
		CarRequestParams rp = new CarRequestParams();
		rp.put("data", JsonUtils.toJson(new SeriesRequestEntity(brand_id)));

		Client.post("http://carapi.example/v1/cars/series", rp,
				new NetCallBack() {

					@Override
					public void onSuccess(BaseResultEntity result) {
						final SeriesListEntity list = (SeriesListEntity) result;

						// Each series row shows its logo, title and price.
						carTypeLv.setAdapter(new CommonAdapter<SeriesResultEntity>(
								getActivity(), list.getList(),
								R.layout.fragment_slidebar_carline_item) {

							@Override
							public void convert(ViewHolder helper,
									SeriesResultEntity item) {
								helper.setImageByUrl(
										R.id.slidebar_carline_item_iv,
										item.getLogo());
								helper.setText(
										R.id.slidebar_carline_item_title_tv,
										item.getTitle());
								helper.setText(
										R.id.slidebar_carline_item_price_tv,
										item.getPrice());

							}
						});

						carTypeLv
								.setOnItemClickListener(new OnItemClickListener() {

									// Clicking a series stores its id in ccid, shows the model
									// panel and loads that series' models.
									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										// 获取车系id,接着显示车型
										ccid = list.getList().get(position)
												.getSeries_id();
										carLineView.setVisibility(View.GONE);
										modelView.setVisibility(View.VISIBLE);

										getModelFromNet(ccid);
									}
								});

					}

					@Override
					public void onError(String errorResult) {
					}

				}, SeriesListEntity.class);
	}

	/**
	 * 根据系列id获取车型
	 * 
	 * @param sid
	 */
	private void getModelFromNet(int sid) {
		CarRequestParams rp = new CarRequestParams();
		// Sends the series id as JSON under "data"; the response is a list of model groups.
		rp.put("data", JsonUtils.toJson(new SeriesSumEntity(sid)));

		Client.post("http://carapi.example/v1/series/getcarbyseries", rp,
				new NetCallBack() {
					@Override
					public void onSuccess(BaseResultEntity result) {
						PraiseModelListEntity entity = (PraiseModelListEntity) result;
						List<List<PraiseModelEntity>> modelList = entity
								.getList();

						// The groups are flattened into one list in group order, and a click
						// position in the model list is used as an index into this flat list.
						final List<PraiseModelEntity> list = new ArrayList<PraiseModelEntity>();
						for (int i = 0; i < modelList.size(); i++)
							for (int j = 0; j < modelList.get(i).size(); j++)
								list.add(modelList.get(i).get(j));

						modelLv.setAdapter(new PraiseModelAdapter(
								getActivity(), modelList));
						modelLv.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								// A model already in model_pk, matched on model id against aid, is
								// not added twice; the drawer closes and a toast is shown.
								for (SeriesSumResultEntity s : model_pk) {
									if (s.getModel_id() == list.get(position)
											.getAid()) {
										showDrawer(false, 2);
										OutTool.toast("已添加对比");
										return;
									}
								}

								// A new model is appended and saved, but its index is not added to
								// selectList, so it shows unselected until the selection is
								// rebuilt.
								model_pk.add(new SeriesSumResultEntity(list
										.get(position).getAid(), list.get(position)
										.getTitle()));
								syncToXML();
								mAdapter.notifyDataSetChanged();

							}

						});

					}

					@Override
					public void onError(String errorResult) {
					}
				}, PraiseModelListEntity.class);

	}

	// 删除选中的车型
	private void delete() {

		// Entries are gathered by index first and then removed as objects, because removing by
		// index one at a time would shift the later indexes.
		List<SeriesSumResultEntity> temp = new ArrayList<SeriesSumResultEntity>();
		for (int i = 0; i < selectList.size(); i++)
			temp.add(model_pk.get(selectList.get(i)));

		model_pk.removeAll(temp);
		syncToXML();
	}

	/**
	 * Saves the whole current list under the same key initDatas reads.
	 */
	private void syncToXML() {
		SharedPreferencesUtils.saveObject("model_pk", model_pk);
	}

	/**
	 * Entering edit mode clears the selection so the user picks rows to delete; leaving it selects
	 * every row. The bottom buttons swap between the edit bar and the add/compare bar.
	 */
	private void editBottomBtn(boolean isDeleting) {

		if (isDeleting)
			selectList.clear();
		else
			fillSelectList();

		mAdapter.notifyDataSetChanged();

		if (isDeleting) {
			editTv.setVisibility(View.GONE);
			addTv.setVisibility(View.GONE);
			contractLl.setVisibility(View.GONE);
			editLl.setVisibility(View.VISIBLE);
		} else {
			editTv.setVisibility(View.VISIBLE);
			addTv.setVisibility(View.VISIBLE);
			contractLl.setVisibility(View.VISIBLE);
			editLl.setVisibility(View.GONE);
		}

	}

}
