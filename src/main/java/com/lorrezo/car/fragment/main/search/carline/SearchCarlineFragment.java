/*
 * Shows one car series as three tab pages (summary, parameters, reviews) in a pager that cannot be
 * swiped, plus a right-side drawer for choosing a city. doMain wires the views and fills the page
 * list. doMain2 then loads provinces, which relies on provinceLv already being assigned by doMain.
 * A city comes either from a province tap that fetches that province's cities, or from the typed
 * search, which returns one match. Both paths refill the shared dataList shown by cityAdapter. A
 * tapped city is saved under the "city_name" and "city_id" preference keys and shown in locationTv
 * and positionTv.
 */
package com.lorrezo.car.fragment.main.search.carline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
 * 车系详细信息Fragment
 * 
 */
public class SearchCarlineFragment extends BaseSingleDialogFragment {

	/**
	 * Static handle to the live fragment so other code can reach it; set in onCreate and cleared
	 * in onDestroy, so it is null whenever no instance exists.
	 */
	public static SearchCarlineFragment instance;
	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_search_carline;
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

	private ControlScrollViewPager vp;
	private HViewPagerTitle pagerTitle;
	/**
	 * Backing list for the pager adapter; its index order (summary, parameters, reviews) is the
	 * same order as the tab titles, so a tab position selects the matching page.
	 */
	private List<Fragment> carLineFragment = new ArrayList<Fragment>();
	/** 综述 */
	private SearchCarlineSumFragment sumFragment = new SearchCarlineSumFragment();
	/** 参数 */
	private SearchCarlineParamFragment paramFragment = new SearchCarlineParamFragment();
	/** 口碑 */
	private SearchCarlinePraiseFragment praiseFragment = new SearchCarlinePraiseFragment();
	
	/**
	 * -1 means no series has been set; doMain re-applies the id through setSeriesId only when it
	 * differs from -1.
	 */
	private int seriesId = -1;
	
	
	private String titleName;
	@Override
	protected String setTitleName() {
		// Falls back to the default series label when no name was passed through setSeriesId, for
		// example when it is still null before the first call.
		return Tool.isEmptyStr(titleName) ? "车系" : titleName;
	}
	
	private DrawerLayout drawerLayout;
	private ListView cityLv, provinceLv;
	private View cityView, provinceView;
	private EditText cityEt;
	private TextView locationTv;
	private SortAdapter provinceAdapter;
	private SideBar sideBar;
	private TextView dialog;
	private List<ProvinceEntity> data;
	/**
	 * Shared by the search path and the province path: each clears it and refills it before
	 * notifying cityAdapter, so the city list only shows the latest result.
	 */
	List<CityResultEntity> dataList = new ArrayList<CityResultEntity>();

	@Override
	protected void doMain() {
		cityEt = (EditText) findView(R.id.slidebar_province_city_et);
		findView(R.id.slidebar_city_back_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						provinceView.setVisibility(View.VISIBLE);
						cityView.setVisibility(View.GONE);
					}
				});
		findView(R.id.slidebar_city_close_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDrawer(false);
					}
				});
		findView(R.id.search_city_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CarRequestParams rp = new CarRequestParams();
						// The trimmed search text is wrapped in a request entity and sent as JSON
						// in the "data" parameter.
						rp.put("data", JsonUtils.toJson(new LocationRequestEntity(cityEt.getText().toString().trim())));
						Client.post("http://api.example/v1/areas/location",
								rp,
								new NetCallBack() {

									@Override
									public void onSuccess(
											BaseResultEntity result) {
										final LocationEntity entity = (LocationEntity) result;
										int city_id = entity.getCity_id();
										// A city id of 0 is not saved, but the entry is still
										// added to the list below, so tapping it later stores "0"
										// as the city id.
										if (city_id != 0) {
											SharedPreferencesUtils.saveString("city_id", city_id+"");
										}
										String title = entity.getTitle();
										if (!Tool.isEmptyStr(title)) {
											SharedPreferencesUtils.saveString("city_name", title+"");
										}
										// The search result replaces the list with a single entry,
										// and the drawer switches from the province page to the
										// city page to show it.
										dataList.clear();
										dataList.add(new CityResultEntity(city_id, title));
										provinceView.setVisibility(View.GONE);
										cityView.setVisibility(View.VISIBLE);
										cityAdapter.notifyDataSetChanged();
										// The item listener is set again on every successful
										// response; each one reads dataList at tap time, so it
										// always acts on the current contents.
										cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												// An entry with an empty title shows the fallback
												// text instead of being saved, and the drawer stays
												// open.
												if (!Tool.isEmptyStr(dataList
														.get(position)
														.getTitle())) {
													locationTv.setText(dataList
															.get(position)
															.getTitle() + "");
													SharedPreferencesUtils
															.saveString("city_name",
																	dataList.get(
																			position)
																			.getTitle()
																			+ "");
													SharedPreferencesUtils
															.saveString(
																	"city_id",
																	dataList.get(
																			position)
																			.getCity_id()
																			+ "");

													showDrawer(false);
													
													// positionTv mirrors the chosen city outside the
													// drawer, so after closing the drawer both text
													// views show the same name.
													positionTv.setText(dataList.get(position).getTitle()+"");
												} else {
													locationTv.setText("获取失败");
												}
											}
										});
									}

									@Override
									public void onError(String errorResult) {
										Toast.makeText(getActivity(), "位置"+errorResult, Toast.LENGTH_SHORT).show();
									}
								}, LocationEntity.class);
					}
				});

		sideBar = (SideBar) findView(R.id.sidrbar);
		dialog = (TextView) findView(R.id.dialog);
		sideBar.setTextView(dialog);
		vp = (ControlScrollViewPager) findView(R.id.search_carline_viewpager);
		// Paging happens only through the title bar's click handler below, so pages cannot be
		// changed by swiping.
		vp.setScrollable(false);
		pagerTitle = (HViewPagerTitle) findView(R.id.search_carline_vptitle);
		provinceView = findView(R.id.slidebar_province);
		cityView = findView(R.id.slidebar_city);
		provinceLv = (ListView) findView(R.id.slidebar_province_lv);
		cityLv = (ListView) findView(R.id.slidebar_city_lv);
		locationTv = (TextView) findView(R.id.slidebar_city_location_tv);
		locationTv
				.setText(Tool.isEmptyStr(SharedPreferencesUtils
						.getString("city_name")) ? "获取失败" : SharedPreferencesUtils
						.getString("city_name"));
		
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String letter) {
				if (provinceAdapter != null && !provinceAdapter.isEmpty()) {
					// 该字母首次出现的位置
					int position = provinceAdapter.getPositionForSection(letter.charAt(0));
					if (position != -1) {
						provinceLv.setSelection(position);
					}
				}
			}
		});

		// Pushes the current id, which may still be -1, into each child page before they are added
		// to the pager.
		sumFragment.setSeriesId(seriesId);
		paramFragment.setSeriesId(seriesId);
		praiseFragment.setSeriesId(seriesId);
		
		ArrayList<SlideBarEntity> titleList = new ArrayList<SlideBarEntity>();
		titleList.add(new SlideBarEntity("综述"));
		titleList.add(new SlideBarEntity("参数"));
		titleList.add(new SlideBarEntity("口碑"));

		pagerTitle.setTitles(titleList).init();

		drawerLayout = (DrawerLayout) findView(R.id.search_carline_dl);
		// The drawer starts locked closed so an edge swipe cannot open it; it opens only through
		// showDrawer(true).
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
				// Unlocking while open lets the user swipe the drawer shut; onDrawerClosed
				// re-locks it.
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		});
		pagerTitle
				.setOnTitleClickListener(new HViewPagerTitle.OnItemClickListener() {

					@Override
					public void onClick(int position) {
						// Switches pages without animation, then asks that page to load. The
						// summary page is called with false and the other pages with true.
						vp.setCurrentItem(position, false);
						if (position == 0) {
							((SearchCarlineSumFragment) carLineFragment
									.get(position)).startLoad(false);
						} else if (position == 1) {
							((SearchCarlineParamFragment) carLineFragment
									.get(position)).startLoad(true);
						} else if (position == 2) {
							((SearchCarlinePraiseFragment) carLineFragment
									.get(position)).startLoad(true);
						} else if (position == 6) {
							((SearchCarlineNewsFragment) carLineFragment
									.get(position)).startLoad(true);
						}
					}
				});
		
		closeSlideBarTv = (TextView) findView(R.id.slidebar_province_close_tv);
		closeSlideBarTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDrawer(false);
			}
		});

		// Applies a series id that arrived before the views existed, storing the title and
		// forwarding the id again to all three pages.
		if (seriesId != -1) {
			setSeriesId(seriesId,titleName);
		}
		
		carLineFragment.add(sumFragment);
		carLineFragment.add(paramFragment);
		carLineFragment.add(praiseFragment);

		positionTv = (TextView) findView(R.id.search_carline_position);
		// Shows the saved city name, or the fallback text when none is stored; this matches the
		// initial text of locationTv.
		positionTv.setText(Tool.isEmptyStr(SharedPreferencesUtils
				.getString("city_name")) ? "获取失败" : SharedPreferencesUtils
				.getString("city_name"));
		positionTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				provinceView.setVisibility(View.VISIBLE);
				cityView.setVisibility(View.GONE);
				showDrawer(true);
			}
		});

		FragmentManager fm = getChildFragmentManager();
		// The adapter reads carLineFragment directly, so its page count is the list size, three
		// here.
		MyFragmentPagerAdapter carLineAdapter = new MyFragmentPagerAdapter(fm) {

			@Override
			public int getCount() {
				return carLineFragment.size();
			}

			@Override
			public Fragment getItem(int position) {
				return carLineFragment.get(position);
			}

		};
		vp.setAdapter(carLineAdapter);

		// 初始时未选择任何城市，显示列表为空
		cityLv.setAdapter(cityAdapter = new CommonAdapter<CityResultEntity>(
				getActivity(), dataList, R.layout.fragment_search_brand_item) {
			// Rows reuse the brand item layout; the catalog header and image are hidden so only
			// the city title shows.
			@Override
			public void convert(ViewHolder helper, CityResultEntity entity) {
				helper.setText(R.id.title, entity.getTitle());
				helper.getView(R.id.catalog).setVisibility(View.GONE);
				helper.getView(R.id.item_iv).setVisibility(View.GONE);
			}
		});
	}

	public TextView positionTv;
	private TextView closeSlideBarTv;
	/**
	 * Created in doMain and notified by both the search and province callbacks; it must exist
	 * before either response arrives.
	 */
	private CommonAdapter<CityResultEntity> cityAdapter;
	@Override
	protected void doMain2() {
		super.doMain2();
		// Province loading starts here rather than in doMain, after the base class's first setup
		// step.
		getProvinceData();
	}
	
	/**
	 * Does nothing if called before doMain has found the drawer layout; the drawer always slides
	 * in from the right edge.
	 */
	public void showDrawer(boolean show) {
		if (drawerLayout != null) {
			if (show) {
				drawerLayout.openDrawer(Gravity.RIGHT);
			} else {
				drawerLayout.closeDrawer(Gravity.RIGHT);
			}
		}
	}

	/**
	 * Can be called before or after the views are built: it stores the id and name for doMain and
	 * forwards the id to each child page.
	 */
	public void setSeriesId(int series_id,String titleName) {
		this.titleName = titleName;
		this.seriesId = series_id;
		if (sumFragment != null) {
			sumFragment.setSeriesId(seriesId);
		}
		if (paramFragment != null) {
			paramFragment.setSeriesId(seriesId);
		}
		if (praiseFragment != null) {
			praiseFragment.setSeriesId(seriesId);
		}
	}

	/**
	 * 获取省级列表数据；
	 * <p>
	 * 展示列表及侧边栏
	 */
	private void getProvinceData() {
		// The province list arrives through a callback; only the titles go to SortAdapter, while
		// the full entities stay in data for id lookup on tap.
		CommenGetData.getProvince(new ORunnable() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void run(Object result) {
				data = (List<ProvinceEntity>) result;

				List<String> provinceList = new ArrayList<String>();
				for (int i = 0; i < data.size(); i++) {
					provinceList.add(data.get(i).getTitle());
				}
				provinceAdapter = new SortAdapter(
						getActivity(), provinceList);

				provinceLv.setAdapter(provinceAdapter);
			}
		});
		
		// A tap maps the row position to data by index, so this assumes the adapter keeps the same
		// row order as data and that data has loaded.
		provinceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				getCityData(data.get(position).getProvince_id());
				provinceView.setVisibility(View.GONE);
				cityView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 根据省级 id 获取城市名称
	 */
	private void getCityData(int provinceId) {
		// Sends the province id as JSON in the "data" parameter; the response lists that
		// province's cities.
		CarRequestParams rp = new CarRequestParams();
		rp.put("data", JsonUtils.toJson(new CityEntity(provinceId)));
		Client.post("http://api.example/v1/areas/city", rp,
				new NetCallBack() {

					@Override
					public void onSuccess(BaseResultEntity result) {
						final CityListEntity entity = (CityListEntity) result;
						try {
							// Replaces the shared list with this province's cities before the
							// adapter is notified, so rows from an earlier search or province do
							// not remain.
							dataList.clear();
							dataList.addAll(entity.getList());
							// Same selection handling as in the search path: a valid title is
							// saved to both preference keys, shown in both text views, and closes
							// the drawer.
							cityLv
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											if (!Tool.isEmptyStr(dataList.get(
													position).getTitle())) {
												locationTv.setText(dataList.get(
														position).getTitle()
														+ "");
												SharedPreferencesUtils
														.saveString(
																"city_name",
																dataList.get(
																		position)
																		.getTitle()
																		+ "");
												SharedPreferencesUtils
														.saveString(
																"city_id",
																dataList.get(
																		position)
																		.getCity_id()
																		+ "");

												showDrawer(false);
												
												positionTv.setText(dataList.get(position).getTitle()+"");
											} else {
												locationTv.setText("获取失败");
											}
										}
									});
							// Notifies the adapter only after the list has been refilled; if the
							// response has no usable list, the code jumps to the catch block and
							// skips this refresh.
							cityAdapter.notifyDataSetChanged();
						} catch (Exception e) {
						}
					}

					@Override
					public void onError(String errorResult) {
					}
				}, CityListEntity.class);
	}
}
