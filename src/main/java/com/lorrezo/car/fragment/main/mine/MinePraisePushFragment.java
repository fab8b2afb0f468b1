/*
 * Collects the first page of a praise post: the user picks a car by drilling from brand to series
 * to model in a right-side drawer, picks a city from province and city lists or by a name search,
 * picks a dealer fetched for that model and city, and types price, mileage, fuel use and purchase
 * time. doMain finds views and wires listeners, and doMain2 then requests provinces and brands.
 * Each drill-down level is a panel inside one DrawerLayout, and showDrawer picks the visible panel
 * while opening or closing the drawer. Choices build up in fields (ssId, mmId, modelId, dealerId,
 * cityId) and the shared StringBuilder sb, and the next button checks them and passes them to
 * MinePraisePushNextFragment. The chosen city is also saved under "city_id" and "city_name"
 * through SharedPreferencesUtils, and the dealer button reads it back from there.
 */
package com.lorrezo.car.fragment.main.mine;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.PraiseModelAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.BrandEntity;
import com.lorrezo.car.entity.BrandListEntity;
import com.lorrezo.car.entity.CityListEntity;
import com.lorrezo.car.entity.CityResultEntity;
import com.lorrezo.car.entity.LocationEntity;
import com.lorrezo.car.entity.PraiseDealerListEntity;
import com.lorrezo.car.entity.PraiseDealersEntity;
import com.lorrezo.car.entity.PraiseModelEntity;
import com.lorrezo.car.entity.PraiseModelListEntity;
import com.lorrezo.car.entity.ProvinceEntity;
import com.lorrezo.car.entity.SeriesListEntity;
import com.lorrezo.car.entity.SeriesResultEntity;
import com.lorrezo.car.entity.request.CityEntity;
import com.lorrezo.car.entity.request.LocationRequestEntity;
import com.lorrezo.car.entity.request.PraiseDealerEntity;
import com.lorrezo.car.entity.request.SeriesRequestEntity;
import com.lorrezo.car.entity.request.SeriesSumEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.net.ORunnable;
import com.lorrezo.car.tool.CommenGetData;
import com.lorrezo.car.tool.ImageTool;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.DateTimePickDialogUtil;
import com.lorrezo.car.weight.letter_index.SideBar;
import com.lorrezo.car.weight.letter_index.SortAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener, and onClick switches on the view id for every button
 * wired in doMain.
 */
public class MinePraisePushFragment extends BaseSingleDialogFragment implements View.OnClickListener {
    /**
     * 0 means no series chosen yet. A series click sets it, and the next button refuses to go on
     * while it is still 0.
     */
    private int ssId = 0;// 车系ID
    private int cityId = -1;// 爆料城市
    /**
     * -1 means no model chosen yet. A model click sets it to the same aid as mmId, and the dealer
     * button needs it before it fetches dealers.
     */
    private int modelId = -1;// 车型ID
    private int price = 0;// 裸车价格
    private ListView modelLv, dealerLv;
    private ListView carTypeLv;
    private TextView cartypeTv, dealerTv, locationTv;
    private View dealerView;
    public TextView dialogProvince, dialogBrand;
    /**
     * This holds the same aid as modelId, but it is the value the next button checks against 0 and
     * passes on.
     */
    private int mmId;
    /**
     * This holds the car path shown in cartypeTv. A brand click creates it anew, and series and
     * model clicks append to it, each name followed by "/". For example, brand A, series B and
     * model C give "A/B/C/".
     */
    private StringBuilder sb;
    /**
     * The static handle is set in onCreate and cleared in onDestroy, so it is non-null only while
     * the fragment is alive.
     */
    public static MinePraisePushFragment instance;
    private TextView timeTv;
    private String time;
    private View modelView;
    private View carBrandView;
    private View cityView;
    private View provinceView;
    private View carLineView;
    private ListView brandLv;
    private TextView brandTv;
    private ImageView brandIv;
    private SideBar brandSideBar;
    private ListView provinceLv;
    private DrawerLayout drawerLayout;
    private EditText carTypeEt, cityEt, kmEt, youhaoEt;
    private ListView cityLv;
    private SideBar provinceSideBar;
    private SortAdapter provinceAdapter, adapter;
    private CommonAdapter<CityResultEntity> cityAdapter;
    private boolean isShow = false;
    private TextView otherDealerTv;
    /**
     * This is the list handed to cityAdapter. Both the province-based fetch and the name search
     * clear and refill it rather than reassign it, so the adapter keeps showing it.
     */
    private List<CityResultEntity> cData = new ArrayList<>();
    private TextView pTv;
    /**
     * The server returns models in groups, as a list of lists, and they are stored here in that
     * shape for PraiseModelAdapter.
     */
    private List<List<PraiseModelEntity>> modelList = new ArrayList<>();
    private PraiseModelAdapter modelAdapter;
    /**
     * -1 means unchosen, and changing the city or the model resets it to -1. 0 means the "other"
     * button was used, and any other value is the id from the dealer response. The next button
     * rejects only -1.
     */
    private int dealerId = -1;
    private CommonAdapter<PraiseDealersEntity> dealerAdapter;
    /**
     * Brand list from the last brand fetch. An empty response leaves the earlier list in place.
     * Brand clicks index it by list position.
     */
    private List<BrandEntity> list;
    /**
     * Province entities. A province click indexes this list directly by list position to get the
     * province id.
     */
    private List<ProvinceEntity> data;
    /**
     * Backing list for dealerAdapter. Each dealer fetch clears and refills it in place.
     */
    List<PraiseDealersEntity> dealerList = new ArrayList<>();

    @Override
    protected int getRootViewRes() {
        return R.layout.fragment_mine_praise_push_item_left;
    }

    @Override
    protected boolean canRightScrollDismiss() {
        return false;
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
        cityEt = findView(R.id.slidebar_province_city_et);
        otherDealerTv = findView(R.id.other_dealer_tv);
        otherDealerTv.setOnClickListener(this);
        findView(R.id.search_city_tv).setOnClickListener(this);
        findView(R.id.slidebar_carbrand_close_tv).setOnClickListener(this);
        findView(R.id.slidebar_city_close_tv).setOnClickListener(this);
        findView(R.id.slidebar_province_close_tv).setOnClickListener(this);
        findView(R.id.slidebar_dealer_close_tv).setOnClickListener(this);
        findView(R.id.slidebar_model_close_tv).setOnClickListener(this);
        findView(R.id.slidebar_carline_close_tv).setOnClickListener(this);
        findView(R.id.slidebar_city_back_tv).setOnClickListener(this);
        findView(R.id.slidebar_carline_back_tv).setOnClickListener(this);
        findView(R.id.slidebar_model_back_tv).setOnClickListener(this);

        findView(R.id.praise_push_time_ll).setOnClickListener(this);
        timeTv = findView(R.id.praise_push_time_tv);
        youhaoEt = findView(R.id.praise_push_youhao_et);
        dealerLv = findView(R.id.slide_dealer_lv);
        modelLv = findView(R.id.slidebar_model_lv);


        dealerTv = findView(R.id.praise_push_dealer_tv);
        brandTv = findView(R.id.slidebar_cartype_carbrand_tv);
        brandIv = findView(R.id.slidebar_cartype_carbrand_iv);
        cartypeTv = findView(R.id.praise_push_item_cartype_tv);
        kmEt = findView(R.id.praise_push_km_et);
        carTypeLv = findView(R.id.slidebar_carline_lv);
        brandLv = findView(R.id.search_brand_lv);
        pTv = findView(R.id.praise_push_position_tv);
        provinceLv = findView(R.id.slidebar_province_lv);
        cityLv = findView(R.id.slidebar_city_lv);
        modelView = findView(R.id.slidebar_cartype);
        carBrandView = findView(R.id.slidebar_carbrand);
        carLineView = findView(R.id.slidebar_carLine);
        cityView = findView(R.id.slidebar_city);
        dealerView = findView(R.id.slidebar_dealer);
        provinceView = findView(R.id.slidebar_province);
        locationTv = findView(R.id.slidebar_city_location_tv);
        // Both the drawer's location label and the form's position label start from the saved city
        // name, and fall back to the failure text when nothing is saved.
        locationTv.setText(Tool.isEmptyStr(SharedPreferencesUtils
                .getString("city_name")) ? "获取失败" : SharedPreferencesUtils
                .getString("city_name"));
        pTv.setText(Tool.isEmptyStr(SharedPreferencesUtils
                .getString("city_name")) ? "获取失败" : SharedPreferencesUtils
                .getString("city_name"));
        findView(R.id.mine_praise_push_next_tv).setOnClickListener(this);
        findView(R.id.praise_push_cartype_ll).setOnClickListener(this);
        findView(R.id.praise_push_dealer_ll).setOnClickListener(this);
        findView(R.id.praise_push_city_ll).setOnClickListener(this);

        drawerLayout = findView(R.id.praise_push_dl);

        carTypeEt = findView(R.id.cartype_et);
        // Tapping the price field forces the soft keyboard open.
        carTypeEt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tool.showSoftInput(carTypeEt);

            }
        });
        brandSideBar = findView(R.id.sidrbar_brand);
        dialogBrand = findView(R.id.dialog_brand);
        brandSideBar.setTextView(dialogBrand);
        // 设置右侧触摸监听
        brandSideBar
                .setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // 该字母首次出现的位置
                        if (adapter != null && !adapter.isEmpty()) {
                            int position = adapter.getPositionForSection(s.charAt(0));
                            // getPositionForSection returns -1 when no entry starts with the
                            // touched letter. The star entry at the top of the side bar then jumps
                            // to the first row, and any other letter with no entries leaves the
                            // list where it is.
                            if (position != -1) {
                                brandLv.setSelection(position);
                            } else if (s.startsWith("☆")) {
                                brandLv.setSelection(0);
                            }
                        }
                    }
                });

        provinceSideBar = findView(R.id.sidrbar);
        dialogProvince = findView(R.id.dialog);
        provinceSideBar.setTextView(dialogProvince);
        // 设置右侧触摸监听
        provinceSideBar
                .setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // 该字母首次出现的位置
                        if (provinceAdapter != null && !provinceAdapter.isEmpty()) {
                            // This mirrors the brand side bar, but it scrolls the province list
                            // through provinceAdapter. It does nothing until the province fetch
                            // has set that adapter.
                            int position = provinceAdapter.getPositionForSection(s.charAt(0));
                            if (position != -1) {
                                provinceLv.setSelection(position);
                            } else if (s.startsWith("☆")) {
                                provinceLv.setSelection(0);
                            }
                        }
                    }
                });
        // City rows reuse the brand item layout with the catalog header and the icon hidden, so
        // only the city title shows.
        cityLv.setAdapter(cityAdapter = new CommonAdapter<CityResultEntity>(getActivity(), cData,
                R.layout.fragment_search_brand_item) {

            @Override
            public void convert(ViewHolder helper, CityResultEntity item) {
                helper.setText(R.id.title, item.getTitle());
                helper.getView(R.id.catalog).setVisibility(View.GONE);
                helper.getView(R.id.item_iv).setVisibility(View.GONE);
            }
        });
        cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A city with an empty title only changes the location label to the failure text.
                // Nothing is saved, and the drawer stays open.
                if (!Tool.isEmptyStr(cData.get(position).getTitle())) {
                    locationTv.setText(new StringBuilder(cData.get(position).getTitle()).toString());
                    pTv.setText(new StringBuilder(cData.get(position).getTitle()).toString());
                    SharedPreferencesUtils.saveString("city_name",
                            new StringBuilder(cData.get(position).getTitle()).toString());
                    // The dealer button later reads "city_id" back as its area, so this save is
                    // what makes the chosen city count.
                    SharedPreferencesUtils.saveString("city_id",
                            new StringBuilder(String.valueOf(cData.get(position).getCity_id())).toString());
                    // Dealers depend on the city, so the dealer goes back to unchosen.
                    dealerTv.setText("请选择");
                    dealerId = -1;
                    // The drawer closes with the province panel selected, so the next time the
                    // city drawer opens it starts from provinces.
                    showDrawer(false, 2);
                    Tool.hideSoftInput(cityEt);
                    cityEt.setText("");
                } else {
                    locationTv.setText("获取失败");
                }

            }
        });
        // This first model adapter is only a placeholder. A series click and each model fetch
        // replace it with a new adapter.
        modelAdapter = new PraiseModelAdapter(getActivity(), modelList);


    }

    @Override
    protected void doMain2() {
        super.doMain2();
        // Both requests are asynchronous. The province and brand lists fill in whenever their
        // callbacks arrive, in either order.
        getProvinceData();
        getDataFromNet();
    }

    // 得到省份数据
    private void getProvinceData() {
        CommenGetData.getProvince(new ORunnable() {

            @Override
            public void run(Object obj) {
                // The callback result arrives as Object and is cast. Titles are copied into a
                // separate string list, because SortAdapter takes names while clicks need the ids
                // kept in data.
                data = (List<ProvinceEntity>) obj;
                List<String> provinceList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    provinceList.add(data.get(i).getTitle());
                }
                provinceAdapter = new SortAdapter(getActivity(), provinceList);
                provinceLv.setAdapter(provinceAdapter);
            }
        });
        provinceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The panel switches to the city list at once. The list shows the earlier cData
                // until this province's cities arrive.
                getCityData(data.get(position).getProvince_id());
                provinceView.setVisibility(View.GONE);
                cityView.setVisibility(View.VISIBLE);

            }
        });
    }

    // 得到城市数据
    private void getCityData(int provinceId) {
        CarRequestParams rp = new CarRequestParams();
        // Every request here sends its JSON body under the single "data" parameter.
        rp.put("data", JsonUtils.toJson(new CityEntity(provinceId)));
        Client.post("http://api.service.example/v1/areas/city", rp, new NetCallBack() {

            @Override
            public void onSuccess(BaseResultEntity result) {
                // The reply is cast to the entity class named as the last argument of Client.post.
                // Replacing cData's contents and notifying refreshes the city list.
                CityListEntity listEntity = (CityListEntity) result;
                cData.clear();
                cData.addAll(listEntity.getList());
                cityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorResult) {

            }
        }, CityListEntity.class);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.praise_push_cartype_ll:
                showDrawer(true, 0);
                break;
            case R.id.praise_push_dealer_ll:
                // cityId always comes from the saved "city_id", or is 1296 when nothing is saved.
                // For example, a saved "88" gives 88. Saved text that is not a number makes
                // parseInt throw here.
                cityId = Tool.isEmptyStr(SharedPreferencesUtils
                        .getString("city_id")) ? 1296 : Integer
                        .parseInt(SharedPreferencesUtils
                                .getString("city_id"));
                if (cityId == -1) {
                    OutTool.toast("请选择城市");
                } else if (modelId == -1) {
                    OutTool.toast("请选择车型");
                } else {
                    // The dealer panel opens before the response arrives, so it can briefly show
                    // the dealers from the previous fetch.
                    getDealerFromNet(modelId, cityId);
                    showDrawer(true, 1);

                }

                break;
            case R.id.praise_push_city_ll:
                showDrawer(true, 2);
                break;
            case R.id.praise_push_time_ll:// 购车时间
                // The date picker writes its result straight into timeTv, and the next button
                // reads the date back from that text.
                DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(
                        getActivity(), null);
                dateTimePickDialogUtil.dateTimePickDialog(timeTv);
                break;
            case R.id.mine_praise_push_next_tv: // 车型具体信息
                MinePraisePushNextFragment nextFragment = new MinePraisePushNextFragment();
                // ssId is set by a series click and mmId by a model click. Both stay 0 until then,
                // and both keep their values after later selections.
                if (ssId == 0 || mmId == 0) {
                    OutTool.toast("请选择购买车型");
                } else if (dealerId == -1) {
                    OutTool.toast("请选择购买经销商");
                } else {
                    if (Tool.isEmptyStr(youhaoEt.getText().toString().trim())) {
                        OutTool.toast("油耗不能为空");
                    } else if (timeTv.getText().toString().trim().equals("请选择")) {
                        OutTool.toast("购车时间不能为空");
                    } else {
                        String youhao = "0";
                        if (!Tool.isEmptyStr(youhaoEt.getText().toString()
                                .trim())) {
                            // The fuel use goes on as typed, a decimal such as 7.5 included. For km
                            // and price below, Integer.parseInt throws NumberFormatException for
                            // non-digit text or values above 2147483647, and nothing here catches it.
                            youhao = youhaoEt
                                    .getText().toString().trim();
                        }
                        // A blank mileage field is sent as 0.
                        int km = 0;
                        if (!Tool.isEmptyStr(kmEt.getText().toString().trim())) {
                            km = Integer.parseInt(kmEt.getText().toString().trim());
                        }
                        if (!Tool.isEmptyStr(timeTv.getText().toString().trim())) {
                            time = timeTv.getText().toString().trim();
                        }
                        // The price typed into carTypeEt is parsed here. When the field is blank,
                        // price keeps its previous value, which is 0 the first time.
                        if (!Tool.isEmptyStr(carTypeEt.getText().toString().trim())) {
                            price = Integer.parseInt(carTypeEt
                                    .getText().toString().trim());
                        }

                        // The arguments are series id, model id, price, fuel use as text, city id,
                        // mileage, dealer id and time. These are the values checked above.
                        nextFragment.setData(ssId, mmId, price,
                                youhao, cityId, km, dealerId, time);
                        SingleManager.show(nextFragment, getActivity());
                    }

                }

                break;
            case R.id.slidebar_carbrand_close_tv: // 车型关闭
                // The close buttons pass -1, so no case in showDrawer matches and the panels stay
                // as they are while the drawer closes.
                showDrawer(false, -1);
                break;
            // Back buttons only swap panel visibility. The drawer stays open and the lists keep
            // their data.
            case R.id.slidebar_city_back_tv: // 返回省份
                cityView.setVisibility(View.GONE);
                provinceView.setVisibility(View.VISIBLE);
                break;
            case R.id.slidebar_city_close_tv: // 城市关闭
                showDrawer(false, -1);
                cityEt.setText("");
                break;
            case R.id.slidebar_dealer_close_tv:// 经销商关闭
                showDrawer(false, -1);
                break;
            case R.id.other_dealer_tv:// 经销商其他
                // Choosing "other" sets dealerId to 0, which passes the next button's check for -1
                // without a real dealer id.
                dealerTv.setText("其他");
                showDrawer(false, -1);
                dealerId = 0;
                break;
            case R.id.slidebar_model_back_tv:// 模型返回
                carLineView.setVisibility(View.VISIBLE);
                modelView.setVisibility(View.GONE);
                break;
            case R.id.slidebar_model_close_tv:// 模型关闭
                showDrawer(false, -1);
                break;
            case R.id.slidebar_carline_back_tv: // 车系返回
                carBrandView.setVisibility(View.VISIBLE);
                carLineView.setVisibility(View.GONE);
                break;
            case R.id.slidebar_carline_close_tv: // 车系关闭
                showDrawer(false, -1);
                break;
            case R.id.slidebar_province_close_tv: // 省份关闭
                showDrawer(false, -1);
                cityEt.setText("");
                break;
            case R.id.search_city_tv:
                // This searches for a city by the typed name. On success it saves the id only if
                // it is non-zero and the title only if it is non-empty. It then shows a one-row
                // city list, and tapping that row runs the normal city click.
                CarRequestParams rp = new CarRequestParams();
                rp.put("data", JsonUtils.toJson(new LocationRequestEntity(cityEt
                        .getText().toString().trim())));
                Client.post("http://api.service.example/v1/areas/location", rp, new NetCallBack() {

                    @Override
                    public void onSuccess(BaseResultEntity result) {
                        LocationEntity entity = (LocationEntity) result;
                        int city_id = entity.getCity_id();
                        if (city_id != 0) {
                            SharedPreferencesUtils.saveString("city_id",
                                    new StringBuilder(city_id + "").toString());
                        }
                        String title = entity.getTitle();
                        if (!Tool.isEmptyStr(title)) {
                            SharedPreferencesUtils.saveString("city_name",
                                    new StringBuilder(title).toString());
                        }
                        cData.clear();
                        // The row is added even when the reply has id 0 or an empty title. Tapping
                        // a row with an empty title only sets the failure label.
                        cData.add(new CityResultEntity(city_id, title));
                        provinceView.setVisibility(View.GONE);
                        cityView.setVisibility(View.VISIBLE);
                        cityAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(String errorResult) {
                        // Errors show as a toast with the server's error text appended.
                        Toast.makeText(getActivity(), "位置" + errorResult, Toast.LENGTH_SHORT)
                                .show();
                    }
                }, LocationEntity.class);
                break;
            default:
                break;
        }

    }

    @Override
    protected String setTitleName() {
        return "发口碑";
    }

    /**
     * 获取数据
     */
    private void getDataFromNet() {
        CarRequestParams rp = new CarRequestParams();
        // The brand request sends no data parameter. The fetch time is saved in milliseconds under
        // "search_brand_time".
        Client.post("http://api.service.example/v1/cars/brands", rp, new NetCallBack() {

            @Override
            public void onSuccess(BaseResultEntity result) {
                BrandListEntity listEntity = (BrandListEntity) result;
                // An empty brand list leaves the earlier list in place, and setData then does
                // nothing when there has never been one.
                if (!Tool.isEmptyList(listEntity.getList()))
                    list = listEntity.getList();

                SharedPreferencesUtils.saveString("search_brand_time", new StringBuilder(
                        System.currentTimeMillis() + "").toString());

                setData();
            }

            @Override
            public void onError(String errorResult) {
                OutTool.err("SearchBrandFragment-errorResult", errorResult);
            }
        }, BrandListEntity.class);
    }

    /**
     * Builds the sorted brand list and its click handler. A brand click starts the path in sb,
     * shows the brand logo and name, clears the series list, fetches that brand's series and moves
     * the drawer to the series panel.
     */
    private void setData() {
        if (!Tool.isEmptyList(list)) {

            adapter = new SortAdapter(getActivity(), 1, list);

            brandLv.setAdapter(adapter);
            brandLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    sb = new StringBuilder();
                    sb.append(new StringBuilder(String.valueOf(list.get(position).getTitle()))
                            .append("/").toString());

                    DisplayImageOptions options = ImageTool.getImageOption(0, 0,
                            true, true, 0);
                    ImageTool.loadImage(options, list.get(position).getLogo(), brandIv);
                    // An empty brand title shows placeholder text in the header instead.
                    brandTv.setText(Tool.isEmptyStr(list.get(position).getTitle()) ? "品牌名称" : list
                            .get(position).getTitle());
                    // An adapter with null data empties the series list, so the previous brand's
                    // series don't show while the new ones load.
                    carTypeLv
                            .setAdapter(new CommonAdapter<SeriesResultEntity>(getActivity(), null,
                                    R.layout.fragment_slidebar_carline_item) {

                                @Override
                                public void convert(ViewHolder helper, SeriesResultEntity item) {
                                    helper.setImageByUrl(R.id.slidebar_carline_item_iv,
                                            item.getLogo());
                                    helper.setText(R.id.slidebar_carline_item_title_tv,
                                            item.getTitle());
                                    helper.setText(R.id.slidebar_carline_item_price_tv,
                                            item.getPrice());
                                }
                            });
                    getDataFromNet(list.get(position).getBrand_id());
                    // The net effect of these two calls is an open drawer showing only the series
                    // panel.
                    showDrawer(false, 0);
                    showDrawer(true, 3);
                }
            });
            brandLv.requestLayout();
        }

    }

    /**
     * 获取品牌下的车系列表
     *
     * @param brand_id 品牌ID
     */
    private void getDataFromNet(int brand_id) {
        CarRequestParams rp = new CarRequestParams();
        rp.put("data", JsonUtils.toJson(new SeriesRequestEntity(brand_id)));
        Client.post("http://api.service.example/v1/cars/series", rp, new NetCallBack() {

            @Override
            public void onSuccess(BaseResultEntity result) {
                // This local list holds the series reply and hides the brand field of the same
                // name inside this callback. The click listener below indexes the series reply.
                final SeriesListEntity list = (SeriesListEntity) result;
                carTypeLv.setAdapter(new CommonAdapter<SeriesResultEntity>(getActivity(), list
                        .getList(), R.layout.fragment_slidebar_carline_item) {

                    @Override
                    public void convert(ViewHolder helper, SeriesResultEntity item) {
                        helper.setImageByUrl(R.id.slidebar_carline_item_iv, item.getLogo());
                        helper.setText(R.id.slidebar_carline_item_title_tv, item.getTitle());
                        helper.setText(R.id.slidebar_carline_item_price_tv, item.getPrice());
                    }
                });
                carTypeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A series click needs sb to have been created by a brand click first.
                        sb.append(new StringBuilder(String.valueOf(list.getList().get(position).getTitle()))
                                .append("/").toString());
                        ssId = list.getList().get(position).getSeries_id();
                        carLineView.setVisibility(View.GONE);
                        modelView.setVisibility(View.VISIBLE);
                        // modelList is cleared and given a fresh adapter, so the previous series'
                        // models vanish while this series' models load.
                        modelList.clear();
                        modelLv.setAdapter(modelAdapter = new PraiseModelAdapter(getActivity(),
                                modelList));
                        getModelFromNet(ssId);
                    }
                });
            }

            @Override
            public void onError(String errorResult) {

            }
        }, SeriesListEntity.class);

    }

    /**
     * which picks the panel: 0 brand, 1 dealer, 2 province, 3 series, 4 model. Each of these shows
     * one panel and hides the other five. Any other value, such as -1, leaves the panels
     * unchanged. show then opens or closes the right-hand drawer and records the result in isShow.
     */
    public void showDrawer(boolean show, int which) {
        switch (which) {
            case 0: // 品牌车系
                carBrandView.setVisibility(View.VISIBLE);
                cityView.setVisibility(View.GONE);
                dealerView.setVisibility(View.GONE);
                provinceView.setVisibility(View.GONE);
                carLineView.setVisibility(View.GONE);
                modelView.setVisibility(View.GONE);

                break;
            case 1: // 经销商
                carBrandView.setVisibility(View.GONE);
                cityView.setVisibility(View.GONE);
                dealerView.setVisibility(View.VISIBLE);
                provinceView.setVisibility(View.GONE);
                carLineView.setVisibility(View.GONE);
                modelView.setVisibility(View.GONE);

                break;
            case 2: // 城市
                carBrandView.setVisibility(View.GONE);
                cityView.setVisibility(View.GONE);
                dealerView.setVisibility(View.GONE);
                provinceView.setVisibility(View.VISIBLE);
                carLineView.setVisibility(View.GONE);
                modelView.setVisibility(View.GONE);
                break;
            case 3: // 车系
                carBrandView.setVisibility(View.GONE);
                cityView.setVisibility(View.GONE);
                dealerView.setVisibility(View.GONE);
                provinceView.setVisibility(View.GONE);
                carLineView.setVisibility(View.VISIBLE);
                modelView.setVisibility(View.GONE);
                break;
            case 4: // 车型
                carBrandView.setVisibility(View.GONE);
                cityView.setVisibility(View.GONE);
                dealerView.setVisibility(View.GONE);
                provinceView.setVisibility(View.GONE);
                carLineView.setVisibility(View.GONE);
                modelView.setVisibility(View.VISIBLE);
                break;
        }
        // drawerLayout is set in doMain. Before that, only panel visibility would change.
        if (drawerLayout != null) {
            if (show) {
                drawerLayout.openDrawer(Gravity.RIGHT);
                isShow = true;
            } else {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                isShow = false;
            }
        }
    }

    /**
     * Fetches the models of one series and sets up the model click, which finishes the car path
     * and the car choice.
     */
    private void getModelFromNet(int sid) {
        CarRequestParams rp = new CarRequestParams();
        rp.put("data", JsonUtils.toJson(new SeriesSumEntity(sid)));
        Client.post("http://api.service.example/v1/series/getcarbyseries",
                rp,
                new NetCallBack() {

                    @Override
                    public void onSuccess(BaseResultEntity result) {
                        PraiseModelListEntity entity = (PraiseModelListEntity) result;
                        modelList.clear();
                        modelList.addAll(entity.getList());
                        // The grouped models are flattened in group order, and a click position is
                        // looked up in this flat list. For example, groups [[a,b],[c]] give
                        // [a,b,c], so position 2 picks c.
                        final List<PraiseModelEntity> list = new ArrayList<>();
                        for (int i = 0; i < modelList.size(); i++) {
                            for (int j = 0; j < modelList.get(i).size(); j++) {
                                list.add(modelList.get(i).get(j));
                            }
                        }
                        modelLv.setAdapter(modelAdapter = new PraiseModelAdapter(getActivity(),
                                modelList));
                        modelLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                                    long id) {
                                // The drawer closes with the model panel selected, so reopening it
                                // shows the model list.
                                showDrawer(false, 4);
                                sb.append(new StringBuilder(String.valueOf(list.get(position).getTitle()))
                                        .append("/").toString());
                                cartypeTv.setText(sb.toString());
                                // Both ids get the same aid. modelId drives the dealer lookup, and
                                // mmId is what the next button checks.
                                mmId = list.get(position).getAid();
                                modelId = list.get(position).getAid();

                                // Dealers are fetched per model and city, so a new model resets
                                // the dealer.
                                dealerTv.setText("请选择");
                                dealerId = -1;
                            }
                        });

                    }

                    @Override
                    public void onError(String errorResult) {
                    }
                }, PraiseModelListEntity.class);
    }

    /**
     * Fetches dealers for a model and an area id. The list is built only from a non-empty reply,
     * and clicks read from that reply.
     */
    private void getDealerFromNet(int model, int area) {
        CarRequestParams rp = new CarRequestParams();
        rp.put("data", JsonUtils.toJson(new PraiseDealerEntity(model, area)));
        Client.post("http://api.service.example/v1/praises/cardealer",
                rp,
                new NetCallBack() {

                    @Override
                    public void onSuccess(BaseResultEntity result) {
                        final PraiseDealerListEntity entity = (PraiseDealerListEntity) result;

                        dealerList.clear();
                        dealerList.addAll(entity.getList());

                        // The adapter and its click handler are created only for a non-empty
                        // reply. On later fetches dealerList, which the adapter holds, is still
                        // refilled in place.
                        if (!Tool.isEmptyList(dealerList)) {
                            dealerLv.setAdapter(dealerAdapter = new CommonAdapter<PraiseDealersEntity>(
                                    getActivity(), dealerList,
                                    R.layout.fragment_slidebar_model_item) {

                                @Override
                                public void convert(ViewHolder helper, final PraiseDealersEntity item) {
                                    helper.setText(R.id.slidebar_model_model_tv,
                                            item.getCompany());
                                    helper.getView(R.id.slide_model_ll).setVisibility(View.GONE);
                                }
                            });
                            dealerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position,
                                                        long id) {
                                    showDrawer(false, 1);
                                    dealerTv.setText(entity.getList().get(position).getCompany());
                                    // The id comes from this reply's list at the clicked position,
                                    // the same order as dealerList.
                                    dealerId = entity.getList().get(position).getId();
                                }
                            });
                        }
                        // 首次返回空列表时适配器尚未创建
                        if (dealerAdapter != null) {
                            // When an adapter exists, notifying it shows the refilled dealerList.
                            // An empty reply therefore clears the dealers shown before.
                            dealerAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(String errorResult) {

                    }
                }, PraiseDealerListEntity.class);
    }

}
