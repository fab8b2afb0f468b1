/*
 * Shows an "ask for the lowest price" form for one car model inside a dialog fragment, and lets
 * the user switch to another model of the same series from a right-side drawer. The host sets the
 * model id and type through setModelId, and the logo, name and dealer id through setModelInfo,
 * before doMain runs. doMain then wires the views and requests the model summary. That response
 * sets model_id and seriesId. seriesId drives the drawer's model list, and model_id goes into the
 * submitted form, so both always reflect the last successful response or drawer pick.
 */
package com.lorrezo.car.fragment.main.search.cartype;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.CartypeModelResultEntity;
import com.lorrezo.car.entity.ModelEntity;
import com.lorrezo.car.entity.ModelListEntity;
import com.lorrezo.car.entity.request.CartypeModelEntity;
import com.lorrezo.car.entity.request.FormLowEntity;
import com.lorrezo.car.entity.request.SeriesSumEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.ImageTool;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 车型列表的询底价界面
 */
public class SearchCartypeLowFragment extends BaseSingleDialogFragment {

	private TextView closeSlide, lowTv, priceTv, nameTv;
	private ImageView carIv;
	private EditText nameEt, phoneEt;
	// 模型名称, 图标
	private String name, logo;
	private DrawerLayout dl;
	private ListView slideLv;
	private LinearLayout lowPriceLl;
	//车型ID,车系ID
	private int model_id = -1, seriesId = -1;
	
	/**
	 * Swaps the container between the loading, empty, error and data layouts that dealViewChange
	 * sets up.
	 */
	private ViewChangeAbleHolder change = new ViewChangeAbleHolder();
	
	// 经销商ID
	int dealerId;
	// 模型type
	private String type;
	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_search_cartype_low;
	}
	/** 处理界面切换 */
	private void dealViewChange() {
		// The error layout's retry text shows the loading view and repeats getDataFromNet, so a
		// failed summary request can be retried without reopening the dialog.
		change.init(getActivity(), getView().findViewById(R.id.container),
				R.layout.common_layout_loading, R.layout.common_layout_empty,
				R.layout.common_layout_error);
		change.setOnViewChangeListener(new ViewChangeAbleHolder.SimpleOnViewChangeListener() {
			@Override
			public void onErrorShow(View errorView) {
				errorView.findViewById(R.id.error_tv).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 重新加载
								change.showLoadingView();
								getDataFromNet();
							}
						});
			}
		});
		change.showLoadingView();
	}
	
	/**
	 * 获取参数
	 * @param model_id
	 * @param type
	 */
	public void setModelId(int model_id, String type) {
		// Must run before doMain, because getDataFromNet reads type at once. "model" and "series"
		// are the only two values it turns into a request.
		this.model_id = model_id;
		this.type = type;
	}
	
	@Override
	protected boolean canRightScrollDismiss() {
		return false;
	}
	@Override
	protected void doMain() {
		closeSlide = (TextView) findView(R.id.slidebar_city_close_tv);
		lowTv = (TextView) findView(R.id.cartype_low_tv);
		
		carIv = (ImageView) findView(R.id.search_cartype_low_iv);
		priceTv = (TextView) findView(R.id.search_cartype_low_price_tv);
		nameTv = (TextView) findView(R.id.search_cartype_low_name_tv);
		nameEt = (EditText) findView(R.id.cartype_low_name_et);
		phoneEt = (EditText) findView(R.id.cartype_low_phone_et);
		
		// name and logo are stored by setModelInfo before the views exist, so they are applied
		// here. setData later overwrites both views with the server's thumb and title.
		if(!Tool.isEmptyStr(name)) {
			nameTv.setText(name);
		}
		if (!Tool.isEmptyStr(logo)) {
			ImageTool.loadImage(logo, carIv);
		}
		
		dl = (DrawerLayout) findView(R.id.slidebar_low_price_dl);
		// The drawer is locked closed so a swipe cannot open it; only showDrawer opens it. The
		// listener unlocks it while open, so it can be swiped shut, and locks it again once
		// closed.
		dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		dl.setDrawerListener(new DrawerLayout.DrawerListener() {
			
			@Override
			public void onDrawerStateChanged(int arg0) {
				
			}
			
			@Override
			public void onDrawerSlide(View arg0, float arg1) {
				
			}
			
			@Override
			public void onDrawerOpened(View arg0) {
				dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}
			
			@Override
			public void onDrawerClosed(View arg0) {
				dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		});
		slideLv = (ListView) dl.findViewById(R.id.slidebar_low_price_lv);
		// 顶部显示
		lowPriceLl = (LinearLayout) findView(R.id.search_cartype_low_ll);
		
		lowPriceLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDrawer(true);
				// Each tap fetches the list again using seriesId from the latest summary response.
				// Before that response arrives, seriesId is still -1.
				getSlideDataFromNet();
			}
		});
		
		// 询底价
		lowTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The checks run in order: name not blank, name at most 20 characters, phone not
				// blank, then phone format. The first failure shows a toast and stops, so
				// getFormData runs only on fully valid input.
				if (Tool.isEmptyStr(nameEt.getText().toString().trim())) {
					OutTool.toast("姓名不能为空");
					return;
				}

				if (nameEt.getText().toString().trim().length() > 20) {
					OutTool.toast("姓名只能包含至多20个字符");
					return;
				}

				if (Tool.isEmptyStr(phoneEt.getText().toString().trim())) {
					OutTool.toast("手机号不能为空");
					return;
				}
				// The length check catches short input early. The pattern then requires exactly 11
				// digits, so a 12-digit string passes the length check but fails the match.
				if (phoneEt.getText().toString().trim().length() < 11 || !isMobileNO(phoneEt.getText().toString().trim())) {
					OutTool.toast("手机号格式错误");
					return;
				}
				
				getFormData();
			}
		});
		
		closeSlide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDrawer(false);
			}
		});
		
		// dealViewChange shows the loading view before the request starts, so the data view
		// appears only after a response.
		dealViewChange();
		getDataFromNet();
	}
	
	private boolean isMobileNO(String mobiles) {
        // Matches the whole string: a three-digit prefix from the listed groups followed by
        // exactly eight digits.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");

        Matcher m = p.matcher(mobiles);

        return m.matches();
	}
	
	@Override
	protected String setTitleName() {
		return "询底价";
	}
	
	/**
	 * 设置车名,图标
	 * @param logo 图标
	 * @param name 车型名称
	 */
	public void setModelInfo(String logo, String name, int dealerId) {
		this.name = name;
		this.logo = logo;
		this.dealerId = dealerId;
	}
	
	/**
	 * 抽屉弹出 收起
	 * @param isShow
	 */
	public void showDrawer(boolean isShow) {
		// dl stays null until doMain runs, so an earlier call does nothing.
		if (dl != null) {
			if (isShow) {
				dl.openDrawer(Gravity.RIGHT);
			} else {
				dl.closeDrawer(Gravity.RIGHT);
			}
		}
	}
	
	/** 网络获取车型数据 */
	private void getDataFromNet() {
		CarRequestParams rp = new CarRequestParams();
		CartypeModelEntity data = null;
		// With type "model", model_id fills the third constructor argument; with "series", it
		// fills the second. Any other type leaves data null. The city comes from preferences,
		// falling back to 1296 when empty; a non-numeric stored value makes parseInt throw.
		if (type.equals("model")) {
			data = new CartypeModelEntity(type, null, model_id+"", Tool.isEmptyStr(SharedPreferencesUtils.getString("city_id")) ? 1296 : Integer.parseInt(SharedPreferencesUtils.getString("city_id")));
		} else if (type.equals("series")) {
			data = new CartypeModelEntity(type, model_id+"", null, Tool.isEmptyStr(SharedPreferencesUtils.getString("city_id")) ? 1296 : Integer.parseInt(SharedPreferencesUtils.getString("city_id")));
		}
		
		rp.put("data", JsonUtils.toJson(data));
		Client.post("http://api.example/v1/series/consult-model", rp, new NetCallBack() {
			
			@Override
			public void onSuccess(BaseResultEntity result) {
				CartypeModelResultEntity entity = (CartypeModelResultEntity) result;
				// The response counts as empty only when thumb and title are blank and count,
				// model_id and series_id are all zero. Otherwise the drawer layout is shown as the
				// data view.
				if (Tool.isEmptyStr(entity.getThumb()) && Tool.isEmptyStr(entity.getTitle()) 
						 && (entity.getCount() == 0) && (entity.getModel_id() == 0) 
						 && (entity.getSeries_id() == 0)) {
					// 返回为空
					change.showEmptyView();
				} else {
					change.showDataView(dl);
				}
				// 车型ID, 车系ID
				model_id = entity.getModel_id();
				seriesId = entity.getSeries_id();
				setData(entity.getThumb(), entity.getCount(), entity.getTitle());
			}
			
			@Override
			public void onError(String errorResult) {
				OutTool.toast(errorResult);
				change.showErrorView();
			}
		}, CartypeModelResultEntity.class);
	}
	
	private void setData(String thumb, int salesCount, String title) {
		// For a salesCount of 5, priceTv reads "5名销售人员为您报价". A blank title clears nameTv.
		DisplayImageOptions options = ImageTool.getImageOption(0, 0, true, true, 0);
		ImageTool.loadImage(options, thumb, carIv);
		priceTv.setText(salesCount + "名销售人员为您报价");
		nameTv.setText(Tool.isEmptyStr(title)? "" : title);
	}
	
	/** 抽屉网络获取数据 */
	private void getSlideDataFromNet() {
		CarRequestParams rp = new CarRequestParams();
		// 车系ID
		rp.put("data", JsonUtils.toJson(new SeriesSumEntity(seriesId)));
		Client.post("http://api.example/v1/series/consult-model-list", rp, new NetCallBack() {
			
			@Override
			public void onSuccess(BaseResultEntity result) {
				ModelListEntity entity = (ModelListEntity) result;
				// An empty list is passed to the adapter as null. The item click listener indexes
				// this same list by position.
				final List<ModelEntity> modelList = Tool.isEmptyList(entity.getList())? null : entity.getList();
				slideLv.setAdapter(new CommonAdapter<ModelEntity>(getActivity(), modelList, R.layout.fragment_slidebar_low_price_item) {
					
					@Override
					public void convert(ViewHolder helper, ModelEntity item) {
						helper.setText(R.id.low_price_tv, item.getTitle());
					}
				});
				slideLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
						// The picked model's id replaces model_id, and the summary is requested
						// again with the unchanged type before the drawer closes.
						model_id = modelList.get(position).getModel_id();
						getDataFromNet();
						showDrawer(false);
					}
				});
			}
			
			@Override
			public void onError(String errorResult) {
			}
		}, ModelListEntity.class);
	}
	
	/** 提交表单数据 */
	private void getFormData() {
		CarRequestParams rp = new CarRequestParams();
		String city = SharedPreferencesUtils.getString("city_id");
		// Sends model_id from the last response or drawer pick, dealerId from setModelInfo, and
		// the same city fallback as the summary request.
		FormLowEntity data = new FormLowEntity(model_id, nameEt.getText().toString().trim()+"", 
				phoneEt.getText().toString().trim(), dealerId, Tool.isEmptyStr(city)? 1296 : Integer.parseInt(city));
		rp.put("data", JsonUtils.toJson(data));
		Client.post("https://api.example/v1/series/consult", rp, new NetCallBack() {
			
			@Override
			public void onSuccess(BaseResultEntity result) {
				// The dialog closes only on success. On failure the form stays filled in so the
				// user can submit again.
				dismiss();
				OutTool.toast("提交成功");
			}
			
			@Override
			public void onError(String errorResult) {
				OutTool.toast("提交失败");
			}
			
		}, BaseResultEntity.class);
	}

}
