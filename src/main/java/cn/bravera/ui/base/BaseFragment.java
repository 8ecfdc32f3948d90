/*
 * A base fragment that inflates its layout once, reuses it, and routes DataDao results to the main
 * thread as the activity base does. On the first onCreateView it inflates the layout, injects
 * views, creates the observer map, and calls initView then initData; later calls return the same
 * view. addObserverDao posts a Message keyed by the request code, and mHandler calls
 * unityHandleMessage or OnUnityHandleMessageError with the DataDao's stored message. Visibility
 * changes from a pager-style adapter are turned into view visibility and the onToUserResume and
 * onToUserPause hooks.
 */
package cn.bravera.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bravera.MeiShiMeiKeApplication;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.connector.NetDataCallback;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.utils.LogUitls;

import com.lidroid.xutils.ViewUtils;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment {
	public static final int MSG_ARG_SUCCEED_CODE = 1;
	/**
	 * 请求返回失败
	 */
	public static final int MSG_ARG_ERROR_CODE = 0;
	HashMap<Integer, DataDao> mObserverDao;
	private String mTag;
	private View parentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Setup runs only on the first call, so views, observers and loaded data survive the
		// fragment being detached and reattached.
		if (parentView == null) {// PS 不能让return的view 受到dettachFromParents
			parentView = inflater.inflate(getLayoutID(), container, false);// 不需要立即添加addNewView
			initLoad(parentView);
			initView(savedInstanceState);
			initData(savedInstanceState);
		} else if (parentView.getParent() != null) {// 切回已分离的Fragment时，先从上次的外层取出
			((ViewGroup) parentView.getParent()).removeView(parentView);
		}
		return parentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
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

	private void initLoad(View view) {
		ViewUtils.inject(this, view);
		mObserverDao = new HashMap<Integer, DataDao>();
	}

	/**
	 * The Handler takes the looper of the thread that constructs the fragment; messages for codes
	 * missing from the map are ignored.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			DataDao dateDao = mObserverDao.get(msg.what);
			if (dateDao != null) {
				if (msg.arg1 == MSG_ARG_SUCCEED_CODE) {
					unityHandleMessage(dateDao.getNetMessage(), msg.what);
				} else {
					OnUnityHandleMessageError(dateDao.getNetMessage(), msg.what);
				}
			}
			return false;
		}
	});

	public void sendHandleMessage(int msgWhat, int succeed) {
		Message msg = new Message();
		msg.arg1 = succeed;
		msg.what = msgWhat;
		sendHandleMessage(msg);
	}

	public void sendHandleMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	public void onDestroy() {
		clearDao();
		super.onDestroy();
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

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
		// TODO 这里可以检验type的准确性，但是不需要
		dataDao.setNetDataCallback(new NetDataCallback() {

			@Override
			public void onNetNot() {
				// No message is posted when there is no network or the content is empty, so no
				// hook runs for those cases.
				LogUitls.i("Testi", "Observer onNetNot");
			}

			@Override
			public void onNetError(int i) {
				// Every failure is reported as MSG_ARG_ERROR_CODE; the raw error number goes only
				// to the log.
				sendHandleMessage(type, MSG_ARG_ERROR_CODE);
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

		mObserverDao.put(type, dataDao);
	}

	public void onActivityDestory() {

	}

	/**
	 * Fragment.instantiate creates the fragment by class name, which needs a public no-argument
	 * constructor; args are attached before it is returned.
	 */
	public static Fragment instantiation(Context context, Class<? extends BaseFragment> clazz, Bundle args) {
		Fragment fragment = Fragment.instantiate(context, clazz.getName());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// A FragmentPagerAdapter calls this with true for the shown fragment and false for the
		// others, so hidden fragments also have their view set GONE. Before onCreateView there is
		// no view to change.
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null) {
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Subclasses override the two hooks to react when an adapter shows or hides this fragment.
		if (isVisibleToUser) {
			onToUserResume();
		} else {
			onToUserPause();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	protected void onToUserResume() {

	}

	protected void onToUserPause() {

	}

	/**
	 * This searches only the cached layout, so it can be used only after the first onCreateView
	 * has set parentView.
	 */
	public View findViewById(int id) {
		return parentView.findViewById(id);
	}

	public MeiShiMeiKeApplication getMeiKeApplication() {
		// The cast uses the host activity's application context, so the fragment must be attached
		// when this is called.
		return (MeiShiMeiKeApplication) getActivity().getApplicationContext();
	}
}
