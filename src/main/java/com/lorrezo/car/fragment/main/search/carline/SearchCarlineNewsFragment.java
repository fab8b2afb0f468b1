/*
 * Shows a paged, pull-to-refresh list of news items for one car series and opens a detail screen
 * when an item is tapped. The host calls setSeriesId before the activity is created and then
 * startLoad, which schedules the first load once per instance. A refresh goes through getData,
 * which serves the per-series list cached in SharedPreferences when fresh enough and otherwise
 * requests page 1; load-more requests the page after currentPage. Network replies merge into the
 * list field that backs the adapter, update currentPage and canLoadMore, and rewrite the cache.
 * ViewChangeAbleHolder switches the container between loading, empty, error and data views, and
 * isLoading lets only one network request run at a time.
 */
package com.lorrezo.car.fragment.main.search.carline;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.CarlineNewsListEntity;
import com.lorrezo.car.entity.request.CarlineNewsEntity;
import com.lorrezo.car.entity.request.CarlineNewsResultEntity;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.fragment.main.consult.ConsultNewDetailActivity;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.PrefUtil;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TimeTool;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.listview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchCarlineNewsFragment extends BaseSingleFragment implements XListView.IXListViewListener {

    private XListView lv;

    private CommonAdapter<CarlineNewsResultEntity> mAdapter;

    /**
     * Last page loaded or restored from the cache; load-more asks for currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Set while a network request is in flight; getDataFromNet returns at once while it is set,
     * and both callbacks clear it.
     */
    private boolean isLoading = false;
    /**
     * Becomes false once a reply's page number reaches its total; onLoadMore then refuses further
     * pages.
     */
    private boolean canLoadMore = true;

    private List<CarlineNewsResultEntity> list = new ArrayList<CarlineNewsResultEntity>();

    private ViewChangeAbleHolder change = new ViewChangeAbleHolder();
    /**
     * Makes startLoad schedule the first load at most once per instance.
     */
    private boolean isLoaded = false;
    /**
     * -1 means unset; onActivityCreated finishes the host activity in that case, and the value
     * also keys every cache entry.
     */
    private int seriesId = -1;

    private void dealViewChange() {
        // The retry on the error view goes through getData, so a cache younger than 30 minutes is
        // shown instead of sending a new request.
        change.init(getActivity(), getView().findViewById(R.id.container), R.layout.common_layout_loading,
                R.layout.common_layout_empty, R.layout.common_layout_error);
        change.setOnViewChangeListener(new ViewChangeAbleHolder.SimpleOnViewChangeListener() {

            @Override
            public void onErrorShow(View errorView) {
                errorView.findViewById(R.id.error_tv).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        change.showLoadingView();
                        getData();
                    }
                });
            }
        });
        change.showLoadingView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_carline_news, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setSeriesId must be called before this point; otherwise the list is never set up.
        if (seriesId == -1) {
            getActivity().finish();
        } else {
            // initView must run first because it creates lv and mAdapter, which getData and the
            // network callbacks use.
            initView();
            dealViewChange();
        }
    }

    public void startLoad(boolean delay) {
        if (!isLoaded) {
            isLoaded = true;
            // Posts to the calling thread's looper, after 300 ms or at once; the run relies on
            // initView having already created the adapter.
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

    private void load(boolean isRefresh) {
        if (isRefresh) {
            getData();
        } else {
            // Reached only with isRefresh false, so the request is for currentPage + 1.
            getDataFromNet(isRefresh ? 1 : currentPage + 1);
        }
    }

    // Uses the cached list while it is at most 30 minutes old, otherwise reloads the first page
    private void getData() {
        Date date = new Date();
        long nowTime = date.getTime();
        List<CarlineNewsResultEntity> sdList = (List<CarlineNewsResultEntity>) SharedPreferencesUtils.getObject(
                "CarlineNewsList" + seriesId, CarlineNewsResultEntity.class);
        String cp = SharedPreferencesUtils.getString("CarlineNewsList_currentPage" + seriesId);
        String t = SharedPreferencesUtils.getString("CarlineNewsList_time" + seriesId);
        if (Tool.isEmptyList(sdList) || Tool.isEmptyStr(cp) || Tool.isEmptyStr(t)) {
            OutTool.err("SearchCarlineNewsFragment", "本地没有数据");
            getDataFromNet(1);
        } else {
            if (!Tool.isEmptyList(sdList) && !Tool.isEmptyStr(cp) && !Tool.isEmptyStr(t)) {
                long lastTime = Long.parseLong(t);
                // Integer division truncates: a cache saved 30 min 59 s ago gives 1859000 / 1000 /
                // 60 = 30, which is not above 30, so it is still used; at 31 minutes page 1 is
                // reloaded.
                if ((nowTime - lastTime) / 1000 / 60 > 30) {
                    OutTool.err("SearchCarlineNewsFragment", "大于30分钟");
                    getDataFromNet(1);
                } else {
                    OutTool.err("SearchCarlineNewsFragment", "小于30分钟");
                    list.clear();
                    list.addAll(sdList);
                    mAdapter.notifyDataSetChanged();
                    // Restoring the cached page number and canLoadMore lets a following load-more
                    // continue after the last cached page; canLoadMore defaults to true if it was
                    // never saved.
                    currentPage = Integer.parseInt(cp);
                    canLoadMore = PrefUtil.getBooleanPref(getActivity(), "CarlineNewsList_canload" + seriesId, true);
                    change.showDataView(lv);
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }
            }
        }
    }

    private void getDataFromNet(final int currentPageNums) {
        // The call is dropped, not queued, and the pull indicators are left running.
        if (isLoading) {
            return;
        }
        isLoading = true;
        CarRequestParams params = new CarRequestParams();
        params.put("data", JsonUtils.toJson(new CarlineNewsEntity(seriesId, currentPageNums)));
        Client.post("http://api.example/v1/series/news", params, new NetCallBack() {

            @Override
            public void onSuccess(BaseResultEntity result) {
                CarlineNewsListEntity entity = (CarlineNewsListEntity) result;
                isLoading = false;
                // An empty page after the first leaves the list, the shown view and canLoadMore
                // unchanged; only the indicators are stopped. An empty first page shows the empty view.
                if (!Tool.isEmptyList(entity.getList()) || currentPageNums == 1) {
                    List<CarlineNewsResultEntity> netList = entity.getList();
                    // Null can reach this point only for page 1, since the check above lets an
                    // empty reply through only then; an empty list keeps addAll from failing and
                    // leads to the empty view below.
                    if (netList == null) {
                        netList = new ArrayList<CarlineNewsResultEntity>();
                    }
                    if (currentPageNums == 1) {
                        // Page 1 replaces the list; later pages append to it.
                        list.clear();
                    }
                    list.addAll(netList);
                    mAdapter.notifyDataSetChanged();
                    currentPage = currentPageNums;
                    // getTotal is compared as a page count: with total 3, page 3 ends paging,
                    // while page 2 keeps it on and re-enables the footer that onLoadMore may have
                    // switched off.
                    if (currentPageNums >= entity.getTotal()) {
                        canLoadMore = false;
                    } else {
                        canLoadMore = true;
                        lv.setPullLoadEnable(true);
                    }
                    if (!Tool.isEmptyList(list)) {
                        change.showDataView(lv);
                        // The whole merged list is cached per series with the last page number, the save
                        // time, which getData compares against, and canLoadMore.
                        SharedPreferencesUtils.saveObject("CarlineNewsList" + seriesId, list);
                        SharedPreferencesUtils.saveString("CarlineNewsList_currentPage" + seriesId, currentPageNums + "");
                        Date date = new Date();
                        SharedPreferencesUtils.saveString("CarlineNewsList_time" + seriesId, date.getTime() + "");
                        PrefUtil.savePref(getActivity(), "CarlineNewsList_canload" + seriesId, canLoadMore);
                        // The refresh-time key is the same for every series, so the header shows
                        // the latest refresh of any series.
                        saveRefreshTime();
                        lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
                    } else {
                        change.showEmptyView();
                    }
                }
                lv.stopRefresh();
                lv.stopLoadMore();
            }

            @Override
            public void onError(String errorResult) {
                // Any failure, including a load-more one, replaces the shown list with the error
                // view.
                change.showErrorView();
                isLoading = false;
                lv.stop();
                OutTool.toast(errorResult);
            }
        }, CarlineNewsListEntity.class);
    }

    private void initView() {
        lv = (XListView) getView().findViewById(R.id.search_carline_news_lv);
        lv.setPullLoadEnable(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // position is offset by one for the list header
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), ConsultNewDetailActivity.class);
                i.putExtra("news_detail_id", list.get(position - 1).getId());
                i.putExtra("news_detail_title", list.get(position - 1).getTitle());
                i.putExtra("news_detail_pic", list.get(position - 1).getThumb());
                startActivity(i);
            }
        });
        // The adapter holds the same list field, so changes to list followed by
        // notifyDataSetChanged update the rows.
        lv.setAdapter(mAdapter = new CommonAdapter<CarlineNewsResultEntity>(getActivity(), list,
                R.layout.fragment_search_carline_news_item) {

            @Override
            public void convert(ViewHolder helper, CarlineNewsResultEntity item) {
                helper.setImageByUrl(R.id.search_carline_news_iv, item.getThumb());
                helper.setText(R.id.search_carline_news_name_tv, item.getTitle());
                helper.setText(R.id.search_carline_news_comment_tv, item.getReviews() + "");
                helper.setText(R.id.search_carline_news_time_tv, item.getUpdated_at());
            }
        });
        lv.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        // The header gets the previous refresh time before the new time is saved.
        lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
        saveRefreshTime();
        load(true);
    }

    @Override
    public void onLoadMore() {
        // Once the last page is reached, the footer load is switched off until a reply has more
        // pages again.
        if (!canLoadMore) {
            OutTool.toast("无更多数据");
            lv.setPullLoadEnable(false);
            lv.stop();
        } else {
            load(false);
        }
    }

    /**
     * Must be called before onActivityCreated.
     */
    public void setSeriesId(int series_id) {
        this.seriesId = series_id;
    }

    private String getLastRefreshTimeKey() {
        return "carline_news_last_time";
    }

    private void saveRefreshTime() {
        SharedPreferencesUtils.saveString(getLastRefreshTimeKey(), System.currentTimeMillis() + "");
    }

    private String getLastRefreshTime() {
        return SharedPreferencesUtils.getString(getLastRefreshTimeKey());
    }

    private String formatRefreshTime(String numString) {
        // Returned unchanged when the stored value is empty or not a number, because parse and
        // format errors are swallowed below.
        String s = "无";
        if (Tool.isEmptyStr(numString)) {
        } else {
            try {
                long n = Long.parseLong(numString);
                s = TimeTool.millisToString(n, "yyyy-MM-dd HH:mm:ss");
            } catch (Exception e) {
            }
        }
        return s;
    }
}
