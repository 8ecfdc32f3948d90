/*
 * Thin static wrapper over xUtils HttpUtils that sends a GET or POST to the given URL and passes
 * the parameters and string callback straight to send.
 */
package cn.bravera.dao;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Both methods share one static HttpUtils instance; responses come back through the supplied
 * callback.
 */
public class NetClient {
	/**
	 * Created once when the class loads, so its settings apply to every request from both methods.
	 */
	private static HttpUtils sHttpUtils = new HttpUtils();


	public static void get(String url, RequestParams params, RequestCallBack<String> requestCallBack) {
		sHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, requestCallBack);
	}

	public static void post(String url, RequestParams params, RequestCallBack<String> requestCallBack) {
		sHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
	}
}
