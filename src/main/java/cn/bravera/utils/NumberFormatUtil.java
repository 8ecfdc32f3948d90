/*
 * Spells 0 to 99 in Chinese numerals and returns negative numbers and numbers of 100 or more as
 * plain digits.
 */
package cn.bravera.utils;

/**
 * 阿拉伯数字转中文数字，如 3 -> 三，12 -> 十二，25 -> 二十五
 */
public class NumberFormatUtil {

	private static final String[] DIGITS = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	public static String foematInteger(int number) {
		if (number < 10) {
			return number < 0 ? String.valueOf(number) : DIGITS[number];
		}
		if (number < 100) {
			int tens = number / 10;
			int ones = number % 10;
			// A leading one is dropped and a zero unit left out: 10 gives 十 and 30 gives 三十.
			return (tens == 1 ? "" : DIGITS[tens]) + "十" + (ones == 0 ? "" : DIGITS[ones]);
		}
		return String.valueOf(number);
	}
}
