/*
 * Extends BaseDao to parse each JSON response into a BaseNetMessage of a caller-chosen generic
 * type, check its status string, switch dataView between loading, content and error layouts, and
 * report to a NetDataCallback. The callback must be set before a request, since request,
 * onContentSuccess and onNetError call it without a null check. Error codes passed on are -2 for a
 * parse failure or no message, -3 for status "0", -100 for any other status, and -408 or -1 for
 * HTTP timeout or other HTTP failure.
 */
package cn.bravera.dao.connector;

import android.content.Context;
import android.widget.Toast;

import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.utils.LogUitls;
import cn.bravera.utils.NetUtil;
import cn.bravera.utils.Utils;
import cn.bravera.view.DataView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.HttpStatus;

public class DataDao<T> extends BaseDao {

	private static final String STATUS_ERROR = "0";
	private static final String STATUS_SUCCESS = "1";

	BaseNetMessage netMessage;

	private NetDataCallback netDataCallback;
	DataView dataView;

	private Context context;

	/**
	 * The raw class and its type arguments for the JSON target; raw NetMessage with args
	 * {String.class} parses as NetMessage<String>.
	 */
	private Class raw;
	private Type[] args;

	private Object mRequestLock;
	private Class dataClass;

	public DataDao(Context context) {
		super();
		this.context = context;
	}

	public DataDao(Context context, DataView dataView) {
		this(context);
		this.dataView = dataView;
	}

	/**
	 * Builds a ParameterizedType at runtime with no owner, so a generic target type survives
	 * erasure when it is handed to the JSON loader.
	 */
	public ParameterizedType type(final Class raw, final Type... args) {
		return new ParameterizedType() {
			public Type getRawType() {
				return raw;
			}

			public Type[] getActualTypeArguments() {
				return args;
			}

			public Type getOwnerType() {
				return null;
			}
		};
	}

	public void setParameterizedType(Class raw, Type... args) {
		this.raw = raw;
		this.args = args;
	}

	public void setDataClass(Class<T> clazz) {
		this.dataClass = clazz;
	}

	@Override
	protected void onResultSuccess(String result) {
		try {
			// Without args nothing is parsed and netMessage keeps its earlier value, which is null
			// on the first response and so leads to -2.
			if(args != null){
				Type objectType = this.type(raw, args);
				// The cast needs raw to be BaseNetMessage or a subclass; a failing cast is caught
				// below as -2.
				netMessage = (BaseNetMessage)Utils.loadFromJson(result, objectType);
			}
		} catch (Exception e) {
			onNetError(-2);
			e.printStackTrace();
			return;
		}

		if (netMessage == null) {
			// Replaced with an empty message so getNetMessage returns non-null after this failure.
			netMessage = new BaseNetMessage();
			onNetError(-2);
		} else if (netMessage.status.equals(STATUS_SUCCESS)) {
			onContentSuccess(netMessage);
		} else if (netMessage.status.equals(STATUS_ERROR)) {
			onNetError(-3);
			LogUitls.i("Net_Assertion", "STATUS吗返回0" + "  msg:" + NetErrorCode.UnicodeToString(netMessage.msg));
		} else {
			onNetError(-100);
		}
	}



	/**
	 * HTTP failures show dataView's error layout and go straight to the callback, skipping
	 * onNetError; timeout maps to -408, others to -1.
	 */
	@Override
	protected void onResultFailure(HttpException error, String msg) {
		if (dataView != null) {
			dataView.showLayout(DataView.ViewState.NET_ERROR);
		}
		if (netDataCallback != null) {
			int statusCode = error.getExceptionCode();
			// SC_REQUEST_TIMEOUT is 408, which becomes -408.
			if (statusCode == HttpStatus.SC_REQUEST_TIMEOUT) {
				netDataCallback.onNetError(-408);
			} else {
				LogUitls.i("Net_Assertion", "http错误statusCode:" + statusCode);
				netDataCallback.onNetError(-1);
			}
		}
	}

	/**
	 * 	请求前检查网络状态，网络不可用时通知回调并提示，随后显示加载状态并发起请求
	 */
	@Override
	protected void request(HttpRequest.HttpMethod method) {
		if(!NetUtil.checkNetWork(context)){
			// Also called without a null check, so a missing callback fails here when the network
			// is down.
			netDataCallback.onNetNot();
			Toast.makeText(context, "当前网络不可用", Toast.LENGTH_LONG).show();
		}
		onNetLoading();
		super.request(method);
	}

	/**
	  *以POST方式请求网络
	  *@param url
	  *@param params
	  *@param clazz 未使用
	 */
	public void requestPost(String url, RequestParams params, Class<?> clazz) {
		requestPost(url, params);
	}

	
	public void setNetDataCallback(NetDataCallback netDataCallback) {
		this.netDataCallback = netDataCallback;
	}

	public void setNetMessage(BaseNetMessage netMessage) {
		this.netMessage = netMessage;
	}

	public BaseNetMessage getNetMessage() {
		return netMessage;
	}

	//加载成功，数据正常，展示数据
	private void onContentSuccess(BaseNetMessage netMessage) {
		if (dataView != null) {
			dataView.showLayout(DataView.ViewState.DATA_CONTENT);
		}
		netDataCallback.onContentSuccess(netMessage);

	}

	//加载失败，数据异常，展示异常
	private void onNetError(int errorCode) {
		if (dataView != null) {
			dataView.showLayout(DataView.ViewState.NET_ERROR);
		}
		// The callback gets the code before the logging switch; -3 and -408 have no log case of
		// their own.
		netDataCallback.onNetError(errorCode);
		LogUitls.i("Net_Assertion", "网络异常_错误代码：" + errorCode);
		switch (errorCode) {
		case -2:
			LogUitls.i("Net_Assertion", "JSON解析异常_看看你的bean文件");
			break;
		case -1:
			LogUitls.i("Net_Assertion", "httputils走onFailure方法。。自己看e错误日子");
			break;
		case -100:
			LogUitls.i("Net_Assertion", "未知错误");
			break;
		default:
			break;
		}
	}

	private void onNetLoading() {
		if (dataView != null) {
			dataView.showLayout(DataView.ViewState.DATA_LOADING);
		}
	}

}
