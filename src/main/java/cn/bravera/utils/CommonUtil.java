/*
 * Stateless helpers for dp conversion, screen size and phone numbers, plus a version comparer and
 * a double-click guard whose last-click time is shared by every caller in the process.
 */
package cn.bravera.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.regex.Pattern;

/**
 * 屏幕尺寸、手机号、版本号比较和防重复点击
 */
public class CommonUtil {

	/**
	 * Eleven digits, starting with 1 and then a digit from 3 to 9.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9][0-9]{9}$");
	private static long lastClickTime;

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 11 位手机号隐藏中间四位，其他原样返回 */
	public static String getHidePhoneNumber(String phone) {
		if (phone != null && MOBILE.matcher(phone).matches()) {
			// Keeps the first three and last four digits: 13812345678 becomes 138****5678.
			return phone.substring(0, 3) + "****" + phone.substring(7);
		}
		return phone;
	}

	private static DisplayMetrics metrics(Activity activity) {
		return activity.getResources().getDisplayMetrics();
	}

	public static float getScreenDensity(Activity activity) {
		return metrics(activity).density;
	}

	/** 屏幕宽度（dp） */
	public static int getScreenWidth(Activity activity) {
		// Pixels divided by density: 1080px at density 3.0 gives 360dp.
		return (int) (metrics(activity).widthPixels / metrics(activity).density);
	}

	/** 屏幕高度（dp） */
	public static int getScreenHeight(Activity activity) {
		return (int) (metrics(activity).heightPixels / metrics(activity).density);
	}

	public static int getScreenWidthPix(Activity activity) {
		return metrics(activity).widthPixels;
	}

	public static int getScreenHeightPix(Activity activity) {
		return metrics(activity).heightPixels;
	}

	/** 500 毫秒内的第二次点击算作重复点击 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// A rejected click does not update lastClickTime, so the 500ms window always counts from
		// the last accepted click.
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static boolean isMobile(String phone) {
		return phone != null && MOBILE.matcher(phone).matches();
	}

	/** 按数字逐段比较版本号（1.10 新于 1.9），返回 -1、0 或 1 */
	public static int compareVersion(String mine, String server) {
		String[] a = mine.split("\\."), b = server.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// Non-digits are stripped and "0" is prefixed, so a segment like "beta" parses as 0; a
			// missing segment also counts as 0, so "1.2" equals "1.2.0".
			long x = i < a.length ? Long.parseLong("0" + a[i].replaceAll("\\D", "")) : 0;
			long y = i < b.length ? Long.parseLong("0" + b[i].replaceAll("\\D", "")) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}
}
