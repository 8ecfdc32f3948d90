/*
 * Abstract base for paged HTTP requests. A subclass sets the URL and adds parameters, then calls
 * first() or next(), which write page and pageSize into one shared RequestParams and send it by
 * POST or GET through NetClient. The method used is remembered in mCurMethod, and next() repeats
 * it; before any request it is null and nothing is sent. Parameters build up across calls, so one
 * object keeps its filters from page to page. Every response goes through one callback to the
 * abstract onResultSuccess or onResultFailure.
 */
package cn.bravera.dao.connector;

import android.text.TextUtils;

import cn.bravera.GloableParams;
import cn.bravera.dao.NetClient;
import cn.bravera.utils.LogUitls;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class BaseDao {

	private static final String PAGE_NAME_PARAM = "page";
	private static final String PAGE_SIZE_PARAM = "pageSize";

	private static final String PAGE_SIZE_VALUE_DEFAULT = "20";

	/**
	 * Starts at 0 and first() resets it to 1, so first() followed by two next() calls sends page
	 * 3.
	 */
	private int page = 0;
	private String pageSize = PAGE_SIZE_VALUE_DEFAULT;

	String url;
	/**
	 * One parameter set reused for every request; a value stays until the same name is put again.
	 */
	RequestParams params;

	/**
	 * Set only by the two-argument requestPost and requestGet, so it records the method of the
	 * last request actually sent.
	 */
	HttpRequest.HttpMethod mCurMethod;

	public BaseDao() {
		initNet();
	}

	private void initNet() {
		params = new RequestParams();
	}

	public void first() {
		first(false, HttpMethod.POST);
	}

	public void first(HttpMethod method) {
		first(false, method);
	}

	public void first(boolean isCache, HttpMethod method) {
		page = 1;
		putParameter(PAGE_SIZE_PARAM, pageSize);
		putParameter(PAGE_NAME_PARAM, page + "");
		request(method);
	}

	public void next() {
		page++;
		putParameter(PAGE_SIZE_PARAM, pageSize);
		putParameter(PAGE_NAME_PARAM, page + "");
		request(mCurMethod);
	}

	protected void request(HttpRequest.HttpMethod method) {
		// Only POST and GET are handled; any other method, or null, falls through and sends
		// nothing.
		if (method == HttpMethod.POST) {
			requestPost();
		} else if (method == HttpMethod.GET) {
			requestGet();
		}
	}

	/**
	 * Adds each field declared on obj's own class, private ones too but not inherited ones, as a
	 * parameter; null values, empty strings and unreadable fields are skipped.
	 */
	public void putParameter(Object obj) {
		Field[] fields = obj.getClass().getDeclaredFields();
		for (Field field : fields) {
			// Stays empty if reading fails, so the check below drops that field.
			String value = "";
			try {
				field.setAccessible(true);
				// An unset field gives null, which the concatenation turns into the text "null",
				// hence the comparison below.
				value = "" + field.get(obj);
			} catch (IllegalArgumentException e) {
				LogUitls.i("Testi", "valus:" + e);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				LogUitls.i("Testi", "valus:" + e);
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(value) && !value.equals("null")) {
				putParameter(field.getName(), value);
			}
		}
	}

	/**
	 * A name given again replaces its earlier value, so first() and next() send one page.
	 */
	public void putParameter(String k, String value) {
		LogUitls.i("Net_Assertion", "传入参数： k:" + k + "  v:" + value);
		List<NameValuePair> pairList = params.getQueryStringParams();
		// Walks backwards so removing an entry does not shift the indexes still to be checked; a
		// null list means there is nothing to remove.
		for (int i = pairList == null ? -1 : pairList.size() - 1; i >= 0; i--) {
			if (pairList.get(i).getName().equals(k)) {
				pairList.remove(i);
			}
		}
		// Always added as a query-string parameter, even when the request is later sent by POST.
		params.addQueryStringParameter(k, value);
	}

	/**
	 * @deprecated Use {@link #requestPost()}
	 * */
	@Deprecated
	public void requestPost(String url, RequestParams params) {
		mCurMethod = HttpMethod.POST;
		prnLogUrl(url, params);
		NetClient.post(url, params, mRequestCallBack);
	}

	private void prnLogUrl(String url, RequestParams params) {
		// Builds the log line only above level 5, so the loop costs nothing otherwise.
		if (GloableParams.LOG_LEVEL > 5) {
			StringBuffer sb = new StringBuffer(url + "&");
			List<NameValuePair> pairList = params.getQueryStringParams();
			if (pairList != null) {
				for (NameValuePair pair : pairList) {
					sb.append(pair.getName() + "=" + pair.getValue() + "&");
				}
			}
			// Drops the trailing '&'; for url "a" with one pair page=1 the buffer "a&page=1&"
			// becomes "a&page=1".
			sb.delete(sb.length() - 1, sb.length());
			LogUitls.i("Net_Assertion", "post请求url：" + sb);
		}

	}

	public void requestPost() {
		// Sends the current url and params fields, so setUrl must have been called first.
		requestPost(url, params);
	}

	@Deprecated
	public void requestGet(String url, RequestParams params) {
		mCurMethod = HttpMethod.GET;
		LogUitls.i("Net_Assertion", "get请求url：" + url);
		NetClient.get(url, params, mRequestCallBack);
	}

	public void requestGet() {
		requestGet(url, params);
	}

	/**
	 * Shared by all requests of this object; only success and failure are forwarded, the other
	 * hooks just call the base class.
	 */
	private RequestCallBack<String> mRequestCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			LogUitls.i("Net_Assertion", "返回数据:" + responseInfo.result);
			onResultSuccess(responseInfo.result);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			onResultFailure(error, msg);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}
	};
	
	protected abstract void onResultSuccess(String result);
	protected abstract void onResultFailure(HttpException error, String msg);

	//---------------------------------------↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓基本属性↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPageSize(int pageSize) {
		// Stored as text and sent only at the next first() or next().
		this.pageSize = pageSize+"";
	}
	public int getPage() {
		return page;
	}

	public String getPageSize() {
		return pageSize;
	}
}
