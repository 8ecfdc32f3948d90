/*
 * Runs a phone-number and SMS-code login screen. Text watchers enable the code button once the
 * number is 11 characters long, and enable the login view once the code is also 6 characters long.
 * A code request posts the number and starts a 60-second TimeCount that locks and relabels the
 * button. Login cancels that countdown, shows a progress HUD and sends the number and code. Each
 * request is registered with addObserverDao under a what-code, so its reply reaches
 * unityHandleMessage or OnUnityHandleMessageError keyed by that code. A successful login copies
 * the profile into GloableParams and SharedPreferences, returns some of it in an Intent, and
 * finishes.
 */
package cn.bravera.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.response.UserLoginRep;
import cn.bravera.domain.response.UserRegisterRep;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.utils.CommonUtil;
import cn.bravera.utils.LogUitls;
import cn.bravera.utils.SharedPreferencesUtils;
import cn.bravera.view.ProgressHUD;

import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UserLoginActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String USER_NAME = "userName", USER_PASSWD = "userPasswd";
	/**
	 * What-codes passed to addObserverDao; the reply handlers switch on them to tell the SMS-code
	 * reply (1) from the login reply (3).
	 */
	private static final int USER_LOGIN_CODE = 1;
	private static final int USER_lOGIN = 3;
	/**
	 * Latest text of the code field, captured in its onTextChanged so the number watcher can also
	 * check for a 6-character code.
	 */
	private CharSequence tempCode;
	private final String TAG = getClass().getSimpleName();
	private InputMethodManager im;
	/**
	 * Resend countdown; set to null when login starts and rebuilt on the next code request.
	 */
	private TimeCount timeCount;

	@ViewInject(R.id.title_userlogin_activity)
	private TitleView titleView;
	@ViewInject(R.id.et_num_login)
	private EditText et_num;
	@ViewInject(R.id.btn_getCode_login)
	private Button btn_getCode;
	@ViewInject(R.id.et_code_login)
	private TextView et_code;
	@ViewInject(R.id.tv_login)
	private TextView tv_login;
	@ViewInject(R.id.tv_userProtocol_activity)
	private TextView tv_userProtocol;
	/**
	 * Created only when a login request is sent; the login reply and login error paths dismiss it.
	 */
	private ProgressHUD progressHUD;

	@Override
	public int getLayoutID() {
		return R.layout.activity_userlogin;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		btn_getCode.setOnClickListener(this);
		// 60000 ms total with 1000 ms ticks, so the label counts whole seconds, e.g. 30500 ms left
		// shows 30.
		timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象

		tv_login.setOnClickListener(this);
		tv_userProtocol.setOnClickListener(this);
		titleView.setTitleText("登录");
		im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Prefills the number saved by the last successful login; with a stored number the code
		// button starts enabled before any typing.
		String num = SharedPreferencesUtils.getString(getActivity(),
				"PHONE_NUM", "");
		if (!TextUtils.isEmpty(num)) {
			et_num.setText(num);
			btn_getCode.setEnabled(true);
		}
		et_num.addTextChangedListener(new TextWatcher() {
			// Android calls onTextChanged before afterTextChanged, so afterTextChanged reads the
			// new text from here.
			private CharSequence tempNum;

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				tempNum = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only exactly 11 characters enables the code button; login also needs tempCode at
				// length 6, and tempCode stays null until the code field first changes. Any other
				// length disables both.
				if (tempNum.length() == 11) {
					btn_getCode.setClickable(true);
					btn_getCode.setEnabled(true);
					if (tempCode != null && tempCode.length() == 6) {
						tv_login.setClickable(true);
						tv_login.setEnabled(true);

					}

				} else {
					btn_getCode.setEnabled(false);
					tv_login.setEnabled(false);
				}

			}
		});

		et_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				tempCode = s;
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Login is enabled only for a 6-character code together with an 11-character
				// number; e.g. a 5-character code disables it again.
				if (et_num.getText().toString() != null
						&& tempCode.length() == 6
						&& et_num.getText().toString().length() == 11) {
					tv_login.setClickable(true);
					tv_login.setEnabled(true);
				} else {
					tv_login.setEnabled(false);
				}
			}
		});
	}

	private void initTitle() {
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelled here so pending ticks do not update the button after the screen closes.
		if (timeCount != null) {// 倒计时随页面结束
			timeCount.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		switch (whatCode) {
		// Stores the returned code under "code", moves focus to the code field and forces the soft
		// keyboard open for it.
		case USER_LOGIN_CODE:// 获取验证码
			NetMessage netMessage2 = (NetMessage) msg;
			UserRegisterRep userRegisterRep = (UserRegisterRep) netMessage2.data;
			String code = userRegisterRep.Code;
			SharedPreferencesUtils.saveString(getActivity(), "code", code);
			LogUitls.i(TAG, "验证码——————————————————");
			et_code.setFocusable(true);
			et_code.requestFocus();
			et_code.setFocusableInTouchMode(true);
			im.isActive();
			im.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_NOT_ALWAYS);
			im.showSoftInput(et_code, InputMethodManager.SHOW_FORCED);
			break;
		case USER_lOGIN:// 登录
			// Dismissed before parsing, so the HUD closes even if the reply cannot be read.
			progressHUD.dismiss();
			if(msg==null){
				LogUitls.i(TAG, "返回的数据是空");
			}
			NetMessage netMessage = (NetMessage) msg;
			LogUitls.i(TAG, "网络返回数据" + netMessage.msg);
			UserLoginRep userLogin = (UserLoginRep) netMessage.data;
			LogUitls.i(TAG, "--------curtomerID-----" + userLogin.ID);
			// Copies the profile into the global fields the rest of the app reads.
			GloableParams.token = userLogin.token;
			GloableParams.customerID = userLogin.ID;
			GloableParams.PHOTO_URL = userLogin.Photo;
			GloableParams.NICK_NAME = userLogin.NickName;
			// Taken from the input field, trimmed, not from the response.
			GloableParams.PHONE_NUM=et_num.getText().toString().trim();
			GloableParams.CASH_BALANCE = userLogin.CashBalance;
			GloableParams.VOUCHER = userLogin.voucher;
			GloableParams.BabyName = userLogin.BabyName;
			GloableParams.BabyBirthday = userLogin.BabyBirthday;
			// "M" and "F" become the Chinese labels for male and female in the global field; any
			// other value is copied as is, while the stored preference keeps the raw value.
			if ("M".equals(userLogin.BabyGend)) {
				GloableParams.BabyGend = "男";
			} else if ("F".equals(userLogin.BabyGend)) {
				GloableParams.BabyGend = "女";
			} else {
				GloableParams.BabyGend = userLogin.BabyGend;
			}
			
			
			// Persisted values and isAutoLogin=true let a later launch restore the session without
			// this screen.
			GloableParams.isLogin=true;
			SharedPreferencesUtils.saveString(getActivity(),
					"PHONE_NUM", GloableParams.PHONE_NUM);
			SharedPreferencesUtils.saveString(getActivity(),
					"token", userLogin.token);
			SharedPreferencesUtils.saveString(getActivity(),
					"customerID", userLogin.ID);
			SharedPreferencesUtils.saveString(getActivity(),
					"NickName", userLogin.NickName);
			SharedPreferencesUtils.saveString(getActivity(),
					"BabyBirthday", userLogin.BabyBirthday);
			SharedPreferencesUtils.saveString(getActivity(),
					"BabyGend", userLogin.BabyGend);
			SharedPreferencesUtils.saveString(getActivity(),
					"BabyName", userLogin.BabyName);
			SharedPreferencesUtils.saveString(getActivity(),
					"Photo", userLogin.Photo);
			SharedPreferencesUtils.saveString(getActivity(),
					"voucher", userLogin.voucher);
			SharedPreferencesUtils.saveString(getActivity(),
					"CashBalance", userLogin.CashBalance);
			SharedPreferencesUtils.saveBoolean(getActivity(), "isAutoLogin",true);
			
			// Four profile fields go back to the caller with result code 0 before finish closes
			// the screen.
			Intent intent=new Intent();
			intent.putExtra("NickName", userLogin.NickName);
			intent.putExtra("BabyBirthday", userLogin.BabyBirthday);
			intent.putExtra("BabyGend", userLogin.BabyGend);
			intent.putExtra("Photo", userLogin.Photo);
			
			setResult(0,intent);

			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void OnUnityHandleMessageError(BaseNetMessage msg, int whatCode) {
		// With no message a generic error toast shows; the HUD is dismissed only for login, since
		// only login shows it.
		if(msg==null){
			Toast.makeText(getActivity(), "网络请求出错", Toast.LENGTH_SHORT).show();
			if (whatCode == USER_lOGIN) {
				progressHUD.dismiss();
			}
		}else{
		// An SMS-code error toasts the server text and returns without touching the HUD; a login
		// error falls through to dismiss it and toast; other codes return.
		switch (whatCode) {
		case USER_LOGIN_CODE:
			if (msg != null && msg.msg != null) {
				Toast.makeText(getActivity(), msg.msg, Toast.LENGTH_SHORT).show();
			}
			return;
		case USER_lOGIN:
			break;
		default:
			return;
		}
		progressHUD.dismiss();
		if (msg != null && msg.msg != null) {
			Toast.makeText(getActivity(), msg.msg, Toast.LENGTH_SHORT).show();
		}
	}
	}

	/**
	 * 此为定时器类 60秒自动倒计时
	 */
	class TimeCount extends CountDownTimer {
		private TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// 计时完毕时触发
			btn_getCode.setText("验证");
			btn_getCode.setBackgroundResource(R.drawable.login_normal);
			btn_getCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程显示
			btn_getCode.setClickable(false);// 防止重复点击
			btn_getCode.setBackgroundResource(R.drawable.hot_btn_bg);
			btn_getCode.setText("重新发送" + "(" + millisUntilFinished / 1000 + "秒" + ")");
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that CommonUtil.isFastDoubleClick reports as too close together are ignored.
		if (!CommonUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.tv_userProtocol_activity:
				// Sets the static JUMP_URL of WebViewActvity, then starts it with a title extra.
				WebViewActvity.JUMP_URL="http://api.app.example/index.php?m=Api&c=Agreement&a=index";
				Intent intent=new Intent(this,WebViewActvity.class);
				intent.putExtra("title", "用户注册协议");
				startActivity(intent);
				break;

			case R.id.btn_getCode_login:
				// CommonUtil.isMobile validates the number; on failure only a toast shows and no
				// request or countdown starts.
				if (!CommonUtil.isMobile(et_num.getText().toString())) {
					Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT)
							.show();

				} else {
					Toast.makeText(getActivity(), "验证码已发送，请注意查收", Toast.LENGTH_SHORT)
							.show();
					// The reply is parsed as NetMessage wrapping UserRegisterRep; the observer is
					// registered under USER_LOGIN_CODE before first() sends the POST.
					DataDao<UserRegisterRep> dataDao = new DataDao<UserRegisterRep>(
							getActivity());
					dataDao.setUrl(ConfigUrl.API_SMSGET);
					addObserverDao(USER_LOGIN_CODE, dataDao);
					dataDao.setParameterizedType(NetMessage.class,
							UserRegisterRep.class);
					dataDao.putParameter("Type", "R");
					dataDao.putParameter("MobilePhone",
							et_num.getText().toString());
					dataDao.first(HttpRequest.HttpMethod.POST);
					// 登录时计时器已被释放，重新获取验证码时需重建
					if (timeCount == null) {
						timeCount = new TimeCount(60000, 1000);
					}
					timeCount.start();
					// Toggles the keyboard only when the input method manager reports itself
					// active.
					if (im.isActive()) {
						im.toggleSoftInput(
								InputMethodManager.SHOW_FORCED,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			
				break;
			case R.id.tv_login:// 登录
				SharedPreferencesUtils.getString(getActivity(), "code", "");
				// Stops the countdown, drops it, and blanks the "time" and "systemTime"
				// preferences.
				if (timeCount != null) {
					timeCount.cancel();
					timeCount = null;
					SharedPreferencesUtils.saveString(getActivity(),
							"time", "");
					SharedPreferencesUtils.saveString(getActivity(),
							"systemTime", "");
					
				}
				
				// Shown before sending; dismissed by both login reply paths.
				progressHUD=ProgressHUD.show(this, "正在加载中...", true,false,null);

				DataDao<UserLoginRep> dataDao = new DataDao<UserLoginRep>(
						getActivity());
				dataDao.setUrl(ConfigUrl.API_LOGIN);
				addObserverDao(USER_lOGIN, dataDao);
				dataDao.setParameterizedType(NetMessage.class,
						UserLoginRep.class);
				dataDao.putParameter("MobilePhone",
						et_num.getText().toString());
				dataDao.putParameter("UserCode", et_code.getText().toString());
				// Login uses GET with MobilePhone and UserCode taken straight from the two fields.
				dataDao.first(HttpRequest.HttpMethod.GET);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Posts to the login endpoint with no parameters, registered under USER_lOGIN so the reply
	 * goes through the same login handlers; the HUD is shown after sending.
	 */
	private void goLogin() {
		DataDao<UserLoginRep> dataDao = new DataDao<UserLoginRep>(
				getActivity());
		dataDao.setUrl(ConfigUrl.API_LOGIN);
		dataDao.setParameterizedType(NetMessage.class, UserLoginRep.class);
		addObserverDao(USER_lOGIN, dataDao);
		dataDao.first(HttpRequest.HttpMethod.POST);
		progressHUD = ProgressHUD.show(this, "正在加载中...", true, false, null);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
