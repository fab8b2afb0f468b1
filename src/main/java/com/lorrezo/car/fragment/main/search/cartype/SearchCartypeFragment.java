/*
 * Shows one car model's details as three paged child fragments (summary, parameters, reviews),
 * plus a right-side drawer for choosing a city. doMain wires the views, tab strip, pager and
 * listeners, and doMain2 then loads the provinces. Picking a province requests its cities into the
 * shared dataList, which cityAdapter renders. A typed search instead resolves a single city into
 * that same list. Choosing a city stores its name and id in shared preferences and updates both
 * location labels, while setModelId passes the model id on to the child fragments.
 */
package com.lorrezo.car.fragment.main.search.cartype;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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
import com.lorrezo.car.entity.ProvinceEntity;
import com.lorrezo.car.entity.SlideBarEntity;
import com.lorrezo.car.entity.request.CityEntity;
import com.lorrezo.car.entity.request.LocationRequestEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.net.ORunnable;
import com.lorrezo.car.tool.CommenGetData;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.ControlScrollViewPager;
import com.lorrezo.car.weight.HViewPagerTitle;
import com.lorrezo.car.weight.letter_index.SideBar;
import com.lorrezo.car.weight.letter_index.SortAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * getProvinceData reads provinceLv, which is only assigned in doMain, so doMain must have run
 * before doMain2 for the province list to fill.
 */
public class SearchCartypeFragment extends BaseSingleDialogFragment {

    public TextView titleTv;
    private CommonAdapter<CityResultEntity> cityAdapter;
    private EditText cityEt;
    private ListView cityLv;
    private View provinceView;
    private View cityView;
    private SideBar sideBar;
    private TextView dialog;
    private DrawerLayout drawerLayout;
    private TextView closeSlideBarTv;
    private HViewPagerTitle pagerTitle;
    private ControlScrollViewPager vp;
    /**
     * Order matters: index 0 is the summary, 1 the parameters and 2 the reviews, and the tab click
     * handler casts by these indices.
     */
    private List<Fragment> carTypeFragment = new ArrayList<Fragment>();
    private ListView provinceLv;
    /**
     * Province entities from the last load, null until the province callback runs; the province
     * list click uses its row position directly as an index into this list.
     */
    private List<ProvinceEntity> data;
    private SortAdapter provinceAdapter;
    private TextView locationTv;
    private TextView positionTv;

    /**
     * The three child fragments are created with this object, not in doMain, so setModelId can
     * reach them before any view exists.
     */
    private SearchCartypeSumFragment sumFragment = new SearchCartypeSumFragment();
    private SearchCarTypeParamFragment paramsFragment = new SearchCarTypeParamFragment();
    private SearchCarTypePraiseFragment praiseFragment = new SearchCarTypePraiseFragment();
    /**
     * Stays -1 until setModelId is called; the value is stored here and forwarded to the child
     * fragments.
     */
    private int modelId = -1;

    /**
     * Set in onCreate and cleared in onDestroy, so it is null outside that window and callers must
     * check for null.
     */
    public static SearchCartypeFragment instance;

    @Override
    protected int getRootViewRes() {
        return R.layout.fragment_search_cartype;
    }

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

    @Override
    protected void doMain() {
        titleTv = (TextView) findView(R.id.title_tv);
        cityEt = (EditText) findView(R.id.slidebar_province_city_et);

        provinceView = findView(R.id.slidebar_province);
        cityView = findView(R.id.slidebar_city);
        sideBar = (SideBar) findView(R.id.sidrbar);
        dialog = (TextView) findView(R.id.dialog);
        sideBar.setTextView(dialog);
        vp = (ControlScrollViewPager) findView(R.id.search_cartype_viewpager);
        // Swiping is disabled, so pages change only through tab clicks, and the title click
        // handler then triggers the load.
        vp.setScrollable(false);

        drawerLayout = (DrawerLayout) findView(R.id.search_carline_dl);
        closeSlideBarTv = (TextView) findView(R.id.slidebar_city_close_tv);
        pagerTitle = (HViewPagerTitle) findView(R.id.search_cartype_vptitle);
        cityLv = (ListView) findView(R.id.slidebar_city_lv);
        locationTv = (TextView) findView(R.id.slidebar_city_location_tv);
        // With no stored city_name, the label shows the fixed fallback text instead.
        locationTv.setText(Tool.isEmptyStr(SharedPreferencesUtils.getString("city_name")) ? "获取失败" : SharedPreferencesUtils.getString("city_name"));

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (provinceAdapter != null && (!provinceAdapter.isEmpty())) {
                    // Only the first character of the touched letter is used; -1 means no province
                    // falls in that section, so the current selection is left as it is. The guard
                    // above covers touches made before the province list has loaded.
                    int position = provinceAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        provinceLv.setSelection(position);
                    }
                }

            }
        });
        // Assigned after the side bar listener is registered; this works because the listener only
        // reads it once provinceAdapter exists, and that happens after doMain.
        provinceLv = (ListView) findView(R.id.slidebar_province_lv);

        //ViewPagerTitle
        ArrayList<SlideBarEntity> titleList = new ArrayList<SlideBarEntity>();
        // These three titles must stay in the same order as the fragments added to
        // carTypeFragment.
        titleList.add(new SlideBarEntity("综述"));
        titleList.add(new SlideBarEntity("参数"));
        titleList.add(new SlideBarEntity("口碑"));

        findView(R.id.slidebar_city_back_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes back from the city panel to the province panel without clearing dataList.
                provinceView.setVisibility(View.VISIBLE);
                cityView.setVisibility(View.GONE);
            }
        });

        findView(R.id.slidebar_city_close_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //关闭侧滑栏
                showDrawer(false);
            }
        });

        findView(R.id.search_city_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //根据输入的地址解析
                CarRequestParams rp = new CarRequestParams();
                // The trimmed text is sent as typed, so an empty field still produces a request.
                rp.put("data", JsonUtils.toJson(new LocationRequestEntity(cityEt.getText().toString().trim())));
                Client.post("http://api.example/v1/areas/location", rp, new NetCallBack() {
                    @Override
                    public void onSuccess(BaseResultEntity result) {
                        // The cast holds because LocationEntity.class is passed as the result type
                        // of this post.
                        LocationEntity entity = (LocationEntity) result;
                        int city_id = entity.getCity_id();
                        // A city_id of 0 counts as absent and is not saved, but the row is still
                        // added below with id 0; an empty title is likewise not saved.
                        if (city_id != 0) {
                            SharedPreferencesUtils.saveString("city_id", city_id + "");
                        }
                        String title = entity.getTitle();
                        if (!Tool.isEmptyStr(title)) {
                            SharedPreferencesUtils.saveString("city_name", title + "");
                        }
                        // dataList is the same list object that cityAdapter was built on, so
                        // clearing and refilling it in place and then notifying is what makes the
                        // single result appear.
                        dataList.clear();
                        dataList.add(new CityResultEntity(city_id, title));
                        provinceView.setVisibility(View.GONE);
                        cityView.setVisibility(View.VISIBLE);
                        cityAdapter.notifyDataSetChanged();

                        // The listener is replaced on every success and matches the one set in
                        // getCityData; a row with an empty title only resets locationTv to the
                        // fallback text.
                        cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (!Tool.isEmptyStr(dataList.get(position).getTitle())) {
                                    locationTv.setText(dataList.get(position).getTitle() + "");//定位到已选取的城市
                                    SharedPreferencesUtils.saveString("city_name", dataList.get(position).getTitle() + "");
                                    SharedPreferencesUtils.saveString("city_id", dataList.get(position).getCity_id() + "");
                                    showDrawer(false);
                                    positionTv.setText(dataList.get(position).getTitle() + "");
                                } else {
                                    locationTv.setText("获取失败");
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String errorResult) {
                        // The error text is shown with a prefix so it can be told apart from the
                        // province and city errors.
                        Toast.makeText(Tool.getApplication(), "位置" + errorResult, Toast.LENGTH_SHORT).show();
                    }
                }, LocationEntity.class);
            }
        });

        ArrayList<TextView> vlist = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            vlist.add(new TextView(getActivity()));
        }
        pagerTitle.setTitles(titleList).init();
        // Keeps the tab highlight in step with the pager when the page changes programmatically.
        vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pagerTitle.setItemSelection(position);
            }
        });
        pagerTitle.setOnTitleClickListener(new HViewPagerTitle.OnItemClickListener() {
            @Override
            public void onClick(int p) {
                // false switches pages without animation. Each click then asks the chosen child
                // fragment to load, passing false for the summary and true for the other two.
                vp.setCurrentItem(p, false);

                if (p == 0) {
                    ((SearchCartypeSumFragment) carTypeFragment.get(p)).startLoad(false);
                } else if (p == 1) {
                    ((SearchCarTypeParamFragment) carTypeFragment.get(p)).startLoad(true);
                } else if (p == 2) {
                    ((SearchCarTypePraiseFragment) carTypeFragment.get(p)).startLoad(true);
                }
            }
        });

        // The field now holds the province panel's close view; the city panel's close view already
        // got its listener above through a direct findView.
        closeSlideBarTv = (TextView) findView(R.id.slidebar_province_close_tv);
        closeSlideBarTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDrawer(false);
            }
        });

        positionTv = (TextView) findView(R.id.search_cartype_position);
        // Shows the same stored city name, or the fallback text, as locationTv.
        positionTv.setText(Tool.isEmptyStr(SharedPreferencesUtils.getString("city_name")) ? "获取失败" : SharedPreferencesUtils.getString("city_name"));
        positionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the drawer always starts on the province panel, whatever panel was shown
                // last.
                provinceView.setVisibility(View.VISIBLE);
                cityView.setVisibility(View.GONE);
                showDrawer(true);
            }
        });

        carTypeFragment.add(sumFragment);
        carTypeFragment.add(paramsFragment);
        carTypeFragment.add(praiseFragment);

        FragmentManager fm = getChildFragmentManager();
        // Returns the same three instances held in carTypeFragment, so the fragments that
        // setModelId configured are the ones that get shown.
        MyFragmentPagerAdapter carLineAdapter = new MyFragmentPagerAdapter(fm) {
            @Override
            public int getCount() {
                return carTypeFragment.size();
            }

            @Override
            public Fragment getItem(int position) {
                return carTypeFragment.get(position);
            }
        };
        vp.setAdapter(carLineAdapter);

        // cityAdapter is only assigned here at the end of doMain, and both network callbacks call
        // notifyDataSetChanged on it.
        cityLv.setAdapter(cityAdapter = new CommonAdapter<CityResultEntity>(getActivity(), dataList, R.layout.fragment_search_brand_item) {
            @Override
            public void convert(ViewHolder helper, CityResultEntity item) {
                helper.setText(R.id.title, item.getTitle());
                // The row layout is shared with the brand list, so its catalog header and icon are
                // hidden to show only the city title.
                helper.getView(R.id.catalog).setVisibility(View.GONE);
                helper.getView(R.id.item_iv).setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取省数据
     */
    @Override
    protected void doMain2() {
        super.doMain2();
        getProvinceData();
    }

    @Override
    protected String setTitleName() {
        return "车型名称";
    }

    /**
     * Shared by the province-to-city path and the typed search; each path replaces its contents in
     * place.
     */
    List<CityResultEntity> dataList = new ArrayList<CityResultEntity>();

    /**
     * 显示或者隐藏侧滑栏
     *
     * @param show
     */
    public void showDrawer(boolean show) {
        // Before doMain assigns drawerLayout, calls do nothing.
        if (drawerLayout != null) {
            if (show) {
                // The drawer is attached to the right edge, so open and close must use the same
                // gravity.
                drawerLayout.openDrawer(Gravity.RIGHT);
            } else {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        }
    }

    /**
     * The fragment fields are created with this object, so the id can be set before doMain runs.
     */
    public void setModelId(int modelId) {
        // Stores the id and forwards it to all three child fragments, which exist from
        // construction.
        this.modelId = modelId;
        sumFragment.setModelId(modelId);
        paramsFragment.setModelId(modelId);
        praiseFragment.setModelId(modelId);

    }

    private void getProvinceData() {
        CommenGetData.getProvince(new ORunnable() {
            @Override
            public void run(Object obj) {
                // The callback's object is cast unchecked to a list of ProvinceEntity; the titles
                // are then copied in order for the sortable adapter.
                data = (List<ProvinceEntity>) obj;
                List<String> provinceList = new ArrayList<String>();
                for (int i = 0; i < data.size(); i++) {
                    provinceList.add(data.get(i).getTitle());
                }
                // A new adapter is created on every load, so the side bar's section lookup always
                // works against the latest province list.
                provinceAdapter = new SortAdapter(getActivity(), provinceList);
                provinceLv.setAdapter(provinceAdapter);
            }
        });

        // Set before the data arrives; this is harmless because the list shows no rows until the
        // adapter is set in the callback.
        provinceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Requests the chosen province's cities and switches panels at once, so the city
                // panel shows the old rows until the response replaces them.
                getCityData(data.get(position).getProvince_id());
                provinceView.setVisibility(View.GONE);
                cityView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getCityData(int provinceId) {
        CarRequestParams rp = new CarRequestParams();
        rp.put("data", JsonUtils.toJson(new CityEntity(provinceId)));
        Client.post("http://api.example/v1/areas/city", rp, new NetCallBack() {
            @Override
            public void onSuccess(BaseResultEntity result) {
                // The cast holds because CityListEntity.class is passed as the result type.
                final CityListEntity listEntity = (CityListEntity) result;
                try {
                    // If getList returns null, addAll throws, and the catch leaves dataList
                    // cleared without notifying the adapter.
                    dataList.clear();
                    dataList.addAll(listEntity.getList());

                    cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Same selection handling as in the typed search: it saves the name
                            // and id, updates both labels and closes the drawer.
                            if (!Tool.isEmptyStr(dataList.get(position).getTitle())) {
                                locationTv.setText(dataList.get(position).getTitle() + "");//定位到已选取的城市
                                SharedPreferencesUtils.saveString("city_name", dataList.get(position).getTitle() + "");
                                SharedPreferencesUtils.saveString("city_id", dataList.get(position).getCity_id() + "");
                                showDrawer(false);
                                positionTv.setText(dataList.get(position).getTitle() + "");
                            } else {
                                locationTv.setText("获取失败");
                            }
                        }
                    });
                    cityAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String errorResult) {
                // Clearing on error keeps the previous province's cities from staying visible
                // under the newly chosen province.
                dataList.clear();
                cityAdapter.notifyDataSetChanged();
                Toast.makeText(Tool.getApplication(), errorResult, Toast.LENGTH_SHORT).show();
            }
        }, CityListEntity.class);
    }

}
