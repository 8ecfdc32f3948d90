/*
 * A base activity that fixes the startup order and routes network results back to the main thread.
 * onCreate hides the title, sets the subclass layout, injects views and creates the observer map,
 * then calls initView and initData, so subclasses can register requests from either.
 * addObserverDao hooks a DataDao's callback to post a Message whose what is the request code and
 * whose arg1 is the outcome. mHandler then looks the DataDao up by that code and calls
 * unityHandleMessage or the error hook with its stored message.
 */
package cn.bravera.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.connector.NetDataCallback;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.utils.LogUitls;

import com.lidroid.xutils.ViewUtils;

import java.util.HashMap;

public abstract class BaseActivity extends FragmentActivity {
	public Object objLock;
	public boolean isHandl;
	/** 请求返回成功 */
	public static final int MSG_ARG_SUCCEED_CODE = 1;
	/** 请求返回失败 */
	public static final int MSG_ARG_ERROR_CODE = 0;
	HashMap<Integer, DataDao> mObserverDao;
	private String mTag;
	/**
	 * The Handler takes the looper of the constructing thread, so callbacks from any thread are
	 * delivered on the main thread. A code with no registered DataDao, as after onDestroy clears
	 * the map, is dropped.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			DataDao dateDao = mObserverDao.get(msg.what);
			if (dateDao != null) {
				if (msg.arg1 == MSG_ARG_SUCCEED_CODE) {
					unityHandleMessage(dateDao.getNetMessage(), msg.what);
				} else {
					OnUnityHandleMessageError(dateDao.getNetMessage(), msg.what, msg.arg1);
				}
			}
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, after which window features can no longer be
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutID());
		initLoad();
		initView(savedInstanceState);
		initData(savedInstanceState);
	}

	public abstract int getLayoutID();

	public abstract void initView(Bundle savedInstanceState);

	public abstract void initData(Bundle savedInstanceState);

	/**
	 * 处理handler返回的数据，已经表明是成功的
	 * 
	 * @param msg
	 */
	public abstract void unityHandleMessage(BaseNetMessage msg, int whatCode);

	/**
	 * 处理handler返回的数据,已经表明是失败的
	 * 
	 * @param msg
	 */
	protected void OnUnityHandleMessageError(BaseNetMessage msg, int whatCode) {

	}
	/**
	 * The handler calls this overload; by default it drops errorCode and forwards to the
	 * two-argument hook.
	 */
	protected void OnUnityHandleMessageError(BaseNetMessage msg, int whatCode, int errorCode) {
		OnUnityHandleMessageError(msg, whatCode);
	}

	private void initLoad() {
		ViewUtils.inject(this);
		mObserverDao = new HashMap<Integer, DataDao>();
	}

	public void sendHandleMessage(int msgWhat, int succeed) {
		Message msg = new Message();
		msg.arg1 = succeed;
		msg.what = msgWhat;
		sendHandleMessage(msg);
	}

	public void sendHandleMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	protected void onDestroy() {
		clearDao();
		super.onDestroy();
	};

	private void clearDao() {
		for (DataDao dao : mObserverDao.values()) {
			// TODO clear
		}
		mObserverDao.clear();
	}

	public void addObserverDao(final int type, DataDao dataDao) {
		if (dataDao == null) {
			throw new IllegalArgumentException("需要先实例化这个DataDao");
		}
		//TODO 这里可以检验type的准确性，但是不需要
		dataDao.setNetDataCallback(new NetDataCallback() {

			@Override
			public void onNetNot() {
				// No message is posted when there is no network or the content is empty, so
				// neither hook runs in those cases.
				LogUitls.i("Testi", "Observer onNetNot");
			}

			@Override
			public void onNetError(int i) {
				// arg1 carries the raw error code; the handler sends any value other than
				// MSG_ARG_SUCCEED_CODE to the error hooks.
				sendHandleMessage(type, i);
				LogUitls.i("Testi", "Observer onNetError+" + i);
			}

			@Override
			public void onContentSuccess(BaseNetMessage content) {
				sendHandleMessage(type, MSG_ARG_SUCCEED_CODE);
				LogUitls.i("Testi", "Observer onContentSuccess");
			}

			@Override
			public void onContentEmpty() {
				LogUitls.i("Testi", "Observer onContentEmpty");
			}
		});

		// Each code holds one DataDao: registering again under the same code replaces the earlier
		// one in the map.
		mObserverDao.put(type, dataDao);
	}

	public DataDao getDataDao(int type) {
		return mObserverDao.get(type);
	}

	public Activity getActivity() {
		return this;
	}
	
}
