/*
 * Sends asynchronous GET and POST requests through xUtils and forwards each outcome to an
 * HttpNetCallBack with the caller's ComDataType, so one callback can tell replies apart. A
 * non-empty body goes to onSuccess, and a null or empty body goes to onDataException. Failures go
 * to onFailed and progress goes to onLoading. A null or empty url sends nothing, so no callback
 * fires.
 */
package cn.bravera.tool;

import android.text.TextUtils;

import cn.bravera.domain.ComDataType;
import cn.bravera.utils.LogUitls;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Asynchronous GET and POST wrappers that share one HttpUtils, created on first use by either
 * method.
 */
public class HttpNet {
    private static final String TAG = "HttpNet";
    private static HttpUtils httpUtils;
    /**
     * Message passed to onDataException when a reply body is null or empty.
     */
    private static final String DATA_EXCEPTION = "Illegal data format exception";

    public static <T> void get(final String url, final ComDataType pType, final HttpNetCallBack callBack) {
        if (!TextUtils.isEmpty(url)) {
            if (httpUtils == null) httpUtils = new HttpUtils();
            LogUitls.i(TAG, "GET: url:" + url);
            // send returns at once and the callbacks below run later, so get itself yields no
            // result.
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if(callBack!=null)
                        {
                        String s = responseInfo.result;
                        LogUitls.i(TAG, "Url:" + url + "/\nData:" + s);
                        // Checked before onSuccess so callers never receive an empty string as
                        // data.
                        if (!TextUtils.isEmpty(s)) callBack.onSuccess(pType, s);
                        else callBack.onDataException(DATA_EXCEPTION);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    if (callBack != null) callBack.onFailed(error, msg);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // Runs the base onLoading first, then forwards only total and current; the
                    // upload flag is dropped.
                    super.onLoading(total, current, isUploading);
                    if (callBack != null) callBack.onLoading(total,current);
                }
            });
        }
    }

    /**
     * params is handed to xUtils unchanged as the request's parameters.
     */
    public static <T> void post(final String url, RequestParams params, final ComDataType pType, final HttpNetCallBack callBack) {
        if (!TextUtils.isEmpty(url)) {
            if (httpUtils == null) httpUtils = new HttpUtils();
            LogUitls.i(TAG, "POST: url:" + url);
            // The callback is typed by the caller's T, so the body may arrive as a non-String and
            // is converted with toString below.
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<T>() {
                @Override
                public void onSuccess(ResponseInfo<T> responseInfo) {
                    if(callBack!=null){
                        // use the response body, not the ResponseInfo wrapper
                        String s = responseInfo.result == null ? null : responseInfo.result.toString();
                        LogUitls.i(TAG, "Url:" + url + "/nData:" + s);
                        // A null result was turned into a null string above, so it also ends in
                        // onDataException.
                        if (!TextUtils.isEmpty(s)) callBack.onSuccess(pType, s);
                        else callBack.onDataException(DATA_EXCEPTION);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    if (callBack != null) callBack.onFailed(error, msg);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    if (callBack != null) callBack.onLoading(total,current);
                }
            });
        }
    }
}
