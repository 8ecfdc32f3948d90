/*
 * Checks the leap-year rule, the month lengths and the Sunday-based weekday of a month's 1st in
 * SpecialCalendar, as plain JUnit with no Android runner.
 */
package cn.bravera.ui.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpecialCalendarTest {

	private final SpecialCalendar calendar = new SpecialCalendar();

	@Test
	public void leapYearsFollowTheGregorianRule() {
		assertTrue(calendar.isLeapYear(2024));
		assertFalse(calendar.isLeapYear(2026));
		// 1900 is divisible by 100 but not by 400, so it is not leap. 2000 is divisible by 400, so
		// it is.
		assertFalse(calendar.isLeapYear(1900));
		assertTrue(calendar.isLeapYear(2000));
	}

	@Test
	public void monthLengthsDependOnTheMonthAndFebruaryOnTheYear() {
		// Only February depends on the leap flag; the other months are checked with false.
		assertEquals(29, calendar.getDaysOfMonth(true, 2));
		assertEquals(28, calendar.getDaysOfMonth(false, 2));
		assertEquals(30, calendar.getDaysOfMonth(false, 4));
		assertEquals(31, calendar.getDaysOfMonth(false, 12));
	}

	@Test
	public void weekdayOfTheFirstCountsFromSunday() {
		assertEquals(2, calendar.getWeekdayOfMonth(2026, 12)); // 1 Dec 2026 is a Tuesday
		// Sunday is 0, so the index counts days from Sunday.
		assertEquals(0, calendar.getWeekdayOfMonth(2026, 11)); // 1 Nov 2026 is a Sunday
	}
}
