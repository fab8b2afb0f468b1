/*
 * Comparison page that loads in two chained steps. First it fetches the parameter names; only if
 * that list is non-empty does it fetch the values for `seriesId`. `setData` then hands both lists
 * to `CompareCarView`. Because the second request starts only from the first one's success,
 * `list_left` is always set when `list_right` is used. Errors in either step only show a toast,
 * and nothing retries.
 */
package com.lorrezo.car.fragment.main.search.carline;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.ParameterListEntity;
import com.lorrezo.car.entity.ParameterNameEntity;
import com.lorrezo.car.entity.ParameterNameListEntity;
import com.lorrezo.car.entity.ParameterResultEntity;
import com.lorrezo.car.entity.request.ModelParameterEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.params_view.CompareCarView;

import java.util.ArrayList;

/**
 * 车型对比
 */
public class CarlineContrastFragment extends BaseSingleDialogFragment {
	
	/**
	 * Starts as an empty list and is replaced, not filled, when values arrive.
	 */
	private ArrayList<ParameterResultEntity> list_right = new ArrayList<>();
	/**
	 * Null until the names request returns a non-empty list.
	 */
	private ArrayList<ParameterNameEntity> list_left ;
	private CompareCarView carParamsView;
	private String seriesId;
	
	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_search_carline_contract;
	}

	@Override
	protected void doMain() {
		carParamsView = (CompareCarView) findView(R.id.carline_param_view);

		getParamsTitleData();
	}

	@Override
	protected String setTitleName() {
		return "车型对比";
	}
	
	
	//车参数请求头数据
	private void getParamsTitleData(){
		
		// The names request sends an empty parameter object with no `data` part.
		CarRequestParams rp = new CarRequestParams();
		Client.post("http://carapp.example/v1/series/parameter-name", rp, new NetCallBack() {
			
			@Override
			public void onSuccess(BaseResultEntity result) {
				ParameterNameListEntity entity = (ParameterNameListEntity) result;
				
				// An empty or missing names list stops the chain: no values request is made, and
				// the view stays unfilled.
				if (!Tool.isEmptyList(entity.getList())) {
					// The cast holds only if the entity returns an ArrayList.
					list_left = (ArrayList<ParameterNameEntity>) entity.getList();
					getParamsData();
				}
				
			}
			
			@Override
			public void onError(String errorResult) {
				OutTool.toast(errorResult);
			}
		}, ParameterNameListEntity.class);
	}
	
	
	
	//车参数数据
	private void getParamsData(){
		
		CarRequestParams rp = new CarRequestParams();
		
		// Without a series id no values request is sent and the view stays empty. setSeriesId must
		// be called before doMain.
		if (!Tool.isEmptyStr(seriesId)) {
			rp.put("data", JsonUtils.toJson(new ModelParameterEntity(seriesId)));

			Client.post("http://carapp.example/v1/cars/parameter", rp, new NetCallBack() {

				@Override
				public void onSuccess(BaseResultEntity result) {
					ParameterListEntity entityList = (ParameterListEntity) result;

					// Empty values also leave the view untouched, keeping whatever it showed
					// before.
					if (!Tool.isEmptyList(entityList.getList())) {
						list_right = (ArrayList<ParameterResultEntity>) entityList.getList();

						setData();
					}
				}

				@Override
				public void onError(String errorResult) {
					OutTool.toast(errorResult);
				}
			}, ParameterListEntity.class);
		}
	}
	
	
	private void setData(){
		// Called only from the values callback, after `list_left` is known to be non-empty.
		carParamsView.putAdapterData(list_left, list_right);
	}
	
	/**
	 * Stores the id read by `getParamsData`; a later change only affects requests not yet made.
	 */
	public void setSeriesId(String series_id){
		
		seriesId = series_id;
	}
}
