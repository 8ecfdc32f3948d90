/*
 * Second step of registration. It takes the server code and phone number passed by step one,
 * checks the entered code against it, and requires a password. It then posts the phone, password
 * and code to the register endpoint. A success response with a status other than "0" sets result 5
 * and finishes. Step one watches for that result to close itself.
 */
package cn.bravera.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.response.UserRegisterRep;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.utils.LogUitls;
import cn.bravera.view.ProgressHUD;

import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @Description : 1.设置密码
 */
public class RegisterSetup2Activity extends BaseActivity implements
        View.OnClickListener {
    private final String Tag = this.getClass().getSimpleName();
    @ViewInject(R.id.title_usersetup2_activity)
    private TitleView titleView;

    @ViewInject(R.id.et_code_setup2)
    private EditText et_code;
    @ViewInject(R.id.et_passwd_setup2)
    private EditText et_passwd;

    /**
     * Holds the Code from step one's response. It is compared against the user's input before any
     * request is sent.
     */
    private String code;
    private String phoneNum;
    private String passWord;

    /**
     * Used both as the DAO's callback code and as the activity result; step one checks for result
     * 5.
     */
    private static final int USER_REGISTER = 5;
    private static final int GOLOGIN_MiNEFG = 10;
    private ProgressHUD progressHUD;
    @ViewInject(R.id.btn_submit_setup2)
    private Button btn_submit;

    public int getLayoutID() {
        return R.layout.activity_setup2register;
    }

    public void initView(Bundle savedInstanceState) {
        btn_submit.setOnClickListener(this);
        titleView.setTitleText("注册");
    }

    /**
     * Expects the "code" and "phoneNum" extras that step one puts in its bundle. code must be
     * non-null, because onClick calls code.equals on it.
     */
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();//获取到bundle
        code = (String) bundle.get("code");//获取到电话号码和验证码
        phoneNum = (String) bundle.get("phoneNum");
        LogUitls.i(Tag, "注册的验证码已获取");

    }

    @Override
    public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
        // Dismisses the dialog for every response. goRegisterRequest always creates it before this
        // can run.
        progressHUD.dismiss();

        switch (whatCode) {
            case USER_REGISTER:
                String status = msg.status;
                // A response that reaches the success path can still report status "0". That case
                // is shown as a server error and the screen stays open.
                if ("0".equals(status)) {
                    Toast.makeText(getApplicationContext(), "服务器状态异常，请稍后重试", Toast.LENGTH_SHORT).show();
                } else {
                    NetMessage netMessage = (NetMessage) msg;
                    UserRegisterRep data = (UserRegisterRep) netMessage.data;
                    Bundle bundle = new Bundle();
                    bundle.putString(UserLoginActivity.USER_NAME, phoneNum);
                    bundle.putString(UserLoginActivity.USER_PASSWD, passWord);

                    // whatCode here is USER_REGISTER, so the result code returned to step one is
                    // 5.
                    setResult(whatCode);
                    finish();
                }

                break;
            default:
                break;

        }
    }

    @Override
    protected void OnUnityHandleMessageError(BaseNetMessage msg, int whatCode) {
        // The dialog is always closed, but a toast appears only when an error message object
        // exists.
        progressHUD.dismiss();
        if (msg != null) {
            Toast.makeText(getActivity(), msg.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_setup2:

                // The checks run in order: an empty code, then a code mismatch, then an empty
                // password. Only input that passes all three is sent.
                String inputCode = et_code.getText().toString().trim();
                passWord = et_passwd.getText().toString().trim();

                if (TextUtils.isEmpty(inputCode)) {
                    Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    if (!code.equals(inputCode)) {
                        Toast.makeText(getActivity(), "您输入的验证码不正确", Toast.LENGTH_SHORT).show();
                    } else {

                        if (TextUtils.isEmpty(passWord)) {
                            Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            goRegisterRequest();
                        }
                    }
                }
                break;
            default:
                break;

        }

    }

    /**
     * Builds the register request from phoneNum, the password captured in onClick and the code
     * field re-read and trimmed, which is the same text that was already compared.
     */
    private void goRegisterRequest() {

        DataDao dataDao = new DataDao(getActivity());
        this.addObserverDao(USER_REGISTER, dataDao);
        dataDao.setUrl(ConfigUrl.API_REGISTER);
        dataDao.putParameter("MobilePhone", phoneNum);
        dataDao.putParameter("LoginPwd", passWord);
        dataDao.putParameter("Code", et_code.getText().toString().trim());

        dataDao.setParameterizedType(NetMessage.class,UserRegisterRep.class);
        dataDao.first(HttpRequest.HttpMethod.POST);

        progressHUD = ProgressHUD.show(getActivity(), "正在加载中...", true, false, null);
    }

}
