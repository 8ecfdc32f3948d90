/*
 * Shows the current customer's coupons and lets them redeem a code for a new one. initData posts
 * the customer ID to the coupon-list endpoint. unityHandleMessage, on DISCOUNT_TYPE, stores the
 * returned array in listDiscount, feeds it to the adapter and flags GloableParams.VOUCHER when a
 * usable coupon exists. When the screen is started with the extra type "order", tapping a usable
 * coupon returns it to the caller and closes the screen. The exchange button sends the entered
 * code under EXCHANGE_REDBAG, and only a toast reports the outcome; the list is not reloaded.
 */
package cn.bravera.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.response.DiscountData;
import cn.bravera.domain.response.UserLoginRep;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.login.adapter.DiscountAdapter;
import cn.bravera.ui.order.OrderSureActivity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.view.ProgressHUD;

import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DiscountActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.title_discount)
	private TitleView titleView;
	@ViewInject(R.id.et_exchange)
	private EditText et_exchange;
	@ViewInject(R.id.btn_exchange)
	private Button btn_exchange;
	@ViewInject(R.id.lv_discount_activity)
	private ListView listView;
	private DiscountAdapter adapter;
	private ProgressHUD progressHUD;
	/**
	 * Request codes that let the shared success and error handlers tell the exchange request from
	 * the list request.
	 */
	private static final int EXCHANGE_REDBAG = 0;// 兑换
	private static final int DISCOUNT_TYPE = 1;
	/**
	 * Set only when the list request succeeds. The click listener indexes it by list position,
	 * which matches because the adapter is built from this same array.
	 */
	private DiscountData[] listDiscount;

	@Override
	public int getLayoutID() {
		return R.layout.activity_discount;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		titleView.setTitleText("优惠券");
		Intent intent = getIntent();

		String type = intent.getStringExtra("type");
		// Only callers that pass type "order" get the selection behaviour; otherwise items are
		// display-only.
		if ("order".equals(type)) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (adapter != null)
						adapter.notifyDataSetChanged();

					// A coupon counts as usable when its status is null or parses to 2. For
					// example, status "3" shows the expired-or-used toast and the screen stays
					// open.
					if ((listDiscount[position].status != null && Integer
							.parseInt(listDiscount[position].status) != 2)) {
						Toast.makeText(getActivity(), "优惠券过期或已使用",
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(DiscountActivity.this,
								OrderSureActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("listDiscount",
								listDiscount[position]);
						intent.putExtras(b);
						// The result carries code 20 with the chosen DiscountData under the key
						// "listDiscount"; both must stay as they are for the receiving screen.
						DiscountActivity.this.setResult(20, intent);
						DiscountActivity.this.finish();

					}

				}
			});
		}
		btn_exchange.setOnClickListener(this);

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		progressHUD = ProgressHUD.show(getActivity(), "正在加载中...", true, false,
				null);
		DataDao dataDao = new DataDao(getActivity());
		dataDao.setUrl(ConfigUrl.API_GETYOUHUIQUAN);
		// The reply is parsed as a NetMessage whose data is a DiscountData array, which the cast
		// in the DISCOUNT_TYPE branch relies on.
		dataDao.setParameterizedType(NetMessage.class, DiscountData[].class);
		addObserverDao(DISCOUNT_TYPE, dataDao);
		dataDao.putParameter("Type", "people");
		dataDao.putParameter("CustomerID", GloableParams.customerID);
		dataDao.first(HttpRequest.HttpMethod.POST);
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		switch (whatCode) {
		case EXCHANGE_REDBAG:// 兑换优惠券
			// Any message text from the server is shown as is; only a null message is reported as
			// plain success.
			if (msg.msg != null) {
				Toast.makeText(getActivity(), msg.msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getActivity(), "兑换成功", Toast.LENGTH_SHORT).show();
			}
			break;
		case DISCOUNT_TYPE:
			// Closes the loading dialog opened in initData.
			progressHUD.dismiss();
			listDiscount = (DiscountData[]) ((NetMessage) msg).data;
			adapter = new DiscountAdapter(getActivity(), listDiscount);
			int discount_i = 0;
			// Stops at the first entry whose status is "2". For statuses "1","2","3" the loop
			// stops at index 1. VOUCHER is only ever set to "1" here and is never cleared.
			while (discount_i < listDiscount.length) {
				if ("2".equals(listDiscount[discount_i].status)) {
					GloableParams.VOUCHER = "1";
					break;
				}
				discount_i++;
			}
			listView.setAdapter(adapter);
			break;
		}
	}

	@Override
	protected void OnUnityHandleMessageError(BaseNetMessage msg, int whatCode) {
		switch (whatCode) {
		case EXCHANGE_REDBAG:// 兑换优惠券
			if (msg != null && msg.msg != null) {
				Toast.makeText(getActivity(), msg.msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getActivity(), "兑换失败，兑换码无效或 已绑定",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case DISCOUNT_TYPE:
			// A failed list load only hides the dialog; listDiscount and the adapter are left
			// unchanged.
			progressHUD.dismiss();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exchange:// 兑换优惠券
			// Empty input shows the enter-a-code prompt instead of sending anything.
			if (!TextUtils.isEmpty(et_exchange.getText().toString())) {
				DataDao dataDao = new DataDao(getActivity());
				dataDao.setUrl(ConfigUrl.API_CHANGEYOUHUIQUAN);
				dataDao.putParameter("CustomerID", GloableParams.customerID);
				dataDao.putParameter("VoucherID", et_exchange.getText()
						.toString());
				addObserverDao(EXCHANGE_REDBAG, dataDao);
				// The reply data is typed as UserLoginRep, but the handlers read only msg.msg.
				dataDao.setParameterizedType(NetMessage.class,
						UserLoginRep.class);
				dataDao.first(HttpRequest.HttpMethod.POST);
			} else {
				Toast.makeText(getActivity(), "请输入兑换码或邀请码",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

}
