/*
 * Runs the splash screen: it stores screen metrics in GloableParams and shows the start image. On
 * first run it opens the guide; otherwise it starts a version check and, if an auto-login flag is
 * stored, an auto-login request. Both requests report back through the BaseActivity observer
 * handler into unityHandleMessage or OnUnityHandleMessageError, keyed by the request codes. Every
 * login outcome ends in goSeelp, whose background thread waits until two seconds have passed since
 * requestTime and the update latch is released, then starts MainActivity with the shared intent
 * and finishes.
 */
package cn.bravera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.widget.RelativeLayout;

import cn.bravera.GloableParams;
import cn.bravera.GuideActivity;
import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.response.AppUpdateRep;
import cn.bravera.domain.response.UserLoginRep;
import cn.bravera.manager.ActivityGo2Impl;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.utils.BitmapHelp;
import cn.bravera.utils.CommonUtil;
import cn.bravera.utils.LogUitls;
import cn.bravera.utils.SharedPreferencesUtils;

import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.concurrent.CountDownLatch;

public class WelcomeActivity extends BaseActivity {

	/**
	 * Request codes serve as keys in the observer map and as Message.what. The auto-login request
	 * in goMainactivity is registered under USER_lOGIN, so its success and failure reach the
	 * USER_lOGIN branches.
	 */
	private static final int	APP_UPDATE		= 0;
	private static final int	USER_lOGIN	= 1;
	private static final int	AUTO_LOGIN_TYEP	= 2;
	private final String		TAG				= this.getClass().getSimpleName();
	@ViewInject(R.id.rl_welcome)
	private RelativeLayout		rl;
	Intent						intent;
	private long					requestTime;
	/**
	 * The latch has one count, and countDown on a latch already at zero has no effect, so
	 * releasing it from several places changes nothing further.
	 */
	private final CountDownLatch	update			= new CountDownLatch(1);// 版本检查返回后才进入主页面

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.welcome, menu);
		return true;
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		switch (whatCode) {
			case APP_UPDATE : // 版本检查结果
				NetMessage netMessage = (NetMessage) msg;
				AppUpdateRep appUpdaterep = (AppUpdateRep) netMessage.data;
				// getAppInfo gives null if the package lookup failed. Results 0 and 1 leave the
				// intent unchanged; any other result attaches the response as the "appUpdate"
				// extra, which MainActivity receives when goSeelp starts it.
				int compare = CommonUtil.compareVersion(getAppInfo(), appUpdaterep.Version);
				switch (compare) {
					case 0 :
					case 1 :
						break;

					default :
						intent.putExtra("appUpdate", appUpdaterep);
						break;
				}
				// This releases the thread waiting in goSeelp; the error handler does the same, so
				// a failed check does not hold the splash screen.
				update.countDown();
				break;
			case USER_lOGIN :// 登陆成功
				NetMessage message = (NetMessage) msg;
				UserLoginRep userLogin = (UserLoginRep) message.data;
				LogUitls.i(TAG, "网络返回数据"+message.msg);
				GloableParams.customerID = userLogin.ID;
				GloableParams.PHOTO_URL = userLogin.Photo;
				GloableParams.NICK_NAME = userLogin.NickName;
				GloableParams.CASH_BALANCE = userLogin.CashBalance;
				GloableParams.VOUCHER = userLogin.voucher;
				GloableParams.BabyName = userLogin.BabyName;
				GloableParams.BabyBirthday = userLogin.BabyBirthday;
				// The phone number is not in the response; it is read from the value stored
				// earlier under PHONE_NUM, or an empty string if none was stored.
				GloableParams.PHONE_NUM = SharedPreferencesUtils.getString(getActivity(), "PHONE_NUM", "");
				// Only the in-memory copy gets a display label, with M and F mapped to the Chinese
				// words for male and female; any other code is kept as sent. The preferences below
				// store the raw code.
				if ("M".equals(userLogin.BabyGend)) {
					GloableParams.BabyGend = "男";

				} else if ("F".equals(userLogin.BabyGend)) {
					GloableParams.BabyGend = "女";
				} else
					GloableParams.BabyGend = userLogin.BabyGend;
				GloableParams.isLogin = true;
				SharedPreferencesUtils.saveString(getActivity(), "customerID", userLogin.ID);
				SharedPreferencesUtils.saveString(getActivity(), "NickName", userLogin.NickName);
				SharedPreferencesUtils.saveString(getActivity(), "BabyBirthday", userLogin.BabyBirthday);
				SharedPreferencesUtils.saveString(getActivity(), "BabyGend", userLogin.BabyGend);
				SharedPreferencesUtils.saveString(getActivity(), "BabyName", userLogin.BabyName);
				SharedPreferencesUtils.saveString(getActivity(), "Photo", userLogin.Photo);
				SharedPreferencesUtils.saveString(getActivity(), "voucher", userLogin.voucher);
				SharedPreferencesUtils.saveString(getActivity(), "CashBalance", userLogin.CashBalance);
				// Setting this flag makes the next launch take the auto-login path in
				// goMainactivity.
				SharedPreferencesUtils.saveBoolean(getActivity(), "isAutoLogin", true);
				goSeelp();
				break;
			case AUTO_LOGIN_TYEP :// 自动登陆成功
				if ("登陆成功".equals(msg.msg)) {
				}
				goSeelp();
				break;
		}
	}

	@Override
	protected void OnUnityHandleMessageError(BaseNetMessage msg, int whatCode) {
		switch (whatCode) {
			case APP_UPDATE :
				update.countDown();
				break;
			// A rejected auto-login clears the flag, token and customerID in preferences and the
			// matching globals, so the next launch skips auto-login; the splash still continues to
			// MainActivity with isLogin false.
			case USER_lOGIN :// 登陆失败，清除之前数据
				SharedPreferencesUtils.saveBoolean(getActivity(), "isAutoLogin", false);
				SharedPreferencesUtils.saveString(getActivity(), "token", "");
				SharedPreferencesUtils.saveString(getActivity(), "customerID", "");
				GloableParams.token = null;
				GloableParams.customerID = null;
				GloableParams.PHOTO_URL = null;
				GloableParams.NICK_NAME = null;
				GloableParams.PHONE_NUM = null;
				GloableParams.CASH_BALANCE = null;
				GloableParams.VOUCHER = null;
				GloableParams.isLogin = false;
				goSeelp();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		update.countDown();// 页面已关闭，收不到版本检查的结果，不再等待
		super.onDestroy();
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_welcome;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		initNeedData();
		// The intent is created before any request is sent, because the version callback writes
		// into it and goSeelp starts it.
		intent = new Intent(this, MainActivity.class);
		BitmapHelp.getBitmapUtils(getActivity()).display(rl, "assets/startpic.png");
		// The test flag picks the server base address and log level; both are set before update()
		// and goMainactivity send their requests.
		if (GloableParams.Test) {
			GloableParams.URL_BASE = "http://192.168.0.230/index.php";
			GloableParams.LOG_LEVEL = 6;
		} else {
			GloableParams.URL_BASE = "http://api.shop.example:8081/index.php";
			GloableParams.LOG_LEVEL = 0;
		}
		// A missing key reads as true, so a fresh install goes to the guide; that path starts
		// neither request nor goSeelp.
		Boolean isFrist = SharedPreferencesUtils.getBoolean(this, "isFrist", true);
		if (isFrist) {
			jumpGuide();
		} else {
			// The version request starts first so it runs alongside the login request; goSeelp
			// waits for its result in either case.
			update();// 当程序第一次运行的时候不需要后台进行版本更新;

			goMainactivity();
		}
	}

	/**
	 * 初始化一些需要在后面的功能中多次使用到的一些定量
	 */
	private void initNeedData() {
		GloableParams.density = CommonUtil.getScreenDensity(this);
		GloableParams.screenWidth = CommonUtil.getScreenWidth(this);
		GloableParams.screenHeight = CommonUtil.getScreenHeight(this);
		GloableParams.widthPixels = CommonUtil.getScreenWidthPix(this);
		GloableParams.heightPixels = CommonUtil.getScreenHeightPix(this);
	}

	/**
	 * 跳转到使用指南
	 */
	private void jumpGuide() {
		ActivityGo2Impl.getInstance().go2Activity(getActivity(), GuideActivity.class);

	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	/**
	 * 跳转到主页面
	 */
	private void goMainactivity() {
		// requestTime is the reference for the two-second minimum in goSeelp. Without stored
		// auto-login, goSeelp runs at once and so sleeps nearly the full 2000 ms.
		requestTime = System.currentTimeMillis();// 把开始的时间记录下来
		Boolean isAutologin = SharedPreferencesUtils.getBoolean(getActivity(), "isAutoLogin", false);
		if (isAutologin) {// 判断是否需要自动登陆
			LogUitls.i(TAG, "GloableParams.isLogin"+GloableParams.isLogin);
			DataDao dataDao = new DataDao(getActivity());
			dataDao.setUrl(ConfigUrl.AUTO_LOGIN);
			dataDao.setParameterizedType(NetMessage.class, UserLoginRep.class);
			// The stored customerID and token are posted as UID and TOKEN; either is null if it
			// was never saved.
			String uid = SharedPreferencesUtils.getString(getActivity(), "customerID", null);
			String token = SharedPreferencesUtils.getString(getActivity(), "token", null);
			dataDao.putParameter("UID", uid);
			dataDao.putParameter("TOKEN", token);
			addObserverDao(USER_lOGIN, dataDao);
			dataDao.first(HttpRequest.HttpMethod.POST);
		}
		else
			goSeelp();
	}

	/**
	 * 通知后台进行服务端与本地版本的比较，来判断是否进行更新
	 */
	private void update() {
		DataDao dao = new DataDao<AppUpdateRep>(getApplicationContext());
		addObserverDao(APP_UPDATE, dao);
		dao.setUrl(ConfigUrl.API_GETVERSION);
		dao.putParameter("Type", "android");
		dao.setParameterizedType(NetMessage.class, AppUpdateRep.class);
		dao.first(HttpRequest.HttpMethod.POST);
	}

	/**
	 * 获得应用的版本信息
	 */
	private String getAppInfo() {
		try {
			String pkName = this.getPackageName();
			String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
			return versionName;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * This runs off the main thread because it sleeps and blocks on the latch. For example, a
	 * login reply 600 ms after requestTime leads to a 1400 ms sleep, and a reply after 2500 ms to
	 * none. It then waits for the version result, or onDestroy, before starting MainActivity and
	 * finishing; an interrupt skips the wait.
	 */
	private void goSeelp() {
		new Thread() {
			@Override
			public void run() {
				long time = System.currentTimeMillis() - requestTime;// 计算一下，这个时间到底是多少
				if (time < 2000L) {
					SystemClock.sleep(2000L - time);
				}
				try {
					update.await();// 带上版本检查的结果
				} catch (InterruptedException e) {
				}
				startActivity(intent);
				finish();
			};
		}.start();
	}
}
