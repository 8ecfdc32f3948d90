/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the members the app calls.
 * Real HTTP over java.net.HttpURLConnection on a background thread; callbacks on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

	private static final int TIMEOUT = 15000;
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Unlike xUtils, whose send returns an HttpHandler through which the request can be cancelled,
	 * this stub returns nothing, so a request can't be stopped and onCancelled is never called.
	 */
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		callBack.onStart();
		Thread thread = new Thread("HttpUtils") {
			@Override
			public void run() {
				try {
					final ResponseInfo<T> info = execute(method, url, params, callBack);
					MAIN.post(new Runnable() {
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (final HttpException e) {
					MAIN.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	@SuppressWarnings("unchecked")
	private <T> ResponseInfo<T> execute(HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(withQuery(url, params)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				writeBody(conn, params);
			}
			int status = conn.getResponseCode();
			if (status >= 300) {
				throw new HttpException(status, conn.getResponseMessage(), null);
			}
			final long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			final long current = out.size();
			// xUtils calls onLoading repeatedly while the body downloads. This stub calls it once,
			// after the whole body has been read. total comes from Content-Length, which is -1
			// when the server doesn't send it, and current is the number of bytes read.
			MAIN.post(new Runnable() {
				public void run() {
					callBack.onLoading(total, current, false);
				}
			});
			return new ResponseInfo<T>((T) out.toString("UTF-8"), status);
		} catch (IOException e) {
			throw new HttpException(0, e.toString(), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String withQuery(String url, RequestParams params) throws IOException {
		if (params == null || params.getQueryStringParams().isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') >= 0 ? '&' : '?';
		for (NameValuePair pair : params.getQueryStringParams()) {
			sb.append(sep).append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
			sep = '&';
		}
		return sb.toString();
	}

	private static String encode(String s) throws IOException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	/** Body parameters as a form, or as multipart/form-data when one of them is a File. */
	private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
		Map<String, Object> body = params == null ? null : params.getBodyParams();
		if (body == null || body.isEmpty()) {
			return;
		}
		conn.setDoOutput(true);
		boolean multipart = false;
		for (Object value : body.values()) {
			multipart |= value instanceof File;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (multipart) {
			String boundary = "----xutils" + System.nanoTime();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			for (Map.Entry<String, Object> e : body.entrySet()) {
				out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
				if (e.getValue() instanceof File) {
					File file = (File) e.getValue();
					out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
							+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					in.close();
				} else {
					out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
							+ e.getValue()).getBytes("UTF-8"));
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		} else {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			String sep = "";
			for (Map.Entry<String, Object> e : body.entrySet()) {
				out.write((sep + encode(e.getKey()) + "=" + encode(String.valueOf(e.getValue()))).getBytes("UTF-8"));
				sep = "&";
			}
		}
		OutputStream os = conn.getOutputStream();
		out.writeTo(os);
		os.close();
	}
}
