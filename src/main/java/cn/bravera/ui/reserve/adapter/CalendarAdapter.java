/*
 * Renders one month as a fixed grid of 42 cells for picking a booking slot. getCalendar asks
 * SpecialCalendar for the month's length and first weekday, and getweek fills dayNumber with "0"
 * for leading cells, then the day numbers, then "-1" for trailing cells. getView turns each entry
 * into a blank, hidden, number-only or bookable cell, and colours the morning and afternoon slots
 * from the usedTimeList entries whose ShootDate matches the cell. Tapping a free slot sets the
 * activity result to AM or PM with the date and finishes the activity. getView reads currentMonth,
 * which only the constructor and setCurrentDay set, while getCalendar resets the year and the
 * grid.
 */
package cn.bravera.ui.reserve.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bravera.R;
import cn.bravera.domain.response.CameraDate;
import cn.bravera.ui.reserve.SpecialCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 功能：显示日历每个日期的适配器
 */
public class CalendarAdapter extends BaseAdapter {
    /**
     * Result codes passed to setResult when a free morning or afternoon slot is tapped, so the
     * caller can tell the two apart.
     */
    public static final int AM = 2;
    public static final int PM = 3;
    ArrayList<String> list = new ArrayList<String>();
    private boolean isLeapyear = false;  //是否为闰年
    private int daysOfMonth;      //某月的天数
    private int dayOfWeek = 0;	  //星期几
    private int lastDaysOfMonth;  //上一个月的总天数
    private Activity mActivity;
    /**
     * Holds one string per grid cell: "0" before the first day, then the day number, then "-1"
     * after the last day; getCount reports its fixed length.
     */
    private String[] dayNumber = new String[42]; 	//一个gridview中的日期存入此数组中
    /**
     * Parsing accepts an unpadded cell string such as year-3-5, and formatting writes it back
     * zero-padded as year-03-05, which is the form compared with ShootDate.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private SpecialCalendar sc = new SpecialCalendar();	//(判断闰年)负责计算的类

    private boolean isCurrentMonth;
    private int showMonth;
    private String currentDate;
    private String pgType;
    private String currentYear;
    private String currentMonth;
    private String currentDay;
    private ArrayList<CameraDate.EmpleUsedTime> usedTimeList;

    public CalendarAdapter(Activity context, int currentYear, int currentMonth, int currentDay, ArrayList<CameraDate.EmpleUsedTime> usedTimeList, String pgType) {
        this.mActivity = context;
        this.currentYear = String.valueOf(currentYear);
        this.currentMonth = String.valueOf(currentMonth);
        this.currentDay = String.valueOf(currentDay);// 获得当前日期字符串
        this.usedTimeList = usedTimeList;
        this.pgType = pgType;
        // The grid has to be built here because getView reads dayNumber and daysOfMonth.
        getCalendar(Integer.parseInt(this.currentYear), Integer.parseInt(this.currentMonth));
    }

    //得到某月的天数;
    public void getCalendar(int year, int month) {
        // Only the year string is refreshed here; the month used to build cell dates stays
        // whatever the constructor or setCurrentDay stored.
        this.currentYear = String.valueOf(year);
        isLeapyear = sc.isLeapYear(year);                       //是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);      //某月的总天数
        dayOfWeek = sc.getWeekdayOfMonth(year, month);           //某月第一天为星期几
        lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1);//上个月的总天数
        // This runs after dayOfWeek and daysOfMonth are set, because getweek lays out the cells
        // from them.
        getweek(year, month);
    }

    //将一个月中的天数存入数组中
    private void getweek(int year, int month) {
        // Example: dayOfWeek 3 and daysOfMonth 30 give cells 0-2 the value "0", cells 3-32 the
        // values "1" to "30", and cells 33-41 the value "-1".
        for (int i = 0; i < dayNumber.length; i++) {
            if (i < dayOfWeek) { //前一个月
                dayNumber[i] = "0";
            } else if (i < daysOfMonth + dayOfWeek) { //本月
                dayNumber[i] = String.valueOf(i - dayOfWeek + 1);   //得到的日期
            } else { //下一个月
                dayNumber[i] = "-1";
            }
        }
    }

    @Override
    public int getCount() {
        return dayNumber.length;
    }

    @Override
    public Object getItem(int position) {
        return dayNumber[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every cell, including the "0" and "-1" ones, gets a date string here; only day cells go
        // on to use formatDate for matching and click results.
        final String date = currentYear + "-" + currentMonth + "-" + dayNumber[position];
        Date newdate = null;
        try {
            newdate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final String formatDate = sdf.format(newdate);
        final Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_calendar, null);
            holder = new Holder();
            holder.tv_date = (TextView) convertView.findViewById(R.id.date_calendar_item);
            holder.tv_am = (TextView) convertView.findViewById(R.id.am_calendar_item);
            holder.tv_pm = (TextView) convertView.findViewById(R.id.pm_calendar_item);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Calendar cal = Calendar.getInstance();
        // Today's day and month, for comparison with currentMonth; Calendar.MONTH is zero-based,
        // hence the +1.
        int newday = cal.get(Calendar.DAY_OF_MONTH);
        int newmonth = cal.get(Calendar.MONTH) + 1;
        // Leading cells keep a visible but empty date so the layout keeps their space, while their
        // slot labels stay invisible.
        if ("0".equals(dayNumber[position])) {
            holder.tv_date.setText("");
            holder.tv_date.setVisibility(View.VISIBLE);
            holder.tv_am.setVisibility(View.INVISIBLE);
            holder.tv_pm.setVisibility(View.INVISIBLE);
        } else if ("-1".equals(dayNumber[position])) {
            // Trailing cells collapse entirely with GONE.
            holder.tv_date.setVisibility(View.GONE);
            holder.tv_am.setVisibility(View.GONE);
            holder.tv_pm.setVisibility(View.GONE);
        } else {//将当前月显示出来
            // In today's month, a day less than today plus two shows only its number. With today
            // the 10th, days 1 to 11 get no slots, so the first bookable day is the 12th. Only the
            // month is compared, not the year.
            if(newmonth == Integer.parseInt(currentMonth) && newday+2>Integer.parseInt(dayNumber[position])){
                holder.tv_date.setText(dayNumber[position]);
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.tv_am.setVisibility(View.INVISIBLE);
                holder.tv_pm.setVisibility(View.INVISIBLE);
            }else if(Integer.parseInt(dayNumber[position]) > daysOfMonth){
                holder.tv_date.setText(dayNumber[position]);
                holder.tv_date.setVisibility(View.INVISIBLE);
                holder.tv_am.setVisibility(View.INVISIBLE);
                holder.tv_pm.setVisibility(View.INVISIBLE);
            }else if("2".equals(pgType) && newmonth != Integer.parseInt(currentMonth)
                    && Integer.parseInt(dayNumber[position]) > (33-(daysOfMonth-Integer.parseInt(currentDay)))){
                // For pgType "2" outside today's month, days above 33 minus the days left after
                // currentDay lose their slots. With daysOfMonth 30 and currentDay 20 the limit is
                // 23, so days 24 to 30 show only their number.
                holder.tv_date.setText(dayNumber[position]);
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.tv_am.setVisibility(View.INVISIBLE);
                holder.tv_pm.setVisibility(View.INVISIBLE);
            }else{
                // Both slots start free ("未约"), also in a reused view; entries whose ShootDate
                // matches this cell then set them. If several entries match, the last one for AM or
                // PM wins. "PS" and "XX" both mark a slot as booked; any other CalendarType marks it free.
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.tv_am.setVisibility(View.VISIBLE);
                holder.tv_pm.setVisibility(View.VISIBLE);
                holder.tv_date.setText(dayNumber[position]);
                holder.tv_am.setText("上午未约");
                holder.tv_am.setTextColor(Color.parseColor("#6c6c6c"));
                holder.tv_am.setBackgroundColor(Color.parseColor("#f1f1f1"));
                holder.tv_pm.setText("下午未约");
                holder.tv_pm.setTextColor(Color.parseColor("#6c6c6c"));
                holder.tv_pm.setBackgroundColor(Color.parseColor("#f1f1f1"));

                for(int i =0;i<usedTimeList.size();i++){
                    if(formatDate.equals(usedTimeList.get(i).ShootDate)){
                        if("AM".equals(usedTimeList.get(i).ShootType)){
                            if("PS".equals(usedTimeList.get(i).CalendarType)) {
                                holder.tv_am.setText("上午已约");
                                holder.tv_am.setBackgroundColor(Color.parseColor("#41bfe2"));
                                holder.tv_am.setTextColor(mActivity.getResources().getColor(R.color.font_color_white));
                            }else if("XX".equals(usedTimeList.get(i).CalendarType)){
                                holder.tv_am.setText("上午已约");
                                holder.tv_am.setTextColor(mActivity.getResources().getColor(R.color.font_color_white));
                                holder.tv_am.setBackgroundColor(Color.parseColor("#41bfe2"));
                            }else{
                                holder.tv_am.setText("上午未约");
                                holder.tv_am.setTextColor(Color.parseColor("#6c6c6c"));
                                holder.tv_am.setBackgroundColor(Color.parseColor("#f1f1f1"));
                            }
                        }
                        if("PM".equals(usedTimeList.get(i).ShootType)){
                            if("PS".equals(usedTimeList.get(i).CalendarType)) {
                                holder.tv_pm.setText("下午已约");
                                holder.tv_pm.setTextColor(mActivity.getResources().getColor(R.color.font_color_white));
                                holder.tv_pm.setBackgroundColor(Color.parseColor("#41bfe2"));
                            }else if("XX".equals(usedTimeList.get(i).CalendarType)){
                                holder.tv_pm.setText("下午已约");
                                holder.tv_pm.setTextColor(mActivity.getResources().getColor(R.color.font_color_white));
                                holder.tv_pm.setBackgroundColor(Color.parseColor("#41bfe2"));
                            }else{
                                holder.tv_pm.setText("下午未约");
                                holder.tv_pm.setTextColor(Color.parseColor("#6c6c6c"));
                                holder.tv_pm.setBackgroundColor(Color.parseColor("#f1f1f1"));
                            }
                        }
                    }
                }
            }
        }

        // Listeners are reattached on every getView call, so a recycled view's slot acts on this
        // cell's formatDate rather than the date it was last bound to. A tap acts only while the
        // label contains "未约", so booked slots do nothing.
        holder.tv_am.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.tv_am.getText().toString().trim().contains("未约")){
                    String amOrPm = "上午";
                    Intent intent = new Intent();
                    intent.putExtra("Info",formatDate);
                    intent.putExtra("amOrPm",amOrPm);
                    // The caller receives the date under "Info" and the half-day under "amOrPm";
                    // finishing returns control to it.
                    mActivity.setResult(AM, intent);
                    mActivity.finish();
                }
            }
        });
        holder.tv_pm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.tv_pm.getText().toString().trim().contains("未约")) {
                    Intent intent = new Intent();
                    intent.putExtra("Info", formatDate);
                    // Only "Info" is sent for the afternoon; the PM result code marks the
                    // half-day.
                    mActivity.setResult(PM, intent);
                    mActivity.finish();
                }
            }
        });

        return convertView;
    }
    /**
     * Replaces the month and day strings that getView reads. It neither rebuilds dayNumber nor
     * notifies the grid; both are left to the caller.
     */
    public void setCurrentDay(String currentMonth,String currentDay){
        this.currentDay=currentDay;
        this.currentMonth=currentMonth;
    }

     /**
      * View holder stored as the cell view's tag, so recycled cells skip the findViewById lookups.
      */
     class Holder{
        TextView tv_date;
        TextView tv_am;
        TextView tv_pm;
    }
}
