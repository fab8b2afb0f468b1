/*
 * Loads the province list and the brand list with a 30-minute cache kept through
 * SharedPreferencesUtils, and looks up a city from a location string. getProvince and getBrand
 * follow the same path. Each reads the stored list and its save time. If the list is non-empty and
 * fresh, it calls back at once with that list. Otherwise it posts to the server, hands the new
 * list to the ORunnable, and then stores the list and the current time. Results reach the caller
 * only through ORunnable.run. On error the message is toasted and run is not called.
 */
package com.lorrezo.car.tool;

import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.BrandEntity;
import com.lorrezo.car.entity.BrandListEntity;
import com.lorrezo.car.entity.LocationEntity;
import com.lorrezo.car.entity.ProvinceEntity;
import com.lorrezo.car.entity.ProvinceListEntity;
import com.lorrezo.car.entity.request.LocationRequestEntity;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.Const;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.net.ORunnable;

import java.util.List;

/***
 * 公用的联网数据获取：省份、定位城市、品牌
 *
 */
public class CommenGetData {
	private static List<ProvinceEntity> provinceList;
	private static List<BrandEntity> brandList;
	/**
	 * Shared by both cached lookups. Each method sets it before reading it whenever its own
	 * timestamp exists. An empty timestamp forces a fetch by itself, so a value left over from the
	 * other method never decides the outcome.
	 */
	private static boolean isOutTime = true;//是否过期

	/** 获得省份list **/
	public static void getProvince(final ORunnable orun) {
		provinceList = (List<ProvinceEntity>) SharedPreferencesUtils.getObject(
				ConstPref.PROVINCE, ProvinceEntity.class);
		String provinceTime = SharedPreferencesUtils
				.getString(ConstPref.PROVINCE_TIME);
		if (!Tool.isEmptyStr(provinceTime)) {
			// Integer division gives whole minutes. A list saved 1,860,000 ms ago is 31 minutes
			// old, which is stale and gets refetched. A list saved 1,859,999 ms ago counts as 30
			// minutes and is still used. The stored text must be numeric for Long.parseLong.
			long timec = (System.currentTimeMillis() - Long
					.parseLong(provinceTime)) / 1000 / 60;
			isOutTime = timec > 30;
		}

		if (Tool.isEmptyList(provinceList) || Tool.isEmptyStr(provinceTime)
				|| isOutTime) {
			Client.post(Const.PROVINCE, new CarRequestParams(), new NetCallBack() {

				@Override
				public void onSuccess(BaseResultEntity result) {
					ProvinceListEntity listEntity = (ProvinceListEntity) result;
					provinceList = listEntity.getList();// 获得省份list
					// The caller gets the list before it is persisted, so a failure while saving
					// does not withhold the result.
					orun.run(provinceList);
					SharedPreferencesUtils.saveObject(ConstPref.PROVINCE,
							provinceList);
					SharedPreferencesUtils.saveString(ConstPref.PROVINCE_TIME,
							System.currentTimeMillis() + "");
				}

				@Override
				public void onError(String errorResult) {
					OutTool.toast(errorResult);
				}
			}, ProvinceListEntity.class);
		} else {
			orun.run(provinceList);
		}
	}

	/** 获取当前经纬度根据经度查询城市城市 **/
	public static void searchCity(final ORunnable orun, String location) {
		CarRequestParams rp = new CarRequestParams();
		// The key "data" makes CarRequestParams encrypt this JSON.
		rp.put("data", JsonUtils.toJson(new LocationRequestEntity(location)));
		Client.post(Const.LOCATION, rp, new NetCallBack() {

			@Override
			public void onSuccess(BaseResultEntity result) {
				LocationEntity entity = (LocationEntity) result;
				int city_id = entity.getCity_id();
				// The id and the name are saved independently of each other. The callback runs
				// only when both are present, so a partial result may be stored without calling
				// orun.
				if (city_id != 0) {
					SharedPreferencesUtils.saveString("city_id", city_id + "");
				}
				String title = entity.getTitle();
				if (!Tool.isEmptyStr(title)) {
					SharedPreferencesUtils.saveString("city_name", title + "");
				}
				if (entity.getCity_id() != 0 && !Tool.isEmptyStr(title)) {
					orun.run(entity);
				}
			}

			@Override
			public void onError(String errorResult) {
				OutTool.toast(errorResult);
			}
		}, LocationEntity.class);
	}

	/** 获取品牌 **/
	public static void getBrand(final ORunnable orun) {
		brandList = (List<BrandEntity>) SharedPreferencesUtils.getObject(
				ConstPref.BRAND, BrandEntity.class);
		String brandTime = SharedPreferencesUtils
				.getString(ConstPref.BRAND_TIME);
		if (!Tool.isEmptyStr(brandTime)) {
			long timec = (System.currentTimeMillis() - Long
					.parseLong(brandTime)) / 1000 / 60;
			isOutTime = timec > 30;
		}

		if (Tool.isEmptyList(brandList) || Tool.isEmptyStr(brandTime)
				|| isOutTime) {
			Client.post(Const.BRANDS, new CarRequestParams(), new NetCallBack() {

				@Override
				public void onSuccess(BaseResultEntity result) {
					BrandListEntity listEntity = (BrandListEntity) result;
					brandList = listEntity.getList();// 获得品牌list
					orun.run(brandList);
					SharedPreferencesUtils.saveObject(ConstPref.BRAND,
							brandList);
					SharedPreferencesUtils.saveString(ConstPref.BRAND_TIME,
							System.currentTimeMillis() + "");
				}

				@Override
				public void onError(String errorResult) {
					OutTool.toast(errorResult);
				}
			}, BrandListEntity.class);
		} else {
			orun.run(brandList);
		}
	}
}
