/*
 * Collects the time, place and baby details for booking an already chosen photographer, then hands
 * the filled FlowOrder to the order confirmation screen. The FlowOrder from the intent is the
 * shared state. The calendar result writes ShootDate with an AM or PM suffix; the location result
 * writes the address fields and picks the series that matches the shooting mode. submit checks
 * both before saving the baby details to GloableParams and SharedPreferences and moving on.
 * Birthday and gender are picked in a date dialog and a bottom popup.
 */
package cn.bravera.ui.reserve;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.domain.FlowOrder;
import cn.bravera.domain.Series;
import cn.bravera.domain.response.CameraDate;
import cn.bravera.manager.ActivityGo2Impl;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.cameraman.SeriesMatchingUtil;
import cn.bravera.ui.location.LocationSelectActivity;
import cn.bravera.ui.order.OrderSureActivity;
import cn.bravera.ui.reserve.adapter.CalendarAdapter;
import cn.bravera.ui.title.TitleView;
import cn.bravera.utils.SharedPreferencesUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 已选定摄影师的预约：选时间（日历）、地点，填宝宝信息，然后去确认订单
 */
public class MakeAppointMentWithCameraerActivity extends BaseActivity implements OnClickListener {

	/**
	 * Intent and bundle key for the FlowOrder. It is the same string OrderSureActivity reads.
	 */
	public static final String BUNDLE_FLOW_ORDER_KEY = "flowOrder";
	/**
	 * Request codes that tell the location and calendar results apart in onActivityResult.
	 */
	private static final int APPOINT_LOCATION = 0;
	private static final int APPOINT_TIME = 2;

	@ViewInject(R.id.title_makeAppointmentWithCamera)
	private TitleView title;
	@ViewInject(R.id.hidden_rl_appoint_withcammear)
	private View hidden_rl;
	@ViewInject(R.id.tv_desc1_rl)
	private TextView tv_desc;
	@ViewInject(R.id.tv_time_cammear)
	private TextView tv_time;
	@ViewInject(R.id.tv_location_cammear)
	private TextView tv_location;
	@ViewInject(R.id.et_babyname)
	private EditText et_babyName;
	@ViewInject(R.id.tv_babygend)
	private TextView tv_babyGend;// 布局里可以没有
	@ViewInject(R.id.tv_brithday_cammear)
	private TextView tv_brithday;
	@ViewInject(R.id.tv_submit_appoint_cammear)
	private TextView tv_submit;

	private FlowOrder flowOrder;
	/**
	 * Set only by setLocation, once a place with a displayable name is chosen. submit requires it.
	 */
	private boolean hasLocation = false;
	private AlertDialog alertDialog;
	/**
	 * Start as today's date with a 1-based month. After a birthday is set they hold that date, so
	 * the picker reopens on it.
	 */
	private int curYear, curMonth, curDate;

	@Override
	public int getLayoutID() {
		return R.layout.activity_appoint_withcammear;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		title.setTitleText("预约摄影师");
		tv_time.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		tv_brithday.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		// The gender view may be missing from the layout. It is wired and prefilled only when
		// present, and the baby fields are prefilled from globals saved earlier.
		if (tv_babyGend != null) {
			tv_babyGend.setOnClickListener(this);
			if (!TextUtils.isEmpty(GloableParams.BabyGend)) {
				tv_babyGend.setText(GloableParams.BabyGend);
			}
		}
		if (!TextUtils.isEmpty(GloableParams.BabyName)) {
			et_babyName.setText(GloableParams.BabyName);
		}
		if (!TextUtils.isEmpty(GloableParams.BabyBirthday)) {
			tv_brithday.setText(GloableParams.BabyBirthday);
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		flowOrder = (FlowOrder) getIntent().getSerializableExtra(BUNDLE_FLOW_ORDER_KEY);
		if (flowOrder == null) {
			flowOrder = new FlowOrder();
		}
		Calendar cal = Calendar.getInstance();
		curYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so 1 is added to store a 1-based month.
		curMonth = cal.get(Calendar.MONTH) + 1;
		curDate = cal.get(Calendar.DATE);
		showSeries();
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {

	}

	/**
	 * 摄影师和套餐显示在顶部
	 */
	private void showSeries() {
		// Builds up to two lines. If there is neither a cameraman name nor a series, the header
		// row is hidden.
		StringBuilder sb = new StringBuilder();
		if (flowOrder.cameraman != null && !TextUtils.isEmpty(flowOrder.cameraman.EmplName)) {
			sb.append("摄影师：" + flowOrder.cameraman.EmplName);
		}
		Series series = flowOrder.curSeries;
		if (series != null) {
			if (sb.length() > 0)
				sb.append("\n");
			// The price string is shown as received, for example "套餐：name  ￥300".
			sb.append("套餐：" + series.SeriesName + "  ￥" + series.Price);
		}
		tv_desc.setText(sb.toString());
		hidden_rl.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time_cammear:
			Intent intent = new Intent(this, CalendarActivity.class);
			String pgType = null;
			// EmplID is sent only when the cameraman is known, and pgType defaults to "1" when
			// missing or empty.
			if (flowOrder.cameraman != null) {
				intent.putExtra("EmplID", flowOrder.cameraman.EmplID);
				pgType = flowOrder.cameraman.pgType;
			}
			intent.putExtra("pgType", TextUtils.isEmpty(pgType) ? "1" : pgType);
			// 摄影师档期由日历页向服务器查询，查到之前所有时段按未约显示
			intent.putExtra("list", new ArrayList<CameraDate.EmpleUsedTime>());
			startActivityForResult(intent, APPOINT_TIME);
			break;
		case R.id.tv_location_cammear:
			startActivityForResult(new Intent(this, LocationSelectActivity.class), APPOINT_LOCATION);
			break;
		case R.id.tv_brithday_cammear:
			showDatePick();
			break;
		case R.id.tv_babygend:
			showGendPopWindow();
			break;
		case R.id.tv_submit_appoint_cammear:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// Time and place are checked first, then the series. setLocation may have set the series,
		// so it is checked after the place.
		if (TextUtils.isEmpty(flowOrder.ShootDate) || !hasLocation) {
			Toast.makeText(getActivity(), "请选择拍摄时间和地点", Toast.LENGTH_SHORT).show();
			return;
		}
		if (flowOrder.curSeries == null) {
			Toast.makeText(getActivity(), "该摄影师暂无可预约的套餐", Toast.LENGTH_SHORT).show();
			return;
		}
		// 保存宝宝信息
		String babyName = et_babyName.getText().toString().trim();
		// Each baby field is saved only when filled in, so an empty field keeps the value saved
		// earlier.
		if (!TextUtils.isEmpty(babyName)) {
			GloableParams.BabyName = babyName;
			SharedPreferencesUtils.saveString(getActivity(), "BabyName", babyName);
		}
		String birthday = tv_brithday.getText().toString().trim();
		// "宝宝生日" is the unset placeholder text and is not saved as a birthday.
		if (!"宝宝生日".equals(birthday) && !TextUtils.isEmpty(birthday)) {
			GloableParams.BabyBirthday = birthday;
			SharedPreferencesUtils.saveString(getActivity(), "BabyBirthday", birthday);
		}
		if (tv_babyGend != null && !TextUtils.isEmpty(tv_babyGend.getText())) {
			GloableParams.BabyGend = tv_babyGend.getText().toString();
			SharedPreferencesUtils.saveString(getActivity(), "BabyGend", GloableParams.BabyGend);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_FLOW_ORDER_KEY, flowOrder);
		// The FlowOrder goes on under the same key string that OrderSureActivity reads.
		ActivityGo2Impl.getInstance().go2Activity(getActivity(), OrderSureActivity.class, bundle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A return without data leaves the booking unchanged.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case APPOINT_LOCATION:
			FlowOrder location = (FlowOrder) data.getSerializableExtra(LocationSelectActivity.LOCATION_CALLBACK_RESULT_BUNDLE_KEY);
			if (location != null) {
				setLocation(location);
			}
			break;
		case APPOINT_TIME:
			String date = data.getStringExtra("Info");
			if (TextUtils.isEmpty(date)) {
				break;
			}
			// 结果码2是上午，3是下午
			if (resultCode == CalendarAdapter.AM) {
				// The " AM"/" PM" suffix is kept in ShootDate and later shown as 上午/下午. Any other
				// result code leaves the time unset.
				flowOrder.ShootDate = date + " AM";
				tv_time.setText(date + "  上午");
			} else if (resultCode == CalendarAdapter.PM) {
				flowOrder.ShootDate = date + " PM";
				tv_time.setText(date + "  下午");
			}
			break;
		}
	}

	/**
	 * 记下选中的地点，并按拍摄方式匹配这个摄影师的套餐
	 */
	private void setLocation(FlowOrder location) {
		String text = null;
		// Place text is taken by priority: the POI name and address when both exist, else the
		// outdoor scene name, else the studio name. If none exists the result is ignored and
		// hasLocation is unchanged.
		if (location.poiName != null && location.poiAddress != null) {
			// "\r\n" puts the name and the address on two lines. The same text becomes ShootAddr.
			text = location.poiName + "\r\n" + location.poiAddress;
		} else if (location.outdoorScene != null && location.outdoorScene.VSName != null) {
			text = location.outdoorScene.VSName;
		} else if (location.studio != null && location.studio.StudioName != null) {
			text = location.studio.StudioName;
		}
		if (text == null) {
			return;
		}
		tv_location.setText(text);
		hasLocation = true;
		flowOrder.ShootAddr = text;
		// Every location field is copied, including nulls, so a place chosen earlier does not
		// linger next to the new one.
		flowOrder.poiName = location.poiName;
		flowOrder.poiAddress = location.poiAddress;
		flowOrder.outdoorScene = location.outdoorScene;
		flowOrder.studio = location.studio;
		flowOrder.PMID = location.PMID;
		flowOrder.PMName = location.PMName;
		if (flowOrder.SeriesInfo != null && flowOrder.SeriesInfo.length > 0) {
			// Picks the series that matches the shooting mode, or the first series when none
			// matches. With no SeriesInfo, curSeries stays as it came in.
			Series series = new SeriesMatchingUtil(flowOrder.SeriesInfo).getMatching(flowOrder.PMID);
			flowOrder.curSeries = series != null ? series : flowOrder.SeriesInfo[0];
		}
		// SceneID is overwritten only when the chosen series has one.
		if (flowOrder.curSeries != null && !TextUtils.isEmpty(flowOrder.curSeries.SceneID)) {
			flowOrder.SceneID = flowOrder.curSeries.SceneID;
		}
		showSeries();
	}

	private void showGendPopWindow() {
		View popView = View.inflate(getActivity(), R.layout.pop_style, null);
		final PopupWindow pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				// tv_pop3 only closes the popup. The other two options copy their own text into
				// the gender view.
				if (v.getId() != R.id.tv_pop3) {
					tv_babyGend.setText(((TextView) v).getText());
				}
			}
		};
		popView.findViewById(R.id.tv_pop1).setOnClickListener(listener);
		popView.findViewById(R.id.tv_pop2).setOnClickListener(listener);
		popView.findViewById(R.id.tv_pop3).setOnClickListener(listener);
		// 点击外部消失
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
	}

	private void showDatePick() {
		View view = View.inflate(getActivity(), R.layout.wheel_datapick, null);
		final DatePicker dp = (DatePicker) view.findViewById(R.id.datePicker);
		// DatePicker的月份从0开始
		dp.init(curYear, curMonth - 1, curDate, null);
		Button set = (Button) view.findViewById(R.id.set);
		set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// alertDialog is assigned in showDatePick before the dialog is shown, so it is set
				// by the time a button can be clicked.
				alertDialog.dismiss();
				curYear = dp.getYear();
				curMonth = dp.getMonth() + 1;
				curDate = dp.getDayOfMonth();
				// The month and day are built without padding, then parsed and formatted so that,
				// for example, month 3 and day 7 become 03 and 07.
				String birthday = curYear + "-" + curMonth + "-" + curDate;
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					birthday = sdf.format(sdf.parse(birthday));
				} catch (ParseException e) {
					// If parsing fails, the unpadded string is shown as it is.
					e.printStackTrace();
				}
				tv_brithday.setText(birthday);
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		// A new dialog is built on every call and replaces the previous one in alertDialog.
		alertDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
		alertDialog.show();
	}
}
