/*
 * Shows the details of one finished order and routes the user from it to rating, photo viewing,
 * photo download, the cameraman's profile, a help page and a customer service call. initData posts
 * the OrderID from the launching intent to the order detail endpoint. unityHandleMessage takes the
 * reply, stores it in OrderDetailed and has refreshView fill the views and set type. Tapping
 * bt_see sends a second request, and its reply opens one of two photo screens chosen by that type.
 * Both requests share one progress dialog and are told apart by their whatCode.
 */
package cn.bravera.ui.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

/**
 * The ViewInject fields are bound by id to views in the layout that getLayoutID returns.
 */
public class OrderDetailedFinishActivity extends BaseActivity {

	@ViewInject(R.id.order_detailed_finish_layout)
	LinearLayout order_detailed_finish_layout;
	
	@ViewInject(R.id.order_detailed_title)
	TitleView title;

	@ViewInject(R.id.order_status)
	TextView order_status;

	@ViewInject(R.id.order_number)
	TextView order_number;

	@ViewInject(R.id.order_time)
	TextView order_time;

	@ViewInject(R.id.order_detatiled)
	TextView order_detatiled;

	@ViewInject(R.id.order_money)
	TextView order_money;

	@ViewInject(R.id.cameraman_img)
	ImageView cameraman_img;
	@ViewInject(R.id.cameraman_layout)
	RelativeLayout cameraman_layout;

	@ViewInject(R.id.cameraman_name)
	TextView cameraman_name;

	@ViewInject(R.id.cameraman_lever)
	TextView cameraman_lever;

	@ViewInject(R.id.iv_image)
	ImageView iv_image;

	@ViewInject(R.id.ontime)
	TextView ontime;

	@ViewInject(R.id.communicate)
	TextView communicate;

	@ViewInject(R.id.specialty)
	TextView specialty;

	@ViewInject(R.id.bt_order)
	Button bt_order;

	@ViewInject(R.id.bt_order_lianxikefu)
	Button bt_order_lianxikefu;

	@ViewInject(R.id.bt_see)
	Button bt_see;

	@ViewInject(R.id.bt_download)
	Button bt_download;
	@ViewInject(R.id.do_time)
	TextView do_time;

	@ViewInject(R.id.bt_order_qxp)
	Button bt_order_qxp;

	/**
	 * Stays null until a detail reply with non-null data arrives, which is why most branches of
	 * the click listener check it first.
	 */
	private OrderDetailedRep OrderDetailed;
	private SelectPhotoRep selectPhotoRep;

	private DataDao mDao;
	private DataDao selsctImgDao;
	private String orderId = "";
	/**
	 * These two codes are registered with addObserverDao and compared against whatCode in
	 * unityHandleMessage, so each reply is matched to its request.
	 */
	private int ORDER_DETAILED = 1;
	private int SELECT = 2;
	private ProgressHUD progressHUD;

	/**
	 * Set only by refreshView, which sets 1 or 0 for the two JYWC cases and leaves it unchanged
	 * for DDP; 1 sends the bt_see reply to SelectPhotoActivity, anything else to
	 * SelectPhotoSeeImgActivity.
	 */
	private int type = 0;

	/**
	 * A new window is built on every tap of the customer service button, and itemsOnClick
	 * dismisses whichever one was built last.
	 */
	private CallPhonePopupWindow phoneWindow;

	@Override
	public int getLayoutID() {
		return R.layout.order_detailed_finish;
	}

	@Override
	public void initView(Bundle bundle) {
		title.setTitleText("订单状态");
		title.AddRightButton("常见问题");
		title.setRightButtonTextColor(getResources().getColor(R.color.font_color_gray));
		// The title's right button shares listener l, which recognises it by the id button_right
		// rather than by reference.
		title.setRightButtonListener(l);
		cameraman_layout.setOnClickListener(l);
		bt_order_lianxikefu.setOnClickListener(l);
		bt_see.setOnClickListener(l);
		bt_download.setOnClickListener(l);

	}

	@Override
	public void initData(Bundle bundle) {

		// The dialog is dismissed in unityHandleMessage whatever the whatCode, so any reply hides
		// it.
		progressHUD = ProgressHUD.show(OrderDetailedFinishActivity.this, "正在加载中...", true, true, null);

		orderId = getIntent().getStringExtra("OrderID");
		mDao = new DataDao<NetMessage<OrderDetailedRep>>(this);
		addObserverDao(ORDER_DETAILED, mDao);
		mDao.putParameter("OrderID", orderId);
		mDao.setUrl(ConfigUrl.API_CUSTOMER_ORDER_DETAILL);
		// Tells the dao to parse the reply as NetMessage wrapping OrderDetailedRep, which matches
		// the cast in unityHandleMessage.
		mDao.setParameterizedType(NetMessage.class, OrderDetailedRep.class);
		mDao.requestPost();
		cameraman_img.setOnClickListener(l);
		bt_order.setOnClickListener(l);

	}

	/**
	 * Branches are tested in order and the first match wins; the cameraman's photo and name row
	 * lead to different actions even though both concern the cameraman.
	 */
	private View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Until the detail has loaded, the taps that need it do nothing.
			if (v == cameraman_img && OrderDetailed != null) {
				// With an empty number a notice dialog appears; otherwise ACTION_DIAL opens the
				// dialer with the number filled in, without placing the call.
				if (OrderDetailed.Mobile.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailedFinishActivity.this);
					builder.setTitle("提示");
					builder.setMessage("该摄影师未留联系方式");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					builder.create().show();
				} else {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + OrderDetailed.Mobile));
					startActivity(intent);
				}

			} else if (v.getId() == R.id.button_right) {
				// The help page address is handed over through a static field set before the
				// activity starts, not through the intent.
				WebViewActvity.JUMP_URL = "http://api.shop.example/index.php?m=Api&c=index&a=OrderHelp";
				Intent intent = new Intent(OrderDetailedFinishActivity.this, WebViewActvity.class);
				intent.putExtra("title", "常见问题");
				startActivity(intent);
			} else if (v == cameraman_layout && OrderDetailed != null) {
				Bundle b = new Bundle();
				b.putString(CameramanDetailActivity.BUNDLE_EMPLID_KEY, OrderDetailed.EmplID);
				ActivityGo2Impl.getInstance().go2Activity(getActivity(), CameramanDetailActivity.class, b);
			} else if (v == bt_order && OrderDetailed != null) {
				Intent intent = new Intent(OrderDetailedFinishActivity.this, OrderAppraiseActivity.class);
				intent.putExtra("OrderID", OrderDetailed.OrderID);
				startActivity(intent);
			} else if (v == bt_order_lianxikefu) {
				// 实例化SelectPicPopupWindow
				phoneWindow = new CallPhonePopupWindow(OrderDetailedFinishActivity.this, itemsOnClick);
				// 显示窗口
				phoneWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// The popup fills the screen over a transparent background, so the touch handler
				// below can dismiss it when the user taps above its visible panel.
				phoneWindow.setWidth(LayoutParams.FILL_PARENT);
				phoneWindow.setHeight(LayoutParams.FILL_PARENT);
				phoneWindow.showAtLocation(order_detailed_finish_layout, Gravity.CENTER, 0, 0);
			} else if (v == bt_see) {
				SelectImg();
			} else if (v == bt_download && OrderDetailed != null) {
				// While PhotoUrl is empty, only a toast is shown; once it is set, the URL and its
				// password are passed on to the download screen.
				if (!OrderDetailed.PhotoUrl.equals("")) {
					Intent intent = new Intent(OrderDetailedFinishActivity.this, DownloadImgActivity.class);
					intent.putExtra("PhotoUrl", OrderDetailed.PhotoUrl);
					intent.putExtra("PhotoPwd", OrderDetailed.PhotoPwd);
					startActivity(intent);
				} else {
					Toast.makeText(OrderDetailedFinishActivity.this, "处理中，请耐心等待", Toast.LENGTH_SHORT).show();
				}

			}
		}
	};

	/** 为弹出窗口实现监听类 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the phone button dials; the cancel button falls to default, and in both cases
			// the window is dismissed afterwards.
			switch (v.getId()) {
				case R.id.phone:
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
					startActivity(intent);
					break;
				default:
					break;
			}
			phoneWindow.dismiss();
		}
	};

	class CallPhonePopupWindow extends PopupWindow {

		private Button btn_phone, btn_cancel;
		private View contentView;

		public CallPhonePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
			super();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.order_detailed_call_phone, null);
			btn_phone = (Button) contentView.findViewById(R.id.phone);

			btn_cancel = (Button) contentView.findViewById(R.id.cancel_phone);
			// 添加按钮监听

			btn_cancel.setOnClickListener(itemsOnClick);
			btn_phone.setOnClickListener(itemsOnClick);
			// 设置SelectPicPopupWindow的View
			this.setContentView(contentView);
			// 设置SelectPicPopupWindow弹出窗体可点击
			this.setFocusable(true);
			// Being focusable and outside-touchable lets the back key and taps outside the window
			// close it.
			this.setOutsideTouchable(true);

			// 点击弹出内容区域上方时关闭窗口
			contentView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// The panel's top is measured in contentView's coordinates, like the event's
					// y; if the panel starts at 800 px, a release at y = 300 dismisses and one at
					// y = 900 does not, and returning true consumes every touch.
					int height = contentView.findViewById(R.id.alert_pop_layout).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							dismiss();
						}
					}
					return true;
				}
			});

		}
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		progressHUD.dismiss();
		if (whatCode == ORDER_DETAILED) {
			// The cast follows from whatCode, since this dao was set up for OrderDetailedRep.
			OrderDetailed = ((NetMessage<OrderDetailedRep>) msg).data;
			if (OrderDetailed != null) {
				refreshView();
			}

		}
		if (whatCode == SELECT) {
			selectPhotoRep = ((NetMessage<SelectPhotoRep>) msg).data;

			if (type == 1) {
				Intent intent = new Intent(OrderDetailedFinishActivity.this, SelectPhotoActivity.class);
				intent.putExtra("order", "finish");
				// Only the first entry's OrderProdID is passed on.
				intent.putExtra("OrderProdID", selectPhotoRep.list[0].OrderProdID);
				intent.putExtra("OrderID", orderId);
				startActivity(intent);
			} else {
				Intent intent = new Intent(OrderDetailedFinishActivity.this, SelectPhotoSeeImgActivity.class);
				intent.putExtra("order", "finish");
				// A literal "NO" goes where the other branch passes a product id.
				intent.putExtra("OrderProdID", "NO");
				intent.putExtra("OrderID", orderId);
				startActivity(intent);
			}

		}
	}

	/**
	 * Every tap builds a fresh dao, re-reads OrderID from the intent and registers it under SELECT
	 * before posting.
	 */
	private void SelectImg() {

		progressHUD = ProgressHUD.show(OrderDetailedFinishActivity.this, "正在加载中...", true, true, null);

		orderId = getIntent().getStringExtra("OrderID");
		selsctImgDao = new DataDao<NetMessage<SelectPhotoRep>>(this);
		addObserverDao(SELECT, selsctImgDao);
		selsctImgDao.putParameter("OrderID", orderId);
		selsctImgDao.setUrl(ConfigUrl.API_CHOOSEIMAGEROOT);
		selsctImgDao.setParameterizedType(NetMessage.class, SelectPhotoRep.class);
		selsctImgDao.requestPost();

	}

	private void refreshView() {
		order_number.setText(OrderDetailed.OrderCode);
		order_time.setText(OrderDetailed.CreateTime);
		order_detatiled.setText(OrderDetailed.OrderName);
		order_money.setText("￥" + OrderDetailed.OrderCost);
		cameraman_name.setText(OrderDetailed.EmplName);
		cameraman_lever.setText(OrderDetailed.LevelName);
		// The three averages are read by position 0, 1 and 2 into ontime, communicate and
		// specialty, and only when the array is non-empty.
		if (OrderDetailed.reviewavg.length > 0) {
			ontime.setText(OrderDetailed.reviewavg[0].Avg);
			communicate.setText(OrderDetailed.reviewavg[1].Avg);
			specialty.setText(OrderDetailed.reviewavg[2].Avg);
		}
		BitmapHelp.display(iv_image, OrderDetailed.EmplAvator, true);
		// Order matters: the JYWC case whose name contains the phrase is tested first, so JYWC
		// with the phrase gives type 0 and JYWC without it gives type 1.
		if (OrderDetailed.Status.equals("JYWC") && OrderDetailed.OrderName.contains("不要相册")) {
			order_status.setText(OrderDetailed.Statusname);
			type = 0;
			do_time.setText("如有问题，可以联系客服");
		} else if (OrderDetailed.Status.equals("JYWC")) {
			order_status.setText("已收货");
			type = 1;
			do_time.setText("如果相册有任何质量问题，可以联系客服");
		} else if (OrderDetailed.Status.equals("DDP")) {
			// INVISIBLE hides the button but keeps its space in the layout.
			bt_order_lianxikefu.setVisibility(View.INVISIBLE);
			order_status.setText("已收货");
			do_time.setText("如果相册有任何质量问题,可以联系客服");
			bt_download.setBackgroundResource(R.drawable.orange_btn);
			bt_see.setBackgroundResource(R.drawable.orange_btn);
		}

	}

}
