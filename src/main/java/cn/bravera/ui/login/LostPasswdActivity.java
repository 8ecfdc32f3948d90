/*
 * Resets a password by phone. A code is requested by SMS, and the code returned in the reply is
 * kept in the code field. On submit, the form is checked against that code before the new password
 * is posted. onClick starts both requests, each registered under its own code so
 * unityHandleMessage and OnUnityHandleMessageError can tell them apart. The countdown timer locks
 * the code button for 60 seconds after a request and is cancelled in onDestroy. After a successful
 * reset the login screen is opened for a result, and onActivityResult moves on to the main screen
 * only if a customer ID is now set.
 */
package cn.bravera.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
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
import cn.bravera.manager.ActivityGo2Impl;
import cn.bravera.ui.MainActivity;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.utils.CommonUtil;
import cn.bravera.utils.LogUitls;
import cn.bravera.view.ProgressHUD;

import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LostPasswdActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.et_phoneName_lost)
	EditText et_phone;// 手机号
	@ViewInject(R.id.et_code_lost)
	EditText et_code;// 验证码
	@ViewInject(R.id.et_newPassword)
	EditText et_newPassword;// 新密码
	@ViewInject(R.id.title_lostPW_activity)
	TitleView titleView;// 标头
	@ViewInject(R.id.tv_submit_lost)
	TextView tv_submit;// 提交
	@ViewInject(R.id.btn_getCode_lost)
	Button btn_getCode;
	/**
	 * LOST_GETCODE and LOST_SUBMIT tag network requests. GOMAINACTIVITY is the request code for
	 * the login screen started after a reset.
	 */
	private static final int LOST_GETCODE = 6;// 获取验证码
	private static final int GOMAINACTIVITY = 4;// 去MainActivity

	private static final int LOST_SUBMIT = 7;// 忘记密码
	/**
	 * code holds the value from the last LOST_GETCODE reply. It stays null until then, which is
	 * what the "please get a code" check on submit detects.
	 */
	private String phoneNum, code;// 手机号 验证码
	private TimeCount timeCount;// 计时器(验证码倒计时)
	private ProgressHUD progressHUD;

	private final String Tag = getClass().getSimpleName();

	@Override
	public int getLayoutID() {
		return R.layout.activity_lost_passwd;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		titleView.setTitleText("忘记密码");
		// 60000 ms total with 1000 ms ticks, so the button counts down for about 60 seconds.
		timeCount = new TimeCount(60000, 1000);
		btn_getCode.setOnClickListener(this);// 获取验证码
		tv_submit.setOnClickListener(this);// 提交
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void onDestroy() {
		timeCount.cancel();// 倒计时随页面结束
		super.onDestroy();
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		switch (whatCode) {
		case LOST_GETCODE:// 获取忘记密码验证码
			NetMessage netMessage = (NetMessage) msg;
			// The cast holds because the request was typed with UserRegisterRep as its data class.
			UserRegisterRep data = (UserRegisterRep) netMessage.data;
			code = data.Code;
			LogUitls.i(Tag, "忘记密码的验证码已获取");
			break;
		case LOST_SUBMIT:// 忘记密码
			progressHUD.dismiss();
			// Only status "1" counts as success; any other status just closes the dialog without a
			// message.
			if ("1".equals(msg.status)) {
				LogUitls.i(Tag, "用户修改密码成功");
				Toast.makeText(getActivity(), "密码修改成功，请登录", Toast.LENGTH_SHORT)
						.show();
				ActivityGo2Impl.getInstance().go2ActivityForResult(getActivity(),
						UserLoginActivity.class, GOMAINACTIVITY);// 重新登录
			}
			break;
		}
	}

	@Override
	protected void OnUnityHandleMessageError(BaseNetMessage msg, int whatCode) {
		if (whatCode == LOST_SUBMIT) {
			progressHUD.dismiss();
		}
		// Both requests share this toast, and a null msg falls back to a generic network-error
		// text.
		Toast.makeText(getActivity(), msg == null ? "网络请求出错" : msg.msg, Toast.LENGTH_SHORT).show();

		super.OnUnityHandleMessageError(msg, whatCode);
	}

	/**
	 * Declared as an inner class so the ticks can change btn_getCode directly.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_getCode.setText("获取验证码");
			btn_getCode.setBackgroundResource(R.drawable.login_normal);
			btn_getCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_getCode.setClickable(false);
			btn_getCode.setBackgroundResource(R.drawable.hot_btn_bg);
			// Integer division drops the fraction; for example, 45300 ms left shows 45 seconds.
			btn_getCode.setText("重新发送" + "(" + millisUntilFinished / 1000 + "秒"
					+ ")");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getCode_lost:// 获取验证码
			phoneNum = et_phone.getText().toString().trim();
			// Only the length is checked here, so any 11 characters pass. Submit applies
			// CommonUtil.isMobile as well.
			if (phoneNum.length() != 11) {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号码",
						Toast.LENGTH_SHORT).show();
			} else {
				DataDao dataDao = new DataDao(getActivity());
				dataDao.setUrl(ConfigUrl.API_SMSGET);
				addObserverDao(LOST_GETCODE, dataDao);
				dataDao.setParameterizedType(NetMessage.class,
						UserRegisterRep.class);
				dataDao.putParameter("Type", "W");
				dataDao.putParameter("MobilePhone", phoneNum);
				dataDao.first(HttpRequest.HttpMethod.POST);
				// The countdown starts as soon as the request is sent, so the button stays locked
				// even if the request fails.
				timeCount.start();
			}
			break;
		case R.id.tv_submit_lost:
			// This local variable hides the phoneNum field, so submit always reads the current
			// text box value.
			String phoneNum = et_phone.getText().toString().trim();
			String newPassword = et_newPassword.getText().toString().trim();
			// Checks run in order: phone, password length, code fetched, code entered, code
			// matches. The first failure shows its toast and nothing is sent.
			if (TextUtils.isEmpty(phoneNum) || !CommonUtil.isMobile(phoneNum)) {
				Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT)
						.show();
			} else if (newPassword.length() > 10 || newPassword.length() < 6) {
				Toast.makeText(getApplicationContext(), "密码的位数要在6-10",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(code)) {
				Toast.makeText(getActivity(), "请点击获取验证码", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
				Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT)
						.show();
			} else if (!et_code.getText().toString().trim().equals(code)) {
				Toast.makeText(getActivity(), "请输入正确的验证码",
						Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is created only here, so only the LOST_SUBMIT handlers dismiss it.
				progressHUD = ProgressHUD.show(this, "正在加载中...", true, false, null);
				DataDao dao = new DataDao(getActivity());
				dao.setUrl(ConfigUrl.API_PWD_foget);
				addObserverDao(LOST_SUBMIT, dao);
				dao.setParameterizedType(NetMessage.class,
						UserLoginRep.class);
				dao.putParameter("UserName", phoneNum);
				dao.putParameter("UserCode", et_code.getText().toString().trim());
				dao.putParameter("UserPass", et_newPassword.getText()
						.toString().trim());
				dao.first();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case GOMAINACTIVITY:// 登陆成功去MainActivity
			// A non-empty customer ID after the login screen returns is taken as a successful
			// login. Otherwise this screen stays open.
			if (!TextUtils.isEmpty(GloableParams.customerID)) {
				// rID is set before the launch so the main screen opens on the mine tab.
				MainActivity.rID = R.id.rb_mine;
				ActivityGo2Impl.getInstance().go2Activity(getActivity(), MainActivity.class);
				finish();
			}
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
