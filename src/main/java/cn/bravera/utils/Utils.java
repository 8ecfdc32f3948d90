/*
 * Turns JSON text into objects through one lazily created Gson instance, and builds GET request
 * URLs. Both loadFromJson overloads return null for null or empty text and for any parse
 * exception, which is printed rather than thrown. getUrl joins three parts into one string: the
 * base address, the m, c and a parameters taken from a ComDataType, and the caller's URL-encoded
 * key-value pairs.
 */
package cn.bravera.utils;

import android.text.TextUtils;

import cn.bravera.GloableParams;
import cn.bravera.domain.ComDataType;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Utils {

	private static Gson gson;

	public static <T> T loadFromJson(String josn, Class<T> clazz) {

		if (gson == null)
			gson = new Gson();
		T result = null;
		try {
			if (!TextUtils.isEmpty(josn))
				result = gson.fromJson(josn, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static <T> Object loadFromJson(String json, Type objectType) {
		if (gson == null)
			gson = new Gson();
		Object result = null;
		try {
			if (!TextUtils.isEmpty(json))
				result = gson.fromJson(json, objectType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	
	public static String getUrl(ComDataType idfDtType,
			HashMap<String, String> hashMap) {
		String mUrl = GloableParams.URL_BASE + getCommonUrl(idfDtType);
		StringBuffer sBuff = new StringBuffer();
		int index = 0;
		for (Map.Entry<String, String> item : hashMap.entrySet()) {
			sBuff.append(item.getKey()).append("=");
			try {
				sBuff.append(URLEncoder.encode(item.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// An ampersand goes only between pairs, so with two entries the tail reads
			// k1=v1&k2=v2, in HashMap iteration order.
			if (index != hashMap.size() - 1)
				sBuff.append("&");
			index++;
		}
		return mUrl + sBuff.toString();
	}

	private static String getCommonUrl(ComDataType idfDtType) {
		// The prefix ends with an ampersand so the caller's pairs can follow it directly.
		String str = "?" + "m=" + idfDtType.firstParam + "&" + "c="
				+ idfDtType.secondParam + "&" + "a=" + idfDtType.third + "&";
		return str;
	}

}
