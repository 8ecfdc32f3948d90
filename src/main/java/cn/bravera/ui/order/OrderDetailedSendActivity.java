/*
 * Shows one order's details, fetched by the OrderID extra, and lets the customer call or view the
 * cameraman, rate the order, view the selected photos, download them and confirm receipt.
 * getOrderDetailed posts the ID through a DataDao registered under ORDER_DETAILED, and
 * unityHandleMessage receives the reply, stores it in OrderDetailed and calls refreshView to fill
 * the views. Confirming receipt posts through a second DataDao under RECEIVE, and a matching
 * success reply re-runs getOrderDetailed so the status shown is current. The shared listener l
 * handles the taps on every view it is set on, and the detail it reads stays null until the first
 * reply arrives.
 */
package cn.bravera.ui.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.response.OrderDetailedRep;
import cn.bravera.domain.response.SelectPhotoRep;
import cn.bravera.manager.ActivityGo2Impl;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.cameraman.CameramanDetailActivity;
import cn.bravera.ui.login.WebViewActvity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.utils.BitmapHelp;
import cn.bravera.view.ProgressHUD;

import com.lidroid.xutils.view.annotation.ViewInject;

public class OrderDetailedSendActivity extends BaseActivity{
	@ViewInject(R.id.order_detailed_title)
	TitleView title;
	@ViewInject(R.id.order_number)
	TextView order_number;
	@ViewInject(R.id.order_time)
	TextView order_time;
	@ViewInject(R.id.order_detatiled)
	TextView order_detatiled;
	@ViewInject(R.id.cameraman_layout)
	RelativeLayout cameraman_layout;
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
	@ViewInject(R.id.cameraman_img)
	ImageView cameraman_img;
	@ViewInject(R.id.order_status)
	TextView order_status;
	@ViewInject(R.id.order_money)
	TextView order_money;
	@ViewInject(R.id.address_text)
	TextView address_text;
	@ViewInject(R.id.bt_order)
	Button bt_order;
	@ViewInject(R.id.bt_order_qxp)
	Button bt_order_qxp;
	@ViewInject(R.id.iv_image)
	ImageView iv_image;
	@ViewInject(R.id.bt_see)
	Button bt_see;
	@ViewInject(R.id.bt_download)
	Button bt_download;
	
	@ViewInject(R.id.bt_sure)
	Button bt_sure;
	
	@ViewInject(R.id.do_time)
	TextView do_time;
	/**
	 * Last parsed detail reply; null until the first ORDER_DETAILED reply arrives, then replaced
	 * by each later one.
	 */
	private OrderDetailedRep OrderDetailed;
	private DataDao mDao;
	private DataDao receiveDao;
	/**
	 * Set from the intent each time getOrderDetailed runs, and reused as the OrderID that
	 * sureReceive and the photo screen are given.
	 */
	private String orderId = "";
	private ProgressHUD progressHUD;
	/**
	 * Tags passed to addObserverDao; unityHandleMessage compares whatCode with them to tell which
	 * request a reply belongs to.
	 */
	private int ORDER_DETAILED=1;
	private int RECEIVE = 2;
	
	@Override
	public int getLayoutID() {
		return R.layout.order_detailed_send;
	}
	
	@Override
	public void initView(Bundle icicle) {
		title.setTitleText("订单状态");
		title.AddRightButton("常见问题");
		title.setRightButtonTextColor(getResources().getColor(R.color.font_color_gray));
		// The title's right button is recognised in l by its id R.id.button_right, not by
		// reference.
		title.setRightButtonListener(l);
		
		cameraman_layout.setOnClickListener(l);
		bt_see.setOnClickListener(l);
		bt_download.setOnClickListener(l);
		bt_sure.setOnClickListener(l);
	}
	
	@Override
	public void initData(Bundle icicle) {
		getOrderDetailed();
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		// Any reply that reaches here (status "1") closes the progress dialog first.
		progressHUD.dismiss();
		if (whatCode == ORDER_DETAILED) {
			// Cast to NetMessage because getOrderDetailed set the DAO up with NetMessage and
			// OrderDetailedRep.
			OrderDetailed = (OrderDetailedRep) ((NetMessage) msg).data;
			if (OrderDetailed != null) {
				refreshView();
			}
		}
		if (whatCode == RECEIVE) {
			// Only status "1" together with exactly the message 确认收货！ triggers a reload; any other
			// text leaves the screen as it was.
			if (msg.status.equals("1") && msg.msg.equals("确认收货！")) {
				getOrderDetailed();
			}
		}
	}
	/**
	 * Shows the progress HUD and builds a fresh DataDao on each call, so every reload from
	 * initData, onRestart or a confirmed receipt makes a new request and replaces mDao.
	 */
	private void getOrderDetailed(){
		progressHUD = ProgressHUD.show(
				getActivity(),
				"正在加载中...",
				true, true, null);
		orderId = getIntent().getStringExtra("OrderID");
		mDao = new DataDao<NetMessage>(this);
		addObserverDao(ORDER_DETAILED, mDao);
		mDao.putParameter("OrderID", orderId);
		mDao.setUrl(ConfigUrl.API_CUSTOMER_ORDER_DETAILL);
		mDao.setParameterizedType(NetMessage.class, OrderDetailedRep.class);
		mDao.requestPost();
		// These two listeners are attached here rather than in initView, so they are set again on
		// each reload.
		cameraman_img.setOnClickListener(l);
		bt_order.setOnClickListener(l);
	}
	/**
	 * Sends the orderId read by the last getOrderDetailed, so it must run after that; only the
	 * reply's status and message are checked.
	 */
	private void sureReceive(){
		progressHUD = ProgressHUD.show(
				this,
				"正在加载中...",
				true, true, null);
		receiveDao = new DataDao<NetMessage>(this);
		addObserverDao(RECEIVE, receiveDao);
		receiveDao.putParameter("OrderID", orderId);
		receiveDao.setUrl(ConfigUrl.API_CONFIRMORDER_RECEIVED);
		receiveDao.setParameterizedType(NetMessage.class, SelectPhotoRep.class);
		receiveDao.requestPost();
	}
	private void refreshView(){
		order_number.setText(OrderDetailed.OrderCode);
		order_time.setText(OrderDetailed.CreateTime);
		order_detatiled.setText(OrderDetailed.OrderName);
		// Prefixes the yuan sign to the cost as received, so OrderCost "300" shows as ￥300.
		order_money.setText("￥"+OrderDetailed.OrderCost);
		address_text.setText("收货地址："+OrderDetailed.ReceiveAddr);
		cameraman_name.setText(OrderDetailed.EmplName);
		cameraman_lever.setText(OrderDetailed.LevelName);
		// The averages are read by position: index 0 fills ontime, 1 communicate and 2 specialty.
		if (OrderDetailed.reviewavg.length>0) {
			ontime.setText(OrderDetailed.reviewavg[0].Avg);
			communicate.setText(OrderDetailed.reviewavg[1].Avg);
			specialty.setText(OrderDetailed.reviewavg[2].Avg);
		}
		// The avatar is shown in iv_image, while cameraman_img serves as the tap target for
		// calling.
		BitmapHelp.display(iv_image, OrderDetailed.EmplAvator, true);
		order_status.setText(OrderDetailed.Statusname);
		progressHUD.dismiss();
	}
	@Override
	protected void onRestart() {
		getOrderDetailed();
		super.onRestart();
	}
	private View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Until the detail has loaded, the taps that need it do nothing.
			if (v == cameraman_img && OrderDetailed != null) {
				if (OrderDetailed.Mobile.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							OrderDetailedSendActivity.this);
					builder.setTitle("提示");
					builder.setMessage("该摄影师未留联系方式");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent intent = new Intent(
											Intent.ACTION_DIAL,
											Uri.parse("tel://" + OrderDetailed.Mobile));
									startActivity(intent);
								}
							});
					builder.create().show();
				}else{
					// With a number present, ACTION_DIAL opens the dialer filled with it; the user
					// still places the call.
					Intent intent = new Intent(
							Intent.ACTION_DIAL,
							Uri.parse("tel:" + OrderDetailed.Mobile));
					startActivity(intent);
				}
			}else if (v == bt_order && OrderDetailed != null) {
				// Acts only when the button's text is 去评价; the text is compared, not a status
				// field.
				if (bt_order.getText().equals("去评价")) {
					Intent intent = new Intent(OrderDetailedSendActivity.this, OrderAppraiseActivity.class);
					intent.putExtra("OrderID", OrderDetailed.OrderID);
					startActivity(intent);
				}
			}else if (v.getId() == R.id.button_right) {
				// The help page address is put in the static JUMP_URL before the start, as it is
				// not passed in the intent.
				WebViewActvity.JUMP_URL = "http://api.studio.example/index.php?m=Api&c=index&a=OrderHelp";
				Intent intent = new Intent(OrderDetailedSendActivity.this, WebViewActvity.class);
				intent.putExtra("title", "常见问题");
				startActivity(intent);
			}else if (v == cameraman_layout && OrderDetailed != null) {
				Bundle b = new Bundle();
				// Passes the cameraman's EmplID under CameramanDetailActivity's own key.
				b.putString(CameramanDetailActivity.BUNDLE_EMPLID_KEY, OrderDetailed.EmplID);
				ActivityGo2Impl.getInstance().go2Activity(getActivity(), CameramanDetailActivity.class, b);
			}else if (v == bt_sure) {
				// Asks first: only the 确定 button, set as the negative button, calls sureReceive,
				// while 取消 just closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailedSendActivity.this);
				builder.setMessage("是否确认收货？");
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {

							}
						});
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int whichButton) {						
								sureReceive();
							}

						});
				builder.create().show();
			}else if (v == bt_see) {
				// Opens the photo screen with order "finish", which makes SelectPhotoActivity hide
				// its finish button; it uses orderId, so it works even before the detail loads.
				Intent intent = new Intent(OrderDetailedSendActivity.this, SelectPhotoActivity.class);
				intent.putExtra("order", "finish");
				intent.putExtra("OrderID", orderId);
				startActivity(intent);
			}else if (v == bt_download && OrderDetailed != null) {
				// An empty PhotoUrl means the photos are not ready, so a wait message shows
				// instead of opening the download screen.
				if (!OrderDetailed.PhotoUrl.equals("")) {
					Intent intent = new Intent(OrderDetailedSendActivity.this, DownloadImgActivity.class);
					intent.putExtra("PhotoUrl", OrderDetailed.PhotoUrl);
					intent.putExtra("PhotoPwd", OrderDetailed.PhotoPwd);
					startActivity(intent);
				}else{
					Toast.makeText(OrderDetailedSendActivity.this, "处理中，请耐心等待", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
}
