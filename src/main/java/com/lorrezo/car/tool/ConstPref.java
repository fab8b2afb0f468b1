/*
 * Names the keys the app stores state under, and provides deleteCache, which clears storage by the
 * names held in any class's public fields.
 */
package com.lorrezo.car.tool;

import java.lang.reflect.Field;

public class ConstPref {

	/** 状态相关 */
	public static final String ISLOGIN = "ISLOGIN";// 是否登陆

	public static final String PROVINCE = "province";// 省份
	/**
	 * Holds System.currentTimeMillis() as a decimal string, written by CommenGetData after each
	 * successful fetch and read back with Long.parseLong.
	 */
	public static final String PROVINCE_TIME = "province_time";// 省份获取省份数据的时间
	public static final String BRAND = "brand";// 品牌
	public static final String BRAND_TIME = "brand_time";// 品牌获取品牌数据的时间
	public static final String VERSON = "VERSON";// 版本号
	public static final String MUST_UPDATE = "MUST_UPDATE";// 是否必须更新
	public static final String UPDATE_LOG = "UPDATE_LOG";// 更新日志
	public static final String JIBIE = "jibie";// 机别状态
	public final static String VERSIONCODE = " VERSIONCODE";// 版本号
	/** 口碑频道 */
	public static final String CARLINE_NEWS_LIST = "CarlineNewsList";
	public static final String CARLINE_NEWS_LIST_LAST_TIME_ = "carline_news_last_time";
	public static final String CARLINE_NEWS_LIST_CURRENTPAGE_ = "CarlineNewsList_currentPage";
	public static final String CARLINE_NEWS_LIST_TIME_ = "CarlineNewsList_time";

	/** 资讯口碑未读消息 */
	public static final String CONSULT_LIST = "consultList";
	/** 晒车频道 */
	public static final String MAIN_PRAISE_TITLE = "main_praise_title";
	public static final String MAIN_PRAISE_TITLE_TIME_ = "main_praise_title_time";
	/**
	 * CacheClear lists this name with 0 through 11 appended, for example "mainpraiseList5".
	 * CacheClear does the same for the rank list key below.
	 */
	public static final String MAIN_PRAISE_LIST = "mainpraiseList";
	public static final String MAIN_PRAISE_RANK_LIST = "MainPraiseRankList";
	/** 汽车频道 */
	public static final String MAIN_CONSULT_TITLE_TIME_ = "main_consult_title_time";
	
	//sp格式
	public static final String COLLECTION_CARLINE = "collection-carline_id";
	public static final String COLLECTION_CARLINE_OBJ = "collection-carline_obj";
	public static final String COLLECTION_MODEL = "collection-model";
	public static final String COLLECTION_NEWS = "collection-news";

	public static final String PERSONAL_INFO = "personal_info";// 个人信息

	/** 主页 */
	public static final String MAIN_SEARCH_BRAND_LAST_TIME_ = "main_search_brand_last_time_";
	/** 搜索车 */
	public static final String SEARCH_BRAND_TIME_ = "search_brand_time";
	public static final String SEARCH_CONDITION_LAST_TIME_ = "search_condition_last_time_";

	/** 主页品牌车型列表fragment */
	public static final String BRANDLIST_HOT_BRANDS = "brandList_hot_brands";
	public static final String BRANDLIST_HOT_SERIES = "brandList_hot_series";
	public static final String BRANDLIST_LIST = "brandList_list";

	public static final String CARLINE_PRAISE_LIST = "carline_praise_list";
	public static final String CARLINE_PRAISE_LAST_TIME_ = "carline_praise_last_time_";
	public static final String CARLINE_PRAISE_TIME_ = "carline_praise_time";
	public static final String CARLINE_PRAISE_CURRENTPAGE_ = "carline_praise_currentpage";

	public static final String MODEL_PRAISE_LIST = "cartype_praise_list";
	public static final String MODEL_PRAISE_LAST_TIME_ = "cartype_praise_last_time_";
	public static final String MODEL_PRAISE_TIME_ = "cartype_praise_time";
	public static final String MODEL_PRAISE_CURRENTPAGE_ = "cartype_praise_currentpage";

	/** 经销商 */
	public static final String CARLINE_DEALER_LIST = "carline_dealer_list";
	/** 低配车型列表 */
	public static final String CARLINE_LOW_LIST = "carline_low_list";

	/**
	 * Calls SharedPreferencesUtils.clearXML with the value of each public field of clz, including
	 * inherited ones, since Class.getFields returns those. For example,
	 * deleteCache(ConstPref.class) would clear "ISLOGIN", "province" and every other constant
	 * here.
	 */
	public static void deleteCache(Class<?> clz) {
		Field[] fs = clz.getFields();
		for (Field f : fs) {
			try {
				// For a static field, get ignores its argument, so passing the Class works. An
				// instance field throws IllegalArgumentException and a null value throws
				// NullPointerException. The empty catch skips both and continues with the next
				// field.
				String fieldValue = f.get(clz).toString();
				SharedPreferencesUtils.clearXML(fieldValue);
			} catch (Exception e) {
				
			}
		}
	}

}
