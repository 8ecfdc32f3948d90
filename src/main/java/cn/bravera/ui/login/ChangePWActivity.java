/*
 * Changes the signed-in user's password using an SMS code. Tapping the code button posts a
 * type-"P" code request for GloableParams.PHONE_NUM and starts a 60-second countdown that disables
 * the button; the reply's Code is kept in the code field. Submit checks the new password's length,
 * compares the typed code with the kept one locally, then posts the phone number, new password and
 * code. On success the new password is saved to shared preferences and the screen closes; replies
 * are told apart by what-codes 11 and 12.
 */
package cn.bravera.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.utils.LogUitls;
import cn.bravera.utils.SharedPreferencesUtils;

import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ChangePWActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.title_changePW_activity)
	private TitleView titleView;
	@ViewInject(R.id.et_newPassword_change)
	private EditText et_newPassword;
	@ViewInject(R.id.btn_getCode_change)
	private Button btn_getCode;
	@ViewInject(R.id.et_code_change)
	private EditText et_code;
	@ViewInject(R.id.tv_submit_change)
	private TextView tv_submit;
	/**
	 * Created once in initView and cancelled in onDestroy, so ticks stop touching the button once
	 * the screen is gone.
	 */
	private TimeCount timeCount;
	private String newPassword, code;
	private static final int CHANGE_PASSWORD_GETCODE = 11,
			CHANGE_PASSWORD = 12;
	private String Tag = getClass().getSimpleName();
	
	@Override
	public int getLayoutID() {
		return R.layout.activity_change_password;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		titleView.setTitleText("修改密码");
		tv_submit.setOnClickListener(this);
		btn_getCode.setOnClickListener(this);
		// 60000 ms in total, ticking every 1000 ms.
		timeCount = new TimeCount(60000, 1000);
	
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
		case CHANGE_PASSWORD_GETCODE:
			UserRegisterRep codeBean = (UserRegisterRep) ((NetMessage) msg).data;
			// Kept for the local comparison on submit; it stays null until this reply arrives, so
			// submitting earlier always fails the code check.
			code = codeBean.Code;
			LogUitls.i(Tag, "修改密码的验证码已获取");
			break;
		case CHANGE_PASSWORD:
			Toast.makeText(getActivity(), "密码修改成功", Toast.LENGTH_SHORT).show();
			UserLoginRep data = (UserLoginRep) ((NetMessage) msg).data;
			// Saves the password read at submit time, which is the one the server accepted.
			SharedPreferencesUtils.saveString(getActivity(), "passWord", newPassword);
			finish();
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getCode_change:// 获取验证码点击
			DataDao dataDao = new DataDao(getActivity());
			dataDao.setUrl(ConfigUrl.API_SMSGET);
			addObserverDao(CHANGE_PASSWORD_GETCODE, dataDao);
			dataDao.setParameterizedType(NetMessage.class,
					UserRegisterRep.class);
			dataDao.putParameter("Type", "P");
			dataDao.putParameter("MobilePhone", GloableParams.PHONE_NUM);
			dataDao.first(HttpRequest.HttpMethod.POST);
			// The countdown starts as soon as the request is sent, whether or not a reply comes
			// back.
			timeCount.start();
			break;
		case R.id.tv_submit_change:// 提交
			newPassword = et_newPassword.getText().toString().trim();
			String inputCode = et_code.getText().toString().trim();
			// Example: "12345" (5 characters) and an 11-character password are rejected, "123456"
			// is accepted.
			if (newPassword.length() > 10 || newPassword.length() < 6) {
				Toast.makeText(getActivity(), "密码的长度必须在6-10位", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// A null code means no code reply has arrived yet.
			if (code == null || !code.equals(inputCode)) {
				Toast.makeText(getActivity(), "输入的验证码不正确", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			DataDao dataDaoSubmit = new DataDao(getActivity());
			dataDaoSubmit.setUrl(ConfigUrl.API_PWD_CHANGE);
			dataDaoSubmit.putParameter("UserName", GloableParams.PHONE_NUM);
			dataDaoSubmit.putParameter("UserPass", newPassword);
			dataDaoSubmit.putParameter("UserCode", inputCode);
			
			dataDaoSubmit.setParameterizedType(NetMessage.class,
					UserLoginRep.class);
			addObserverDao(CHANGE_PASSWORD, dataDaoSubmit);
			dataDaoSubmit.first(HttpRequest.HttpMethod.POST);
			break;
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,一空值更新的时间
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the enabled look and label once the 60 seconds run out.
			btn_getCode.setText("获取验证码");
			btn_getCode.setBackgroundResource(R.drawable.timesure);
			btn_getCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_getCode.setClickable(false);
			btn_getCode.setBackgroundResource(R.drawable.timesure_dis);
			// Integer division truncates the seconds: 59400 ms left shows 59.
			btn_getCode.setText("重新发送(" + millisUntilFinished / 1000 + "秒)");
		}
	}

}
