/*
 * Hosts a news-style screen made of a tabbed ViewPager of ConsultFragment pages, one per channel,
 * plus a right-side drawer for choosing a city by province. After the activity is created, getData
 * either reuses the channel and slider-picture lists cached in SharedPreferences or calls
 * getChannelData to fetch them. Either path ends in setChannelData, which builds the pages and
 * swaps the loading view for the data view. Provinces load separately into a letter-indexed list;
 * tapping one fetches its cities into cData, and tapping a city saves it and hands it to every
 * channel-3 page. The static instance lets other code reach the live fragment between onCreate and
 * onDestroy.
 */
package com.lorrezo.car.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.MyFragmentPagerAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.CityListEntity;
import com.lorrezo.car.entity.CityResultEntity;
import com.lorrezo.car.entity.LocationEntity;
import com.lorrezo.car.entity.MainPicSliderEntity;
import com.lorrezo.car.entity.PicEntity;
import com.lorrezo.car.entity.ProvinceEntity;
import com.lorrezo.car.entity.SlideBarEntity;
import com.lorrezo.car.entity.request.CityEntity;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.fragment.main.consult.ConsultFragment;
import com.lorrezo.car.fragment.main.consult.ConsultSearchFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.net.ORunnable;
import com.lorrezo.car.tool.CommenGetData;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.tool.UMengUtils;
import com.lorrezo.car.weight.HViewPagerTitle;
import com.lorrezo.car.weight.letter_index.SideBar;
import com.lorrezo.car.weight.letter_index.SortAdapter;
import com.lorrezo.car.weight.letter_index.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class MainConsultFragment extends BaseSingleFragment implements OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null before creation and after
     * destruction.
     */
    public static MainConsultFragment instance;

    // 定义一个ViewPager，一个适配器，一个对应的数据集
    private ViewPager mainVp;

    private HViewPagerTitle vpTitle;

    /**
     * Switches the R.id.container area between loading, error and data views; dealViewChange
     * configures it before any data arrives.
     */
    private ViewChangeAbleHolder change = new ViewChangeAbleHolder();

    /**
     * Holds one page per titleList entry, in the same index order, so index i in either list
     * refers to the same channel; initFragment rebuilds it.
     */
    private List<ConsultFragment> consultList = new ArrayList<ConsultFragment>();

    /**
     * Replaced outright, not filled, by getData from the cache or by getChannelData from the
     * network.
     */
    private List<SlideBarEntity> titleList = new ArrayList<SlideBarEntity>();

    private List<PicEntity> picList = new ArrayList<PicEntity>();

    // 侧滑面板
    private DrawerLayout drawerLayout;

    /**
     * Two panels inside the drawer; the code shows one and hides the other to move between
     * province and city lists.
     */
    private View provinceView, cityView;

    private SideBar sideBar;

    private TextView dialog;

    private ListView provinceLv, cityLv;

    /**
     * Shows the chosen city name, or the failure text when none is saved or the tapped city has no
     * title.
     */
    public TextView locationTv;

    private EditText cityEt;

    private int cityId = -1;

    private SortAdapter provinceAdapter;

    private CommonAdapter<CityResultEntity> cityAdapter;

    /**
     * Province titles copied from dataList in the same order, so a list position maps back to the
     * same ProvinceEntity.
     */
    private List<String> provinceList = new ArrayList<String>();

    List<ProvinceEntity> dataList;

    /**
     * Backing list of cityAdapter; it is cleared and refilled in place rather than reassigned, so
     * the adapter keeps seeing the same list object.
     */
    private List<CityResultEntity> cData = new ArrayList<CityResultEntity>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_consult, null);
        cityEt = (EditText) view.findViewById(R.id.slidebar_province_city_et);
        view.findViewById(R.id.search_city_tv).setOnClickListener(this);
        mainVp = (ViewPager) view.findViewById(R.id.vp);
        provinceView = view.findViewById(R.id.slidebar_province);
        cityView = view.findViewById(R.id.slidebar_city);
        // 侧滑面板
        drawerLayout = (DrawerLayout) view.findViewById(R.id.main_consult_dl);
        ViewGroup.LayoutParams lp = drawerLayout.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Fills the screen height minus a 50dp bar and the status bar; for example a 1920px
        // screen, 150px for 50dp and a 75px status bar give 1695px.
        lp.height = Tool.screenHeight - Tool.dip2px(50, getActivity()) - Tool.getNotificationBarHeight();
        drawerLayout.setLayoutParams(lp);
        // 锁定侧滑面板
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Unlocked while open so the user can swipe it shut, then relocked on close.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });

        drawerLayout.findViewById(R.id.slidebar_city_close_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDrawer(false);
            }
        });
        drawerLayout.findViewById(R.id.slidebar_province_close_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDrawer(false);
            }

        });
        // Returns from the city panel to the province panel without closing the drawer.
        drawerLayout.findViewById(R.id.slidebar_city_back_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                provinceView.setVisibility(View.VISIBLE);
                cityView.setVisibility(View.GONE);
            }
        });
        sideBar = (SideBar) drawerLayout.findViewById(R.id.sidrbar);
        dialog = (TextView) drawerLayout.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // 城市列表
        provinceLv = (ListView) drawerLayout.findViewById(R.id.slidebar_province_lv);
        cityLv = (ListView) drawerLayout.findViewById(R.id.slidebar_city_lv);
        cityLv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty title saves nothing and leaves the drawer open, showing only the
                // failure text.
                if (!Tool.isEmptyStr(cData.get(position).getTitle())) {
                    locationTv.setText(cData.get(position).getTitle() + "");
                    // Persisted so the label at the end of onCreateView shows this city the next
                    // time the view is built.
                    SharedPreferencesUtils.saveString("city_name", (cData.get(position).getTitle()) + "");
                    SharedPreferencesUtils.saveString("city_id", cData.get(position).getCity_id() + "");
                    // The page of the 行情 channel (channel_id 3) receives the chosen city.
                    for (int i = 0; i < titleList.size(); i++) {
                        if (titleList.get(i).getChannel_id() == 3) {
                            // Relies on consultList having the same order as titleList, which
                            // initFragment guarantees.
                            ConsultFragment fragment = consultList.get(i);
                            fragment.setLocation(cData.get(position).getTitle(), cData.get(position).getCity_id());
                            fragment.setRefresh();
                        }
                    }
                    showDrawer(false);
                    // 隐藏输入法
                    Tool.hideSoftInput(cityEt);
                } else {
                    locationTv.setText("获取失败");
                }

            }
        });
        locationTv = (TextView) drawerLayout.findViewById(R.id.slidebar_city_location_tv);
        // Falls back to the failure text when no city name has been saved yet.
        locationTv.setText(Tool.isEmptyStr(SharedPreferencesUtils.getString("city_name")) ? "获取失败" : SharedPreferencesUtils
                .getString("city_name"));
        // 快速导航
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (provinceAdapter != null) {
                    if (!provinceAdapter.isEmpty()) {
                        // Looks up the first row whose section matches the touched letter; -1
                        // means no province starts with it, so the list stays where it is.
                        int position = provinceAdapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            provinceLv.setSelection(position);
                        }
                    }

                }

            }
        });
        provinceLv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                Toast.makeText(getActivity(), ((SortModel) provinceAdapter.getItem(position)).getName(), Toast.LENGTH_SHORT).show();
            }
        });
        vpTitle = (HViewPagerTitle) view.findViewById(R.id.main_consult_vptitle);
        // Selecting a page highlights its title and asks that page to load its data.
        mainVp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                vpTitle.setItemSelection(position);
                consultList.get(position).startLoad(true);
            }
        });
        vpTitle.setOnTitleClickListener(new HViewPagerTitle.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Jumps without animation; the jump fires onPageSelected above, which starts the
                // page's load.
                mainVp.setCurrentItem(position, false);
            }
        });
        // 文字搜索
        view.findViewById(R.id.tv_consult_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsultSearchFragment searchFragment = new ConsultSearchFragment();
                SingleManager.show(searchFragment, getActivity());
            }
        });
        // The adapter is bound to cData by reference, which is why later updates only need
        // notifyDataSetChanged.
        cityLv.setAdapter(cityAdapter = new CommonAdapter<CityResultEntity>(getActivity(), cData,
                R.layout.fragment_search_brand_item) {
            @Override
            public void convert(ViewHolder helper, CityResultEntity item) {
                cityId = item.getCity_id();
                helper.setText(R.id.title, item.getTitle());
                // 隐藏字母
                helper.getView(R.id.catalog).setVisibility(View.GONE);
                helper.getView(R.id.item_iv).setVisibility(View.GONE);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() is already non-null here because onCreateView has returned, which
        // dealViewChange depends on.
        dealViewChange();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has shown the loading view, so the first result or error
        // replaces it.
        getData();
        getProvinceData();
    }

    private void dealViewChange() {
        change.init(getActivity(), getView().findViewById(R.id.container), R.layout.common_layout_loading, 0,
                R.layout.common_layout_error);
        change.setOnViewChangeListener(new ViewChangeAbleHolder.SimpleOnViewChangeListener() {
            @Override
            public void onErrorShow(View errorView) {
                errorView.findViewById(R.id.error_tv).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry shows the loading view again and reruns getData, which may answer
                        // from the cache or the network.
                        change.showLoadingView();
                        getData();
                    }
                });
            }
        });
        change.showLoadingView();
    }

    private void initFragment() {
        // Cleared so a repeated setChannelData does not append a second set of pages.
        consultList.clear();
        int count = titleList.size();
        for (int i = 0; i < count; i++) {
            ConsultFragment fragment = new ConsultFragment();
            fragment.setWhichFragment(titleList.get(i).getChannel_id());
            // Only channel 0 receives the slider pictures.
            if (titleList.get(i).getChannel_id() == 0) {
                // 轮播图放到第一个
                fragment.setPicFragment(picList);
            }
            consultList.add(fragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_city_tv:
            // Searches for the trimmed text; the result replaces cData with that single city and
            // switches to the city panel.
            CommenGetData.searchCity(new ORunnable() {
                @Override
                public void run(Object obj) {
                    LocationEntity data = (LocationEntity) obj;
                    // 搜索数据存放list
                    cData.clear();
                    cData.add(new CityResultEntity(data.getCity_id(), data.getTitle()));
                    provinceView.setVisibility(View.GONE);
                    cityView.setVisibility(View.VISIBLE);
                    cityAdapter.notifyDataSetChanged();
                }

            }, cityEt.getText().toString().trim());
            break;
        default:
            break;
        }
    }

    /**
     * Opening always resets to the province panel first; the null check covers calls made before
     * onCreateView has built the drawer.
     */
    public void showDrawer(boolean show) {
        if (drawerLayout != null) {
            if (show) {
                provinceView.setVisibility(View.VISIBLE);
                cityView.setVisibility(View.GONE);
                drawerLayout.openDrawer(Gravity.RIGHT);
            } else {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        }
    }

    private void getData() {
        // 初始化bar
        long nowTime = System.currentTimeMillis();
        List<PicEntity> pList = (List<PicEntity>) SharedPreferencesUtils.getObject("main_consult_pic", PicEntity.class);
        List<SlideBarEntity> tList = (List<SlideBarEntity>) SharedPreferencesUtils.getObject("main_consult_channel",
                SlideBarEntity.class);
        String lTime = SharedPreferencesUtils.getString("main_consult_title_time");
        // Any one missing piece of cache (pictures, channels or timestamp) forces a network fetch.
        if (Tool.isEmptyList(pList) || Tool.isEmptyList(tList) || Tool.isEmptyStr(lTime)) {
            // 请求接口获取(有一个为空)
            getChannelData();
        } else {
            // 不为空
            if (Tool.isEmptyList(pList) || Tool.isEmptyList(tList) || Tool.isEmptyStr(lTime)) {
                // 请求接口获取
                getChannelData();
            } else {
                // Cache age in whole minutes; saved at 1,000,000 ms and read at 2,860,000 ms gives
                // 31, above 30, so it refetches. Integer division means 30 min 59 s counts as 30
                // and the cache is still used.
                long lastTime = Long.parseLong(lTime);
                if (((nowTime - lastTime) / 1000 / 60) > 30) {
                    // 请求接口获取
                    getChannelData();
                } else {
                    // 直接获取
                    titleList = tList;
                    picList = pList;
                    setChannelData();
                }
            }
        }
    }

    private void setChannelData() {
        // With no titles, the tab bar and pages are not rebuilt and consultList keeps its earlier
        // contents.
        if (!Tool.isEmptyList(titleList)) {
            vpTitle.setTitles(titleList).init();
            initFragment();
        }
        // Pages are nested in this fragment, so its child fragment manager hosts them.
        FragmentManager fm = getChildFragmentManager();
        // getCount and getItem read consultList live, so the adapter reflects the list built just
        // above.
        MyFragmentPagerAdapter consultAdapter = new MyFragmentPagerAdapter(fm) {
            public int getCount() {
                return consultList.size();
            }

            public Fragment getItem(int position) {
                return consultList.get(position);
            }

        };

        // Keeping as many offscreen pages as there are pages means no page is destroyed while
        // swiping.
        mainVp.setOffscreenPageLimit(consultList.size());
        mainVp.setAdapter(consultAdapter);
        change.showDataView(drawerLayout);
    }

    // 获取导航条数据
    private void getChannelData() {
        Client.post("http://api.example/v1/news/channel", new CarRequestParams(), new NetCallBack() {

            @Override
            public void onSuccess(BaseResultEntity result) {
                // The cast relies on Client parsing the response into the class passed as its last
                // argument.
                MainPicSliderEntity listEntity = (MainPicSliderEntity) result;
                titleList = listEntity.getList();
                picList = listEntity.getList2();
                // 存文件
                if (!Tool.isEmptyList(titleList)) {
                    SharedPreferencesUtils.saveObject("main_consult_channel", titleList);
                }
                if (!Tool.isEmptyList(picList)) {
                    SharedPreferencesUtils.saveObject("main_consult_pic", picList);
                }
                // 纪录获取数据的时间点
                SharedPreferencesUtils.saveString("main_consult_title_time", (System.currentTimeMillis()) + "");
                setChannelData();
            }

            @Override
            public void onError(String errorResult) {
                OutTool.toast(errorResult);
                // Shows the error view, whose retry handler was wired in dealViewChange.
                change.showErrorView();
            }
        }, MainPicSliderEntity.class);
    }

    // 获取省
    private void getProvinceData() {
        CommenGetData.getProvince(new ORunnable() {
            @Override
            public void run(Object obj) {
                // An empty result becomes an empty list, so the loop below and the adapter always
                // get a non-null list.
                if ((!Tool.isEmptyList((List) obj))) {
                    dataList = (List) obj;
                } else {// 内容列表为空
                    dataList = new ArrayList<ProvinceEntity>();
                }
                // Cleared so a reload does not duplicate the province names.
                provinceList.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    provinceList.add(dataList.get(i).getTitle());
                }
                provinceAdapter = new SortAdapter(getActivity(), provinceList);
                provinceLv.setAdapter(provinceAdapter);
            }
        });
        provinceLv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A first entry with province id -1 triggers a province reload; the city fetch for
                // the tapped row still runs.
                if (dataList.get(0).getProvince_id() == -1) {
                    // 数据为空
                    getProvinceData();
                }
                getCityData(dataList.get(position).getProvince_id());
                provinceView.setVisibility(View.GONE);
                cityView.setVisibility(View.VISIBLE);
            }
        });
    }

    // 获取市
    private void getCityData(int provinceId) {
        CarRequestParams rp = new CarRequestParams();
        // Sends the province id as a JSON-serialized CityEntity under the data parameter.
        rp.put("data", JsonUtils.toJson(new CityEntity(provinceId)));
        Client.post("http://api.example/v1/areas/city", rp, new NetCallBack() {
            @Override
            public void onSuccess(BaseResultEntity result) {
                CityListEntity listEntity = (CityListEntity) result;
                // Replaces the city list in place so the bound adapter picks up the new rows.
                cData.clear();
                cData.addAll(listEntity.getList());
                cityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorResult) {
                // On failure cData is left as it was, so the city panel keeps showing its previous
                // rows.
                OutTool.toast(errorResult);
            }
        }, CityListEntity.class);
    }

    @Override
    public void onDestroy() {
        // Cleared before super so no caller reaches a fragment that is being destroyed.
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Page tracking starts here and is ended in onPause under the same page name, so the two
        // must stay paired.
        UMengUtils.onPageStart("MainConsultFragment"); // 统计页面
        UMengUtils.onResume(getActivity()); // 统计时长
        super.onResume();
    }

    @Override
    public void onPause() {
        // Closes the tracking started in onResume for this page.
        UMengUtils.onPageEnd("MainConsultFragment"); // 统计页面
        UMengUtils.onPause(getActivity());
        super.onPause();
    }
}
