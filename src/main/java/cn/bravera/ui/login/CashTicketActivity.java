/*
 * Shows the customer's cash-voucher balance and records, and lets them redeem a voucher code.
 * initData fetches the balance through a DataDao registered under GETCASH; the reply arrives in
 * unityHandleMessage, which fills the balance text, stores the balance globally and in shared
 * preferences, and rebinds the list. The title's right button opens a dialog that reads a code
 * and, if non-empty, posts it under CONVERTCASH; a successful redemption shows the server's
 * message and reloads the balance. Every request shows a progress HUD that the success and error
 * handlers dismiss.
 */
package cn.bravera.ui.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.response.CashList;
import cn.bravera.domain.response.CashTicketRep;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.login.adapter.CashTickerListAdapter;
import cn.bravera.ui.title.TitleView;
import cn.bravera.utils.SharedPreferencesUtils;
import cn.bravera.view.ProgressHUD;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 现金券界面
 */
public class CashTicketActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These what-codes are passed to addObserverDao with each request and let both reply handlers
	 * tell a balance fetch from a redemption.
	 */
	private int GETCASH = 1;
	private int CONVERTCASH = 2;
	@ViewInject(R.id.cash_list_title)
	TitleView cash_list_title;
	@ViewInject(R.id.cash_number)
	TextView cash_number;// 余额
	@ViewInject(R.id.lv_cash_record)
	ListView lv_cash_record;
	@ViewInject(R.id.use_rule)
	TextView use_rule;// 使用规则
	private CashTickerListAdapter cashAdapter;// 现金券适配器
	private ProgressHUD progressHUD;
	private DataDao getCashVoucherDao;
	private DataDao convertCashVoucherDao;
	private CashTicketRep cashTicketRep = new CashTicketRep();
	private List<CashList> list = new ArrayList<CashList>();
	/**
	 * Set by the dialog's OK button just before convertCash runs, which sends it as VoucherCode.
	 */
	private String voucherCode = "";

	@Override
	public int getLayoutID() {
		return R.layout.my_cashticket_list;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		cash_list_title.setTitleText("现金券");
		cash_list_title.AddRightButton("激活");
		cash_list_title.setRightButtonListener(this);
		use_rule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The help page address goes through the static JUMP_URL field; only the title
				// travels as an intent extra.
				WebViewActvity.JUMP_URL = GloableParams.URL_BASE + "?m=Api&c=index&a=CashVoucherHelp";
				Intent intent = new Intent(CashTicketActivity.this,
						WebViewActvity.class);
				intent.putExtra("title", "使用规则");
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		getCash();
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		// Dismisses the HUD that getCash or convertCash last stored in progressHUD.
		progressHUD.dismiss();
		if (whatCode == GETCASH) {
			cashTicketRep = (CashTicketRep) ((NetMessage) msg).data;
			// An empty balance is shown as ￥0.00, but the raw value, empty or not, is what gets
			// stored below.
			if (TextUtils.isEmpty(cashTicketRep.CashBalance)) {
				cash_number.setText("￥0.00");
			} else {
				cash_number.setText("￥" + cashTicketRep.CashBalance);
			}
			GloableParams.CASH_BALANCE = cashTicketRep.CashBalance;
			SharedPreferencesUtils
					.saveString(getActivity(), "CashBalance", cashTicketRep.CashBalance);
			list = cashTicketRep.list;

			// A new adapter is built on every balance reply, replacing any earlier one.
			cashAdapter = new CashTickerListAdapter(CashTicketActivity.this,
					list);
			lv_cash_record.setAdapter(cashAdapter);
		} else if (whatCode == CONVERTCASH) {
			Toast.makeText(this, msg.msg, Toast.LENGTH_SHORT).show();
			// Reloading after a redemption lets the balance and record list reflect the new
			// voucher.
			getCash();
		}

	}

	@Override
	protected void OnUnityHandleMessageError(BaseNetMessage msg, int whatCode) {
		progressHUD.dismiss();
		// Only redemption failures toast the server message here; balance-fetch failures are left
		// to the base class.
		if (whatCode == CONVERTCASH) {
			Toast.makeText(this, msg.msg, Toast.LENGTH_SHORT).show();
		}
		super.OnUnityHandleMessageError(msg, whatCode);
	}

	/**
	 * A fresh DataDao is built and registered as an observer before the request is posted, so its
	 * reply is routed back under GETCASH.
	 */
	private void getCash() {
		progressHUD = ProgressHUD.show(this, "正在加载中...", true, true, null);
		getCashVoucherDao = new DataDao(this);
		addObserverDao(GETCASH, getCashVoucherDao);
		getCashVoucherDao.putParameter("CustomerID",
				GloableParams.customerID);
		getCashVoucherDao.setUrl(ConfigUrl.API_GETCASH);
		getCashVoucherDao.setParameterizedType(NetMessage.class,
				CashTicketRep.class);
		getCashVoucherDao.requestPost();
	}

	private void convertCash() {
		progressHUD = ProgressHUD.show(this, "正在加载中...", true, true, null);
		convertCashVoucherDao = new DataDao(this);
		addObserverDao(CONVERTCASH, convertCashVoucherDao);
		convertCashVoucherDao.putParameter("CustomerID",
				GloableParams.customerID);
		convertCashVoucherDao.putParameter("VoucherCode", voucherCode);
		convertCashVoucherDao.setUrl(ConfigUrl.API_CONVERTCASH);
		convertCashVoucherDao.setParameterizedType(NetMessage.class,
				CashTicketRep.class);
		convertCashVoucherDao.requestPost();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_right) {

			AlertDialog.Builder alert = new AlertDialog.Builder(
					CashTicketActivity.this.getActivity());
			View view = View.inflate(CashTicketActivity.this.getActivity(),
					R.layout.dialog_cash_activity, null);
			final EditText cash_code = (EditText) view
					.findViewById(R.id.cash_code);
			TextView off_btn = (TextView) view.findViewById(R.id.off_btn);
			TextView ok_btn = (TextView) view.findViewById(R.id.ok_btn);
			final AlertDialog dialog = alert.create();
			// Zero spacing lets the custom dialog layout fill the dialog.
			dialog.setView(view, 0, 0, 0, 0);
			off_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			ok_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					voucherCode = cash_code.getText().toString();
					// On an empty code the dialog stays open so the user can type again.
					if (TextUtils.isEmpty(voucherCode)) {
						Toast.makeText(CashTicketActivity.this, "输入兑换码!",
								Toast.LENGTH_SHORT).show();
					} else {
						convertCash();
						dialog.dismiss();
					}
				}
			});
			dialog.show();
		}

	}

}
