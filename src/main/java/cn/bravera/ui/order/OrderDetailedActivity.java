/*
 * Shows one customer order, loaded by the "OrderID" intent extra, and offers the action that fits
 * its status. Each server call builds a DataDao, registers it under a request code and posts it.
 * Every reply comes back through unityHandleMessage, which switches on that code. A detail reply
 * fills the screen through refreshView. A cancel reply reloads the details. A series reply packs
 * the order's photographer and package list into a FlowOrder and opens the booking screen. One
 * shared click listener handles all taps, and most branches read the loaded order details.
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
import cn.bravera.domain.Cameraman;
import cn.bravera.domain.FlowOrder;
import cn.bravera.domain.Series;
import cn.bravera.domain.response.CameramanSeriesRep;
import cn.bravera.domain.response.OrderDetailedRep;
import cn.bravera.manager.ActivityGo2Impl;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.cameraman.CameramanDetailActivity;
import cn.bravera.ui.login.WebViewActvity;
import cn.bravera.ui.reserve.MakeAppointMentWithCameraerActivity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.utils.BitmapHelp;
import cn.bravera.view.ProgressHUD;

import com.lidroid.xutils.view.annotation.ViewInject;

public class OrderDetailedActivity extends BaseActivity {
	@ViewInject(R.id.order_detailed_title)
	TitleView title;
	@ViewInject(R.id.order_number)
	TextView order_number;
	@ViewInject(R.id.order_time)
	TextView order_time;
	@ViewInject(R.id.order_status)
	TextView order_status;
	@ViewInject(R.id.do_time)
	TextView do_time;
	@ViewInject(R.id.do_place)
	TextView do_place;
	
	@ViewInject(R.id.order_detailed_explain)
	TextView order_detailed_explain;
	@ViewInject(R.id.order_detatiled)
	TextView order_detatiled;
	@ViewInject(R.id.order_money)
	TextView order_money;
	@ViewInject(R.id.cameraman_name)
	TextView cameraman_name;
	@ViewInject(R.id.cameraman_lever)
	TextView cameraman_lever;
	
	@ViewInject(R.id.cameraman_layout)
	RelativeLayout cameraman_layout;
	
	@ViewInject(R.id.ontime)
	TextView ontime;
	@ViewInject(R.id.communicate)
	TextView communicate;
	@ViewInject(R.id.specialty)
	TextView specialty;
	@ViewInject(R.id.cameraman_img)
	ImageView cameraman_img;
	@ViewInject(R.id.iv_image)
	ImageView iv_image;
	@ViewInject(R.id.bt_order)
	Button bt_order;
	@ViewInject(R.id.bt_order_qxp)
	Button bt_order_qxp;
	/**
	 * Each request builds a fresh DataDao, and these fields keep the latest one for each kind of
	 * call.
	 */
	private DataDao orderDetailedDao;
	private String orderId="";
	private ProgressHUD progressHUD; 
	public static final String BUNDLE_FLOW_ORDER_KEY="flowOrder";
	private DataDao mSeriesDao;
	private DataDao cancelOrderDao;
	/**
	 * Stays null until the first detail reply arrives, yet the click handlers and the series
	 * branch read it without checks, so taps before loading would fail.
	 */
	private OrderDetailedRep OrderDetailed;//订单详情
	private CameramanSeriesRep cameramanSeriesRep;//套餐列表
	/**
	 * Created empty in initData, then filled only when the package list arrives, right before it
	 * is handed to the booking screen.
	 */
	private FlowOrder flowOrder;//bundle传递数据
	/**
	 * Request codes passed to addObserverDao; unityHandleMessage uses them to tell the replies
	 * apart, so the three values must stay distinct.
	 */
	private int ORDER_DETAILED = 1;
	private int EMPL_SERIES=3;
	private	int ORDER_CANCEL =2;
	@Override
	public int getLayoutID() {
		return R.layout.order_detailed;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		title.setTitleText("订单状态");
		title.AddRightButton("常见问题");
		title.setRightButtonTextColor(getResources().getColor(R.color.font_color_gray));
		// The same listener serves the title's right button, the photographer area, the avatar and
		// both bottom buttons; onClick tells them apart by view.
		title.setRightButtonListener(clickListener);
		cameraman_layout.setOnClickListener(clickListener);
	}

	@Override
	public void initData(Bundle savedInstanceState) {	
		flowOrder=new FlowOrder();
		// Starts the detail request while the listeners are wired; the screen stays unfilled until
		// the reply reaches refreshView.
		gerOrderDetailed();
		cameraman_img.setOnClickListener(clickListener);
		bt_order.setOnClickListener(clickListener);
		bt_order_qxp.setOnClickListener(clickListener);
	
	}
	/**
	 * 点击再次预约，获取套餐列表
	 */
	private void getSeriesList(String emplId) {
		// The last two flags here differ from the detail load, which passes false instead of true.
		progressHUD = ProgressHUD.show(getActivity(), "正在加载中...", true, true,
				null);
		mSeriesDao=new DataDao(this);
		// Registering under EMPL_SERIES is what routes this reply to the matching branch of
		// unityHandleMessage.
		addObserverDao(EMPL_SERIES, mSeriesDao);
		mSeriesDao.putParameter("EmplID", emplId);
		 mSeriesDao.setUrl(ConfigUrl.NEW_SERIES_DETAIL);
		mSeriesDao.setParameterizedType(NetMessage.class, CameramanSeriesRep.class);
	     mSeriesDao.requestPost();
	}
	/**
	 * 获取订单详情
	 */
	private void  gerOrderDetailed(){
		progressHUD = ProgressHUD.show(getActivity(), "正在加载中...", true, false,
				null);
		// Read again on every reload, so the refresh after a successful cancel asks for the same
		// order.
		orderId = getIntent().getStringExtra("OrderID");
		orderDetailedDao = new DataDao(this);
		addObserverDao(ORDER_DETAILED, orderDetailedDao);
		orderDetailedDao.putParameter("OrderID", orderId);
		 orderDetailedDao.setUrl(ConfigUrl.API_CUSTOMER_ORDER_DETAILL);
		orderDetailedDao.setParameterizedType(NetMessage.class, OrderDetailedRep.class);
	     orderDetailedDao.requestPost();
	}
	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		// Dismissed first for every reply, success or not; cancelOrder shows no HUD of its own, so
		// this then acts on whichever HUD was last shown.
		progressHUD.dismiss();
		if (whatCode == ORDER_DETAILED) {
			OrderDetailed = (OrderDetailedRep) ((NetMessage) msg).data;
			refreshView();
			
		}else if (whatCode == ORDER_CANCEL) {
		
			// Only a status of "1" counts as success; either way the server's message is shown,
			// and only success reloads the details so the new status appears.
			if(msg.status.equals("1")){
				Toast.makeText(this, msg.msg , Toast.LENGTH_SHORT).show();
				gerOrderDetailed();
			}else{
				Toast.makeText(this, msg.msg , Toast.LENGTH_SHORT).show();
			}
		}else if (whatCode == EMPL_SERIES) {
			// Uses both this reply and OrderDetailed: the package list comes from here, while the
			// photographer fields are copied from the loaded order.
			cameramanSeriesRep=(CameramanSeriesRep) ((NetMessage) msg).data;
				// 设置套餐
				setSeriesInfo(cameramanSeriesRep.SeriesInfo);								
				// 设置摄影师
				flowOrder.cameraman = new Cameraman();
				flowOrder.cameraman.EmplID = OrderDetailed.EmplID;
				flowOrder.cameraman.LevelName = OrderDetailed.LevelName;
				flowOrder.cameraman.ReviewTypeAvg = OrderDetailed.reviewavg;
				flowOrder.cameraman.IsAuthen = OrderDetailed.IsAuthen;
				flowOrder.cameraman.EmplAvator = OrderDetailed.EmplAvator;
				Bundle bundle = new Bundle();
				// The booking screen reads the order under BUNDLE_FLOW_ORDER_KEY.
				bundle.putSerializable(BUNDLE_FLOW_ORDER_KEY, flowOrder);
				ActivityGo2Impl.getInstance().go2Activity(this,MakeAppointMentWithCameraerActivity.class, bundle);
		}
	}

	/**
	 * Keeps the array reference as received rather than copying it.
	 */
	private void setSeriesInfo(Series[] SeriesInfo) {
		flowOrder.SeriesInfo=SeriesInfo;
		
	}

	/**
	 * 刷新界面
	 */
	private void refreshView() {
		order_number.setText(OrderDetailed.OrderCode);
		order_time.setText(OrderDetailed.CreateTime);
		order_detatiled.setText(OrderDetailed.OrderName);
		order_money.setText("￥"+OrderDetailed.OrderCost);
		cameraman_name.setText(OrderDetailed.EmplName);
		cameraman_lever.setText(OrderDetailed.LevelName);
		// A non-empty rating list is read at indexes 0, 1 and 2, shown in order as the ontime,
		// communicate and specialty values.
		if (OrderDetailed.reviewavg.length>0) {
				ontime.setText(OrderDetailed.reviewavg[0].Avg);
				communicate.setText(OrderDetailed.reviewavg[1].Avg);
				specialty.setText(OrderDetailed.reviewavg[2].Avg);
		}
		
		BitmapHelp.display(iv_image, OrderDetailed.EmplAvator, true);
		// Each status code sets the status text, the two info lines and the main button label. A
		// code not listed here leaves the layout's default texts and visibility unchanged.
		if (OrderDetailed.Status.equals("YQX")) {
			order_status.setText("订单已取消");
			do_time.setText("涉及退款的订单，款项将于3-7个工作日返回原支付方，请耐心等待，如有问题可联系客服。");
			do_place.setVisibility(View.INVISIBLE);
			order_detailed_explain.setVisibility(View.INVISIBLE);
			// This label later drives onClick, where "再次预约" starts the package request.
			bt_order.setText("再次预约");
			bt_order.setBackgroundResource(R.drawable.timesure);
			
		}else if (OrderDetailed.Status.equals("PSWC")) {
			order_status.setText(OrderDetailed.Statusname);
			do_time.setText("摄影师将在3天内上传底片");
			do_place.setVisibility(View.INVISIBLE);
			order_detailed_explain.setVisibility(View.INVISIBLE);
			bt_order.setText("去评价");
			bt_order.setBackgroundResource(R.drawable.timesure);
			
		}else if (OrderDetailed.Status.equals("QXP")) {
			order_status.setText(OrderDetailed.Statusname);
			do_time.setText("摄影师已上传底片");
			do_place.setText("请选择底片并填写收货地址");
			order_detailed_explain.setVisibility(View.INVISIBLE);
			bt_order.setText("去评价");
			bt_order.setBackgroundResource(R.drawable.timesure);
			// This status alone also shows the second button, which opens photo selection.
			bt_order_qxp.setVisibility(View.VISIBLE);
			
		}else if (OrderDetailed.Status.equals("PSZ")) {
			order_status.setText(OrderDetailed.Statusname);
			do_time.setText("摄影师正在辛苦拍摄...");
			do_place.setVisibility(View.INVISIBLE);
			order_detailed_explain.setVisibility(View.INVISIBLE);
			// GONE removes the button from the layout, while other statuses use INVISIBLE and keep
			// its space.
			bt_order.setVisibility(View.GONE);
			order_detailed_explain.setVisibility(View.INVISIBLE);
			
		}else if (OrderDetailed.Status.equals("DDPS")) {
			order_status.setText(OrderDetailed.Statusname);
			do_time.setText("拍摄时间："+OrderDetailed.ShootDate);
			do_place.setText("拍摄地点："+OrderDetailed.ShootAddr);
			bt_order.setText("取消订单");
			
		}else if (OrderDetailed.Status.equals("DDQR")) {
			order_status.setText(OrderDetailed.Statusname);
			do_time.setText("拍摄时间："+OrderDetailed.ShootDate);
			do_place.setText("拍摄地点："+OrderDetailed.ShootAddr);
			order_detailed_explain.setVisibility(View.INVISIBLE);
			bt_order.setText("取消订单");
			
		}else if (OrderDetailed.Status.equals("SYSCM")) {
			order_status.setText(OrderDetailed.Statusname);
			do_time.setText("摄影师已出门，请耐心等待");
			do_place.setVisibility(View.INVISIBLE);
			order_detailed_explain.setVisibility(View.INVISIBLE);
			bt_order.setVisibility(View.INVISIBLE);
			
		}else  if (OrderDetailed.Status.equals("")) {
			order_status.setText("等待拍摄");
			do_time.setText("摄影师已出门，请耐心等待");
			do_place.setVisibility(View.INVISIBLE);
			order_detailed_explain.setVisibility(View.INVISIBLE);
			bt_order.setVisibility(View.INVISIBLE);
			
		}
		
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views are matched by identity, except the title's right button, which is found by
			// its id.
			if (v==cameraman_img) {
				// With no phone number a dialog just tells the user; otherwise ACTION_DIAL opens
				// the dialer with the number filled in and places no call.
				if (OrderDetailed.Mobile.equals("")){
					AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailedActivity.this);
					builder.setTitle("提示");
					builder.setMessage("该摄影师未留联系方式");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});

					builder.create().show();

				}else{
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + OrderDetailed.Mobile));
					startActivity(intent);
				}			

			}else if(v==bt_order){
				// The action is chosen by comparing the label set in refreshView, so changing a
				// label there without changing it here breaks the button. For example, a
				// cancellable order shows "取消订单", which leads to the confirm dialog.
				if (bt_order.getText().equals("去评价")) {
					Intent intent=new Intent(OrderDetailedActivity.this,OrderAppraiseActivity.class);
					intent.putExtra("OrderID", OrderDetailed.OrderID);
					startActivity(intent);
				}
				else if (bt_order.getText().equals("取消订单")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailedActivity.this);
					builder.setMessage("您确认要取消该订单吗？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Only the positive button cancels; the negative listener does nothing
							// and the dialog just closes.
							cancelOrder();
						}
						});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}});
					builder.create().show();
				}
				else if (bt_order.getText().equals("再次预约")) {
					getSeriesList(OrderDetailed.EmplID);
				}
			}else if(v.getId()==R.id.button_right) {
				// WebViewActvity reads this static field, so it must be set before the activity
				// starts.
				WebViewActvity.JUMP_URL =("http://api.shop.example/index.php?m=Api&c=index&a=OrderHelp");
				Intent intent = new  Intent(OrderDetailedActivity.this,WebViewActvity.class);
				intent.putExtra("title", "常见问题");
				startActivity(intent); 
			} else if (v==cameraman_layout) {
				Bundle b = new Bundle();
				// Only the employee id is passed; the detail screen loads the rest itself.
				b.putString(CameramanDetailActivity.BUNDLE_EMPLID_KEY, OrderDetailed.EmplID);
				ActivityGo2Impl.getInstance().go2Activity(getActivity(),
						CameramanDetailActivity.class, b);
			}
			else if(v==bt_order_qxp){
					Intent intent=new Intent(OrderDetailedActivity.this,SelectPhotoActivity.class);
					intent.putExtra("OrderID", OrderDetailed.OrderID);
					// Besides the order id, a fixed "order" extra is passed to the photo selection
					// screen.
					intent.putExtra("order", "order");
					startActivity(intent);
			}
		}
	};
     /**
      * 订单取消
      */
	public  void cancelOrder() {
		// Sends orderId taken from the intent, not OrderDetailed.OrderID; the reply comes back
		// under ORDER_CANCEL, where only its status and msg are read.
		cancelOrderDao = new DataDao(this);
		addObserverDao(ORDER_CANCEL, cancelOrderDao);
		cancelOrderDao.putParameter("OrderID", orderId);
		cancelOrderDao.setUrl(ConfigUrl.API_cancelOrder);
		cancelOrderDao.setParameterizedType(NetMessage.class, OrderDetailedRep.class);
		cancelOrderDao.requestPost();
	}
}
