/*
 * A base activity for screens that switch between fragments in one frame container and receive
 * network results through a main-thread handler. onCreate hides the title and sets the layout.
 * initLoad then injects views, builds a FragmentChooser over the container from getFrameLayoutID,
 * and creates the observer map before initView and initData run. addObserverDao links each
 * DataDao's callback to a Message keyed by its request code, and mHandler hands the DataDao's
 * stored message to unityHandleMessage or OnUnityHandleMessageError. The fragment methods at the
 * end forward to the chooser, so fragments must be registered before changedFragment is called.
 */
package cn.bravera.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cn.bravera.MeiShiMeiKeApplication;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.connector.NetDataCallback;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.utils.LogUitls;

import com.lidroid.xutils.ViewUtils;

import java.util.HashMap;

/**
 * Activity基类，设计成很具体的方便和直接统一化
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    /**请求返回成功*/
    public static final int MSG_ARG_SUCCEED_CODE = 1;
    /**请求返回失败*/
    public static final int MSG_ARG_ERROR_CODE = 0;
    FragmentChooser mFragmentChooser;
    HashMap<Integer, DataDao> mObserverDao;
    private String mTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, since window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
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
     * @param msg
     */
    public abstract void unityHandleMessage(BaseNetMessage msg, int whatCode);
    /**
     * 处理handler返回的数据,已经表明是失败的
     * @param msg
     */
    protected void OnUnityHandleMessageError(BaseNetMessage msg, int whatCode) {

    }
    /**
     * The handler below does not call this overload; it calls the two-argument error hook.
     */
    protected void OnUnityHandleMessageError(BaseNetMessage msg, int whatCode,int errorCode){}

    public abstract int getFrameLayoutID();

    private void initLoad() {
        ViewUtils.inject(this);
        // This must follow setContentView, because the chooser looks up the frame container by id
        // in the current layout.
        mFragmentChooser = new FragmentChooser(this, getFrameLayoutID());
        mObserverDao = new HashMap<Integer, DataDao>();
    }


    /**
     * The field initializer runs on the constructing thread, so the Handler uses the main looper
     * and callbacks land on the UI thread. Codes removed from the map are ignored.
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

    /**
     * arg1 carries the outcome: 1 means success, and any other value is handled as an error.
     */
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
    }

    private void clearDao() {
        for (DataDao dao : mObserverDao.values()) {
            //TODO clear
        }
        // Clearing the map in onDestroy makes the handler ignore results that arrive afterwards.
        mObserverDao.clear();
    }

    public void addObserverDao(final int type, DataDao dataDao) {
        if (dataDao == null) {
            throw new IllegalArgumentException("需要先实例化这个DataDao");
        }
        dataDao.setNetDataCallback(new NetDataCallback() {

            @Override
            public void onNetNot() {
                // No message is posted when there is no network or the content is empty, so
                // neither hook runs in those cases.
                LogUitls.i("Testi", "Observer onNetNot");
            }

            @Override
            public void onNetError(int i) {
                // Failure always uses MSG_ARG_ERROR_CODE; the raw error number is only logged.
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

        // Registering again under the same code replaces the earlier DataDao.
        mObserverDao.put(type, dataDao);
    }

    public Activity getActivity() {
        return this;
    }


    /**
     * 获取MeikeApplication
     * @return
     */
    public MeiShiMeiKeApplication getMeiKeApplication(){
        return (MeiShiMeiKeApplication)getApplicationContext();
    }


    /**
     * 页面Fragment切换
     * @param index
     */
    public void changedFragment(int index) {
        // The index follows registration order: 0 is the first fragment passed to addFragments or
        // addPageFragment.
        mFragmentChooser.changedFragment(index);
    }

    /**
     * 返回当前的Fragment id
     * @return
     */
    public int getCurrentFragment() {
        return mFragmentChooser.getCurrentFragment();
    }

    /**
     * FragmentChooser.addFragments注册 Fragment
     * @param fragments
     */
    public void addFragments(Fragment... fragments) {
        mFragmentChooser.addFragments(fragments);
    }

    /**
     * FragmentChooser.addFragment注册 Fragment
     * @param fragment
     */
    public void addPageFragment(Fragment fragment) {
        mFragmentChooser.addFragment(fragment);
    }
}
