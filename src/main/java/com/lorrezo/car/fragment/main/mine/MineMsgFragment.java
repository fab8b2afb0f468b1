/*
 * Paged list of the user's messages, shown in a dialog fragment. doMain binds an XListView to an
 * adapter over totalList, sets up the loading, empty and error switcher, and loads page 1. getData
 * posts the page, uid and token, then replaces or extends totalList and updates the paging state
 * and the saved refresh time. Refresh and load-more both go through load. A back press asks
 * MainMineFragment to reload the profile.
 */
package com.lorrezo.car.fragment.main.mine;

import android.view.View;
import android.widget.Toast;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.PersonCenterReturnEntity;
import com.lorrezo.car.entity.request.MainMsgRequestEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.fragment.main.MainMineFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TimeTool;
import com.lorrezo.car.tool.TokenHelper;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.tool.Utils;
import com.lorrezo.car.weight.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class MineMsgFragment extends BaseSingleDialogFragment implements XListView.IXListViewListener {

    private XListView lv;
    private CommonAdapter<PersonCenterReturnEntity.MsgSon> mAdapter;
    private ArrayList<PersonCenterReturnEntity.MsgSon> totalList = new ArrayList<PersonCenterReturnEntity.MsgSon>();
    /**
     * Set from each response and compared with the page number, so it acts as a page count; a
     * value of 1 turns off pull-up loading.
     */
    private int total;
    /**
     * Changed only on success, so a failed load-more asks for the same next page again.
     */
    private int currentPage = 1;
    /**
     * While set, further getData calls are dropped; it is cleared on success and on non-null
     * errors, but stays set when a null error hands off to login.
     */
    private boolean isLoading = false;
    private boolean canLoadMore = true;
    private ViewChangeAbleHolder changeHolder = new ViewChangeAbleHolder();

    @Override
    protected int getRootViewRes() {
        return R.layout.fragment_mine_msg;
    }

    /**
     * The error layout's error_tv shows the loading view again and reloads from page 1.
     */
    private void dealViewChange() {
        changeHolder.init(getActivity(), findView(R.id.container), R.layout.common_layout_loading, R.layout.common_layout_mine_collection_empty, R.layout.common_layout_error);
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

    /**
     * Refresh always requests page 1; load-more requests currentPage + 1, for example page 3 after
     * page 2.
     */
    private void load(boolean isRefresh) {
        if (isRefresh) {
            getData(1);
        } else {
            getData(this.currentPage + 1);
        }
    }

    private void getData(final int currentPageNums) {
        if (!isLoading) {
            isLoading = true;
            CarRequestParams params = new CarRequestParams();
            int uid = Utils.stringToInt(SharedPreferencesUtils.getString("uid"));
            final String token = SharedPreferencesUtils.getString("token");
            params.put("data", JsonUtils.toJson(new MainMsgRequestEntity(currentPageNums, uid, token)));
            Client.post("https://api.example/v1/users/station-letter", params, new NetCallBack() {
                @Override
                public void onSuccess(BaseResultEntity result) {
                    PersonCenterReturnEntity entity = (PersonCenterReturnEntity) result;
                    isLoading = false;
                    total = entity.getTotal();
                    if (total == 1) {

                        lv.setPullLoadEnable(false);
                    }
                    // A null or empty list becomes an empty list, so addAll never receives null.
                    List<PersonCenterReturnEntity.MsgSon> netList = Tool.isEmptyList(entity.getList()) ? null : entity.getList();
                    netList = netList == null ? new ArrayList<PersonCenterReturnEntity.MsgSon>() : netList;
                    // Page 1 replaces the accumulated messages; any later page appends to them.
                    if (currentPageNums == 1) {
                        totalList.clear();
                    }
                    totalList.addAll(netList);
                    // The empty view appears only when the whole accumulated list is empty; the
                    // refresh time is saved and shown only when there is data.
                    if (!Tool.isEmptyList(totalList)) {
                        changeHolder.showDataView(lv);
                        mAdapter.notifyDataSetChanged();
                        saveRefreshTime();
                        lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
                    } else {
                        changeHolder.showEmptyView();
                    }

                    currentPage = currentPageNums;
                    // Example: total 3 with page 3 just loaded sets canLoadMore to false, so the
                    // next pull-up only shows the no-more-data toast.
                    if (currentPage >= total) {
                        canLoadMore = false;
                    } else {
                        canLoadMore = true;
                    }
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }

                @Override
                public void onError(String errorResult) {
                    // A null error result is routed to login through TokenHelper with 6, and this
                    // fragment is dismissed; the list is left unchanged.
                    if (errorResult == null) {

                        TokenHelper.gotoLogin(activity, 6);
                        TokenHelper.dismissDelay(MineMsgFragment.this);
                    } else {
                        isLoading = false;
                        OutTool.toast(errorResult);
                        changeHolder.showErrorView();
                        lv.stop();
                    }
                }
            }, PersonCenterReturnEntity.class);
        }

    }

    @Override
    protected void doMain() {
        lv = (XListView) findView(R.id.mine_msg_lv);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
        lv.setAdapter(mAdapter = new CommonAdapter<PersonCenterReturnEntity.MsgSon>(getActivity(), totalList, R.layout.fragment_my_message) {

            @Override
            public void convert(ViewHolder helper, PersonCenterReturnEntity.MsgSon item) {
                boolean isRead = item.isStatus();// 是否已读
                helper.setText(R.id.Txv_Msg_body, item.getContent());
                helper.setText(R.id.Txv_Msg_time, item.getCreated_at());
                helper.getView(R.id.Txv_Msg_time).setVisibility(View.VISIBLE);
                // 判断日期相同则不显示，不同则显示
                if (helper.getPosition() != 0
                        && totalList.get(helper.getPosition()).getCreated_at().equals(totalList.get(helper.getPosition() - 1).getCreated_at())) {
                    helper.getView(R.id.Txv_Msg_time).setVisibility(View.GONE);
                }
            }
        });
        lv.setXListViewListener(this);
        dealViewChange();
        load(true);
    }

    @Override
    public void onRefresh() {
        // The header shows the previous refresh time before now is saved, so it shows when the
        // last refresh happened.
        lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
        saveRefreshTime();
        load(true);
    }

    @Override
    public void onLoadMore() {
        // Past the last page, pull-up is switched off and no request is made.
        if (!canLoadMore) {
            lv.setPullLoadEnable(false);
            Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
            lv.stopLoadMore();
        } else {
            load(false);
        }

    }

    @Override
    protected String setTitleName() {
        return "我的消息";
    }

    /****************************** 刷新时间存储与格式化 *******************************/
    private String getLastRefreshTimeKey() {
        return "mine_msg_last_time_";
    }

    private void saveRefreshTime() {
        // Stores the current epoch milliseconds as text under a fixed key shared by every instance
        // of this screen.
        SharedPreferencesUtils.saveString(getLastRefreshTimeKey(), System.currentTimeMillis() + "");
    }

    private String getLastRefreshTime() {
        return SharedPreferencesUtils.getString(getLastRefreshTimeKey());
    }

    /**
     * Formats stored milliseconds as yyyy-MM-dd HH:mm:ss; an empty or unparsable value yields 无.
     */
    private String formatRefreshTime(String numString) {
        String s;
        if (Tool.isEmptyStr(numString)) {
            s = "无";
        } else {
            s = "无";
            try {
                s = TimeTool.millisToString(Long.parseLong(numString), "yyyy-MM-dd HH:mm:ss");
            } catch (Exception e) {
                // 无法解析时保持默认值
            }
        }
        return s;
    }

    @Override
    protected void onBackBtnPress() {
        // After the normal back handling, the profile is reloaded with true only when both uid and
        // token are stored.
        super.onBackBtnPress();
        String  uid =  SharedPreferencesUtils.getString("uid");
        String token = SharedPreferencesUtils.getString("token");
        if (!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)) {
            MainMineFragment.instance.DoNetworkingForPersonInfo(Long.parseLong(uid), token, true);
        }
    }
}
