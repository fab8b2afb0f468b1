/*
 * Shows the paged list of news articles for one subject in a pull-to-refresh XListView.
 * setSubjectId and setTitle must be called before the fragment is shown, because doMain reads
 * title and every request sends subjectId. The first page is requested in onActivityCreated;
 * refresh and load-more both go through load, which picks the page number, and getData, which
 * drops calls while one is in flight and merges the results into list. Tapping a row opens
 * ConsultNewDetailActivity with the article's id, title and first thumbnail.
 */
package com.lorrezo.car.fragment.main.consult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.SpecialNewsListEntity;
import com.lorrezo.car.entity.SpecialNewsResultEntity;
import com.lorrezo.car.entity.request.SpecialNewsEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ConsultNewSpecialFragment extends BaseSingleDialogFragment implements XListView.IXListViewListener {

    private XListView lv;

    private int subjectId;
    private CommonAdapter<SpecialNewsResultEntity> adapter;
    private List<SpecialNewsResultEntity> list = new ArrayList<SpecialNewsResultEntity>();
    /**
     * Guards getData so that only one request runs at a time; it is cleared in both callbacks.
     */
    private boolean isLoading = false;//是否正在请求数据

    private boolean canLoadMore = true;// 是否可加载更多
    private int currentPage = 1;// 当前获取页数
    /**
     * Compared with currentPage, so it is treated as a page count, not an item count.
     */
    private int total;
    private TextView titleTv;
    private String title;

    @Override
    protected int getRootViewRes() {
        return R.layout.fragment_consult_new_special;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Loads page 1 once the fragment's activity exists.
        load(true);
    }

    @Override
    protected void doMain() {

        titleTv = (TextView) findView(R.id.special_title);
        if (!Tool.isEmptyStr(title)){
            titleTv.setText(title);
        }

        lv = (XListView) findView(R.id.consult_new_special_lv);
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        lv.setAdapter(adapter = new CommonAdapter<SpecialNewsResultEntity>(getActivity(), list, R.layout.fragment_consult_new_item0) {
            @Override
            public void convert(ViewHolder helper, SpecialNewsResultEntity item) {
                // Each item must have at least one thumbnail, because get(0) is read both here and
                // in the click handler.
                helper.setImageByUrl(R.id.consult_new_item0_iv, item.getThumb().get(0));
                helper.setText(R.id.consult_new_item0_name_tv, item.getTitle());
                helper.setText(R.id.consult_new_item0_in_tv, item.getUpdated_at());
                helper.setText(R.id.consult_new_item0_comment_tv, item.getReviews() + "评论");
                helper.getView(R.id.consult_new_item0_special_tv).setVisibility(View.GONE);
            }
        });


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), ConsultNewDetailActivity.class);
                //向新闻详情传id、标题和图片
                i.putExtra("news_detail_id", list.get(position - 1).getId());
                i.putExtra("news_detail_title", list.get(position - 1).getTitle());
                i.putExtra("news_detail_pic", list.get(position - 1).getThumb().get(0));

                startActivity(i);
            }
        });
    }

    /**
     * A refresh always requests page 1; load-more requests the page after the last one that
     * loaded. For example, after page 2 has loaded, the next one is 3. currentPage only changes on
     * success, so a failed load-more retries the same page.
     */
    private void load(boolean isRefresh) {
        int page;
        if (isRefresh) {
            page = 1;
        } else {
            page = currentPage + 1;
        }
        getData(page);
    }

    private void getData(final int currentPageNums) {

        // A call made while a request is in flight is dropped without a request.
        if (!isLoading) {
            isLoading = true;
            CarRequestParams rp = new CarRequestParams();
            rp.put("data", JsonUtils.toJson(new SpecialNewsEntity(subjectId, currentPageNums)));
            Client.post("http://api.example/v1/news/subject", rp, new NetCallBack() {

                @Override
                public void onSuccess(BaseResultEntity result) {
                    SpecialNewsListEntity entity = (SpecialNewsListEntity) result;
                    total = entity.getTotal();

                    List<SpecialNewsResultEntity> specialList = entity.getList();
                    if (specialList == null) {
                        specialList = new ArrayList<SpecialNewsResultEntity>();
                    }
                    isLoading = false;
                    // Page 1 replaces the list, so a refresh never duplicates rows; any other page
                    // is appended.
                    if (currentPageNums == 1) {
                        list.clear();
                    }
                    list.addAll(specialList);
                    adapter.notifyDataSetChanged();

                    currentPage = currentPageNums;

                    // For example, with total 3, loading page 3 sets canLoadMore to false; the
                    // load-more footer stays enabled until onLoadMore sees the flag and turns it
                    // off.
                    if (currentPage >= total) {
                        canLoadMore = false;
                    } else {
                        canLoadMore = true;
                        // Enables load-more again, since onLoadMore may have turned it off before
                        // a refresh reset the page count.
                        lv.setPullLoadEnable(true);
                    }
                    lv.stopRefresh();
                    lv.stopLoadMore();

                }

                @Override
                public void onError(String errorResult) {
                    // Clears the guard so later pulls can retry, and stops both indicators.
                    isLoading = false;
                    lv.stop();
                    OutTool.toast(errorResult);
                }
            }, SpecialNewsListEntity.class);
        }
    }

    @Override
    public void onRefresh() {
        load(true);
    }

    @Override
    public void onLoadMore() {

        // When the last page has been reached, shows a "no more data" toast, stops the indicator
        // and disables pull-to-load.
        if (!canLoadMore) {
            Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
            lv.stop();
            lv.setPullLoadEnable(false);
        } else {
            load(false);
        }
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public void setTitle(String title){
        this.title=title;
    }
}
