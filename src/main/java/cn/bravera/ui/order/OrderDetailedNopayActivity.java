/*
 * Shows an unpaid order and offers to pay it. initData reads the order id, shows a HUD and posts a
 * detail request under ORDER_DETAILED. When the reply arrives, unityHandleMessage stores it and
 * refreshView fills in the status, shoot time and place, photographer, average ratings and prices.
 * The pay button opens AlipayWebActivity on the pay URL for the same order id.
 */
package cn.bravera.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.response.OrderDetailedRep;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.utils.BitmapHelp;
import cn.bravera.view.ProgressHUD;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 未付款订单的详情，可以去支付
 */
public class OrderDetailedNopayActivity extends BaseActivity {
	@ViewInject(R.id.order_detailed_title)
	TitleView title;
	@ViewInject(R.id.order_status)
	TextView order_status;
	@ViewInject(R.id.do_time)
	TextView do_time;
	@ViewInject(R.id.do_place)
	TextView do_place;
	@ViewInject(R.id.iv_image)
	ImageView iv_image;
	@ViewInject(R.id.cameraman_name)
	TextView cameraman_name;
	@ViewInject(R.id.cameraman_lever)
	TextView cameraman_lever;
	@ViewInject(R.id.ontime)
	TextView ontime;
	@ViewInject(R.id.communicate)
	TextView communicate;
	@ViewInject(R.id.specialty)
	TextView specialty;
	@ViewInject(R.id.order_number)
	TextView order_number;
	@ViewInject(R.id.order_time)
	TextView order_time;
	@ViewInject(R.id.order_detatiled)
	TextView order_detatiled;
	@ViewInject(R.id.order_money)
	TextView order_money;
	@ViewInject(R.id.should_money)
	TextView should_money;
	@ViewInject(R.id.bt_order_pay)
	Button bt_order_pay;

	private static final int ORDER_DETAILED = 1;
	/**
	 * Replaced in initData by the intent extra, which is null when the extra is absent.
	 */
	private String orderId = "";
	private OrderDetailedRep orderDetailed;
	private ProgressHUD progressHUD;

	@Override
	public int getLayoutID() {
		return R.layout.order_detailed_nopay;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		title.setTitleText("订单详情");
		bt_order_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isEmpty covers both null and "", so the button does nothing until an order id is
				// known.
				if (TextUtils.isEmpty(orderId)) {
					return;
				}
				Intent intent = new Intent(OrderDetailedNopayActivity.this, AlipayWebActivity.class);
				// The order id is appended to API_PAY as one more query parameter, for example
				// API_PAY + "&OrderID=123".
				intent.putExtra("url", ConfigUrl.API_PAY + "&OrderID=" + orderId);
				intent.putExtra("type", "sure");
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		orderId = getIntent().getStringExtra("OrderID");
		// The HUD shown here is dismissed in both the success and the error callback.
		progressHUD = ProgressHUD.show(getActivity(), "正在加载中...", true, false, null);
		DataDao orderDetailedDao = new DataDao(this);
		addObserverDao(ORDER_DETAILED, orderDetailedDao);
		orderDetailedDao.putParameter("OrderID", orderId);
		orderDetailedDao.setUrl(ConfigUrl.API_CUSTOMER_ORDER_DETAILL);
		orderDetailedDao.setParameterizedType(NetMessage.class, OrderDetailedRep.class);
		orderDetailedDao.requestPost();
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		progressHUD.dismiss();
		if (whatCode == ORDER_DETAILED) {
			// The cast matches the type given to setParameterizedType in initData. A null body
			// leaves every view as laid out.
			orderDetailed = (OrderDetailedRep) ((NetMessage) msg).data;
			if (orderDetailed != null) {
				refreshView();
			}
		}
	}

	@Override
	protected void OnUnityHandleMessageError(BaseNetMessage msg, int whatCode) {
		progressHUD.dismiss();
		if (msg != null && !TextUtils.isEmpty(msg.msg)) {
			Toast.makeText(this, msg.msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 刷新界面
	 */
	private void refreshView() {
		// Falls back to "待付款" when the server sends no status name.
		order_status.setText(TextUtils.isEmpty(orderDetailed.Statusname) ? "待付款" : orderDetailed.Statusname);
		do_time.setText("拍摄时间：" + orderDetailed.ShootDate);
		do_place.setText("拍摄地点：" + orderDetailed.ShootAddr);
		cameraman_name.setText(orderDetailed.EmplName);
		cameraman_lever.setText(orderDetailed.LevelName);
		// 0是准时，1是沟通，2是专业
		if (orderDetailed.reviewavg != null && orderDetailed.reviewavg.length > 2) {
			// The guard above requires at least three entries because index 2 is read. With fewer
			// entries, the three rating views keep their layout text.
			ontime.setText(orderDetailed.reviewavg[0].Avg);
			communicate.setText(orderDetailed.reviewavg[1].Avg);
			specialty.setText(orderDetailed.reviewavg[2].Avg);
		}
		BitmapHelp.display(iv_image, orderDetailed.EmplAvator, true);
		order_number.setText(orderDetailed.OrderCode);
		order_time.setText(orderDetailed.CreateTime);
		order_detatiled.setText(orderDetailed.OrderName);
		order_money.setText("￥" + orderDetailed.OrderCost);
		// The amount due prefers realityPayPrice and falls back to OrderCost when that is empty.
		// For example, OrderCost "300" with an empty realityPayPrice shows ￥300 in both price
		// views.
		String pay = TextUtils.isEmpty(orderDetailed.realityPayPrice) ? orderDetailed.OrderCost : orderDetailed.realityPayPrice;
		should_money.setText("￥" + pay);
	}
}
