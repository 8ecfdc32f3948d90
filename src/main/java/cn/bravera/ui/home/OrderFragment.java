/*
 * Lists the customer's orders: it posts the customer id to the order-list endpoint, parses the
 * JSON reply into Order objects held in list, and shows them through orderListAdapter, or an
 * empty-state image when none come back. Tapping an order opens one of four detail screens chosen
 * by its Status text. The resume and stop flags tie onStop to onResume so the list reloads when
 * the fragment returns, and a logged-out return sends the host MainActivity to the home tab.
 */
package cn.bravera.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.domain.Order;
import cn.bravera.ui.MainActivity;
import cn.bravera.ui.home.manager.BaseFragment;
import cn.bravera.ui.login.UserLoginActivity;
import cn.bravera.ui.order.OrderDetailedActivity;
import cn.bravera.ui.order.OrderDetailedFinishActivity;
import cn.bravera.ui.order.OrderDetailedNopayActivity;
import cn.bravera.ui.order.OrderDetailedSendActivity;
import cn.bravera.ui.order.adapter.orderListAdapter;
import cn.bravera.ui.title.TitleView;
import cn.bravera.utils.LogUitls;
import cn.bravera.view.ProgressHUD;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderFragment extends BaseFragment {

	@ViewInject(R.id.lv_order)
	ListView lv_order;
	@ViewInject(R.id.order_list_title)
	TitleView title;
	@ViewInject(R.id.data_empty_img)
	ImageView data_empty_img;
	/**
	 * Shared by the adapter and the network callback; the callback clears and refills it, and
	 * clicks index into it by position.
	 */
	private List<Order> list = new ArrayList<Order>();

	private orderListAdapter orderListAdapter = null;
	/**
	 * resume becomes true on the first onResume and false on a stop not flagged by stop; stop
	 * marks stops caused by this fragment opening another screen.
	 */
	private Boolean resume = false;
	private Boolean stop = false;
	// 加载进度框
	private ProgressHUD progressHUD;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super
				.onCreateView(R.layout.order_list, inflater, container,
						savedInstanceState);
	}

	@Override
	protected void loadData() {
		title.setTitleText("订单列表");
		title.removeLeftButton();
		// The request callback notifies this adapter, so it must exist before any response
		// arrives.
		orderListAdapter = new orderListAdapter(getActivity(), list);
	}

	@Override
	protected void initFg() {
		lv_order.setOnItemClickListener(itemClickListener);
		// A logged-out user is sent to login, yet the request below still runs with the current
		// customer id.
		if (!GloableParams.isLogin) {
			stop = true;
			Intent intent = new Intent(getActivity(), UserLoginActivity.class);
			startActivity(intent);
			if (progressHUD != null)
				progressHUD.dismiss();
		}
		getOrderList();
	}

	/** 获取数据 */
	private void getOrderList() {
		progressHUD = ProgressHUD.show(getActivity(), "正在加载中...", true,
				true, null);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("CustomerID", GloableParams.customerID);
		params.addQueryStringParameter("page", "1");
		// Only the first page, up to 100 orders, is requested.
		params.addQueryStringParameter("pageSize", "100");
		/**
		 * 通过HttpUtils请求数据
		 */
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				ConfigUrl.API_CUSTOMER_ORDER_LIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							list.clear();
							// Expects a top-level data member holding an object, or a JSON string
							// of one, whose list array has one entry per order.
							JSONObject all = new JSONObject(responseInfo.result);
							Log.e("LY", all.toString());
							JSONObject json_d = new JSONObject(
									all.getString("data"));
							JSONArray jsonArray = json_d.getJSONArray("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject info = jsonArray.getJSONObject(i);
								Order order = new Order();
								order.EmplName = info.getString("EmplName");
								order.Status = info.getString("Status");
								order.OrderName = info.getString("OrderName");
								order.OrderCost = info.getString("OrderCost");
								order.ShootDate = info.getString("ShootDate");
								order.CreateTime = info.getString("CreateTime");
								order.OrderID = info.getString("OrderID");
								order.realityPayPrice = info
										.getString("realityPayPrice");
								list.add(order);
							}
							// Example: an empty list array hides the ListView and shows
							// data_empty_img; three entries do the reverse.
							if (list.size() == 0) {
								data_empty_img.setVisibility(View.VISIBLE);
								lv_order.setVisibility(View.GONE);
							} else {
								data_empty_img.setVisibility(View.GONE);
								lv_order.setVisibility(View.VISIBLE);
							}
							lv_order.setAdapter(orderListAdapter);
							orderListAdapter.notifyDataSetChanged();
							progressHUD.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
							orderListAdapter.notifyDataSetChanged();
							progressHUD.dismiss();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUitls.e("LY", "失败" + msg);
						progressHUD.dismiss();
					}
				});

	}

	// 订单列表点击监听
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			stop = true;
			// 已发货 or 选片完成 open the sent view, 未付款 the unpaid view, 交易完成 or 待评价 the finished view,
			// and any other status the general view; each gets the OrderID.
			if (list.get(position).Status.equals("已发货")
					|| list.get(position).Status.equals("选片完成")) {// 选片完成或已发货
				Intent intent_finish = new Intent(getActivity(),
						OrderDetailedSendActivity.class);
				intent_finish.putExtra("OrderID", list.get(position).OrderID);
				startActivity(intent_finish);

			} else if (list.get(position).Status.equals("未付款")) {
				// 未付款
				Intent intent_unpay = new Intent(getActivity(),
						OrderDetailedNopayActivity.class);
				intent_unpay.putExtra("OrderID", list.get(position).OrderID);
				startActivity(intent_unpay);

			} else if (list.get(position).Status.equals("交易完成")
					|| list.get(position).Status.equals("待评价")) {
				// 交易完成或待评价
				Intent intent_eva = new Intent(getActivity(),
						OrderDetailedFinishActivity.class);
				intent_eva.putExtra("OrderID", list.get(position).OrderID);
				startActivity(intent_eva);

			} else {
				// 其他状态
				Intent intent_wait = new Intent(getActivity(),
						OrderDetailedActivity.class);
				intent_wait.putExtra("OrderID", list.get(position).OrderID);
				startActivity(intent_wait);
			}
		}
	};

	// 切换fragment时进行判断
	@Override
	public void onStop() {
		// Example: after tapping an order, stop is true, so this stop dismisses the dialog and
		// resets stop while resume stays true, and the return reloads the list. Any other stop
		// clears resume, and the next resume only sets it again.
		if (stop) {
			progressHUD.dismiss();
			stop = false;
		} else {
			resume = false;
		}
		super.onStop();
	}

	/**
	 * fragment回到当前时进行刷新
	 */
	@Override
	public void onResume() {
		// The first resume only sets resume without loading. Later resumes reload, or, if the user
		// has logged out meanwhile, switch the host to the home tab, which requires the host to be
		// MainActivity.
		if (!GloableParams.isLogin && resume) {
			((MainActivity) getActivity()).changeFragment(R.id.rb_home);
		} else if (resume) {
			getOrderList();
		} else {
			resume = true;
		}
		super.onResume();
	}
}
