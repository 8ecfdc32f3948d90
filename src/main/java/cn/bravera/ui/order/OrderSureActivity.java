/*
 * Shows the booking carried in a FlowOrder, prices it, and places the order. The amount due starts
 * from the series price, minus the chosen coupon (floored at zero), minus the cash-voucher amount
 * when the user switches it on. The voucher amount is fetched from the server for the
 * coupon-reduced price and fetched again whenever a coupon is picked. sureOrder posts the order; a
 * reply carrying an OrderID lowers the local cash balance if vouchers were used, and the pay page
 * replaces this screen. Two request codes keep the voucher query and the order submission apart in
 * the shared callbacks.
 */
package cn.bravera.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.FlowOrder;
import cn.bravera.domain.request.OrderSureReq;
import cn.bravera.domain.response.CashDiscountRep;
import cn.bravera.domain.response.DiscountData;
import cn.bravera.domain.response.OrderSureRep;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.login.DiscountActivity;
import cn.bravera.ui.login.UserLoginActivity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.view.ProgressHUD;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;

/**
 * 确认订单：显示预约信息，可选优惠券和现金券，下单后去支付
 */
public class OrderSureActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the incoming FlowOrder. It is the same string the booking screen uses
	 * for its own key.
	 */
	public static final String BUNDLE_FLOW_ORDER_KEY = "flowOrder";
	/**
	 * Request codes that route replies: ORDER_SURE for the submission, CASH_DISCOUNT for the
	 * voucher query.
	 */
	private static final int ORDER_SURE = 1;
	private static final int CASH_DISCOUNT = 2;
	/** 选择优惠券，DiscountActivity以结果码20返回 */
	private static final int REQUEST_DISCOUNT = 20;

	@ViewInject(R.id.order_sure_title)
	TitleView title;
	@ViewInject(R.id.tv_cameraman_name)
	TextView tv_cameraman_name;
	@ViewInject(R.id.series_content)
	TextView series_content;
	@ViewInject(R.id.order_time)
	TextView order_time;
	@ViewInject(R.id.order_place)
	TextView order_place;
	@ViewInject(R.id.price)
	TextView tv_price;
	@ViewInject(R.id.coupon_layout)
	View coupon_layout;
	@ViewInject(R.id.iscoupon_text)
	TextView iscoupon_text;
	@ViewInject(R.id.isdaijinquan_img)
	ImageView isdaijinquan_img;
	@ViewInject(R.id.daijinquan_text)
	TextView daijinquan_text;
	@ViewInject(R.id.message_edit)
	EditText message_edit;// 需求描述，布局里可以没有
	@ViewInject(R.id.should_money)
	TextView should_money;
	@ViewInject(R.id.bt_order_sure)
	Button bt_order_sure;

	private FlowOrder flowOrder;
	private DiscountData discount;// 选中的优惠券
	/**
	 * Stays 0 when there is no series or its Price does not parse.
	 */
	private double seriesPrice;// 套餐价格
	/**
	 * Reset to 0 at the start of each voucher query and set from the reply. It counts toward the
	 * total only while useCash is true.
	 */
	private double cashPrice;// 可抵扣的现金券金额
	private boolean useCash = false;
	private ProgressHUD progressHUD;
	/**
	 * Formats every amount with two decimals, for example 12.5 becomes "12.50".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	@Override
	public int getLayoutID() {
		return R.layout.order_sure;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		title.setTitleText("确认订单");
		coupon_layout.setOnClickListener(this);
		isdaijinquan_img.setOnClickListener(this);
		bt_order_sure.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// A missing extra is replaced by an empty FlowOrder so the checks below can read its
		// fields. sureOrder later rejects such an order as incomplete.
		flowOrder = (FlowOrder) getIntent().getSerializableExtra(BUNDLE_FLOW_ORDER_KEY);
		if (flowOrder == null) {
			flowOrder = new FlowOrder();
		}
		if (flowOrder.cameraman != null) {
			tv_cameraman_name.setText(flowOrder.cameraman.EmplName);
		}
		if (flowOrder.curSeries != null) {
			series_content.setText(flowOrder.curSeries.SeriesName);
			seriesPrice = parse(flowOrder.curSeries.Price);
		}
		if (!TextUtils.isEmpty(flowOrder.ShootDate)) {
			// The stored AM/PM suffix is shown as 上午/下午, while the stored ShootDate keeps the
			// English form for the request.
			order_time.setText(flowOrder.ShootDate.replace("AM", "上午").replace("PM", "下午"));
		}
		order_place.setText(flowOrder.ShootAddr);
		tv_price.setText("￥" + df.format(seriesPrice));
		// The voucher query is asynchronous. refreshMoney here shows the price with cashPrice at
		// 0, and the CASH_DISCOUNT reply calls refreshMoney again.
		getCashDiscount();
		refreshMoney();
	}

	/**
	 * Any text that fails to parse, including null, gives 0 instead of throwing.
	 */
	private double parse(String money) {
		try {
			return Double.parseDouble(money);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 用过优惠券后的价格
	 */
	private double getCouponPrice() {
		// For example, series 300 with voucher 50 gives 250, and voucher 400 gives 0 rather than
		// -100.
		double price = seriesPrice;
		if (discount != null) {
			price -= parse(discount.VoucherPrice);
		}
		return price > 0 ? price : 0;
	}

	/**
	 * 现金券能抵扣多少（按用过优惠券后的价格）
	 */
	private void getCashDiscount() {
		// cashPrice is reset before the login check, so a logged-out user has no voucher amount
		// and the toggle in onClick refuses.
		cashPrice = 0;
		if (!GloableParams.isLogin) {
			return;
		}
		DataDao dataDao = new DataDao(this);
		addObserverDao(CASH_DISCOUNT, dataDao);
		dataDao.putParameter("CustomerID", GloableParams.customerID);
		// Sends the coupon-reduced price, so with series 300 and coupon 50 the server is asked
		// about "250.00".
		dataDao.putParameter("price", df.format(getCouponPrice()));
		dataDao.setUrl(ConfigUrl.API_CASH_DISCOUNT);
		dataDao.setParameterizedType(NetMessage.class, CashDiscountRep.class);
		dataDao.requestPost();
	}

	private void refreshMoney() {
		// An empty global balance shows "0.00". Unparsable text also shows "0.00" through parse.
		String balance = TextUtils.isEmpty(GloableParams.CASH_BALANCE) ? "0.00" : df.format(parse(GloableParams.CASH_BALANCE));
		// The "可抵" part appears only when there is a voucher amount to use.
		daijinquan_text.setText("余额￥" + balance + (cashPrice > 0 ? "，可抵￥" + df.format(cashPrice) : ""));
		isdaijinquan_img.setImageResource(useCash ? R.drawable.duigou_sel2x : R.drawable.duigou_disel2x);
		// For example, coupon price 250 and cashPrice 30 with useCash on gives ￥220.00. A negative
		// result is shown as 0.
		double pay = getCouponPrice() - (useCash ? cashPrice : 0);
		should_money.setText("￥" + df.format(pay > 0 ? pay : 0));
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		switch (whatCode) {
		case CASH_DISCOUNT:
			CashDiscountRep rep = (CashDiscountRep) ((NetMessage) msg).data;
			if (rep != null) {
				// A null reply keeps the 0 set in getCashDiscount. refreshMoney still runs either
				// way.
				cashPrice = parse(rep.cashPrice);
			}
			refreshMoney();
			break;
		case ORDER_SURE:
			// Only the order submission shows a HUD, so only this branch and the ORDER_SURE error
			// path dismiss it.
			progressHUD.dismiss();
			OrderSureRep orderSureRep = (OrderSureRep) ((NetMessage) msg).data;
			// A reply without an OrderID is treated as a failed order, and the screen stays open.
			if (orderSureRep == null || TextUtils.isEmpty(orderSureRep.OrderID)) {
				Toast.makeText(getActivity(), "下单失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
			if (useCash) {// 后台已从余额中扣除用掉的现金券
				// Mirrors the deduction locally. For example, balance "50.00" with cashPrice 30
				// becomes "20.00", and the result is floored at 0.
				GloableParams.CASH_BALANCE = df.format(Math.max(parse(GloableParams.CASH_BALANCE) - cashPrice, 0));
			}
			Intent intent = new Intent(getActivity(), AlipayWebActivity.class);
			intent.putExtra("url", ConfigUrl.API_PAY + "&OrderID=" + orderSureRep.OrderID);
			intent.putExtra("type", "sure");
			startActivity(intent);
			// Finishing removes this screen from the back stack, so leaving the pay page does not
			// return to an already placed order.
			finish();
			break;
		}
	}

	@Override
	protected void OnUnityHandleMessageError(BaseNetMessage msg, int whatCode) {
		// Errors on the voucher query are ignored, leaving cashPrice at 0 and the toggle
		// unavailable.
		if (whatCode == ORDER_SURE) {
			progressHUD.dismiss();
			String text = msg != null && !TextUtils.isEmpty(msg.msg) ? msg.msg : "下单失败，请稍后重试";
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_layout:
			// Picking a coupon requires login. Otherwise the user is sent to the login screen.
			if (!GloableParams.isLogin) {
				goLogin();
				break;
			}
			Intent intent = new Intent(this, DiscountActivity.class);
			intent.putExtra("type", "order");
			startActivityForResult(intent, REQUEST_DISCOUNT);
			break;
		case R.id.isdaijinquan_img:
			// The voucher toggle works only when the server reported a positive amount.
			if (cashPrice <= 0) {
				Toast.makeText(getActivity(), "没有可用的现金券", Toast.LENGTH_SHORT).show();
				break;
			}
			useCash = !useCash;
			refreshMoney();
			break;
		case R.id.bt_order_sure:
			sureOrder();
			break;
		}
	}

	private void goLogin() {
		Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
		startActivity(new Intent(this, UserLoginActivity.class));
	}

	/**
	 * 提交订单
	 */
	private void sureOrder() {
		if (!GloableParams.isLogin) {
			goLogin();
			return;
		}
		// Cameraman, series and shoot time are all read below. Without them the order is not sent.
		if (flowOrder.cameraman == null || flowOrder.curSeries == null || TextUtils.isEmpty(flowOrder.ShootDate)) {
			Toast.makeText(getActivity(), "预约信息不完整", Toast.LENGTH_SHORT).show();
			return;
		}
		OrderSureReq req = new OrderSureReq();
		req.EmplID = flowOrder.cameraman.EmplID;
		req.SceneID = flowOrder.SceneID;
		req.ShootAddr = flowOrder.ShootAddr;
		req.ModeID = flowOrder.PMID;
		req.ShootDate = flowOrder.ShootDate;
		if (flowOrder.studio != null) {
			req.PSID = flowOrder.studio.PSID;
		}
		req.CustomerID = GloableParams.customerID;
		req.SeriesID = flowOrder.curSeries.SeriesID;
		req.CityID = GloableParams.bjCity;
		// message_edit may be absent from the layout. In that case the content already carried in
		// the FlowOrder is sent instead.
		req.content = message_edit != null ? message_edit.getText().toString().trim() : flowOrder.content;

		progressHUD = ProgressHUD.show(getActivity(), "正在提交订单...", true, false, null);
		DataDao dataDao = new DataDao(this);
		addObserverDao(ORDER_SURE, dataDao);
		dataDao.putParameter(req);
		// VoucherID is added only when a coupon was chosen. cashPrice is always sent, as "0.00"
		// when vouchers are off.
		if (discount != null) {
			dataDao.putParameter("VoucherID", discount.VoucherID);
		}
		dataDao.putParameter("cashPrice", df.format(useCash ? cashPrice : 0));
		dataDao.setUrl(ConfigUrl.API_ORDER_SURE);
		dataDao.setParameterizedType(NetMessage.class, OrderSureRep.class);
		dataDao.requestPost();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code 20 must match, so other results from
		// DiscountActivity are ignored.
		if (requestCode == REQUEST_DISCOUNT && resultCode == 20 && data != null) {
			discount = (DiscountData) data.getSerializableExtra("listDiscount");
			// A null coupon keeps the previous choice. A new coupon switches vouchers off, because
			// their amount depended on the old price.
			if (discount != null) {
				iscoupon_text.setText("-￥" + discount.VoucherPrice);
				// 价格变了，重新计算现金券抵扣
				useCash = false;
				getCashDiscount();
				refreshMoney();
			}
		}
	}
}
