/*
 * Shows the parameter table for one car series in a CompareCarView. After startLoad, two requests
 * run in sequence: the parameter names, then, once names have arrived, the series' parameter
 * values, and setData hands both lists to the view. ViewChangeAbleHolder keeps the loading view
 * until then and shows the empty or error view on an empty reply or failure; the error view's
 * retry restarts from the names request. setSeriesId has to be called before the load starts, as
 * the values request is skipped while seriesId is -1.
 */
package com.lorrezo.car.fragment.main.search.carline;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.ParameterListEntity;
import com.lorrezo.car.entity.ParameterNameEntity;
import com.lorrezo.car.entity.ParameterNameListEntity;
import com.lorrezo.car.entity.ParameterResultEntity;
import com.lorrezo.car.entity.request.SeriesSumEntity;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.params_view.CompareCarView;

import java.util.ArrayList;

public class SearchCarlineParamFragment extends BaseSingleFragment {

    private CompareCarView carParamsView;
    private ArrayList<ParameterNameEntity> list_left;
    /**
     * Replaced by each values reply, as list_left is by each names reply.
     */
    private ArrayList<ParameterResultEntity> list_right = new ArrayList<ParameterResultEntity>();

    private ViewChangeAbleHolder change = new ViewChangeAbleHolder();
    /**
     * startLoad schedules the first load at most once per instance; later reloads come only from
     * the error view's retry.
     */
    private boolean isLoaded = false;
    private int seriesId = -1;

    private void dealViewChange() {
        change.init(getActivity(), getView().findViewById(R.id.container), R.layout.common_layout_loading,
                R.layout.common_layout_empty, R.layout.common_layout_error);
        change.setOnViewChangeListener(new ViewChangeAbleHolder.SimpleOnViewChangeListener() {

            @Override
            public void onErrorShow(View errorView) {
                errorView.findViewById(R.id.error_tv).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        change.showLoadingView();
                        // Retry always starts again from the names request, even if an earlier
                        // names request succeeded.
                        getParamsTitleData();
                    }
                });
            }
        });
        change.showLoadingView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_carline_param, null);
        // Kept for setData, which shows it as the data view and fills it.
        carParamsView = (CompareCarView) view.findViewById(R.id.carline_param_view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading view is shown as soon as the view exists, before startLoad fetches anything.
        dealViewChange();
    }

    public void startLoad(boolean delay) {
        if (!isLoaded) {
            isLoaded = true;
            // Runs after 300 ms or at once; dealViewChange must have run by then so that change
            // can show the results.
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

    // Loads the parameter names first, then the values for the series
    private void getParamsTitleData() {
        CarRequestParams rp = new CarRequestParams();
        Client.post("http://api.example/v1/series/parameter-name", rp, new NetCallBack() {

            @Override
            public void onSuccess(BaseResultEntity result) {
                ParameterNameListEntity entity = (ParameterNameListEntity) result;

                // An empty name list leaves the loading view in place; a failed names request
                // shows the error view and its retry.
                if (!Tool.isEmptyList(entity.getList())) {
                    // Names are stored before the values request starts, so setData always has
                    // both lists.
                    list_left = (ArrayList<ParameterNameEntity>) entity.getList();
                    getParamsData();
                }
            }

            @Override
            public void onError(String errorResult) {
                OutTool.toast(errorResult);
                change.showErrorView();
            }
        }, ParameterNameListEntity.class);
    }

    private void getParamsData() {
        CarRequestParams rp = new CarRequestParams();
        // With seriesId unset nothing is sent and the loading view stays.
        if (seriesId != -1) {
            rp.put("data", JsonUtils.toJson(new SeriesSumEntity(seriesId)));
            Client.post("http://api.example/v1/series/parameter", rp, new NetCallBack() {

                @Override
                public void onSuccess(BaseResultEntity result) {
                    ParameterListEntity entityList = (ParameterListEntity) result;
                    if (!Tool.isEmptyList(entityList.getList())) {
                        list_right = (ArrayList<ParameterResultEntity>) entityList.getList();
                        setData();
                    } else {
                        change.showEmptyView();
                    }
                }

                @Override
                public void onError(String errorResult) {
                    OutTool.toast(errorResult);
                    change.showErrorView();
                }
            }, ParameterListEntity.class);
        }
    }

    private void setData() {
        // The data view is shown first, then the view is filled with the names and values lists.
        change.showDataView(carParamsView);
        carParamsView.putAdapterData(list_left, list_right);
    }

    public void setSeriesId(int series_id) {
        this.seriesId = series_id;
    }
}
