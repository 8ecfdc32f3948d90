/*
 * Supplies the three numbers a month grid needs: leap status feeds getDaysOfMonth, and
 * getWeekdayOfMonth gives the column of day 1, counted from Sunday as 0.
 */
package cn.bravera.ui.reserve;

import java.util.Calendar;

/**
 * 日历计算：闰年、某月天数、某月1号是星期几。
 */
public class SpecialCalendar {

	/** 公历闰年：能被4整除且不能被100整除，或能被400整除 */
	public boolean isLeapYear(int year) {
		// Examples: 1900 is not a leap year and 2000 is.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/** month 从1开始；0 当作上一年的12月（取1月的上个月时传入） */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 2:
			return isLeapyear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/** 某月1号是星期几，0为星期日（month 从1开始） */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// Calendar months count from 0, so the 1-based month is lowered by one; a lenient Calendar
		// rolls month 0 (index -1) back to December of the previous year.
		cal.set(year, month - 1, 1);
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
