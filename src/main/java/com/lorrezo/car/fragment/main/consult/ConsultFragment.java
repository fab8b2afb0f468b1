/*
 * Shows one news channel as a paged list, with the tab picked by setWhichFragment and, for tab 0,
 * carousel pictures from setPicFragment; both must be set before onActivityCreated. Tab 0 adds a
 * rotating picture header and loads at once, tab 3 adds a location header and sends a city id, and
 * other tabs wait for startLoad. A refresh first tries a per-tab copy in SharedPreferences that is
 * under thirty minutes old and otherwise asks the server for page 1, while load-more asks for
 * currentPage + 1. Each reply fills the shared list, sets the page and total, and rewrites the
 * cache. The adapter then draws each row, greying titles whose ids are in the stored watched list,
 * and isLoading allows one request at a time.
 */
package com.lorrezo.car.fragment.main.consult;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.PicVpAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.ConsultEntity;
import com.lorrezo.car.entity.ConsultListEntity;
import com.lorrezo.car.entity.PicEntity;
import com.lorrezo.car.entity.request.MainConsultEntity;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.fragment.main.MainConsultFragment;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.net.ORunnable;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TimeTool;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.tool.Utils;
import com.lorrezo.car.weight.ImageViewPager;
import com.lorrezo.car.weight.ViewPagerPointsView;
import com.lorrezo.car.weight.listview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表
 */
public class ConsultFragment extends BaseSingleFragment implements XListView.IXListViewListener {
    /**
     * Positions it reports include header rows, so the click handler subtracts them to reach the
     * data index.
     */
    private XListView lv;
    private View topView;
    /**
     * Set before the delayed post in startLoad, so later calls to startLoad do nothing for this
     * instance.
     */
    private boolean isLoaded = false;
    /**
     * 用於控制空白頁
     */
    private ViewChangeAbleHolder changeHolder = new ViewChangeAbleHolder();
    /**
     * Last page shown, taken from the page a reply was requested for or from the cached value;
     * load-more asks for the next one.
     */
    private int currentPage = 1;
    /**
     * 是否正在請求網絡
     */
    private boolean isLoading = false;
    /**
     * 是否能加載更多
     */
    private boolean canLoadMore = true;
    /**
     * Backing data shared by the adapter, the click handler and the cache; it is cleared and
     * refilled in place, so the adapter keeps the same reference.
     */
    private final List<ConsultEntity> list = new ArrayList<ConsultEntity>();
    private CommonAdapter<ConsultEntity> mAdapter;
    /**
     * Tab index: -1 means unset, 0 adds the carousel, 3 adds the location header, and the value
     * also suffixes every cache key.
     */
    private int whichFragment = -1;
    /**
     * Compared with currentPage after each reply, so it is used as the last page number.
     */
    private int total;
    /**
     * Carousel pictures; tab 0 closes the activity if this is empty when the view is built.
     */
    private List<PicEntity> pEntity = new ArrayList<PicEntity>();

    /**
     * Keeps the caller's list itself, which the carousel adapter is built from in
     * addViewPagerHeader.
     */
    public void setPicFragment(List<PicEntity> pEntity) {
        this.pEntity = pEntity;

    }

    public void setWhichFragment(int which) {
        this.whichFragment = which;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, and the caller attaches the view.
        View view = inflater.inflate(R.layout.fragment_consult, null, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on return, so a title that was just opened is shown grey, since convert
        // reads the watched list on every bind.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a tab, or on tab 0 without pictures, the host activity is finished instead of
        // showing an empty screen.
        if (whichFragment == -1) {
            getActivity().finish();
        } else {
            if (whichFragment == 0 && Tool.isEmptyList(pEntity)) {
                getActivity().finish();
            } else {
                initView();
                dealViewChange();
                // Only tab 0 starts loading here; other tabs stay on the loading view until
                // startLoad is called.
                if (whichFragment == 0) {
                    startLoad(false);
                }
            }
        }
    }

    /**
     * Even with no delay the work is posted and runs after the current message; true waits 300 ms.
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

    /**
     * The adapter must exist before load runs, because both the cache path and the reply call
     * mAdapter.notifyDataSetChanged.
     */
    private void startInit() {
        initItemClick();
        initEmptyAdapter();
        // Read before load(true) so the first tab-3 request already carries the saved city.
        if (whichFragment == 3) {//行情页用保存的城市
            cityId = Utils.stringToInt(SharedPreferencesUtils.getString("city_id"));
        }
        load(true);
        if (whichFragment == 3) {//用於第四頁
            String cityName = SharedPreferencesUtils.getString("city_name");
            // hangqingPositionTv exists here because initView built the tab-3 header earlier.
            if (!Tool.isEmptyStr(cityName)) {
                hangqingPositionTv.setText(cityName);
            } else {
                hangqingPositionTv.setText("位置");
            }
        }
    }

    private ImageViewPager picVp;
    private PicVpAdapter picVpAdapter;
    private ViewPagerPointsView dotLl;

    /**
     * 加载数据方法
     */
    private void load(boolean isRefresh) {
        // Only a refresh may be served from cache; load-more always goes to the network.
        if (isRefresh) {//刷新
            getDatas();
        } else {//加载更多
            getDataFromNet(currentPage + 1);
        }
    }

    private void dealViewChange() {
        // The loading, empty and error layouts take turns inside the container view.
        changeHolder.init(getActivity(), getView().findViewById(R.id.container), R.layout.common_layout_loading, R.layout.common_layout_empty, R.layout.common_layout_error);
        changeHolder.setOnViewChangeListener(new ViewChangeAbleHolder.SimpleOnViewChangeListener() {
            @Override
            public void onErrorShow(View errorView) {
                // Retry shows the loading view again and goes through load(true), so a fresh cache
                // can answer it without a request.
                errorView.findViewById(R.id.error_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeHolder.showLoadingView();
                        load(true);
                    }
                });
            }
        });
        // Stays until the adapter gets rows or a reply chooses the empty or error view.
        changeHolder.showLoadingView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        lv = (XListView) getView().findViewById(R.id.search_carline_news_lv);
        // Headers are added here, before startInit sets the adapter.
        if (whichFragment == 0) {//用於头条频道
            addViewPagerHeader();
        }
        if (whichFragment == 3) {//用於第四頁
            addFourthPageHeader();
        }
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
    }

    /**
     * 加载条目点击事件
     */
    private void initItemClick() {
        /**
         * 注册点击条目监听
         */
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The watched list is reread on each tap, the tapped id is appended and the whole
                // list is saved back.
                List<Integer> watchedList = (List) SharedPreferencesUtils.getObject("watched_news", Integer.class);
                if (Tool.isEmptyList(watchedList)) {
                    watchedList = new ArrayList<Integer>();
                }
                // Tabs without topView have one header row ahead of the data and tabs 0 and 3 have
                // two, so on tab 0 the first news row reports position 2 and maps to list index 0.
                if ((whichFragment == 0 || whichFragment == 3)) {//用於第一頁或者第四頁
                    watchedList.add(new Integer(list.get(position - 2).getId()));
                } else {
                    watchedList.add(new Integer(list.get(position - 1).getId()));
                }
                //保存到手机中
                SharedPreferencesUtils.saveObject("watched_news", watchedList);
                if ((whichFragment == 0 || whichFragment == 3)) {
                    // Subject items open the special fragment, which redraws the list when
                    // dismissed so the new grey title shows.
                    if (list.get(position - 2).isIs_subject()) {
                        ConsultNewSpecialFragment specialFragment = new ConsultNewSpecialFragment();
                        specialFragment.setTitle(list.get(position - 2).getTitle());
                        specialFragment.setSubjectId(list.get(position - 2).getId());
                        specialFragment.setOnDismissListener(new ORunnable() {
                            @Override
                            public void run(Object obj) {
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        SingleManager.show(specialFragment, getActivity());
                    } else {
                        Intent i = new Intent(getActivity(), ConsultNewDetailActivity.class);
                        i.putExtra("news_detail_id", list.get(position - 2).getId());
                        i.putExtra("news_detail_title", list.get(position - 2).getTitle());
                        // The detail screen gets the first thumb, so each item is expected to
                        // carry at least one.
                        i.putExtra("news_detail_pic", list.get(position - 2).getThumb().get(0));
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(getActivity(), ConsultNewDetailActivity.class);
                    i.putExtra("news_detail_id", list.get(position - 1).getId());
                    i.putExtra("news_detail_title", list.get(position - 1).getTitle());
                    i.putExtra("news_detail_pic", list.get(position - 1).getThumb().get(0));
                    startActivity(i);
                }
            }
        });
    }

    /**
     * 初始化数据适配器
     */
    private void initEmptyAdapter() {
        // The adapter is assigned to mAdapter inside the call, so the overridden
        // notifyDataSetChanged can read it.
        lv.setAdapter(mAdapter = new CommonAdapter<ConsultEntity>(getActivity(), list, R.layout.fragment_consult_new_item) {
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                // The list is switched from the loading or error view to the data view only when
                // it has rows. An empty result is handled where the reply arrives.
                if (mAdapter.getCount() > 0) {
                    changeHolder.showDataView(lv);
                }
            }

            // Rows are reused, so every bind sets the visibility of all three layouts and resets
            // the title colour before greying it again.
            @Override
            public void convert(ViewHolder helper, final ConsultEntity item) {
                //item.getStyle()-----1为单图，2为大图，3为三图
                if (list.get(helper.getPosition()).getStyle() == 1) {
                    // Dark title colour is set first, so a reused row that was grey for another
                    // item is cleared.
                    helper.getView(R.id.consult_new_item_singlell).setVisibility(View.VISIBLE);
                    helper.getView(R.id.consult_new_item_threell).setVisibility(View.GONE);
                    helper.getView(R.id.consult_new_item_largell).setVisibility(View.GONE);
                    helper.setImageByUrl(R.id.consult_new_item0_iv, item.getThumb().get(0));
                    ((TextView) helper.getView(R.id.consult_new_item0_name_tv)).setTextColor(Color.rgb(50, 50, 50));
                } else if (list.get(helper.getPosition()).getStyle() == 3) {
                    helper.getView(R.id.consult_new_item_singlell).setVisibility(View.GONE);
                    helper.getView(R.id.consult_new_item_threell).setVisibility(View.VISIBLE);
                    helper.getView(R.id.consult_new_item_largell).setVisibility(View.GONE);
                    // The three-picture style reads thumbs 0 to 2, so such items need three
                    // thumbs.
                    helper.setImageByUrl(R.id.consult_new_item_iv0, item.getThumb().get(0));
                    helper.setImageByUrl(R.id.consult_new_item_iv1, item.getThumb().get(1));
                    helper.setImageByUrl(R.id.consult_new_item_iv2, item.getThumb().get(2));
                    ((TextView) helper.getView(R.id.consult_new_item1_name_tv)).setTextColor(Color.rgb(50, 50, 50));
                } else if (list.get(helper.getPosition()).getStyle() == 2) {
                    helper.getView(R.id.consult_new_item_singlell).setVisibility(View.GONE);
                    helper.getView(R.id.consult_new_item_threell).setVisibility(View.GONE);
                    helper.getView(R.id.consult_new_item_largell).setVisibility(View.VISIBLE);
                    helper.setImageByUrl(R.id.consult_new_item2_iv, item.getThumb().get(0));
                    ((TextView) helper.getView(R.id.consult_new_item2_name_tv)).setTextColor(Color.rgb(50, 50, 50));
                }

                //已看过的新闻标题置灰
                List<Integer> watchedList = (List) SharedPreferencesUtils.getObject("watched_news", Integer.class);
                // Each watched id is compared with the row's id, and a match greys the title of
                // whichever layout the style made visible.
                if (!Tool.isEmptyList(watchedList)) {
                    for (Integer i : watchedList) {
                        if (list.get(helper.getPosition()).getStyle() == 1) {
                            if (list.get(helper.getPosition()).getId() == i.intValue()) {
                                ((TextView) helper.getView(R.id.consult_new_item0_name_tv)).setTextColor(Color.rgb(143, 143, 143));//字体颜色
                            }
                        } else if (list.get(helper.getPosition()).getStyle() == 2) {
                            if (list.get(helper.getPosition()).getId() == i.intValue()) {
                                ((TextView) helper.getView(R.id.consult_new_item2_name_tv)).setTextColor(Color.rgb(143, 143, 143));//字体颜色
                            }
                        } else if (list.get(helper.getPosition()).getStyle() == 3) {
                            if (list.get(helper.getPosition()).getId() == i.intValue()) {
                                ((TextView) helper.getView(R.id.consult_new_item1_name_tv)).setTextColor(Color.rgb(143, 143, 143));//字体颜色
                            }
                        }
                    }
                }
                // The large picture is half the screen width high, for example 540 px on a 1080 px
                // wide screen, and is set on every row.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Tool.screenWidth * 0.5));
                helper.getView(R.id.consult_new_item2_iv).setLayoutParams(lp);
                helper.setText(R.id.consult_new_item0_name_tv, item.getTitle());
                helper.setText(R.id.consult_new_item0_in_tv, "来源：" + item.getSource());
                String review = Long.toString(item.getReviews());//评论数
                // Counts over four digits drop the last four and add 万, for example 123456 becomes
                // 12万; this cuts off and does not round, and 9999 stays as it is.
                if (review.length() > 4) {//超过4位,换算成万
                    review = review.substring(0, review.length() - 4) + "万";
                } else {
                    // toString on a String returns the same string.
                    review = review.toString();
                }
                helper.setText(R.id.consult_new_item0_comment_tv, review + "评论");
                //点击评论框
                helper.getView(R.id.consult_new_item0_comment_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no saved uid or token the login screen opens with mode 1; otherwise
                        // the comment screen opens for this item's id.
                        String uid = SharedPreferencesUtils.getString("uid");
                        String token = SharedPreferencesUtils.getString("token");
                        if (Tool.isEmptyStr(uid) || Tool.isEmptyStr(token)) {
                            MineLoginLogFragment log = new MineLoginLogFragment();
                            log.setWhichFragment(1);
                            SingleManager.show(log, getActivity());
                        } else {
                            ConsultNewCommentFragment commentFragment = new ConsultNewCommentFragment();
                            commentFragment.setData(item.getId());
                            SingleManager.show(commentFragment, getActivity());
                        }
                    }
                });
                // All three layouts get title, source and count, since only the one matching the
                // style is visible.
                helper.setText(R.id.consult_new_item1_name_tv, item.getTitle());
                helper.setText(R.id.consult_new_item1_comment_tv, review + "评论");
                helper.setText(R.id.consult_new_item1_in_tv, "来源：" + item.getSource());
                helper.setText(R.id.consult_new_item2_name_tv, item.getTitle());
                helper.setText(R.id.consult_new_item2_in_tv, "来源：" + item.getSource());
                helper.setText(R.id.consult_new_item2_comment_tv, review + "评论");
                // The subject badge is in the single-picture layout only.
                if (item.isIs_subject()) {
                    helper.getView(R.id.consult_new_item0_special_tv).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.consult_new_item0_special_tv).setVisibility(View.GONE);
                }
                // Tapping the badge opens the same special fragment a row tap opens for subject
                // items, with the same redraw on dismiss.
                helper.getView(R.id.consult_new_item0_special_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//专题点击效果
                        ConsultNewSpecialFragment specialFragment = new ConsultNewSpecialFragment();
                        specialFragment.setSubjectId(item.getId());
                        specialFragment.setTitle(item.getTitle());
                        specialFragment.setOnDismissListener(new ORunnable() {
                            @Override
                            public void run(Object obj) {
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        SingleManager.show(specialFragment, getActivity());
                    }
                });
            }

        });
    }

    /**
     * 轮播图每10秒切换一次
     */
    private CountDownTimer timer;

    /**
     * 添加ViewPager
     */
    private void addViewPagerHeader() {
        // A non-null topView tells onSuccess that this tab has a header worth showing when the
        // list is empty.
        topView = View.inflate(getActivity(), R.layout.fragment_consult_new_top, null);
        View lunbotu = topView.findViewById(R.id.lunbotu_fl);
        // Full-width carousel at half the width high, for example 720 by 360.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Tool.screenWidth, (int) (Tool.screenWidth * 0.5));
        lunbotu.setLayoutParams(lp);
        dotLl = (ViewPagerPointsView) topView.findViewById(R.id.ll_dot);
        picVp = (ImageViewPager) topView.findViewById(R.id.pic_vp);
        picVpAdapter = new PicVpAdapter(getActivity(), pEntity);
        picVpAdapter.refresh(pEntity);
        picVp.setAdapter(picVpAdapter);
        // The tag holds the current page index, which the timer reads to pick the next page.
        picVp.setTag(0);
        // There are always five dots, so onPageSelected wraps with position % 5 and page 6 lights
        // dot 1.
        dotLl.setMaxPoint(5).setSelectRes(R.drawable.abc_btn_radio_to_on_mtrl_015).setNormalRes(R.drawable.abc_btn_radio_to_on_mtrl_000).setPointSize(20).init();
        dotLl.setCurrentPoint(0);
        picVp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dotLl.setCurrentPoint(position % 5);
                picVp.setTag(position);
            }
        });

        lv.addHeaderView(topView);
        // Any earlier timer is cancelled first, so two timers never drive the pager.
        if (timer != null) {
            timer.cancel();
        }
        // A Long.MAX_VALUE duration keeps it ticking every 10 000 ms until release cancels it.
        timer = new CountDownTimer(Long.MAX_VALUE, 10000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Moves on from the tagged page and wraps to 0 at the end, so with 5 pages page 4
                // goes to 0; onPageSelected then updates the tag.
                int nextPage = (int) picVp.getTag() + 1;
                if (nextPage == picVp.getAdapter().getCount()) {
                    nextPage = 0;
                }
                picVp.setCurrentItem(nextPage);
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * 行情咨询
     */
    public TextView hangqingPositionTv;
    private LinearLayout positionLl;

    /**
     * Header for tab 3, showing the city name and opening the drawer of the static
     * MainConsultFragment instance when tapped.
     */
    private void addFourthPageHeader() {
        topView = View.inflate(getActivity(), R.layout.fragment_consult_hangqing_top, null);
        hangqingPositionTv = (TextView) topView.findViewById(R.id.consult_hangqing_location_tv);
        positionLl = (LinearLayout) topView.findViewById(R.id.consult_hangqing_top_position_ll);

        positionLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainConsultFragment.instance.showDrawer(true);
            }
        });
        lv.addHeaderView(topView);
    }

    /**
     * 0 until startInit reads the saved city or setLocation sets one.
     */
    private int cityId;//需要向后台传的城市编号

    /**
     * 获取数据方法
     */
    private void getDatas() {
        // A cache hit needs all three per-tab values: the list, its page and the time it was
        // saved.
        List<ConsultEntity> clist = (List) SharedPreferencesUtils.getObject("consultList" + whichFragment, ConsultEntity.class);
        String page = SharedPreferencesUtils.getString("consultList_currentPage" + whichFragment);
        String lTime = SharedPreferencesUtils.getString("main_consult_time" + whichFragment);
        if (Tool.isEmptyList(clist) || page == null || lTime == null) {
            getDataFromNet(1);
        } else {
            long currectTime = System.currentTimeMillis();
            long lastTime = Long.parseLong(lTime);
            // Whole minutes are compared, so 30 min 59 s counts as 30 and uses the cache, while 31
            // min goes to the network.
            if ((currectTime - lastTime) / 1000 / 60 > 30) {//超过三十分钟 就重新联网
                getDataFromNet(1);
            } else {//否则就从缓存取数据
                list.clear();
                list.addAll(clist);
                mAdapter.notifyDataSetChanged();
                // Restores the page so load-more continues after the cached pages; canLoadMore and
                // pull-to-load are left as they were.
                currentPage = Integer.parseInt(page);
                // Ends the pull state as the network callbacks do, since no request is made.
                lv.stop();
            }
        }
    }

    /**
     * 通过网络获取数据
     *
     * @param targetPageNums 目标分页
     */
    public void getDataFromNet(final int targetPageNums) {
        // A second request is not queued; only the indicator for the kind asked for is stopped, so
        // the pull does not spin forever.
        if (isLoading) {//正在请求，直接结束刷新状态
            if (targetPageNums == 1) {
                lv.stopRefresh();
            } else {
                lv.stopLoadMore();
            }
        } else {
            isLoading = true;
            CarRequestParams params = new CarRequestParams();
            if (whichFragment == 3) {//用於第四頁
                // Only tab 3 sends a city id: the saved city, or the one last given to setLocation.
                params.put("data", JsonUtils.toJson(new MainConsultEntity(whichFragment, targetPageNums, cityId)));
            } else {
                // Other tabs send only their index and the page.
                params.put("data", JsonUtils.toJson(new MainConsultEntity(whichFragment, targetPageNums)));
            }
            // The reply is parsed into the class passed as the last argument, which the cast in
            // onSuccess relies on.
            Client.post("http://api.example/v1/news/list", params, new NetCallBack() {
                @Override
                public void onSuccess(BaseResultEntity result) {
                    /**
                     * 这里使用传进来的页码，而不是全局的加1的页码
                     */
                    //使能继续刷新
                    isLoading = false;
                    ConsultListEntity entity = (ConsultListEntity) result;
                    List<ConsultEntity> netList;
                    // A missing or empty list becomes an empty list so the steps below work the
                    // same way.
                    if (Tool.isEmptyList(entity.getList())) {
                        netList = new ArrayList<ConsultEntity>();
                    } else {
                        netList = entity.getList();
                    }
                    ConsultFragment.this.total = entity.getTotal();
                    if (targetPageNums == 1) {//刷新，刷新时，清空原列表
                        list.clear();
                    }
                    list.addAll(netList);
                    // Only switches to the data view when rows exist; the empty case is settled
                    // just below.
                    mAdapter.notifyDataSetChanged();
                    if (list.isEmpty()) {//没有数据：有头部的频道仍显示头部
                        if (topView != null) {
                            changeHolder.showDataView(lv);
                        } else {
                            changeHolder.showEmptyView();
                        }
                    }
                    ConsultFragment.this.currentPage = targetPageNums;
                    // With total 3, the reply for page 3 makes 3 >= 3 and turns load-more off, and
                    // a later refresh turns it back on.
                    if (currentPage >= total) {
                        canLoadMore = false;
                        lv.setPullLoadEnable(false);
                    } else {
                        canLoadMore = true;
                        lv.setPullLoadEnable(true);
                    }
                    // Ends both the refresh and the load-more pull states after any reply.
                    lv.stop();
                    //缓存到本地
                    if (!Tool.isEmptyList(list)) {
                        // Only a non-empty list is cached, so an empty reply keeps the last good
                        // copy; the new save time restarts the thirty-minute window.
                        SharedPreferencesUtils.saveObject("consultList" + whichFragment, list);
                        SharedPreferencesUtils.saveString("consultList_currentPage" + whichFragment, currentPage + "");
                        SharedPreferencesUtils.saveString("main_consult_time" + whichFragment, System.currentTimeMillis() + "");
                        saveRefreshTime();
                        lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
                    }
                }

                @Override
                public void onError(String errorResult) {
                    if (list.isEmpty()) {//已有数据时保留列表
                        changeHolder.showErrorView();
                    }
                    //开启继续刷新
                    isLoading = false;
                    // The server message is toasted even when the existing list stays visible.
                    OutTool.toast(errorResult);
                    lv.stop();
                }
            }, ConsultListEntity.class);
        }
    }

    @Override
    public void onRefresh() {
        // Shows the previous refresh time before storing the current one, even when the refresh is
        // then answered from cache.
        lv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
        saveRefreshTime();
        load(true);
    }

    @Override
    public void onLoadMore() {
        // Pull-to-load always asks the network for the next page.
        load(false);
    }

    /**
     * 重新从第一页加载
     */
    public void setRefresh() {
        // Skips the cache check but still obeys the isLoading guard.
        getDataFromNet(1);
    }

    @Override
    protected void release() {
        // Stops the carousel so no tick reaches the pager after the view is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private String getLastRefreshTimeKey() {
        // One key per tab, so each channel keeps its own refresh time.
        return "consult_last_time_" + whichFragment;
    }

    /**
     * 保存刷新时间
     */
    private void saveRefreshTime() {
        SharedPreferencesUtils.saveString(getLastRefreshTimeKey(), System.currentTimeMillis() + "");
    }

    /**
     * 获取上次刷新成功时间
     */
    private String getLastRefreshTime() {
        return SharedPreferencesUtils.getString(getLastRefreshTimeKey());
    }

    /**
     * Turns stored milliseconds into a date string, giving 无 for an empty or unreadable value.
     */
    private String formatRefreshTime(String numString) {
        String s = "无";
        if (Tool.isEmptyStr(numString)) {
            s = "无";
        } else {
            try {
                s = TimeTool.millisToString(Long.parseLong(numString), "yyyy-MM-dd HH:mm:ss");
            } catch (Exception e) {
            }
        }
        return s;
    }

    /**
     * 设置行情页的城市
     **/
    public void setLocation(String _name, int _cityId) {
        // Changes the city for the next tab-3 request without loading, and updates the header text
        // only if it was built.
        this.cityId = _cityId;
        if (hangqingPositionTv != null) {
            hangqingPositionTv.setText(_name);
        }
    }
}
