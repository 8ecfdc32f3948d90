/*
 * Keeps process-wide mutable state in public static fields: login state and profile strings, the
 * API root address, a log level, a city code and screen metrics. There are no accessors, so any
 * class can read or overwrite any value at any time.
 */
package cn.bravera;

/**
 * 全局参数：登录用户的信息、接口地址和屏幕尺寸
 */
public class GloableParams {

	/** 测试环境开关，WelcomeActivity 据此选择 URL_BASE */
	public static boolean Test = false;
	/** 接口根地址，WelcomeActivity 启动时重新设置 */
	public static String URL_BASE = "http://api.shop.example:8081/index.php";
	/** 日志级别，大于 5 时打印请求地址 */
	public static int LOG_LEVEL = 0;

	/**
	 * The profile strings stay null until something assigns them, so readers must allow for null.
	 */
	public static boolean isLogin = false;
	public static String customerID;
	public static String token;
	public static String PHOTO_URL;
	public static String NICK_NAME;
	public static String PHONE_NUM;
	public static String CASH_BALANCE;
	public static String VOUCHER;
	public static String BabyName;
	public static String BabyBirthday;
	public static String BabyGend;

	/** 当前城市的编号（北京） */
	public static String bjCity = "1";

	/**
	 * The screen metrics start at zero until assigned.
	 */
	public static float density;
	public static int screenWidth;
	public static int screenHeight;
	public static int widthPixels;
	public static int heightPixels;
}
