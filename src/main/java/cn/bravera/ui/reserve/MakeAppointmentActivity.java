/*
 * Runs the photo-shoot booking form and hands the finished order to CameramanFilterActivity.
 * initData builds the list of bookable dates that the shoot-time picker shows. The screen gathers
 * its inputs from several places: a shoot date and half-day from a two-wheel picker dialog, a
 * location returned by LocationSelectActivity, a birthday from a DatePicker dialog, a gender from
 * a bottom popup, and a name typed into a text field. On submit, the form checks that every label
 * has moved off its prompt text. It then saves the baby details to SharedPreferences and
 * GloableParams, and writes the date and address into the FlowOrder that the location result
 * supplied.
 */
package cn.bravera.ui.reserve;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnScrollListener;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.domain.FlowOrder;
import cn.bravera.manager.ActivityGo2Impl;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.cameraman.CameramanFilterActivity;
import cn.bravera.ui.location.LocationSelectActivity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.utils.CommonUtil;
import cn.bravera.utils.DateUtil;
import cn.bravera.utils.SharedPreferencesUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MakeAppointmentActivity extends BaseActivity implements OnClickListener {
	protected String mNewAge;
	private static final int MakeAppointMent_time = 2;
	private String currentDate;
	private SimpleDateFormat sdf;

	private static final int MakeAppointment_Location = 0;
	@ViewInject(R.id.title_appointment)
	private TitleView title;
	@ViewInject(R.id.tv_time_appointment)
	private TextView tv_time;
	@ViewInject(R.id.tv_location_appointment)
	private TextView tv_location;
	@ViewInject(R.id.tv1)
	private TextView tv1;
	@ViewInject(R.id.et_babyname)
	private EditText et_babyName;//宝宝名字
	@ViewInject(R.id.tv_babygend)
	private TextView tv_babyGend;//宝宝性别
	@ViewInject(R.id.tv_submit_appointment)
	private TextView tv_submit;
	@ViewInject(R.id.tv_brithday_appointment)
	private TextView tv_brithday;
	@ViewInject(R.id.tv2)
	private TextView tv2;
	/**
	 * Month is 1-based. initData overwrites these defaults with today, and the DatePicker listener
	 * then replaces them, so a reopened birthday picker starts at the last date chosen.
	 */
	protected int curYear = 2014;
	protected int curMonth = 10;
	protected int curDate = 10;
	/** 年*/
	private  int year_c;
	/** 月*/
	private  int month_c ;
	/** 日*/
	private  int day_c ;
	/** 一个月的具体天数*/
	private int daysOfMonth ;
	/** 需要显示的月份*/
	private int showMonth;
	/**
	 * Array copy of list. It backs the date wheel, so np1Value indexes into it.
	 */
	private String[] arrays;
	private Activity mActivity;
	ArrayList<String> list=new ArrayList<String>();
	private String[] amStr={"上午","下午"};
	private AlertDialog alertDialog;
	private PopupWindow mPopAge;
	/**
	 * np1Value indexes arrays and np2Value indexes amStr (0 is morning, 1 is afternoon). Both stay
	 * 0 until the time dialog reports a value.
	 */
	private int np1Value=0 , np2Value=0;
	/**
	 * Assigned only in onActivityResult from the location result. Submit fills in its ShootDate
	 * and ShootAddr.
	 */
	private FlowOrder flowOrder;

	@Override
	public int getLayoutID() {
		return R.layout.activity_makeappointment;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		title.setTitleText("预约摄影");
		title.AddRightButton("服务介绍");
		title.getRightButton().setTextColor(getResources().getColor(R.color.font_color_tangerine));
		tv_time.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		tv_brithday.setOnClickListener(this);
		tv_babyGend.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		//初始化视图
		if(!TextUtils.isEmpty(GloableParams.BabyGend)){
			tv_babyGend.setText(GloableParams.BabyGend);
		}
		if(!TextUtils.isEmpty(GloableParams.BabyName)){
			et_babyName.setText(GloableParams.BabyName);
		}
		if(!TextUtils.isEmpty(GloableParams.BabyBirthday)){
			tv_brithday.setText(GloableParams.BabyBirthday);
		}
		tv_brithday.requestFocus();
		
		
		title.setRightButtonListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ActivityGo2Impl.getInstance().go2Activity(getActivity(),IntroductionService.class);
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Date date=new Date();
		// With any pattern letter count other than 2, SimpleDateFormat prints the year
		// unabbreviated, so the split below still yields the full year.
		sdf = new SimpleDateFormat("yyy-MM-dd");
		currentDate = sdf.format(date);
		year_c=Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		curYear=year_c;
		curMonth=month_c;
		curDate=day_c;
		SpecialCalendar sp = new SpecialCalendar();
		boolean isLeapyear = sp.isLeapYear(year_c);              //检查是否为闰年
		int daysOfMonth = sp.getDaysOfMonth(isLeapyear, month_c);
		// min = 2 makes the earliest bookable day two days after today. Example: on day 28 of a
		// 30-day month, j = 0 adds day 30, then j = 1 would give 31 > 30 and the loop stops.
		// Within two days of month end, the current month adds nothing.
		int max=31,min=2;
		for(int j=0;j<max;j++){
			if(day_c+min+j>daysOfMonth){
				break;
			}
			Date formateDate = DateUtil.parseDate(year_c+"-"+month_c+"-"+(j+min+day_c));
			String strDate = sdf.format(formateDate);
			list.add(strDate);
		}
		// Appends the next five whole months. The division carries the year: with month_c = 11, i
		// = 1 gives month 12 of the same year, and i = 2 gives (12)/12 = 1 extra year and 12%12+1
		// = month 1.
		for(int i=1;i<6;i++){
			//跨年时年份加一，月份从1月重新开始
			int showYear=year_c+(month_c+i-1)/12;
			int showMonth=(month_c+i-1)%12+1;
			boolean isLeapyear2= sp.isLeapYear(showYear);   //检查是否为闰年
			daysOfMonth = sp.getDaysOfMonth(isLeapyear2, showMonth);      //某月的总天数
			for(int j=1;j<=daysOfMonth;j++){
				Date formateDate = DateUtil.parseDate(showYear+"-"+showMonth+"-"+j);
				String strDate = sdf.format(formateDate);
				list.add(strDate);
			}
		}
		// showNumberPickDialog reads this array, so initData must have run before the time picker
		// opens.
		arrays=list.toArray(new String[0]);
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {

	}

	@Override
	public void onClick(View v) {
		// Every click is dropped while CommonUtil.isFastDoubleClick returns true.
		if(!CommonUtil.isFastDoubleClick()){
		switch (v.getId()) {
		case R.id.tv_time_appointment:
		case R.id.tv1:
			showNumberPickDialog();
			break;
		case R.id.tv_location_appointment:
			Intent intent=new Intent(this,LocationSelectActivity.class);
			startActivityForResult(intent, MakeAppointment_Location);
			break;
		case R.id.tv_brithday_appointment:
			showDialog(getDataPick());
			break;
		case R.id.tv_babygend:
		case R.id.tv2:
			tv_babyGend.requestFocus();
			showGendPopWindow();
			break;
		case R.id.tv_submit_appointment:

			// A label still showing its prompt string counts as unset. The name and gender must
			// also be non-empty, otherwise a short "complete the information" toast is shown
			// instead.
			if (!"什么时间拍摄".equals(tv_time.getText().toString().trim()) && !"什么地点拍摄".equals(tv_location.getText().toString().trim()) && !"宝宝生日"
					.equals(tv_brithday.getText().toString().trim())
					&& !TextUtils.isEmpty(et_babyName.getText().toString())
					&& !TextUtils.isEmpty(tv_babyGend.getText().toString())
					&& !TextUtils.isEmpty(tv_brithday.getText().toString())) {
				//保存信息
				SharedPreferencesUtils.saveString(getActivity(), "BabyBirthday",
						tv_brithday.getText().toString());
				SharedPreferencesUtils.saveString(getActivity(), "BabyGend",
						tv_babyGend.getText().toString());
				SharedPreferencesUtils.saveString(getActivity(), "BabyName",
						et_babyName.getText().toString());
				
				// initView pre-fills the form from these globals the next time the screen opens.
				GloableParams.BabyName = et_babyName.getText().toString();
				GloableParams.BabyGend = tv_babyGend.getText().toString();
				GloableParams.BabyBirthday = tv_brithday.getText().toString();
				
				String  amOrpmChinese = "";
				// The stored index, not the Chinese label in tv_time, decides the English half-day
				// suffix.
				if(np2Value ==0 ){
					amOrpmChinese = "AM";
				}else if(np2Value == 1){
					amOrpmChinese = "PM";
				}
				
				// Uses the saved wheel index, so if the dialog's OK never ran, np1Value is still 0
				// and the first date is used. It also relies on flowOrder having been set by a
				// location result.
				flowOrder.ShootDate = arrays[np1Value] + " " + amOrpmChinese;
				flowOrder.ShootAddr = tv_location.getText().toString().trim();

				Bundle bundle = new Bundle();
				bundle.putSerializable(CameramanFilterActivity.BUNDLE_FLOW_ORDER_KEY, flowOrder);
				ActivityGo2Impl.getInstance().go2Activity(getActivity(),CameramanFilterActivity.class, bundle);
			}else {
				Toast.makeText(getActivity(), "请完善信息", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	  }
	}
	private void showGendPopWindow(){
		
		View popView=View.inflate(getActivity(), R.layout.pop_style, null);
		TextView tv1 = (TextView) popView.findViewById(R.id.tv_pop1);
		TextView tv2 = (TextView) popView.findViewById(R.id.tv_pop2);
		tv1.setText("男");
		tv2.setText("女");
		// Full-width popup, shown at the bottom of the screen. Each choice writes its text into
		// tv_babyGend and closes the popup.
		final PopupWindow pop= new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tv1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				pop.dismiss();
				tv_babyGend.setText("男");
				
			}
		});
		tv2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				pop.dismiss();

				tv_babyGend.setText("女");
			}
		});
		// The third entry only closes the popup without changing the gender.
		popView.findViewById(R.id.tv_pop3).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				pop.dismiss();
				
			}
		});
		//允许点击外部消失
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
	}
	
	private void showNumberPickDialog(){
		AlertDialog.Builder alert=new AlertDialog.Builder(getActivity());
		View view=View.inflate(getActivity(), R.layout.number_picker_dialog, null);
		NumberPicker np1=(NumberPicker) view.findViewById(R.id.np1);
		NumberPicker np2=(NumberPicker) view.findViewById(R.id.np2);
		//使两个NumberPicker的输入框不能获得焦点
		np1.getChildAt(0).setFocusable(false);
		np2.getChildAt(0).setFocusable(false);
		Button btn_ok=(Button) view.findViewById(R.id.btn_ok);
		Button btn_cancel=(Button) view.findViewById(R.id.btn_cancel);
		// The wheel labels map one to one onto indices 0 to arrays.length-1, matching the indices
		// used on submit.
		np1.setDisplayedValues(arrays);
		np1.setMaxValue(arrays.length-1);
		np1.setMinValue(0);
		np2.setDisplayedValues(amStr);
		np2.setMaxValue(1);
		np2.setMinValue(0);
		np1.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				// Records the value only once a scroll settles, so mid-scroll positions are not
				// stored.
				case OnScrollListener.SCROLL_STATE_IDLE:
					np1Value=view.getValue();
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				default:
					break;
				}
				
			}
		});
		np2.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					np2Value=view.getValue();
					break;
				default:
					break;
				}
				
			}
		});
		alert.setView(view);
		AlertDialog dialog=alert.create();
		dialog.show();
		//点击取消关闭弹出框
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				
			}
		});
		//获取选中的
		btn_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// Takes the entries the pickers show now, also mid-fling or on a reopened dialog.
				np1Value=np1.getValue();
				np2Value=np2.getValue();
				// The label uses two spaces and the Chinese half-day text. Submit rebuilds the
				// suffix from np2Value instead of reading this text.
				tv_time.setText(arrays[np1Value]+"  "+amStr[np2Value]);
			}
		});
		
	}
	/**
	 * Shows the given view in a wrap-content popup kept in mPopAge, centered horizontally and
	 * dismissible by outside touch.
	 */
	private void showPopwindow(View view){
		mPopAge=new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		//允许点击外部消失
		mPopAge.setFocusable(true);
		mPopAge.setBackgroundDrawable(new BitmapDrawable());

		mPopAge.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	public void showDialog(View view){
		AlertDialog.Builder al=new AlertDialog.Builder(getActivity());
		al.setView(view);
		// getDataPick's buttons dismiss whatever this field holds, so the date-picker view has to
		// be shown through this method.
		alertDialog=al.create();
		alertDialog.show();
	}
	/**
	 * Builds the birthday picker view, starting at curYear/curMonth/curDate. Set writes a
	 * normalized yyyy-MM-dd date to tv_brithday, and Cancel leaves the label unchanged.
	 */
	public View getDataPick() {
		//获得DatePicke控件
		View view=View.inflate(getActivity(), R.layout.wheel_datapick, null);
		DatePicker dp=(DatePicker) view.findViewById(R.id.datePicker);
		dp.getChildAt(0).setFocusable(false);
		//DatePicker的月份从0开始
		dp.init(curYear,curMonth-1,curDate, new OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				curYear=year;
				// monthOfYear arrives 0-based from the DatePicker, so the else branch converts it
				// back to the 1-based month that curMonth holds.
				if (monthOfYear==12) {
					curMonth=1;
				}else {
					curMonth=monthOfYear+1;
				}
				curDate=dayOfMonth;
			}
		});
		Button mBtnSet=(Button) view.findViewById(R.id.set);
		mBtnSet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
				//创建日期转为“yyyy-MM-dd”格式
				mNewAge =curYear + "-" + curMonth + "-" + curDate + "-";
				try{
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
					mNewAge = sdf.format(sdf.parse(mNewAge));
				}catch(ParseException e){
					e.printStackTrace();
				}
				tv_brithday.setText(mNewAge + "");
			}

		});
		Button mBtnCancle=(Button) view.findViewById(R.id.cancel);
		mBtnCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		return view;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any returned intent with data is processed, and a null
		// intent changes nothing.
		if (data!=null) {
			switch (requestCode) {
			case MakeAppointment_Location:

				// Replaces the whole order with the returned one. The label prefers the POI name
				// and address on two lines, then the outdoor scene name, then the studio name. If
				// none is present, the label keeps its previous text.
				flowOrder = (FlowOrder) data.getSerializableExtra(LocationSelectActivity.LOCATION_CALLBACK_RESULT_BUNDLE_KEY);
				if(flowOrder.poiName != null && flowOrder.poiAddress != null){
				tv_location.setText(flowOrder.poiName + "\r\n" + flowOrder.poiAddress);
				}
				else if(flowOrder.outdoorScene != null && flowOrder.outdoorScene.VSName != null){
					tv_location.setText(flowOrder.outdoorScene.VSName);
				}
				else if(flowOrder.studio != null && flowOrder.studio.StudioName != null){
					tv_location.setText(flowOrder.studio.StudioName);
				}
				break;
			case MakeAppointMent_time:
				// The "Info" string goes straight into the time label without touching np1Value or
				// np2Value.
				String item = data.getStringExtra("Info");
				tv_time.setText(item);
				break;
			}
		}
	}
	
}
