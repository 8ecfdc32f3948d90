/*
 * Shows the account page: the cash balance taken from GloableParams, either the avatar and
 * nickname or a login button depending on GloableParams.isLogin, and entries that open settings,
 * profile, vouchers, discounts, collections and city selection. loadData and onResume both format
 * the balance, and onResume rebuilds the header, so global values changed on other screens appear
 * when the page returns. One click handler serves every view, and a logged-out user is sent to
 * login for everything except the settings icon.
 */
package cn.bravera.ui.home;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.manager.ActivityGo2Impl;
import cn.bravera.ui.cameraman.CameramanCollectionActivity;
import cn.bravera.ui.home.manager.BaseFragment;
import cn.bravera.ui.login.CashTicketActivity;
import cn.bravera.ui.login.CityListActivity;
import cn.bravera.ui.login.DiscountActivity;
import cn.bravera.ui.login.UserInfoActivity;
import cn.bravera.ui.login.UserLoginActivity;
import cn.bravera.ui.login.UserSettingActivity;
import cn.bravera.utils.BitmapHelp;
import cn.bravera.utils.Utils;
import cn.bravera.view.ProgressHUD;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;

public class MineFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Bound by id from the mine_pager layout; loadData, initFg and onResume all use these views,
	 * so they must be bound before those hooks run.
	 */
	@ViewInject(R.id.tv_my_name)
	private TextView tv_my_name;

	@ViewInject(R.id.iv_my_set)
	private ImageView iv_setting;

	@ViewInject(R.id.iv_setting_head)
	private ImageView iv_head;

	@ViewInject(R.id.cash_balance)
	private TextView cash_balance;

	@ViewInject(R.id.iv_login_register)
	private ImageView iv_login_register;

	@ViewInject(R.id.ll_discount_mine)
	private LinearLayout ll_discount;

	@ViewInject(R.id.ll_exchange_mine)
	private LinearLayout ll_exchange;
	
	@ViewInject(R.id.ll_collect_mine)
	private LinearLayout ll_collct;

	@ViewInject(R.id.ll_city_mine)
	private LinearLayout ll_city;
	
	private String photoUrl;// 获取用户头像的uri
	
	private String nickName;// 获取用户的昵称

	protected static final int DISCOUNT_TYPE = 8;

	/**
	 * Message code handled by handler; messages with any other what value fall through the switch
	 * and are ignored.
	 */
	protected static final int EXCHANGE_REDBAGS = 2;
	
	/**
	 * Request code for the profile screen started from this fragment and for the login screen
	 * started from the host activity.
	 */
	private final static int GOLOGIN_MiNEFG = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(R.layout.mine_pager, inflater, container,
				savedInstanceState);
	}

	@Override
	protected void loadData() {
		
		// A non-empty balance string must parse as a double. Example: "12.5" becomes "￥12.50"
		// through the two-decimal pattern, while "" or "0" shows "￥0.00".
		if (!TextUtils.isEmpty(GloableParams.CASH_BALANCE)&&Double.parseDouble(GloableParams.CASH_BALANCE)!=0) {
			DecimalFormat df = new DecimalFormat("0.00");
			cash_balance.setText("￥" + df.format(Double.parseDouble(GloableParams.CASH_BALANCE)));
		}else{
			cash_balance.setText("￥0.00");
		}
		System.out.println("123");
	}

	@Override
	protected void initFg() {
		iv_setting.setOnClickListener(this);
		// Picks the avatar and name or the login button; when logged out it also makes this
		// fragment the login button's click listener.
		setHeadOrLogin();
		iv_head.setOnClickListener(this);
		ll_city.setOnClickListener(this);
		ll_collct.setOnClickListener(this);
		// 设置监听
		ll_discount.setOnClickListener(this);
		ll_exchange.setOnClickListener(this);
	}

	private ProgressHUD progressHUD;
	
	@Override
	public void onClick(View v) {
		/**
		 * 判断是否登录，没有登录去登录页面
		 */
		if (GloableParams.isLogin||v.getId()==R.id.iv_my_set) {
			/**
			 * 按每个按钮的不同进行不同的设定
			 */
			switch (v.getId()) {
			// 转到设置界面
			case R.id.iv_my_set:
				ActivityGo2Impl.getInstance().go2Activity(getActivity(),
						UserSettingActivity.class);
				break;
			case R.id.iv_setting_head:
				Intent intent = new Intent(getActivity(), UserInfoActivity.class);
				// Started from the fragment, so the result comes back to this fragment under
				// GOLOGIN_MiNEFG.
				startActivityForResult(intent, GOLOGIN_MiNEFG);
				break;
			case R.id.ll_exchange_mine:
				ActivityGo2Impl.getInstance().go2Activity(getActivity(),
						CashTicketActivity.class);
				break;
			case R.id.ll_discount_mine:
				ActivityGo2Impl.getInstance().go2Activity(getActivity(),
						DiscountActivity.class);
				break;
			case R.id.ll_collect_mine:
				Bundle bundle = new Bundle();
				bundle.putString("CustomerID", GloableParams.customerID);
				ActivityGo2Impl.getInstance().go2Activity(getActivity(),
						CameramanCollectionActivity.class, bundle);
				break;
			case R.id.ll_city_mine:
				ActivityGo2Impl.getInstance().go2Activity(getActivity(),
						CityListActivity.class);
				break;
			default:
				break;
			}
			
		}else{
			Intent intent = new Intent(getActivity(), UserLoginActivity.class);
			// Started through the host activity, so the result goes to the activity's
			// onActivityResult rather than to this fragment.
			getActivity().startActivityForResult(intent, GOLOGIN_MiNEFG);
		}
	} 

	// 处理兑换券的结果数据
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXCHANGE_REDBAGS:
				String json = (String) msg.obj;
				NetMessage message = Utils.loadFromJson(json, NetMessage.class);
				// Status "0" and "1" each dismiss the progress dialog and show a toast; any other
				// status does neither.
				if ("0".equals(message.status)) {
					progressHUD.dismiss();
					Toast.makeText(getActivity(), "兑换失败，兑换码无效或 已绑定", Toast.LENGTH_SHORT).show();
				} else if ("1".equals(message.status)) {
					progressHUD.dismiss();
					Toast.makeText(getActivity(), "兑换成功", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		};

	};
	@Override
	public void onResume() {
		// Same rule as loadData, repeated on every resume so a balance updated while another
		// screen was in front is shown.
		if (!TextUtils.isEmpty(GloableParams.CASH_BALANCE)&&Double.parseDouble(GloableParams.CASH_BALANCE)!=0) {
			DecimalFormat df = new DecimalFormat("0.00");
			cash_balance.setText("￥" + df.format(Double.parseDouble(GloableParams.CASH_BALANCE)));
		}else{
			cash_balance.setText("￥0.00");
		}
		System.out.println("onResume");
		setHeadOrLogin();
		super.onResume();
	}
	
	private void setHeadOrLogin(){
		if (GloableParams.isLogin) {
			iv_login_register.setVisibility(View.GONE);
			iv_head.setVisibility(View.VISIBLE);
			tv_my_name.setVisibility(View.VISIBLE);
			// Avatar and nickname are filled only when both globals are non-null; otherwise the
			// views keep what they already showed.
			if (GloableParams.NICK_NAME!=null&&GloableParams.PHOTO_URL!=null) {
				BitmapHelp.display(iv_head, GloableParams.PHOTO_URL, true);
				tv_my_name.setText(GloableParams.NICK_NAME);
			}
			// Checked after the display call, so an empty URL ends with the placeholder image.
			if (TextUtils.isEmpty(GloableParams.PHOTO_URL)) {
				iv_head.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.placeholder));
			}
		} else {
			iv_login_register.setVisibility(View.VISIBLE);
			iv_head.setVisibility(View.GONE);
			tv_my_name.setVisibility(View.GONE);
			iv_login_register.setOnClickListener(this);

		}
	}
	
}
