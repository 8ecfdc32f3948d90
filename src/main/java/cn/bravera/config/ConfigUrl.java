/*
 * Builds each API endpoint string from GloableParams.URL_BASE plus fixed controller and action
 * query parameters. The constants are static final and computed once, when this class is first
 * initialized. A later change to URL_BASE does not reach them, so URL_BASE must hold its final
 * value before any code first touches ConfigUrl.
 */
package cn.bravera.config;

import cn.bravera.GloableParams;

/**
 * 接口地址：URL_BASE + "?m=Api&c=控制器&a=方法"，在 WelcomeActivity 设置 URL_BASE 之后读取
 */
public class ConfigUrl {

	/**
	 * Plain concatenation with no encoding: api("User", "login") gives URL_BASE followed by
	 * "?m=Api&c=User&a=login".
	 */
	private static String api(String controller, String action) {
		return GloableParams.URL_BASE + "?m=Api&c=" + controller + "&a=" + action;
	}

	/** 版本检查 */
	public static final String API_GETVERSION = api("Version", "getVersion");
	/** 短信验证码 */
	public static final String API_SMSGET = api("Sms", "getCode");
	/** 登录、自动登录、注册、密码 */
	public static final String API_LOGIN = api("User", "login");
	/**
	 * All account endpoints share controller User, and only the action differs.
	 */
	public static final String AUTO_LOGIN = api("User", "autoLogin");
	public static final String API_REGISTER = api("User", "register");
	public static final String API_PWD_foget = api("User", "forgetPwd");
	public static final String API_PWD_CHANGE = api("User", "changePwd");
	/** 个人资料与头像 */
	public static final String API_PERSONINFO = api("User", "personInfo");
	public static final String API_UPDATEINFO = api("User", "updateInfo");
	/**
	 * The image upload endpoint sits under the User controller with the profile endpoints.
	 */
	public static final String upload_img = api("User", "uploadImg");
	/** 代金券、优惠券 */
	public static final String API_GETCASH = api("Voucher", "getCash");
	/**
	 * Vouchers and coupons use separate controllers: Voucher for cash balance and conversion,
	 * Coupon for listing and binding.
	 */
	public static final String API_CONVERTCASH = api("Voucher", "convertCash");
	public static final String API_GETYOUHUIQUAN = api("Coupon", "getList");
	public static final String API_CHANGEYOUHUIQUAN = api("Coupon", "bind");
	/** 订单 */
	public static final String API_CUSTOMER_ORDER_LIST = api("Order", "orderList");
	/**
	 * Order listing, detail, cancellation and receipt confirmation all go to the Order controller.
	 */
	public static final String API_CUSTOMER_ORDER_DETAILL = api("Order", "orderDetail");
	public static final String API_cancelOrder = api("Order", "cancelOrder");
	public static final String API_CONFIRMORDER_RECEIVED = api("Order", "confirmReceived");
	/** 选片 */
	public static final String API_CHOOSEIMAGEROOT = api("Photo", "chooseRoot");
	/**
	 * Photo-selection endpoints cover the root list, pushing, confirming, fetching and the
	 * delivery address.
	 */
	public static final String API_PUSHPHOTO = api("Photo", "pushPhoto");
	public static final String API_CHOOSEIMAGEOK = api("Photo", "chooseOk");
	public static final String API_GETPHOTO = api("Photo", "getPhoto");
	public static final String API_GETADDRESS = api("Photo", "getAddress");
	public static final String API_ADDRESS = api("Photo", "setAddress");
	/** 摄影师 */
	public static final String API_CAMRAMANLIST = api("Cameraman", "cameramanList");
	/**
	 * Every cameraman-related endpoint goes to controller Cameraman, whatever the constant's name.
	 */
	public static final String API_USER_COLLECT = api("Cameraman", "userCollect");
	public static final String API_CAMERAMANDETAIL = api("Cameraman", "detail");
	public static final String NEW_SERIES_DETAIL = api("Cameraman", "seriesDetail");
	public static final String API_PROD_ALLOW_LIST = api("Cameraman", "prodAllowList");
	public static final String API_COLLECT = api("Cameraman", "collect");
	public static final String API_cancellation = api("Cameraman", "cancelCollect");
	public static final String API_GETCOMMENTS = api("Cameraman", "comments");
	public static final String API_CAMERAMAN_HOME_INFO = api("Cameraman", "homeInfo");
	/** 摄影师已约的时段（日历） */
	public static final String API_CAMERA_DATE = api("Cameraman", "usedTime");
	/** 拍摄地点 */
	public static final String API_GET_HISTORY = api("Location", "history");
	/**
	 * Shooting-location endpoints all use controller Location.
	 */
	public static final String API_OUTDOOR_SCENE = api("Location", "outdoorScene");
	public static final String API_photoStudio = api("Location", "photoStudio");
	public static final String API_getPhotoStudio = api("Location", "getPhotoStudio");
	/** 下单、支付、评价（确认订单、未付款订单、评价页面） */
	public static final String API_ORDER_SURE = api("Order", "orderSure");
	/**
	 * Within the ordering group, the discount endpoint goes to Voucher and payment to Pay, so the
	 * group spans three controllers.
	 */
	public static final String API_CASH_DISCOUNT = api("Voucher", "cashDiscount");
	public static final String API_PAY = api("Pay", "alipay");
	public static final String API_APPRAISE = api("Order", "appraise");
	/** 作品库 */
	public static final String works_list = api("Works", "worksList");
}
