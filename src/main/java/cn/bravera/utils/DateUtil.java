/*
 * Parses year-month-day text, with one- or two-digit month and day, into a Date using a new
 * formatter on each call.
 */
package cn.bravera.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期转换
 */
public class DateUtil {

	/** "yyyy-M-d" 格式的文字转成日期，无法解析时返回 null */
	public static Date parseDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-M-d").parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
