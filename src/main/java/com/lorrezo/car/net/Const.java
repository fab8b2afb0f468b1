package com.lorrezo.car.net;

/**
 * Every endpoint is built by appending a v1 path to HOST, so changing HOST moves every URL at
 * once.
 */
public class Const {
	/**
	 * The trailing slash is needed because each path below starts without one.
	 */
	private final static String HOST = "https://api.autoreview.example/";

	/** 获取验证码 登录时需要传rand=验证码*/
	public final static String CHECK_CODE = HOST + "v1/users/get-check-code";

	/** 登录 start ****/
	public final static String REGISTER = HOST + "v1/users/reg";// 注册
	public final static String FIND_PSW = HOST + "v1/users/forgot-password";// 找回密码
	public final static String EDITHEAD = HOST + "v1/ucenters/edithead";// 上传头像
	public final static String PERSON_CENTER = HOST + "v1/ucenters/memberindex";// 个人中心
	public static final String COLLECTION_LIST = HOST
			+ "v1/ucenters/myfavorites";// 我的收藏
	public static final String DELETE_COLLECTION = HOST
			+ "v1/ucenters/delfavorites";// 删除收藏
	/**
	 * Endpoints under ucenters act on the current member's own data.
	 */
	public static final String NEW_PUSH = HOST + "v1/ucenters/pushnews";// 新车推送
	public final static String BIND_MOBILE = HOST
			+ "v1/ucenters/bindmobile";// 绑定手机号
	public final static String BIND_EMAIL = HOST + "v1/ucenters/bindemail";// 绑定邮箱
	public final static String BIND_EMAIL_CODE = HOST
			+ "v1/ucenters/sendmailcode";// 绑定邮箱获取验证码
	
	/**
	 * Login and logout share the users path with registration and password recovery, not the
	 * ucenters paths above.
	 */
	public final static String LOGIN= HOST + "v1/users/login";// 登陆
	public final static String LOG_OUT= HOST + "v1/users/login-out";// 登陆   退出
	/** 登录 end ****/

	/** 首页 start ****/
	public final static String HOT_SALES = HOST
			+ "v1/cars/hot-sales";// 推荐车款
	public final static String FILTER = HOST + "v1/cars/filter";// 筛选车
	public final static String SEARCH = HOST + "v1/cars/search";// 查询
	public final static String HOT_KEYWORDS = HOST
			+ "v1/cars/hot-keywords";// 搜索热词
	public final static String COUNTRY = HOST
			+ "v1/cars/country";// 国别
	public final static String BRANDS = HOST + "v1/cars/brands";// 品牌
	public final static String SERIES = HOST + "v1/cars/series";// 车系
	public final static String STYLE = HOST + "v1/cars/style";// 车型
	public final static String PRAISE_MODEL = HOST
			+ "v1/series/getcarbyseries";// 点赞车型
	/** 首页 end ****/

	/** 车系 start ****/
	public final static String PARAMETER_NAME = HOST
			+ "v1/series/parameter-name";// 参数名称
	public final static String PARAMETER = HOST + "v1/series/parameter";// 参数
	public final static String SALE = HOST + "v1/series/sale";// 优惠
	/**
	 * This ends in "news_" rather than a full path, so callers append to it before posting.
	 */
	public final static String DETAIL_NEW = HOST + "v1/news_";// 车系详情接口
	public final static String DETAIL_NEWS = HOST + "v1/news/view";// 文章详情
	public final static String DEALER = HOST + "v1/series/dealer";// 参考经销商接口
	public final static String CONSULT = HOST + "v1/series/consult";// 最新报价或者经销商咨询接口
	public final static String MODEL = HOST + "v1/series/consult-model";// 车型接口
	public final static String MODEL_LIST = HOST
			+ "v1/series/consult-model-list";// 列表车系品牌接口
	public final static String SERIES_NEWS = HOST
			+ "v1/series/news";// 车系新闻
	public final static String SERIES_PRAISE = HOST
			+ "v1/series/praise";// 车系论坛
	/** 车系 end ****/

	/** 品牌库 start ****/
	public final static String CARLINE_SERIES = HOST + "v1/series/index";// 品牌车型首页接口
	/** 品牌库 end ****/

	/** 晒车 start ****/
	public static final String PRAISE_LIST = HOST + "v1/praises/list";// 晒车列表
	public static final String PRAISE_HOT_COMMENT = HOST
			+ "v1/praises/hotcomment";// 热门评论
	public static final String PRAISE_LAST_COMMENT = HOST
			+ "v1/praises/lastcomment";// 最新评论
	public static final String PRAISE_SUPPORT = HOST
			+ "v1/praises/clickpraise";// 赞
	public static final String PRAISE_COMMENT_SUPPORT = HOST
			+ "v1/praises/clickcomment";// 评论赞
	public static final String PRAISE_DETAIL = HOST
			+ "v1/praises/praisedetail";// 晒车详情
	public static final String PRAISE_ADD_COMMENT = HOST
			+ "v1/praises/addcomment";// 添加评论
	public static final String PRAISE_ESSENCE = HOST
			+ "v1/praises/essence";// 精华晒车
	public static final String PRAISE_DEALER = HOST
			+ "v1/praises/cardealer";// 精华晒车展开经销商接口

	public static final String PRAISE_PUSH = HOST
			+ "v1/praises/addpraise";// 发布晒车
	public static final String PRAISE_REPORT = HOST
			+ "v1/praises/praisereport";// 举报晒车
	/** 晒车 end ****/

	/** 参数 start **/
	public final static String MODEL_INDEX = HOST + "v1/models/index";// 车型
	public final static String MODEL_PARAM = HOST + "v1/models/parameter";// 车型参数
	public final static String MODEL_PRAISE = HOST + "v1/models/praise";// 车型晒车赞助所
	/**
	 * This lives under cars, not models, although its name resembles MODEL_PARAM.
	 */
	public final static String MODEL_PARAMETER = HOST
			+ "v1/cars/parameter";// 车型参数--以前的搜索界面的车型参数
	/** 参数 end **/

	/** 经销商 start **/
	public static final String POST_SIGN_INFO = HOST
			+ "v1/discounts/addman"; // 报名车款
	/** 经销商 end **/

	/** 热推车款 start **/
	public static final String DISCOUNT_PRICE = HOST
			+ "v1/discounts/sale"; // 优惠
	public static final String GROUP_LIST = HOST + "v1/discounts/groupbuy"; // 团购列表
	public static final String GROUP_DETAIL = HOST
			+ "v1/discounts/discountdetail"; // 团购详情
	/**
	 * The activity page sits under news, although it is grouped with the discounts endpoints.
	 */
	public static final String SUBJECT = HOST + "v1/news/subject"; // 活动页面
	/**热推车款 end */

	/** 口碑资讯 start */
	public final static String NEWS = HOST + "v1/news/list";// 资讯列表
	public final static String CHANNEL = HOST + "v1/news/channel";// 栏目接口
	public final static String ACTIVE = HOST + "v1/news/activation";// 资讯活动接口
	public final static String NEWS_COLLECTION = HOST
			+ "v1/users/favorites";// 收藏
	public final static String NEWS_COLLECTION_STATUS = HOST
			+ "v1/users/get-favorites";// 是否收藏
	public final static String NEWS_COMMENTS = HOST
			+ "v1/users/news-comments";// 提交评论
	public final static String NEWS_COMMENTS_LIST = HOST
			+ "v1/users/news-comments-list";// 多条评论列表
	public final static String NEWS_SUPPORT = HOST
			+ "v1/users/news-comments-hits";// 点赞

	/**口碑资讯 end */

	/** 地区 start */
	public final static String PROVINCE = HOST + "v1/areas/province";// 省份
	public final static String CITY = HOST + "v1/areas/city";// 城市
	public final static String LOCATION = HOST
			+ "v1/areas/location";// 定位城市
	/** 地区 end */

	/** 汽车计算器 start*/
	public final static String CAR_CALCULATE = HOST + "v1/car-calculators/index";//汽车计算器
	/** end*/

	/** 推送 start*/
	public final static String STATION_CENTER = HOST + "v1/users/station-letter";//消息中新
	/**
	 * This is a plain key, not a URL, since it does not start from HOST.
	 */
	public final static String ENABLE_PUSH = "push";//开关
	/**
	 * Version check endpoint. It sits under news, not users or ucenters.
	 */
	public final static String UPDATE_APP = HOST + "v1/news/checkupdate";// app更新
	public final static String ATTENTION = HOST + "v1/cars/attention";// 收藏车型
	/** end*/

	public final static boolean APP_DEBUG = false;
}
