/*
 * Shows the comment list for one praise item and lets the user post a comment or reply. A load
 * first posts the praise id to the hot-comment endpoint, then chains the latest-comment request
 * for the page it was asked for. On page 1 the hot comments are placed ahead of the latest ones in
 * the shared list that the adapter draws from. The fields praiseId, hotNum, currentPage, total and
 * the src_* reply target are shared between the network callbacks, the row views and the comment
 * box. Post success reloads page 1, and the support icons come from ids stored in
 * SharedPreferences.
 */
package com.lorrezo.car.fragment.main.praise;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.PraiseHotCommentEntity;
import com.lorrezo.car.entity.PraiseHotcommentListEntity;
import com.lorrezo.car.entity.PraiseLastCommentListEntity;
import com.lorrezo.car.entity.request.NewsSupportEntity;
import com.lorrezo.car.entity.request.PraiseCommentEntity;
import com.lorrezo.car.entity.request.PraiseLastsEntity;
import com.lorrezo.car.entity.request.PraiseSupportEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TimeTool;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.listview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 口碑评论列表与发表
 */
public class PraiseCommentFragment extends BaseSingleDialogFragment implements XListView.IXListViewListener,
        View.OnClickListener {
    /**
     * Sent in every request, so setData must run before the first load starts from doMain2.
     */
    private int praiseId;
    private CommonAdapter<PraiseHotCommentEntity> mAdapter;
    private XListView lv;
    /**
     * Swaps the container between loading, empty, error and data views; it must be initialised by
     * dealViewChange before any network callback uses it.
     */
    private ViewChangeAbleHolder changeHolder = new ViewChangeAbleHolder();
    /**
     * Last page that loaded successfully; it is updated only in the latest-comment success
     * callback.
     */
    private int currentPage = 1;
    /**
     * Set while a latest-comment request is in flight, so getNewData drops overlapping calls
     * instead of merging two responses into the list.
     */
    private boolean isLoading = false;
    private boolean canLoadMore = true;
    /**
     * Backing list of the adapter, mutated in place so notifyDataSetChanged sees every change.
     */
    private List<PraiseHotCommentEntity> list = new ArrayList<PraiseHotCommentEntity>();
    private LinearLayout commentLl;
    private LinearLayout writeLl;
    private EditText et;
    private TextView commentCancellTv;
    /**
     * Reloaded from SharedPreferences on each row bind; the click handlers read whatever this
     * field holds when they run.
     */
    private List<Integer> supportList;
    String token;
    String uid;
    /**
     * Count of hot comments on page 1, used by the adapter to find the first latest comment. It is
     * only overwritten when the hot list is non-empty.
     */
    private int hotNum;
    // 被回复评论的信息
    private int src_id;
    private int src_mid;
    private String src_content;
    /**
     * Compared with currentPage to decide whether load-more may ask for another page; it is set
     * only from a page-1 response.
     */
    private int total;

    @Override
    protected int getRootViewRes() {
        return R.layout.fragment_consult_new_comment;
    }

    // 布局更换
    private void dealViewChange() {
        // The error view's retry button is wired in the listener below, so retrying shows the
        // loading view and restarts from page 1.
        changeHolder.init(getActivity(), findView(R.id.container), R.layout.common_layout_loading,
                R.layout.common_layout_empty, R.layout.common_layout_error);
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

    protected void doMain() {
        lv = (XListView) findView(R.id.consult_new_comment_lv);
        // Load-more stays off until a non-empty page arrives and enables it.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        findView(R.id.push_news_tv).setOnClickListener(this);

        // The login state is read here and read again before each post, so a login made meanwhile
        // is picked up.
        uid = SharedPreferencesUtils.getString("uid");
        token = SharedPreferencesUtils.getString("token");
        commentLl = (LinearLayout) findView(R.id.consult_new_write_comment_ll);
        writeLl = (LinearLayout) findView(R.id.consult_new_writes_ll);
        et = (EditText) findView(R.id.consult_new_comment_w_et);
        commentCancellTv = (TextView) findView(R.id.consult_new_comment_cancell_tv);
        lv.setAdapter(mAdapter = new CommonAdapter<PraiseHotCommentEntity>(getActivity(), list,
                R.layout.fragment_consult_new_comment_item) {

            @Override
            public void convert(final ViewHolder helper, final PraiseHotCommentEntity item) {
                helper.setImageByUrl(R.id.consult_new_comment_iv, item.getHead());
                helper.setText(R.id.consult_new_comment_title_tv, item.getMname());
                // Rows share views with recycled ones, so every visibility is set explicitly on
                // each bind.
                helper.getView(R.id.consult_new_comment_name_tv).setVisibility(View.INVISIBLE);
                helper.setText(R.id.consult_new_comment_number_tv, item.getFloor() + "楼");
                helper.setText(R.id.consult_new_comment_content_tv, item.getContent());
                helper.setText(R.id.consult_new_comment_time_tv, item.getCreate_time());
                helper.setText(R.id.consult_new_comment_zan_tv, item.getSupport() + "");
                helper.setImageResource(R.id.consult_comment_zan_iv, R.drawable.zan_blue);
                helper.getView(R.id.news_reply_comment_ll).setVisibility(View.GONE);
                helper.getView(R.id.consult_new_comment_huifu_tv);
                // Section labels. Position 0 gets the first label, and position hotNum, the first
                // latest comment, gets the second. For example, with hotNum 3, rows 0 to 2 are hot
                // and row 3 carries the second label. When hotNum is 0 the first branch wins, so
                // the second label is never shown.
                if (helper.getPosition() == 0) {
                    helper.getView(R.id.consult_new_comment1_tv).setVisibility(View.VISIBLE);
                    helper.getView(R.id.consult_new_comment2_tv).setVisibility(View.GONE);
                } else if (helper.getPosition() == hotNum) {
                    helper.getView(R.id.consult_new_comment1_tv).setVisibility(View.GONE);
                    helper.getView(R.id.consult_new_comment2_tv).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.consult_new_comment1_tv).setVisibility(View.GONE);
                    helper.getView(R.id.consult_new_comment2_tv).setVisibility(View.GONE);
                }
                // The quoted reply block is shown only when both the source content and the source
                // name are non-empty.
                if (!Tool.isEmptyStr(item.getSrc_content()) && !Tool.isEmptyStr(item.getSrc_mname())) {
                    helper.getView(R.id.news_reply_comment_ll).setVisibility(View.VISIBLE);
                    helper.setText(R.id.consult_new_comment_reply_name_tv, item.getSrc_mname());
                    helper.setText(R.id.consult_new_comment_reply_content_tv, item.getSrc_content());
                }
                // Ids of comments this device has already supported; a match switches the icon to
                // the solid one.
                supportList = (List<Integer>) SharedPreferencesUtils.getObject("praise_comment_support", Integer.class);
                if (!Tool.isEmptyList(supportList)) {
                    for (int i = 0; i < supportList.size(); i++) {
                        if (supportList.get(i) == item.getId()) {
                            helper.setImageResource(R.id.consult_comment_zan_iv, R.drawable.zan_blue_solid);
                            helper.setText(R.id.consult_new_comment_zan_tv, item.getSupport() + "");
                        }
                    }
                }
                helper.getView(R.id.consult_new_comment_zan_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A comment that is already supported ignores further taps and sends no
                        // request.
                        if (!Tool.isEmptyList(supportList)) {
                            for (int i = 0; i < supportList.size(); i++) {
                                if (supportList.get(i) == item.getId()) {
                                    return;
                                }
                            }
                        }

                        CarRequestParams params = new CarRequestParams();
                        params.put("data", JsonUtils.toJson(new NewsSupportEntity(item.getId())));
                        // The supported id is stored only when the server reports "success", so a
                        // failed request can be retried by tapping again.
                        Client.post("http://api.example/v1/praises/clickcomment", params, new NetCallBack() {
                            @Override
                            public void onSuccess(BaseResultEntity result) {
                                if (result.getReturn_status().equals("success")) {

                                    if (Tool.isEmptyList(supportList)) {
                                        supportList = new ArrayList<Integer>();
                                    }
                                    // The id is saved to preferences so the solid icon survives
                                    // list rebinds and restarts.
                                    supportList.add(item.getId());
                                    SharedPreferencesUtils.saveObject("praise_comment_support", supportList);
                                    helper.setImageResource(R.id.consult_comment_zan_iv, R.drawable.zan_blue_solid);
                                    // Only the row text is bumped by one; the item's own support
                                    // value is not changed.
                                    helper.setText(R.id.consult_new_comment_zan_tv, item.getSupport() + 1 + "");
                                }
                            }

                            @Override
                            public void onError(String error) {
                                OutTool.logE(error);
                            }
                        }, BaseResultEntity.class);
                    }
                });
                helper.getView(R.id.consult_new_comment_huifu_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentLl.setVisibility(View.GONE);
                        writeLl.setVisibility(View.VISIBLE);
                        et.requestFocus();
                        Tool.showSoftInput(et);
                        // The reply target is read from the backing list at this row's position,
                        // and getCommentData sends it with the next post.
                        src_id = list.get(helper.getPosition()).getId();
                        src_mid = list.get(helper.getPosition()).getMid();
                        src_content = list.get(helper.getPosition()).getContent();
                    }
                });

                // This runs after the label logic above and repeats its result for row 0. Other
                // rows only get the first label hidden, so the second label set for row hotNum
                // stays visible.
                if (helper.getPosition() == 0) {
                    helper.getView(R.id.consult_new_comment1_tv).setVisibility(View.VISIBLE);
                    helper.getView(R.id.consult_new_comment2_tv).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.consult_new_comment1_tv).setVisibility(View.GONE);
                }

            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Cancel hides the editor and keyboard but keeps the typed text and the reply target.
        commentCancellTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentLl.setVisibility(View.VISIBLE);
                writeLl.setVisibility(View.GONE);
                Tool.hideSoftInput(getView());
            }
        });
        // Opening the editor from the bottom bar clears any reply target left from a row, so the
        // post becomes a top-level comment.
        commentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentLl.setVisibility(View.GONE);
                writeLl.setVisibility(View.VISIBLE);
                et.requestFocus();
                Tool.showSoftInput(et);
                src_id = 0;
                src_mid = 0;
                src_content = null;
            }
        });
    }

    @Override
    protected void doMain2() {
        // The view holder is set up before load so that its views exist when the network callbacks
        // reach it.
        super.doMain2();
        dealViewChange();
        load(true);

    }

    @Override
    protected String setTitleName() {
        return "评论";
    }

    private void load(boolean isRefresh) {
        // Refresh always asks for page 1 and load-more asks for the page after currentPage.
        // currentPage only moves forward after a successful response, so a failed page is
        // requested again with the same number.
        getHotData(isRefresh ? 1 : (currentPage + 1));
    }

    /**
     * The hot list is requested for every page, including load-more, but getNewData only merges it
     * when the page is 1. If it fails, the error view is shown and the latest comments are not
     * requested.
     */
    private void getHotData(final int currentPageNums) {
        CarRequestParams rp = new CarRequestParams();
        rp.put("data", JsonUtils.toJson(new PraiseSupportEntity(praiseId)));
        Client.post("http://api.example/v1/praises/hotcomment", rp, new NetCallBack() {
            @Override
            public void onSuccess(BaseResultEntity result) {
                OutTool.err("PRAISE_HOT_COMMENT", "PRAISE_HOT_COMMENT");
                PraiseHotcommentListEntity entity = (PraiseHotcommentListEntity) result;
                if (!Tool.isEmptyList(entity.getList())) {
                    hotNum = entity.getList().size();
                }
                // An empty hot list is passed as null, which getNewData treats as no hot comments.
                getNewData(Tool.isEmptyList(entity.getList()) ? null : entity.getList(), currentPageNums);
            }

            @Override
            public void onError(String error) {
                changeHolder.showErrorView();
            }
        }, PraiseHotcommentListEntity.class);
    }

    private void getNewData(final List<PraiseHotCommentEntity> hotlist, final int currentPageNums) {
        if (!isLoading) {
            isLoading = true;
            CarRequestParams rp = new CarRequestParams();
            rp.put("data", JsonUtils.toJson(new PraiseLastsEntity(praiseId, currentPageNums)));
            Client.post("http://api.example/v1/praises/lastcomment", rp, new NetCallBack() {
                @Override
                public void onSuccess(BaseResultEntity result) {
                    OutTool.err("PRAISE_LAST_COMMENT", "PRAISE_LAST_COMMENT");
                    PraiseLastCommentListEntity entity = (PraiseLastCommentListEntity) result;
                    isLoading = false;
                    OutTool.logE(result.toString());
                    // total is taken only from page 1, so later pages do not change the stopping
                    // point.
                    if (currentPageNums == 1) {
                        total = entity.getTotal();
                    }
                    List<PraiseHotCommentEntity> netlist ;
                    List<PraiseHotCommentEntity> merged = new ArrayList<PraiseHotCommentEntity>();
                    // 第一页时热门评论排在最新评论之前
                    if (currentPageNums == 1 && !Tool.isEmptyList(hotlist)) {
                        merged.addAll(hotlist);
                    }
                    if (!Tool.isEmptyList(entity.getList())) {
                        merged.addAll(entity.getList());
                    }
                    netlist = Tool.isEmptyList(merged) ? new ArrayList<PraiseHotCommentEntity>() : merged;
                    // A refresh clears the list so that page 1 replaces the old content; later
                    // pages append to it.
                    if (currentPageNums == 1) {
                        list.clear();
                    }
                    list.addAll(netlist);
                    // With nothing to show, both pull directions are turned off and the empty view
                    // replaces the list. doMain is the only place that turns pull-refresh back on.
                    if (Tool.isEmptyList(list)) {
                        lv.setPullLoadEnable(false);
                        lv.setPullRefreshEnable(false);
                        lv.stopLoadMore();
                        changeHolder.showEmptyView();
                    } else {
                        lv.setPullLoadEnable(true);
                        changeHolder.showDataView(lv);
                    }
                    mAdapter.notifyDataSetChanged();
                    currentPage = currentPageNums;
                    // For example, with total 3, after page 3 loads canLoadMore becomes false and
                    // the next pull shows the no-more toast.
                    if (currentPage >= total) {
                        canLoadMore = false;
                    } else {
                        canLoadMore = true;
                    }
                    // Both indicators are stopped, because the same callback serves refresh and
                    // load-more.
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }

                @Override
                public void onError(String error) {
                    changeHolder.showErrorView();
                    OutTool.logE(error);
                    // Clearing isLoading here lets a later refresh or retry request the same page
                    // again.
                    lv.stop();
                    isLoading = false;
                }
            }, PraiseLastCommentListEntity.class);
        }

    }

    public void setData(int praise_id) {
        praiseId = praise_id;
    }

    @Override
    public void onRefresh() {
        // The time shown is the previous refresh time, read before the new one is saved.
        lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
        saveRefreshTime();
        load(true);
    }

    @Override
    public void onLoadMore() {
        // When no more pages are left, the pull is ended locally and load-more is disabled without
        // sending a request.
        if (!canLoadMore) {
            Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
            lv.setPullLoadEnable(false);
            lv.stop();
        } else {
            load(false);
        }
    }

    /**
     * Posting needs a non-empty uid and token; without them the login page opens instead. The uid
     * must be numeric text, because Integer.parseInt throws on anything else.
     */
    private void getCommentData(String content) {
        if (!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)) {
            CarRequestParams rp = new CarRequestParams();

            // src_id, src_content and src_mid carry the reply target chosen from a row, or zero
            // and null for a top-level comment.
            rp.put("data", JsonUtils.toJson(new PraiseCommentEntity(praiseId,
                    src_id,
                    src_content,
                    src_mid + "",
                    content, Integer.parseInt(uid))));
            Client.post("http://api.example/v1/praises/addcomment", rp, new NetCallBack() {
                @Override
                public void onSuccess(BaseResultEntity result) {
                    OutTool.logE(result.toString());
                    // On success the input is cleared, the editor is closed and page 1 is reloaded
                    // so the new comment appears.
                    et.setText("");
                    commentLl.setVisibility(View.VISIBLE);
                    writeLl.setVisibility(View.GONE);
                    Tool.hideSoftInput(getView());
                    load(true);
                    OutTool.toast("评论发表成功");
                }

                @Override
                public void onError(String error) {
                    OutTool.logE(error);
                    // Error code 2 (null) opens the login page; another rejection shows its message.
                    if (error == null) {
                        // Opens the same login page as the not-logged-in branch below.
                        MineLoginLogFragment fragment = new MineLoginLogFragment();
                        fragment.setWhichFragment(1);
                        SingleManager.show(fragment, getActivity());
                    } else {
                        OutTool.toast(error);
                    }
                }
            }, BaseResultEntity.class);
        } else {
            MineLoginLogFragment frag = new MineLoginLogFragment();
            frag.setWhichFragment(1);
            SingleManager.show(frag, getActivity());
        }
    }

    /**
     * A single fixed key, so one refresh time is shared by every praise item's comment list.
     */
    private String getLastRefreshTimeKey() {
        return "praise_comment_last_time_";
    }

    private void saveRefreshTime() {
        SharedPreferencesUtils.saveString(getLastRefreshTimeKey(), System.currentTimeMillis() + "");
    }

    private String getLastRefreshTime() {
        return SharedPreferencesUtils.getString(getLastRefreshTimeKey());
    }

    /**
     * Converts stored milliseconds to a timestamp string. An empty value or text that does not
     * parse as a long both yield "无", because s is preset before the try.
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

            }
        }
        return s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.push_news_tv:
                // The login state is read again just before posting, so a login made after doMain
                // is used.
                uid = SharedPreferencesUtils.getString("uid");
                token = SharedPreferencesUtils.getString("token");
                // The text is trimmed before sending.
                getCommentData(et.getText().toString().trim());
                break;
            default:
                break;
        }
    }
}
