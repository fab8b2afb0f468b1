/*
 * Runs the car search screen: a two-page ViewPager (brand search and condition search) with a tab
 * strip, plus a right-hand drawer that shows one of four panels: favorites, recent browsing, car
 * lines of a chosen brand, or hot-sales ranking. Other screens reach it through the static
 * instance and call showDrawer or setBrandData, which pick a panel, fill its list from saved
 * preferences or a network post, and open or close the drawer. Each adapter is bound once to its
 * list, so every refill must change that same list in place and then call notifyDataSetChanged.
 * onViewCreated must find the views before onActivityCreated starts the style and hot-sales
 * requests, because their callbacks write into those views. Favorites are paged from the server,
 * and refresh, load-more and the response handler share currentPage, total, canLoadMore and
 * isLoading.
 */
package com.lorrezo.car.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.AttentionEntity;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.CollectionListEntity;
import com.lorrezo.car.entity.CollectionsEntity;
import com.lorrezo.car.entity.HotBrandsEntity;
import com.lorrezo.car.entity.HotSalesLEntity;
import com.lorrezo.car.entity.HotSalesListEntity;
import com.lorrezo.car.entity.HotSeriesEntity;
import com.lorrezo.car.entity.SeriesListEntity;
import com.lorrezo.car.entity.SeriesResultEntity;
import com.lorrezo.car.entity.SlideBarEntity;
import com.lorrezo.car.entity.StyleListEntity;
import com.lorrezo.car.entity.StyleResultEntity;
import com.lorrezo.car.entity.request.CollectionRequestEntity;
import com.lorrezo.car.entity.request.HotSalesEntity;
import com.lorrezo.car.entity.request.SeriesRequestEntity;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.main.consult.ConsultSearchFragment;
import com.lorrezo.car.fragment.main.search.SearchBrandFragment;
import com.lorrezo.car.fragment.main.search.SearchConditionFragment;
import com.lorrezo.car.fragment.main.search.carline.SearchCarlineFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.ImageTool;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.PrefUtil;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TimeTool;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.tool.UMengUtils;
import com.lorrezo.car.weight.HViewPagerTitle;
import com.lorrezo.car.weight.letter_index.SortModel;
import com.lorrezo.car.weight.listview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 找车子 fragment
 */
public class MainSearchCarFragment extends BaseSingleFragment
        implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Pages through searchList; its tab strip vpTitle and the page listener keep the selected tab
     * and page in step.
     */
    private ViewPager vp;
    private HViewPagerTitle vpTitle;
    /**
     * Pager pages, rebuilt by initFragment so index 0 is brandFragment and 1 is conditionFragment,
     * the same order as the titles in titleList.
     */
    private List<Fragment> searchList = new ArrayList<Fragment>();
    private DrawerLayout drawerLayout;
    /**
     * Tab labels for vpTitle; position i here must name page i of searchList.
     */
    private ArrayList<SlideBarEntity> titleList = new ArrayList<>();
    private SearchBrandFragment brandFragment = new SearchBrandFragment();
    private SearchConditionFragment conditionFragment = new SearchConditionFragment();
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no created fragment exists.
     */
    public static MainSearchCarFragment instance;
    // 侧边栏相关
    private View collectionSlideBar;
    private View historySlideBar;
    private View carLineSlideBar;
    private ListView hotsortLv;
    private ListView historyLv;
    private View HotsortSlideBar;
    private HViewPagerTitle titleVp;
    private TextView hotSortTv;
    /**
     * Style channels from getDataJibieFromNet; tab i of titleVp maps to tList.get(i), whose
     * channel id is sent with the hot-sales request.
     */
    private ArrayList<SlideBarEntity> tList = new ArrayList<>();
    private ListView carLineLv;
    private ImageView carBrandIv;
    private TextView carBrandTv;
    private LinearLayout historyNoneLl;
    private LinearLayout historyLl;
    private ListView otherHistoryLv;
    private XListView collectionLv;
    private ListView collectionNoneLv;
    private LinearLayout collectionNoneLl;
    private LinearLayout collectionLl;
    /**
     * Last favorites page loaded; load(false) asks for currentPage + 1, and a refresh resets it to
     * 1 when page 1 arrives.
     */
    private int currentPage = 1;
    /**
     * Compared directly with the page number in the success handler, so paging stops once
     * currentPage reaches it.
     */
    private int total;
    /**
     * Allows one favorites request at a time; set before posting and cleared in both callbacks.
     */
    private boolean isLoading = false;
    /**
     * Checked by onLoadMore; recomputed after each successful favorites response.
     */
    private boolean canLoadMore = true;
    // adapter
    private CommonAdapter<CollectionsEntity> collectionAdapter;
    private CommonAdapter<SeriesResultEntity> collectionNoneAdapter;
    private CommonAdapter<SeriesResultEntity> historyAdapter;
    private CommonAdapter<SeriesResultEntity> carlineAdapter;
    private CommonAdapter<HotSeriesEntity> attentionAdapter;
    // 数据列表
    private List<CollectionsEntity> collections = new ArrayList<CollectionsEntity>();
    /**
     * Read by both historyAdapter and collectionNoneAdapter, so refilling it changes both the
     * history panel and the empty-favorites suggestions.
     */
    private List<SeriesResultEntity> historyList = new ArrayList<SeriesResultEntity>();
    private List<SeriesResultEntity> carlineList = new ArrayList<SeriesResultEntity>();
    /**
     * Rank badges for the first ten hot-sales rows, picked by row position.
     */
    private int[] imgs = new int[]{R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine, R.drawable.ten};
    /**
     * Followed car series shown in otherHistoryLv when there is no browsing history.
     */
    private List<HotSeriesEntity> attentionList = new ArrayList<HotSeriesEntity>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this fragment so other screens can drive the drawer.
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so no caller reaches a destroyed fragment's views.
        instance = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the root's layout_ attributes in the XML are not applied, since no
        // parent supplies layout params.
        View view = inflater.inflate(R.layout.fragment_search_car, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because setOnClick and setEmptyAdapter both use the views it
        // looks up.
        initView();
        setOnClick();
        setEmptyAdapter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts after the views exist; channel id 0 loads a first hot-sales ranking before any
        // style tab has been chosen.
        getDataJibieFromNet();
        getDataHotSort(0);
    }

    /**
     * Hot-sort, car-line and history views are looked up inside their own panel view; the rest are
     * found from the fragment root.
     */
    private void initView() {
        vpTitle = (HViewPagerTitle) getView().findViewById(R.id.main_search_vptitle);
        collectionNoneLl = (LinearLayout) getView().findViewById(R.id.slidebar_collection_none_ll);
        collectionLl = (LinearLayout) getView().findViewById(R.id.slidebar_collection_ll);
        vp = (ViewPager) getView().findViewById(R.id.search_car_vp);
        drawerLayout = (DrawerLayout) getView().findViewById(R.id.search_brand_dl);
        collectionSlideBar = getView().findViewById(R.id.slidebar_collection);
        historySlideBar = getView().findViewById(R.id.slidebar_history);
        carLineSlideBar = getView().findViewById(R.id.slidebar_cartype);

        HotsortSlideBar = getView().findViewById(R.id.slidebar_hotsort);
        titleVp = (HViewPagerTitle) HotsortSlideBar.findViewById(R.id.slidebar_hotsort_vptitle);
        hotSortTv = (TextView) HotsortSlideBar.findViewById(R.id.slidebar_hotsort_tv);
        hotsortLv = (ListView) HotsortSlideBar.findViewById(R.id.slidebar_hotsort_lv);

        carLineLv = (ListView) carLineSlideBar.findViewById(R.id.slidebar_carline_lv);
        carBrandIv = (ImageView) carLineSlideBar.findViewById(R.id.slidebar_cartype_carbrand_iv);
        carBrandTv = (TextView) carLineSlideBar.findViewById(R.id.slidebar_cartype_carbrand_tv);

        historyLv = (ListView) historySlideBar.findViewById(R.id.slidebar_history_lv);
        historyNoneLl = (LinearLayout) historySlideBar.findViewById(R.id.slidebar_history_none_ll);
        historyLl = (LinearLayout) historySlideBar.findViewById(R.id.slidebar_history_ll);
        otherHistoryLv = (ListView) getView().findViewById(R.id.other_lv);

        collectionLv = (XListView) getView().findViewById(R.id.slidebar_collection_lv);
        collectionNoneLv = (ListView) getView().findViewById(R.id.slidebar_collection_none_lv);

        // Two tabs in the order of initFragment: brand first, condition second.
        titleList.add(new SlideBarEntity("品牌"));
        titleList.add(new SlideBarEntity("条件"));
        vpTitle.setTitles(titleList).init();

        // Drawer height is the screen height minus Tool.dip2px(100) minus the notification bar;
        // for example, with a 1920 px screen, 300 px from dip2px and a 75 px bar, it is 1920 - 300
        // - 75 = 1545 px.
        ViewGroup.LayoutParams lp = drawerLayout.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = Tool.screenHeight - Tool.dip2px(100, getActivity()) - Tool.getNotificationBarHeight();
        drawerLayout.setLayoutParams(lp);
        // Locked closed, the user cannot swipe the drawer open, but openDrawer from showDrawer
        // still opens it; the listener unlocks it while open so it can be swiped shut, and locks
        // it again on close.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });
    }

    /**
     * Pull refresh and pull load are enabled only if the ISLOGIN preference was true when the view
     * was created; the flag is not read again later.
     */
    private void setOnClick() {
        if (PrefUtil.getBooleanPref(getActivity(), "ISLOGIN", false)) {
            collectionLv.setPullLoadEnable(true);
            collectionLv.setPullRefreshEnable(true);
        } else {
            collectionLv.setPullLoadEnable(false);
            collectionLv.setPullRefreshEnable(false);
        }

        collectionLv.setXListViewListener(this);

        // Tab clicks jump to the page without animation; onPageSelected below moves the tab
        // highlight back in step.
        vpTitle.setOnTitleClickListener(new HViewPagerTitle.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                vp.setCurrentItem(position, false);
            }
        });
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                vpTitle.setItemSelection(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Hides the brand fragment's dialog on every scroll callback, which needs
                // SearchBrandFragment.instance to be non-null whenever the pager scrolls.
                SearchBrandFragment.instance.dialog.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        getView().findViewById(R.id.tv_consult_search).setOnClickListener(this);

        // Selecting a style tab shows its name above the ranking and reloads hot sales for that
        // channel id.
        titleVp.setOnTitleClickListener(new HViewPagerTitle.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                hotSortTv.setText(tList.get(position).getChannel_name());
                getDataHotSort(tList.get(position).getChannel_id());
            }
        });

        // Each drawer item closes the drawer before showing SearchCarlineFragment for the chosen
        // series id and title.
        historyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDrawer(1, false);
                SearchCarlineFragment fragment = new SearchCarlineFragment();
                fragment.setSeriesId(historyList.get(position).getSeries_id(), historyList.get(position).getTitle());
                SingleManager.show(fragment, getActivity());
            }
        });

        // otherHistoryLv is found from the fragment root and indexes attentionList, which
        // getOtherHistoryDataFromNet fills.
        otherHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDrawer(1, false);
                SearchCarlineFragment fragment = new SearchCarlineFragment();
                fragment.setSeriesId(attentionList.get(position).getSeries_id(), attentionList.get(position).getTitle());
                SingleManager.show(fragment, getActivity());
            }
        });
        // Indexes historyList, which setCollectionWhenNull fills with up to 20 browsed series when
        // there are no favorites.
        collectionNoneLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDrawer(1, false);
                SearchCarlineFragment fragment = new SearchCarlineFragment();
                fragment.setSeriesId(historyList.get(position).getSeries_id(), historyList.get(position).getTitle());
                SingleManager.show(fragment, getActivity());
            }
        });
        // The clicked position is one ahead of the collections index, so row 1 opens
        // collections.get(0).
        collectionLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchCarlineFragment frag = new SearchCarlineFragment();
                frag.setSeriesId(collections.get(position - 1).getSid(), collections.get(position - 1).getTitle());
                SingleManager.show(frag, getActivity());
                // Closing through showDrawer(0, false) also runs setCollections again, which
                // reloads favorites while the drawer shuts.
                showDrawer(0, false);
            }
        });
    }

    /**
     * Binds every list view to its adapter over still-empty lists; later code only changes those
     * lists and notifies.
     */
    private void setEmptyAdapter() {
        initFragment();
        // The pager pages go through the activity's support fragment manager.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentPagerAdapter praiseAdapter = new FragmentPagerAdapter(fm) {
            @Override
            public int getCount() {
                return searchList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return searchList.get(position);
            }
        };
        vp.setAdapter(praiseAdapter);

        // Car lines grouped by brand: the brand label shows only on the first row of a run of the
        // same brand, e.g. brands A, A, B show the label on rows 0 and 2.
        carLineLv.setAdapter(carlineAdapter = new CommonAdapter<SeriesResultEntity>(getActivity(), carlineList, R.layout.fragment_slidebar_carline_item) {
            @Override
            public void convert(ViewHolder helper, SeriesResultEntity item) {
                // Made visible first because a reused row view may still have the label hidden
                // from an earlier row.
                helper.getView(R.id.slidebar_carline_brand_tv).setVisibility(View.VISIBLE);
                helper.setImageByUrl(R.id.slidebar_carline_item_iv, item.getLogo());
                helper.setText(R.id.slidebar_carline_item_title_tv, item.getTitle());
                helper.setText(R.id.slidebar_carline_item_price_tv, item.getPrice());
                helper.setText(R.id.slidebar_carline_brand_tv, item.getBrand());
                if (helper.getPosition() != 0 && carlineList.get(helper.getPosition()).getBrand().equals(carlineList.get(helper.getPosition() - 1).getBrand())) {
                    helper.getView(R.id.slidebar_carline_brand_tv).setVisibility(View.GONE);
                }
            }
        });
        // History rows reuse the car-line row layout without the brand label.
        historyLv.setAdapter(historyAdapter = new CommonAdapter<SeriesResultEntity>(getActivity(), historyList, R.layout.fragment_slidebar_carline_item) {
            @Override
            public void convert(ViewHolder helper, SeriesResultEntity item) {
                helper.setImageByUrl(R.id.slidebar_carline_item_iv, item.getLogo());
                helper.setText(R.id.slidebar_carline_item_title_tv, item.getTitle());
                helper.setText(R.id.slidebar_carline_item_price_tv, item.getPrice());
            }
        });
        otherHistoryLv.setAdapter(attentionAdapter = new CommonAdapter<HotSeriesEntity>(getActivity(), attentionList, R.layout.fragment_slidebar_carline_item) {
            @Override
            public void convert(ViewHolder helper, HotSeriesEntity item) {
                helper.setImageByUrl(R.id.slidebar_carline_item_iv, item.getLogo());
                helper.setText(R.id.slidebar_carline_item_title_tv, item.getTitle());
                helper.setText(R.id.slidebar_carline_item_price_tv, item.getPrice());
            }
        });
        // Favorites use cover, title and prices from CollectionsEntity, whose field names differ
        // from those of the series entities.
        collectionLv.setAdapter(collectionAdapter = new CommonAdapter<CollectionsEntity>(getActivity(), collections, R.layout.fragment_slidebar_carline_item) {

            @Override
            public void convert(ViewHolder helper, CollectionsEntity item) {
                helper.setImageByUrl(R.id.slidebar_carline_item_iv, item.getCover());
                helper.setText(R.id.slidebar_carline_item_title_tv, item.getTitle());
                helper.setText(R.id.slidebar_carline_item_price_tv, item.getPrices());
            }
        });
        // Suggestions shown in the favorites panel when there are no favorites, drawn from the
        // same historyList as the history panel.
        collectionNoneLv.setAdapter(collectionNoneAdapter = new CommonAdapter<SeriesResultEntity>(getActivity(), historyList, R.layout.fragment_slidebar_carline_item) {
            @Override
            public void convert(ViewHolder helper, SeriesResultEntity item) {
                helper.setImageByUrl(R.id.slidebar_carline_item_iv, item.getLogo());
                helper.setText(R.id.slidebar_carline_item_title_tv, item.getTitle());
                helper.setText(R.id.slidebar_carline_item_price_tv, item.getPrice());
            }
        });
    }

    /**
     * Clearing first keeps the two pages from being added twice, since both fragments are fields
     * created once and this runs on every view creation.
     */
    private void initFragment() {
        searchList.clear();
        searchList.add(brandFragment);
        searchList.add(conditionFragment);
    }

    /**
     * 右侧slidebar显示
     *
     * @param which 0收藏 1最近浏览 2 车型 3 热搜
     */
    public void showDrawer(int which, boolean show) {
        switch (which) {
            case 0:
                setCollections();
                collectionSlideBar.setVisibility(View.VISIBLE);
                historySlideBar.setVisibility(View.GONE);
                carLineSlideBar.setVisibility(View.GONE);
                HotsortSlideBar.setVisibility(View.GONE);
                break;
            case 1:
                setHistoryData();
                collectionSlideBar.setVisibility(View.GONE);
                historySlideBar.setVisibility(View.VISIBLE);
                carLineSlideBar.setVisibility(View.GONE);
                HotsortSlideBar.setVisibility(View.GONE);
                break;
            case 2:
                collectionSlideBar.setVisibility(View.GONE);
                historySlideBar.setVisibility(View.GONE);
                carLineSlideBar.setVisibility(View.VISIBLE);
                HotsortSlideBar.setVisibility(View.GONE);
                break;
            case 3:
                collectionSlideBar.setVisibility(View.GONE);
                historySlideBar.setVisibility(View.GONE);
                carLineSlideBar.setVisibility(View.GONE);
                HotsortSlideBar.setVisibility(View.VISIBLE);
                break;
        }
        // drawerLayout is null until initView runs, so a call before the view exists only switches
        // panels.
        if (drawerLayout != null) {
            if (show) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            } else {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        }
    }

    // 设置收藏夹数据
    private void setCollections() {
        // Without a saved uid and token, favorites come from lists saved in preferences; with both
        // present, page 1 is fetched from the server.
        String uid = SharedPreferencesUtils.getString("uid");
        String token = SharedPreferencesUtils.getString("token");
        if (Tool.isEmptyStr(uid) || Tool.isEmptyStr(token)) {

            List<Integer> object = (List<Integer>) SharedPreferencesUtils.getObject("collection-carline_id", Integer.class);
            List<CollectionsEntity> collectionObjList = (List<CollectionsEntity>) SharedPreferencesUtils.getObject("collection-carline_obj", CollectionsEntity.class);
            // A missing or empty saved list shows browsing-history suggestions instead.
            if (Tool.isEmptyList(collectionObjList)) {
                setCollectionWhenNull();
            } else {
                collectionNoneLl.setVisibility(View.GONE);
                collectionLl.setVisibility(View.VISIBLE);
                collections.clear();
                collections.addAll(collectionObjList);
                collectionAdapter.notifyDataSetChanged();
            }
        } else {
            load(true);
        }
    }

    /**
     * A refresh asks for page 1, otherwise the next page, e.g. currentPage 2 requests page 3.
     */
    private void load(boolean isRefresh) {
        int requestPageInt = isRefresh ? 1 : currentPage + 1;
        getCollectionFromNet(requestPageInt);
    }

    private void getCollectionFromNet(int currentPageNums) {
        // A call made while a request is outstanding is dropped, not queued.
        if (!isLoading) {
            isLoading = true;
            CarRequestParams rp = new CarRequestParams();
            String uid = SharedPreferencesUtils.getString("uid");
            String token = SharedPreferencesUtils.getString("token");
            if (Tool.isEmptyStr(uid) || Tool.isEmptyStr(token))
                return;
            // The request body is JSON in the "data" parameter; Integer.parseInt throws
            // NumberFormatException if the saved uid is not numeric.
            rp.put("data", JsonUtils.toJson(new CollectionRequestEntity(Integer.parseInt(uid), 1, currentPageNums, token)));
            Client.post("https://carapp.example/v1/ucenters/myfavorites", rp, new NetCallBack() {
                @Override
                public void onSuccess(BaseResultEntity result) {
                    // The cast holds because CollectionListEntity.class is passed as the response
                    // type.
                    CollectionListEntity entity = (CollectionListEntity) result;
                    isLoading = false;
                    total = entity.getTotal();
                    // A null or empty server list becomes an empty list, so the addAll below never
                    // sees null.
                    List<CollectionsEntity> netList = Tool.isEmptyList(entity.getList()) ? null : entity.getList();
                    if (netList == null) {
                        netList = new ArrayList<>();
                    }
                    // Page 1 replaces earlier rows; any other page appends to them.
                    if (currentPageNums == 1) {
                        collections.clear();
                    }
                    collections.addAll(netList);
                    collectionAdapter.notifyDataSetChanged();

                    // When rows exist, the list panel shows and this success is saved as the last
                    // refresh time; when none exist, the suggestions panel shows.
                    if (!Tool.isEmptyList(collections)) {
                        collectionNoneLl.setVisibility(View.GONE);
                        collectionLl.setVisibility(View.VISIBLE);
                        collectionAdapter.notifyDataSetChanged();
                        saveRefreshTime();
                        collectionLv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
                    } else {
                        setCollectionWhenNull();
                    }
                    // For example, with total 5, loading page 5 sets canLoadMore to false and page
                    // 4 leaves it true.
                    currentPage = currentPageNums;
                    if (currentPage >= total) {
                        canLoadMore = false;
                    } else {
                        canLoadMore = true;
                    }
                    // Both indicators are stopped because the same handler serves refresh and
                    // load-more.
                    collectionLv.stopRefresh();
                    collectionLv.stopLoadMore();
                }

                @Override
                public void onError(String errorResult) {
                    OutTool.toast(errorResult);
                    // Clearing the flag lets the next pull try again.
                    isLoading = false;
                    collectionLv.stop();
                    OutTool.toast(errorResult);
                }
            }, CollectionListEntity.class);

        }
    }

    /**
     * Shows the empty-favorites panel and fills historyList with up to the first 20 saved browsed
     * series, e.g. 35 saved gives 20 rows.
     */
    private void setCollectionWhenNull() {
        collectionNoneLl.setVisibility(View.VISIBLE);
        collectionLl.setVisibility(View.GONE);
        List<SeriesResultEntity> seriesResultList = (List<SeriesResultEntity>) SharedPreferencesUtils.getObject("search_brand_history", SeriesResultEntity.class);
        historyList.clear();
        if (!Tool.isEmptyList(seriesResultList)) {
            if (seriesResultList.size() >= 20) {
                List<SeriesResultEntity> subList = seriesResultList.subList(0, 20);
                historyList.addAll(subList);
            } else {
                historyList.addAll(seriesResultList);
            }

        }
        collectionNoneAdapter.notifyDataSetChanged();
    }

    /**
     * 设置最近浏览数据
     */
    public void setHistoryData() {
        // Applies the same 20-row cap as setCollectionWhenNull; when nothing is saved it shows the
        // empty panel and fetches followed series in its place.
        List<SeriesResultEntity> seriesResultList = (List<SeriesResultEntity>) SharedPreferencesUtils.getObject("search_brand_history", SeriesResultEntity.class);
        historyList.clear();
        if (!Tool.isEmptyList(seriesResultList)) {
            if (seriesResultList.size() >= 20) {
                List<SeriesResultEntity> subList = seriesResultList.subList(0, 20);
                historyList.addAll(subList);
            } else {
                historyList.addAll(seriesResultList);
            }
            historyAdapter.notifyDataSetChanged();
            historyLl.setVisibility(View.VISIBLE);
            historyNoneLl.setVisibility(View.GONE);
        } else {
            historyLl.setVisibility(View.GONE);
            historyNoneLl.setVisibility(View.VISIBLE);
            getOtherHistoryDataFromNet();
        }
    }

    /**
     * 车型页面所在侧边栏选择了品牌
     *
     * @param which 0 热门品牌 1 品牌列表
     */
    public void setBrandData(SortModel bEntity, HotBrandsEntity hEntity, int which) {
        carlineList.clear();
        carlineAdapter.notifyDataSetChanged();
        if (which == 1) {
            if (carBrandIv != null) {
                // Both branches build the same image options before loading the brand logo.
                DisplayImageOptions options = ImageTool.getImageOption(0, 0, true, true, 0);
                ImageTool.loadImage(options, bEntity.getImg(), carBrandIv);
            }
            if (carBrandTv != null) {
                carBrandTv.setText(bEntity.getName());
            }
            getDataFromNet(bEntity.getId());
        } else if (which == 0) {
            if (carBrandIv != null) {
                DisplayImageOptions options = ImageTool.getImageOption(0, 0, true, true, 0);
                ImageTool.loadImage(options, hEntity.getLogo(), carBrandIv);
            }
            if (carBrandTv != null) {
                carBrandTv.setText(hEntity.getTitle());
            }
            getDataFromNet(hEntity.getBrand_id());
        }
    }

    /**
     * Posts the brand id and, on success, replaces the car-line rows and installs a click listener
     * bound to this response.
     */
    private void getDataFromNet(int brand_id) {
        CarRequestParams rp = new CarRequestParams();
        rp.put("data", JsonUtils.toJson(new SeriesRequestEntity(brand_id)));
        Client.post("http://carapp.example/v1/cars/series", rp, new NetCallBack() {
            @Override
            public void onSuccess(BaseResultEntity result) {
                final SeriesListEntity list = (SeriesListEntity) result;
                carlineList.clear();
                carlineList.addAll(list.getList());
                carlineAdapter.notifyDataSetChanged();
                // The listener captures this response's list, so each click indexes the response
                // that installed it.
                carLineLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Records the pick in saved browsing history: reload the saved list, drop
                        // entries with the same series id, put the pick first and save. For
                        // example, saved ids [7, 3, 9] with a pick of 3 become [3, 7, 9]; if
                        // nothing is saved, historyList keeps its current rows and those are saved
                        // with the pick added.
                        List<SeriesResultEntity> seriesResultList = (List<SeriesResultEntity>) SharedPreferencesUtils.getObject("search_brand_history", SeriesResultEntity.class);
                        if (!Tool.isEmptyList(seriesResultList)) {
                            historyList.clear();
                            historyList.addAll(seriesResultList);
                        }
                        SeriesResultEntity seriesResultEntity = list.getList().get(position);
                        for (int i = 0; i < historyList.size(); i++) {
                            if (historyList.get(i).getSeries_id() == seriesResultEntity.getSeries_id()) {
                                historyList.remove(i);
                            }
                        }
                        historyList.add(0, seriesResultEntity);
                        SharedPreferencesUtils.saveObject("search_brand_history", historyList);
                        // The drawer is closed before the car-line page opens.
                        showDrawer(2, false);
                        SearchCarlineFragment fragment = new SearchCarlineFragment();
                        fragment.setSeriesId(list.getList().get(position).getSeries_id(), list.getList().get(position).getTitle());
                        SingleManager.show(fragment, getActivity());
                    }
                });
            }

            @Override
            public void onError(String errorResult) {
                OutTool.toast(errorResult);
            }
        }, SeriesListEntity.class);
    }

    //热搜
    private void getDataHotSort(int sid) {
        CarRequestParams rp = new CarRequestParams();
        rp.put("data", JsonUtils.toJson(new HotSalesEntity(sid)));
        Client.post("http://carapp.example/v1/cars/hot-sales", rp, new NetCallBack() {
            @Override
            public void onSuccess(BaseResultEntity result) {
                final HotSalesListEntity entity = (HotSalesListEntity) result;
                if (!Tool.isEmptyList(entity.getList())) {
                    hotsortLv.setAdapter(new CommonAdapter<HotSalesLEntity>(getActivity(), entity.getList(), R.layout.fragment_slidebar_cartype_item) {
                        @Override
                        public void convert(ViewHolder helper, HotSalesLEntity item) {
                            helper.setImageByUrl(R.id.consult_new_item0_iv, item.getLogo());
                            helper.setText(R.id.consult_new_item0_name_tv, item.getTitle());
                            helper.setText(R.id.consult_new_item0_in_tv, item.getPrice());
                            // Rows 0 to 9 get badge imgs[position]; rows from 10 on set no badge.
                            if (helper.getPosition() == 0) {
                                helper.setImageResource(R.id.consult_new_item0_iv1, imgs[0]);
                            }
                            if (helper.getPosition() == 1) {
                                helper.setImageResource(R.id.consult_new_item0_iv1, imgs[1]);
                            }
                            if (helper.getPosition() == 2) {
                                helper.setImageResource(R.id.consult_new_item0_iv1, imgs[2]);
                            }
                            if (helper.getPosition() == 3) {
                                helper.setImageResource(R.id.consult_new_item0_iv1, imgs[3]);
                            }
                            if (helper.getPosition() == 4) {
                                helper.setImageResource(R.id.consult_new_item0_iv1, imgs[4]);
                            }
                            if (helper.getPosition() == 5) {
                                helper.setImageResource(R.id.consult_new_item0_iv1, imgs[5]);
                            }
                            if (helper.getPosition() == 6) {
                                helper.setImageResource(R.id.consult_new_item0_iv1, imgs[6]);
                            }
                            if (helper.getPosition() == 7) {
                                helper.setImageResource(R.id.consult_new_item0_iv1, imgs[7]);
                            }
                            if (helper.getPosition() == 8) {
                                helper.setImageResource(R.id.consult_new_item0_iv1, imgs[8]);
                            }
                            if (helper.getPosition() == 9) {
                                helper.setImageResource(R.id.consult_new_item0_iv1, imgs[9]);
                            }
                        }
                    });
                }
                // The item is read from parent.getItemAtPosition, so clicks follow whichever
                // adapter the latest response installed.
                hotsortLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        showDrawer(3, false);
                        SearchCarlineFragment fragment = new SearchCarlineFragment();
                        HotSalesLEntity item = (HotSalesLEntity) parent.getItemAtPosition(position);
                        fragment.setSeriesId(item.getSeries_id(), item.getTitle());
                        SingleManager.show(fragment, getActivity());
                    }
                });
            }

            @Override
            public void onError(String errorResult) {

            }
        }, HotSalesListEntity.class);
    }

    // 获取级别列表数据
    private void getDataJibieFromNet() {
        CarRequestParams rp = new CarRequestParams();
        Client.post("http://carapp.example/v1/cars/style", rp, new NetCallBack() {
            @Override
            public void onSuccess(BaseResultEntity result) {
                StyleListEntity list = (StyleListEntity) result;
                ArrayList<StyleResultEntity> lists = (ArrayList<StyleResultEntity>) list.getList();
                if (Tool.isEmptyList(lists))
                    return;
                for (StyleResultEntity h : lists) {
                    // Appends to tList, so its order is the server's order and gives the tab index
                    // mapping used by the titleVp listener.
                    tList.add(new SlideBarEntity(h.getSid(), h.getTitle()));
                }
                titleVp.setTitles(tList).init();
                hotSortTv.setText(tList.get(0).getChannel_name());
            }

            @Override
            public void onError(String errorResult) {
            }
        }, StyleListEntity.class);
    }

    /**
     * 无最近浏览时获取关注车系数据。
     */
    private void getOtherHistoryDataFromNet() {
        // Fills attentionList for the history panel's empty state; a failed request shows nothing.
        CarRequestParams rp = new CarRequestParams();
        Client.post("http://carapp.example/v1/cars/attention", rp, new NetCallBack() {
            @Override
            public void onSuccess(BaseResultEntity result) {
                AttentionEntity list = (AttentionEntity) result;
                attentionList.clear();
                if (!Tool.isEmptyList(list.getList())) {
                    attentionList.addAll(list.getList());
                    attentionAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String errorResult) {

            }
        }, AttentionEntity.class);
    }

    @Override
    public void onResume() {
        // Page tracking starts here and is paired with the end call in onPause.
        UMengUtils.onPageStart("MainSearchCarFragment");
        UMengUtils.onResume(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        UMengUtils.onPageEnd("MainSearchCarFragment");
        UMengUtils.onPause(getActivity());
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Only the consult search view is registered with this listener, and it opens
        // ConsultSearchFragment.
        switch (v.getId()) {
            case R.id.tv_consult_search:
                ConsultSearchFragment searchFragment = new ConsultSearchFragment();
                SingleManager.show(searchFragment, getActivity());
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The header first shows the previous refresh time, then the current time is saved for the
        // next pull, before page 1 is requested.
        collectionLv.setRefreshTime(formatRefreshTime(getLastRefreshTime()));
        saveRefreshTime();
        load(true);
    }

    @Override
    public void onLoadMore() {
        // Once paging is exhausted, pull-load stays disabled; only setOnClick turns it back on,
        // which runs on the next view creation.
        if (!canLoadMore) {
            Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
            collectionLv.stop();
            collectionLv.setPullLoadEnable(false);
        } else {
            load(false);
        }
    }

    private String getLastRefreshTimeKey() {
        // One fixed key, so every instance shares the same last-refresh time.
        return "main_search_brand_last_time_";
    }

    private void saveRefreshTime() {
        // Saved as the decimal string of the current time in milliseconds, which formatRefreshTime
        // parses back.
        SharedPreferencesUtils.saveString(getLastRefreshTimeKey(), System.currentTimeMillis() + "");
    }

    private String getLastRefreshTime() {
        return SharedPreferencesUtils.getString(getLastRefreshTimeKey());
    }

    /**
     * An empty value, or one that Long.parseLong cannot read such as "abc", yields "无"; otherwise
     * the milliseconds are formatted as yyyy-MM-dd HH:mm:ss.
     */
    private String formatRefreshTime(String numString) {
        if (Tool.isEmptyStr(numString))
            return "无";
        try {
            return TimeTool.millisToString(Long.parseLong(numString), "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            return "无";
        }
    }
}
