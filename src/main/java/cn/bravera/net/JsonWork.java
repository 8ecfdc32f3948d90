/*
 * Sends blocking HTTP requests with the Apache client and reports each outcome as a two-slot
 * array: a status word, then the body. Every call builds its own client with fixed timeouts and
 * shuts it down in finally. POST sends a UTF-8 JSON body, asks for gzip and decodes through
 * GzipResponseHandler. It also shares cookies across calls through the static cookieStore: the
 * first reply that finds the store empty supplies it, and later requests reuse it. GET uses
 * BasicResponseHandler and sends no cookies.
 */
package cn.bravera.net;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class JsonWork {

	public static final String Tag = "JsonWork";
	
	// 定义一个cookies去得到服务器传递过来的cookies
		public static BasicCookieStore cookieStore = new BasicCookieStore();

		/**
		 * 向指定 URL 发送POST方法的请求
		 * @param url 发送请求的 URL
		 * @param param 请求参数，请求参数应该是 Json 的形式。
		 * @return 所代表远程资源的响应结果
		 */
		public static String[] postResponse(String url, String param) {
			// Slot 0 holds "0" on success or an exception name; slot 1 is set only on success and
			// stays null otherwise.
			String[] result = new String[2];
			
			// 创建Http请求参数对象
			HttpParams httpParams = new BasicHttpParams();
			// 设置连接超时时间
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			// 设置请求超时时间
			HttpConnectionParams.setSoTimeout(httpParams, 15000);
			// 创建Http的客户端对象
			HttpClient httpClient = new DefaultHttpClient(httpParams);

			// 创建Post请求对象
			HttpPost postMethod = new HttpPost(url);

			//设置httpPost请求里面的entity部分，是一个json格式的字符串
					
				postMethod.addHeader("Accept-Encoding", "gzip, deflate");
				StringEntity stringEntity = null;
				try{
						// An unsupported charset returns status "UnsupportedEncodingException"
						// with slot 1 null, before the try block below is entered.
						stringEntity = new StringEntity(param, "UTF-8"); 
				}catch(java.nio.charset.UnsupportedCharsetException e){
						e.printStackTrace();
						result[0] = "UnsupportedEncodingException";
						return result;
				}
				postMethod.setEntity(stringEntity);
				

			try {
				// 判断得到的cookies是否为空，不为空就加入到client中去
				if(!cookieStore.getCookies().isEmpty()){
						((DefaultHttpClient)httpClient).setCookieStore(cookieStore);
				}
				ResponseHandler<String> responseHandler = new GzipResponseHandler();
				// Blocks the calling thread for up to 10 s to connect and 15 s between reads. A
				// non-2xx status still returns its body, because GzipResponseHandler does not
				// check the status.
				String responseBody = httpClient.execute(postMethod, responseHandler);
				result[0] = "0";
				result[1] = responseBody;
				// 把请求的到的cookies存起来
				synchronized (JsonWork.class) {// 多个请求同时返回时，只有第一个交出它的cookies
				// Only an empty shared store is replaced, so the first successful reply's store is
				// kept. Later requests set that same object on their client, so their cookies are
				// added to it.
				if(cookieStore.getCookies().isEmpty()){
						cookieStore = (BasicCookieStore) ((DefaultHttpClient)httpClient).getCookieStore();
				}
				}
			}  catch (ClientProtocolException e) {
				// Java requires this subclass catch to come before the IOException catch below.
				result[0] = "ClientProtocolException";
				return result;
			}  catch (IOException e) {
				e.printStackTrace();
				// ConnectTimeoutException and SocketTimeoutException are not ConnectException
				// subclasses, so connect refusals, connect timeouts and read timeouts each get
				// their own status word.
				if(e instanceof ConnectException){
						result[0] = "ConnectException";
						return result;
				}else if(e instanceof ConnectTimeoutException){
					result[0] = "ConnectTimeoutException";
					return result;
				}else if(e instanceof SocketTimeoutException ){
						result[0] = "SocketTimeoutException";
						return result;
				}else if(e instanceof UnknownHostException){
						result[0] = "UnknownHostException";
						return result;
				}else {
						result[0] = "OtherIOException";
						return result;
				}
			} finally {
				// 释放连接
				postMethod.abort();
				// Closes the connection this one-off client opened; no client is reused between
				// calls.
				httpClient.getConnectionManager().shutdown();
			}
            // Reached only on success, because every catch block returns.
            return result;
		}

		/**
		 * 向指定 URL 发送GET方法的请求
		 * @param url 发送请求的 URL
		 * @return [0] 为状态（成功时为 "1"，否则为异常名），[1] 为响应内容
		 */
		public static String[] getResponse(String url){
		    // GET reports success as "1", unlike POST's "0", so callers must check the status word
		    // per method.
		    String[] result = new String[2];
			
			// 创建Http请求参数对象
			HttpParams httpParams = new BasicHttpParams();
			// 设置连接超时时间
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			// 设置请求超时时间
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			// 创建Http的客户端对象
			HttpClient httpClient = new DefaultHttpClient(httpParams);

			// 创建Get请求对象
			HttpGet getMethod = new HttpGet(url);
			
			// BasicResponseHandler throws HttpResponseException, a ClientProtocolException, for
			// statuses of 300 and above, so those come back as "ClientProtocolException".
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			String result_html;
			try {
					result_html = httpClient.execute(getMethod, responseHandler);
					result[0] = "1";
					result[1] = result_html;
			}catch (ClientProtocolException e) {
					result[0] = "ClientProtocolException";
					return result;
			}  catch (IOException e) {
				e.printStackTrace();
				if(e instanceof ConnectException){
						result[0] = "ConnectException";
						return result;
				}else if(e instanceof ConnectTimeoutException){
					result[0] = "ConnectTimeoutException";
					return result;
				}else if(e instanceof SocketTimeoutException ){
						result[0] = "SocketTimeoutException";
						return result;
				}else if(e instanceof UnknownHostException){
						result[0] = "UnknownHostException";
						return result;
				}else {
						result[0] = "OtherIOException";
						return result;
				}
			} finally {
				// 释放连接
				getMethod.abort();
				httpClient.getConnectionManager().shutdown();
			}
            return result;
		}
	
}
