/*
 * Shows a month calendar for booking a photographer. It opens on today's month, and the user can
 * step forward or back with the buttons or with horizontal flings. initData reads the photographer
 * ID, page type and used-time list from the intent extras and builds the adapter at once, then
 * posts a request whose reply in unityHandleMessage rebuilds the adapter with the server's list.
 * The click handler and the fling listener both change currentMonth and then call getCurrentDate,
 * which wraps the year and refreshes the title and grid.
 */
package cn.bravera.ui.reserve;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.response.CameraDate;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.reserve.adapter.CalendarAdapter;
import cn.bravera.utils.LogUitls;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期预定的Activity
 *
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = this.getClass().getSimpleName();

	// 上一月按钮
	@ViewInject(R.id.btn_prev_month)
	private LinearLayout ll_pre_month;

	// 下一月按钮
	@ViewInject(R.id.btn_next_month)
	private LinearLayout ll_next_month;

	// 月份
	@ViewInject(R.id.tv_month)
	private TextView tv_month;

	@ViewInject(R.id.gridview)
	private GridView gridView = null;

	private CalendarAdapter adapter = null;

	private int currentYear;

	private int currentMonth;

	private int currentDay;

	private String currentDate;

	private ArrayList<CameraDate.EmpleUsedTime> usedTimeList;

	/**
	 * Request code given to addObserverDao and matched in unityHandleMessage to route the
	 * camera-date reply.
	 */
	private final static int CALENDAR_EMPL = 0;

	/**
	 * How many months past today's month the user may advance: 4 when pgType is "1", 0 when "2",
	 * and left at 0 for any other value.
	 */
	private int totalMonth;

	private String pgType;

	SimpleDateFormat sdf;

	private GestureDetector gestureDetector;
	
	@Override
    public int getLayoutID() {
		return R.layout.activity_calendar;
	}

	@Override
    public void initView(Bundle savedInstanceState) {

		ll_pre_month.setOnClickListener(this);
		ll_next_month.setOnClickListener(this);

		// One detector serves the grid's touch listener, onTouchEvent and dispatchTouchEvent, so a
		// fling anywhere on the screen reaches MyGestureListener.
		gestureDetector = new GestureDetector(new MyGestureListener());

	}

	@Override
    public void initData(Bundle savedInstanceState) {

		Date date = new Date();

		sdf = new SimpleDateFormat("yyyy-MM-dd"); //当前时间
		
		currentDate = sdf.format(date);

		// The parts are read back out of the formatted string, and parseInt turns a zero-padded
		// part such as "03" into 3.
		currentYear = Integer.parseInt(currentDate.split("-")[0]);
		currentMonth = Integer.parseInt(currentDate.split("-")[1]);
		currentDay = Integer.parseInt(currentDate.split("-")[2]);

		gridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return gestureDetector.onTouchEvent(event);
			}
		});

		// getExtras() is dereferenced directly, so the intent must carry extras holding EmplID,
		// pgType and list.
		String empleID = getIntent().getExtras().getString("EmplID");
		pgType = getIntent().getExtras().getString("pgType");
		
		usedTimeList = (ArrayList<CameraDate.EmpleUsedTime>) getIntent().getExtras()
				.getSerializable("list");

		// The grid is first filled from the intent's list, so it shows before the network reply
		// arrives.
		if (adapter == null) {
			adapter = new CalendarAdapter(getActivity(), currentYear,
					currentMonth, currentDay, usedTimeList,pgType);
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
		setDateTitle();
		if ("1".equals(pgType)) {
			totalMonth = 4;
		} else if ("2".equals(pgType)){
			totalMonth = 0;
		}
		LogUitls.i(TAG, "摄影师ID" + empleID);
		DataDao dao = new DataDao(this);
		// The dao is registered under CALENDAR_EMPL before the request is posted, so the reply is
		// routed back to this activity.
		addObserverDao(CALENDAR_EMPL, dao);
		dao.putParameter("EmplID", empleID);
		dao.setUrl(ConfigUrl.API_CAMERA_DATE);
		dao.setParameterizedType(NetMessage.class, CameraDate.class);
		dao.requestPost();

	}
	
	@Override
	public void unityHandleMessage(BaseNetMessage data, int whatCode) {
		switch (whatCode) {
		case CALENDAR_EMPL:

			CameraDate cameraDate = (CameraDate) ((NetMessage) data).data;

			// The server's list replaces the one from the intent, and a new adapter is built for
			// whatever month is on screen when the reply arrives.
			usedTimeList = cameraDate.EmplUsedTime;

			adapter = new CalendarAdapter(getActivity(), currentYear,
					currentMonth, currentDay, usedTimeList,pgType);
			gridView.setAdapter(adapter);

			setDateTitle();

			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		Calendar cal = Calendar.getInstance();
		int newmonth = cal.get(Calendar.MONTH) + 1;
		// 跨年后月份需加上年份差，才能与当前月比较
		int yearOffset = (currentYear - cal.get(Calendar.YEAR)) * 12;
		switch (v.getId()) {
		case R.id.btn_prev_month:
			
			// Going back stops when the shown month number equals today's month number.
			if (currentMonth == newmonth) {
				Toast.makeText(getActivity(), "已是当前月", Toast.LENGTH_SHORT).show();
			} else {
				currentMonth = currentMonth - 1;
				getCurrentDate();
			}

			break;
		case R.id.btn_next_month:
			// With totalMonth 4 and the clock in month 3 of the same year, 8 > 7 blocks the step,
			// so the months shown can run from 3 up to 8.
			if(currentMonth + yearOffset > totalMonth+newmonth){
				Toast.makeText(getActivity(), "已是最后一个月", Toast.LENGTH_SHORT).show();
			}else{
				currentMonth = currentMonth + 1;
				getCurrentDate();
			}


			break;

		default:
			break;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns the detector's result, so a recognised fling counts as handled.
		return this.gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 先交给GestureDetector识别滑动，事件仍按原有方式继续分发，不影响其他控件的触摸处理
		this.gestureDetector.onTouchEvent(ev);

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Must follow every change to currentMonth. A month of 13 becomes 1 with the year plus one,
	 * and 0 becomes 12 with the year minus one. The adapter then rebuilds that month starting from
	 * day "01".
	 */
	private void getCurrentDate() {
		if (currentMonth > 12) {
			currentMonth = 1;
			currentYear += 1;
		} else if (currentMonth < 1) {
			currentMonth = 12;
			currentYear -= 1;

		}
		setDateTitle();
		adapter.setCurrentDay(currentMonth + "", "01");
		adapter.getCalendar(currentYear, currentMonth);
		adapter.notifyDataSetChanged();
	}

	// 首次进入Activity，和切换月份时，设置月份的文字变化
	private void setDateTitle() {
		try {
			// Parsing and then formatting zero-pads the month, so month 3 is shown as yyyy-03. A
			// parse failure is only logged and leaves the title as it was.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
			Date date = formatter.parse(String.valueOf(currentYear) + "-"
					+ String.valueOf(currentMonth));
			String strDate = formatter.format(date);
			tv_month.setText(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean isFling = false;
			Calendar cal = Calendar.getInstance();
			int newmonth = cal.get(Calendar.MONTH) + 1;
			// 跨年后月份需加上年份差，才能与当前月比较
			int yearOffset = (currentYear - cal.get(Calendar.YEAR)) * 12;

			// A fling counts only when it moves more than 120 pixels along X and further along X
			// than along Y. Right-to-left moves forward and left-to-right moves back.
			if ((e1.getX() - e2.getX()) > 120
					&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()
							- e2.getY())) {

				if(currentMonth + yearOffset > totalMonth+newmonth){
					Toast.makeText(getActivity(), "已是最后一个月", Toast.LENGTH_SHORT).show();
				}else{
					currentMonth = currentMonth + 1;
					getCurrentDate();
					isFling = true;
				}
			} else if ((e1.getX() - e2.getX()) < -120
					&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()
							- e2.getY())) {
				if (currentMonth == newmonth) {
					Toast.makeText(getActivity(), "已是当前月", Toast.LENGTH_SHORT).show();
				} else {
					currentMonth = currentMonth - 1;
					getCurrentDate();
					isFling = true;
				}
			}
			// True only when the month actually changed.
			return isFling;
		}
	}

}
