/*
 * Shows a two-page discount screen, with a group page and a price-cut page in a ViewPager kept in
 * step with a title bar, plus a right-hand drawer for choosing a city. onCreateView builds every
 * view and listener. onActivityCreated then loads provinces into a letter-indexed list. Tapping a
 * province posts for its cities, and the search button fills the city list with a single looked-up
 * result. Picking a city saves its name and id to shared preferences, updates both city labels,
 * closes the drawer and reloads the two child pages through their static instance fields. The
 * static instance field lets other code reach the live fragment between onCreate and onDestroy.
 */
package com.lorrezo.car.fragment.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.lorrezo.car.entity.ProvinceEntity;
import com.lorrezo.car.entity.SlideBarEntity;
import com.lorrezo.car.entity.request.CityEntity;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.main.consult.ConsultSearchFragment;
import com.lorrezo.car.fragment.main.discount.DiscountCutPriceFragment;
import com.lorrezo.car.fragment.main.discount.DiscountGroupFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.net.ORunnable;
import com.lorrezo.car.tool.CommenGetData;
import com.lorrezo.car.tool.JsonUtils;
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
 * 优惠
 */
@SuppressLint("ResourceAsColor")
public class MainDiscountFragment extends Fragment {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null before creation and after
     * destruction, and callers must check it before use.
     */
    public static MainDiscountFragment instance;
    /**
     * Header label that shows the chosen city; tapping it opens the drawer on the province page.
     */
    public TextView Txv_showCity;
    private ViewPager mainVp;
    private HViewPagerTitle vpTitle;

    /**
     * Both child pages are created once with this fragment and reused each time initFragment
     * rebuilds the page list.
     */
    private DiscountCutPriceFragment mCutFragment = new DiscountCutPriceFragment();
    private DiscountGroupFragment mGroupFragment = new DiscountGroupFragment();
    private ImageView searchIv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Page order here is index 0 group and index 1 price cut, which must match the title order set
     * in onCreateView. Clearing first keeps a recreated view from adding the pages twice.
     */
    private void initFragment() {

        discountList.clear();
        discountList.add(mGroupFragment);
        discountList.add(mCutFragment);
    }

    /**
     * This runs after onCreateView, so provinceLv already exists when getProvinceData sets its
     * adapter and listener.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getProvinceData();
    }

    private EditText cityEt;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_discount, null);
        cityEt = (EditText) view.findViewById(R.id.slidebar_province_city_et);
        searchIv = (ImageView) view.findViewById(R.id.tv_consult_search);
        // The search icon opens ConsultSearchFragment through SingleManager.
        searchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsultSearchFragment searchFragment = new ConsultSearchFragment();
                SingleManager.show(searchFragment, getActivity());
            }
        });

        //搜索城市
        view.findViewById(R.id.search_city_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the drawer to the city page at once; the single search result fills it
                // when the callback runs, using the trimmed text of cityEt.
                provinceView.setVisibility(View.GONE);
                cityView.setVisibility(View.VISIBLE);
                CommenGetData.searchCity(new ORunnable() {
                    @Override
                    public void run(Object obj) {
                        LocationEntity location = (LocationEntity) obj;

                        // cityData is null until a province's cities have loaded, so it is created
                        // here when empty. The list is then reset to exactly one entry, built from
                        // the returned location's city id and title.
                        if (Tool.isEmptyList(cityData)) {
                            cityData = new ArrayList<>();
                        }
                        cityData.clear();
                        cityData.add(new CityResultEntity(location.getCity_id(), location.getTitle()));
                        // A new adapter is built on every search. convert hides the catalog and
                        // icon views so the shared brand-item layout shows only the city title.
                        cityLv.setAdapter(cityAdapter = new CommonAdapter<CityResultEntity>(getActivity(), cityData, R.layout.fragment_search_brand_item) {
                            @Override
                            public void convert(ViewHolder helper, CityResultEntity item) {
                                cityId = item.getCity_id();
                                helper.setText(R.id.title, item.getTitle());
                                helper.getView(R.id.catalog).setVisibility(View.GONE);
                                helper.getView(R.id.item_iv).setVisibility(View.GONE);
                            }
                        });
                        cityAdapter.notifyDataSetChanged();
                        // Hides the keyboard once the result is shown.
                        Tool.hideSoftInput(cityEt);
                    }
                }, cityEt.getText().toString().trim());

            }
        });
        mainVp = (ViewPager) view.findViewById(R.id.main_discount_vp);
        vpTitle = (HViewPagerTitle) view.findViewById(R.id.main_discount_vptitle);
        Txv_showCity=(TextView)view.findViewById(R.id.Txv_showCity);

        // Restores the saved city name; without one the label keeps whatever text the layout gives
        // it.
        String cityName = SharedPreferencesUtils.getString("city_name");
        if (!TextUtils.isEmpty(cityName)){
            Txv_showCity.setText(cityName);
        }


        provinceView = view.findViewById(R.id.slidebar_province);
        cityView = view.findViewById(R.id.slidebar_city);
        //初始化侧滑
        drawerLayout = (DrawerLayout) view.findViewById(R.id.main_discount_dl);
        // Drawer height is the screen height minus Tool.dip2px(50) minus the notification bar
        // height. For example, 1920 minus 150 minus 75 gives 1695.
        ViewGroup.LayoutParams lp = drawerLayout.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = Tool.screenHeight - Tool.dip2px(50, getActivity()) - Tool.getNotificationBarHeight();
        drawerLayout.setLayoutParams(lp);
        // Locked closed, so swiping cannot open the drawer; only showDrawer does. The listener
        // unlocks it while open so it can be swiped shut, and relocks it on close.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int arg0) {
            }

            @Override
            public void onDrawerSlide(View arg0, float arg1) {
            }

            @Override
            public void onDrawerOpened(View arg0) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View arg0) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });
        // Both close buttons go through showDrawer(false). The back button only returns from the
        // city page to the province page and leaves the drawer open.
        drawerLayout.findViewById(R.id.slidebar_city_close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDrawer(false);
            }
        });
        drawerLayout.findViewById(R.id.slidebar_province_close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDrawer(false);
            }
        });
        drawerLayout.findViewById(R.id.slidebar_city_back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                provinceView.setVisibility(View.VISIBLE);
                cityView.setVisibility(View.GONE);
            }
        });

        // The SideBar shows the letter being touched in the dialog text view.
        sideBar = (SideBar) drawerLayout.findViewById(R.id.sidrbar);
        dialog = (TextView) drawerLayout.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        provinceLv = (ListView) drawerLayout.findViewById(R.id.slidebar_province_lv);
        cityLv = (ListView) drawerLayout.findViewById(R.id.slidebar_city_lv);
        locationTv = (TextView) drawerLayout.findViewById(R.id.slidebar_city_location_tv);
        // Falls back to the failure text when no city name has been saved.
        locationTv.setText(Tool.isEmptyStr(SharedPreferencesUtils.getString("city_name")) ? "获取失败" : SharedPreferencesUtils.getString("city_name"));


        //设置右侧SideBar触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (provinceAdapter != null && !provinceAdapter.isEmpty()) {
                    int position = provinceAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        provinceLv.setSelection(position);
                    }
                }
            }
        });
        // This toast listener is replaced when getProvinceData, called later from
        // onActivityCreated, sets its own click listener on provinceLv.
        provinceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getActivity(), ((SortModel) provinceAdapter.getItem(position)).getName(), Toast.LENGTH_SHORT).show();
            }
        });
        Txv_showCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDrawer(true);
            }
        });

        //初始化标题
        titleList.clear();
        // Title order must match discountList order, because pager and title bar pass positions to
        // each other unchanged.
        titleList.add(new SlideBarEntity("团购"));
        titleList.add(new SlideBarEntity("降价"));
        vpTitle.setTitles(titleList).init();
        // These two listeners keep the pager and the title bar in step; a title click jumps to its
        // page with no scroll animation.
        mainVp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                vpTitle.setItemSelection(position);
            }
        });
        vpTitle.setOnTitleClickListener(new HViewPagerTitle.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                mainVp.setCurrentItem(position, false);
            }
        });


        // initFragment must run before the adapter is attached so that getCount reports both
        // pages.
        initFragment();
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        FragmentManager fm = getChildFragmentManager();
        MyFragmentPagerAdapter discountAdapter = new MyFragmentPagerAdapter(fm) {
            @Override
            public int getCount() {
                return discountList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return discountList.get(position);
            }
        };
        mainVp.setAdapter(discountAdapter);


        // With a non-empty title, the chosen city updates the location label, saves its name and
        // id as strings, updates the header, closes the drawer and reloads each child page whose
        // instance is alive. An empty title only sets the failure text.
        cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Tool.isEmptyStr(cityData.get(position).getTitle())) {
                    locationTv.setText(cityData.get(position).getTitle() + "");
                    SharedPreferencesUtils.saveString("city_name",cityData.get(position).getTitle()+"");
                    SharedPreferencesUtils.saveString("city_id",cityData.get(position).getCity_id()+"");
                    Txv_showCity.setText(cityData.get(position).getTitle() + "");
                    showDrawer(false);
                    if(DiscountGroupFragment.instance != null){
                        DiscountGroupFragment.instance.load(true);
                    }

                    if(DiscountCutPriceFragment.instance != null){
                        DiscountCutPriceFragment.instance.onRefresh();
                    }
                } else {
                    locationTv.setText("获取失败");
                }
            }
        });
        return view;
    }

    //地址选择
    private List<ProvinceEntity> data;
    private SideBar sideBar;
    private ListView provinceLv;
    private TextView dialog;
    private SortAdapter provinceAdapter;
    private DrawerLayout drawerLayout;
    public TextView locationTv = null;
    private View provinceView;
    private View cityView;
    private ListView cityLv;
    private int cityId = -1;


    /**
     * Does nothing before the view exists. Opening always resets the drawer to the province page,
     * whichever page was last shown.
     */
    public void showDrawer(boolean isShow) {
        if (drawerLayout != null) {
            if (isShow) {
                provinceView.setVisibility(View.VISIBLE);
                cityView.setVisibility(View.GONE);
                drawerLayout.openDrawer(Gravity.RIGHT);
            } else {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        }
    }

    /**
     * The callback keeps the full province list in data and passes only the titles to SortAdapter;
     * the click listener below uses the tapped row position as an index into data.
     */
    private void getProvinceData() {
        CommenGetData.getProvince(new ORunnable() {
            @Override
            public void run(Object obj) {
                data = (List<ProvinceEntity>) obj;
                List<String> provinceList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    provinceList.add(data.get(i).getTitle());
                }
                provinceAdapter = new SortAdapter(getActivity(), provinceList);
                provinceLv.setAdapter(provinceAdapter);
            }
        });
        // Requests that province's cities and shows the city page immediately; the list fills when
        // the response arrives.
        provinceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getCityData(data.get(position).getProvince_id());
                provinceView.setVisibility(View.GONE);
                cityView.setVisibility(View.VISIBLE);
            }
        });
    }

    private CommonAdapter<CityResultEntity> cityAdapter;
    private List<CityResultEntity> cityData;

    /**
     * Sends the province id as JSON under the key "data" and parses the reply as CityListEntity.
     * On success, cityData and the city adapter are replaced. onError does nothing, so the city
     * page keeps its previous rows.
     */
    private void getCityData(int provinceId) {
        CarRequestParams rp = new CarRequestParams();
        rp.put("data", JsonUtils.toJson(new CityEntity(provinceId)));
        Client.post("http://api.example/v1/areas/city", rp, new NetCallBack() {
            @Override
            public void onSuccess(BaseResultEntity result) {
                CityListEntity listEntity = (CityListEntity) result;
                cityData = listEntity.getList();
                cityLv.setAdapter(cityAdapter = new CommonAdapter<CityResultEntity>(getActivity(), cityData, R.layout.fragment_search_brand_item) {
                    @Override
                    public void convert(ViewHolder helper, CityResultEntity item) {
                        cityId = item.getCity_id();
                        helper.setText(R.id.title, item.getTitle());
                        helper.getView(R.id.catalog).setVisibility(View.GONE);
                        helper.getView(R.id.item_iv).setVisibility(View.GONE);
                    }
                });
                cityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorResult) {

            }
        }, CityListEntity.class);
    }

    /**
     * Pages for the ViewPager, filled by initFragment in group then price-cut order.
     */
    private List<Fragment> discountList = new ArrayList<>();
    private ArrayList<SlideBarEntity> titleList = new ArrayList<>();

    /**
     * The page-start call here pairs with the page-end call in onPause under the same page name.
     */
    @Override
    public void onResume() {
        UMengUtils.onPageStart("MainDiscountFragment");
        UMengUtils.onResume(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        UMengUtils.onPageEnd("MainDiscountFragment");
        UMengUtils.onPause(getActivity());
        super.onPause();
    }
}
