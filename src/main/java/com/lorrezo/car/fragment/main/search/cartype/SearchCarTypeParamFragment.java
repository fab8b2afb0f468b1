/*
 * Shows one car model's parameter sheet as a single list, loaded by two chained POST requests.
 * startLoad posts startInit, which first fetches the row definitions (names, types and field
 * signs) into list_left. When that list is non-empty, it then fetches the values for modelId. Each
 * non-header row reads its value by reflection from the first returned ParameterResultEntity,
 * using the row's sign as a field name. changeHolder switches the container between the loading,
 * empty, error and data views. setModelId must be called before the load runs, or the value
 * request is never sent.
 */
package com.lorrezo.car.fragment.main.search.cartype;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.ParameterListEntity;
import com.lorrezo.car.entity.ParameterNameEntity;
import com.lorrezo.car.entity.ParameterNameListEntity;
import com.lorrezo.car.entity.ParameterResultEntity;
import com.lorrezo.car.entity.request.CartypeParamEntity;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.listview.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SearchCarTypeParamFragment extends BaseSingleFragment {

	private XListView lv;
	/**
	 * Row definitions from the first request. They are replaced on each successful name request
	 * and are used as the adapter's data.
	 */
	private ArrayList<ParameterNameEntity> list_left;
	private ArrayList<ParameterResultEntity> list_right = new ArrayList<ParameterResultEntity>();
	/**
	 * Set up in dealViewChange. Request callbacks later drive it to the empty, error or data view.
	 */
	private ViewChangeAbleHolder changeHolder = new ViewChangeAbleHolder();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_consult_new, null);

		lv = (XListView) view.findViewById(R.id.consult_new_lv);
		// Both pull gestures are off because the sheet is filled once and has no paging.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		return view;
	}

	/**
	 * Guards startLoad and is never reset, so repeated calls, for example from tab switches, do
	 * nothing.
	 */
	private boolean isLoaded = false;

	/**
	 * Runs at most once per instance, because isLoaded is set before the post. delay postpones the
	 * first load by 300 ms; otherwise it is posted with no delay.
	 */
	public void startLoad(boolean delay) {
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
		getParamsTitleData();
	}

	/**
	 * Needs getView(), so it runs from onActivityCreated, after onCreateView has built the layout.
	 * The error view's retry restarts from the name request rather than only the value request, so
	 * list_left is refreshed too.
	 */
	private void dealViewChange() {
		changeHolder.init(getActivity(), getView().findViewById(R.id.container),
				R.layout.common_layout_loading, R.layout.common_layout_empty,
				R.layout.common_layout_error);
		changeHolder
				.setOnViewChangeListener(new ViewChangeAbleHolder.SimpleOnViewChangeListener() {

					@Override
					public void onErrorShow(View errorView) {
						errorView.findViewById(R.id.error_tv).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										changeHolder.showLoadingView();
										getParamsTitleData();
									}
								});
					}

				});
		changeHolder.showLoadingView();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dealViewChange();
	}
	
	/**
	 * On success with an empty or missing list, no value request is sent and the view state is
	 * left unchanged. Only onError switches to the error view here.
	 */
	private void getParamsTitleData(){
		CarRequestParams rp  = new CarRequestParams();
		Client.post("http://carapi.example/v1/series/parameter-name", rp, new NetCallBack() {
			
			@Override
			public void onSuccess(BaseResultEntity result) {
				ParameterNameListEntity entity = ((ParameterNameListEntity)result);
				if(!Tool.isEmptyList(entity.getList())){
					list_left = (ArrayList<ParameterNameEntity>) entity.getList();
					getParamsData();
				}
			}
			
			@Override
			public void onError(String errorResult) {
				changeHolder.showErrorView();
				OutTool.logE(errorResult);
			}
		}, ParameterNameListEntity.class);
	}
	
	private void getParamsData(){
		CarRequestParams rp  = new CarRequestParams();
		// modelId -1 means it was never set. In that case no request goes out and changeHolder
		// keeps whatever view it shows.
		if(modelId != -1){
			// The body is sent as JSON text of CartypeParamEntity under the "data" key.
			rp.put("data", JsonUtils.toJson(new CartypeParamEntity(modelId)));
			Client.post("http://carapi.example/v1/models/parameter", rp, new NetCallBack() {
				
				@Override
				public void onSuccess(BaseResultEntity result) {
					ParameterListEntity entity = ((ParameterListEntity)result);
					if(entity != null){
						list_right = (ArrayList<ParameterResultEntity>) entity.getList();
						if(Tool.isEmptyList(list_right)){
							changeHolder.showEmptyView();
						}else{
							// Only the first result entry is used, and every row reads its value
							// from this one object.
							final ParameterResultEntity param = list_right.get(0);
							lv.setAdapter(new CommonAdapter<ParameterNameEntity>(getActivity(), list_left, R.layout.item_compare_cartype) {
								@Override
								public void convert(ViewHolder helper, ParameterNameEntity item) {
									View cartitleLL = helper.getView(R.id.param_cartitle_ll);
									View viewLL = helper.getView(R.id.model_bottomView);
									// Type 1 rows are section headers: the title bar is shown with
									// the name and the bottom value area is hidden. Every other
									// type is a parameter row with a value.
									if(item.getType() == 1){
										cartitleLL.setVisibility(View.VISIBLE);
										helper.setText(R.id.cartype_param_name, item.getName());
										viewLL.setVisibility(View.GONE);
									}else{
										cartitleLL.setVisibility(View.GONE);
										helper.setText(R.id.cartype_param_name, item.getName());
										// Value codes map as "0" to "-", "1" to "●" and "2" to
										// "○", and any other text is shown as is. For example, a
										// sign naming a field that holds "1" shows ●. A null or
										// empty value skips the mapping and is passed straight to
										// setText.
										if(!Tool.isEmptyStr(getValueFromObject(param,item.getSign()))){
											if(getValueFromObject(param,item.getSign()).equals("0")){
												helper.setText(R.id.cartype_param_param, "-");
											}else if(getValueFromObject(param,item.getSign()).equals("1")){
												helper.setText(R.id.cartype_param_param, "●");
											}else if(getValueFromObject(param,item.getSign()).equals("2")){
												helper.setText(R.id.cartype_param_param, "○");
											}else{
												helper.setText(R.id.cartype_param_param, getValueFromObject(param,item.getSign()));
											}
										}else{
											helper.setText(R.id.cartype_param_param, getValueFromObject(param,item.getSign()));
										}
										viewLL.setVisibility(View.VISIBLE);
									}
								}
							});
							changeHolder.showDataView(lv);
						}
					}
				}
				
				@Override
				public void onError(String errorResult) {
					OutTool.logE(errorResult);
					changeHolder.showErrorView();
				}
			}, ParameterListEntity.class);
		}
		
		
	}
	
	/**
	 * Looks the name up with getDeclaredField on the object's runtime class, so inherited fields
	 * are not found. A missing field, an access failure or a bad argument yields null. The field
	 * must hold a String, or the cast fails.
	 */
	private String getValueFromObject(Object object, String fieldName){
		try {
            // 通过反射取出Field
            Field field = object.getClass().getDeclaredField(fieldName);
            // 抑制Java对修饰符的检查
            field.setAccessible(true);
            // 获取object中field所代表的属性值
            return (String) field.get(object);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        }
		return null;
	}

	/**
	 * -1 marks "not set". getParamsData checks for it before building the request.
	 */
	private int modelId = -1;
	public void setModelId(int model_id) {
		this.modelId = model_id;
	}

}
