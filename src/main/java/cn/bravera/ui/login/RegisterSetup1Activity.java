/*
 * First step of phone registration: the user enters a mobile number, and it is checked for
 * emptiness and an 11-digit pattern before an SMS request of type "R" is posted. The response
 * arrives in unityHandleMessage under USER_REGISTER_CODE. Its Code, together with the entered
 * number, is handed to RegisterSetup2Activity, which is started for a result with request code 2.
 * When that screen reports result 5, this screen finishes too. The protocol link opens a web view
 * instead.
 */
package cn.bravera.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.response.UserRegisterRep;
import cn.bravera.manager.ActivityGo2Impl;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.view.ProgressHUD;

import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description :注册第一步
 */
public class RegisterSetup1Activity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_phone_activity)
    private EditText et_phone;
    @ViewInject(R.id.tv_register_activity)
    private TextView tv_register;
    @ViewInject(R.id.title_usersetup1_activity)
    TitleView titleView;
    @ViewInject(R.id.tv_userProtocol_activity)
    private TextView tv_protocol;
    /**
     * Captured on each register click and read back when the response arrives, so it is the number
     * that was sent to the server.
     */
    private String userPhone;
    /**
     * The DAO is registered under this code, which routes its success and error callbacks to the
     * matching switch case in both handlers.
     */
    public static final int USER_REGISTER_CODE = 4;
    /**
     * Assigned only after a request has been sent; both handlers dismiss it, so they rely on a
     * request having been made first.
     */
    private ProgressHUD progressHUD;

    @Override
    public int getLayoutID() {
        return R.layout.activity_setup1register;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_protocol.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        titleView.setTitleText("注册");
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
        // The dialog is dismissed before the switch, so it closes whatever code the response
        // carries.
        progressHUD.dismiss();
        switch (whatCode) {
            case USER_REGISTER_CODE:
                NetMessage netMessage = (NetMessage) msg;
                // The cast matches the NetMessage/UserRegisterRep types set on the DAO before the
                // request.
                UserRegisterRep userRegister = (UserRegisterRep) netMessage.data;
                String code = userRegister.Code;
                Bundle bundle = new Bundle();
                bundle.putString("code", code);
                bundle.putString("phoneNum", userPhone);
                // Request code 2 is the value onActivityResult checks to decide whether to close
                // this screen.
                ActivityGo2Impl.getInstance().go2ActivityForResult(
                        getActivity(), RegisterSetup2Activity.class, bundle, 2);
                break;

            default:
                break;
        }
    }

    @Override
    protected void OnUnityHandleMessageError(BaseNetMessage msg, int whatCode) {
        switch (whatCode) {
            case USER_REGISTER_CODE:
                // Falls back to a generic network error text when no message is available; any
                // server text containing the "already registered" phrase is replaced with a prompt
                // to log in.
                String text = msg == null || msg.msg == null ? "网络请求出错" : msg.msg;
                if (text.indexOf("用户已注册") != -1) {
                    text = "该号码已经注册过，请登录";
                }
                progressHUD.dismiss();
                Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_activity:

                // Trimmed so that surrounding spaces neither count as input nor break the pattern
                // match.
                userPhone = et_phone.getText().toString().trim();

                if (TextUtils.isEmpty(userPhone)) {
                    Toast.makeText(getActivity(), "号码不能为空", Toast.LENGTH_SHORT).show();

                } else {
                    if (!isMobile(userPhone)) {
                        Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        DataDao dataDao = new DataDao(getActivity());
                        dataDao.setUrl(ConfigUrl.API_SMSGET);
                        // The observer is added before first() starts the request, so the response
                        // has a registered receiver.
                        this.addObserverDao(USER_REGISTER_CODE, dataDao);
                        dataDao.setParameterizedType(NetMessage.class,UserRegisterRep.class);
                        dataDao.putParameter("Type", "R");
                        dataDao.putParameter("MobilePhone", userPhone);
                        dataDao.first(HttpRequest.HttpMethod.POST);

                        progressHUD = ProgressHUD
                                .show(getActivity(), "正在加载中...", true, false, null);

                    }
                }
                break;
            case R.id.tv_userProtocol_activity:
                // A static field, so it must be set before the activity starts and read the value.
                WebViewActvity.JUMP_URL = "http://api.shop.example/index.php?m=Api&c=Agreement&a=index";
                Intent intent = new Intent(this, WebViewActvity.class);
                intent.putExtra("title","用户注册协议");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Matches exactly 11 digits: a 1, then 3 to 9, then nine more. For example "13812345678"
     * passes, "12812345678" fails on the second digit, and "+8613812345678" fails on the leading
     * plus.
     */
    public boolean isMobile(String str) {
        Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号
        Matcher m = p.matcher(str);
        return m.matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Step two calls setResult with its request constant 5 after a successful registration, so
        // this screen closes along with it.
        if (requestCode == 2 && resultCode == 5) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
