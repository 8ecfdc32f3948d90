/*
 * Checks how the calendar adapter builds a month. It lays the month out on a 42-cell grid starting
 * at the weekday of the 1st, and marks booked half days from a list of used-time entries. A view
 * reused from another month must lose its marks, and tapping a free half day sets the activity's
 * result. The use() helper puts entries in `month`, firstCell() gives the grid offset of a month's
 * 1st, and assertLayout() checks every cell against the expected text.
 */
package cn.bravera.ui.reserve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.R;
import cn.bravera.domain.response.CameraDate;
import cn.bravera.ui.reserve.adapter.CalendarAdapter;

import java.time.YearMonth;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class CalendarAdapterTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Only the parent passed to getView(); it is never laid out.
	 */
	private final GridView grid = new GridView(activity);
	/** Two months ahead: never today's month, whose first two days from today show no slots. */
	private final YearMonth month = YearMonth.now().plusMonths(2);
	/**
	 * Filled by use() and only then handed to the adapter's constructor, so every entry has to be
	 * added before the adapter is built.
	 */
	private final ArrayList<CameraDate.EmpleUsedTime> used = new ArrayList<CameraDate.EmpleUsedTime>();

	/**
	 * Adds a used half day on the given day of `month`. `half` is "AM" or "PM", and `type` goes to
	 * CalendarType unchanged.
	 */
	private void use(int day, String half, String type) {
		CameraDate.EmpleUsedTime time = new CameraDate().new EmpleUsedTime();
		time.ShootDate = month.atDay(day).toString();
		time.ShootType = half;
		time.CalendarType = type;
		used.add(time);
	}

	private static int firstCell(YearMonth m) {
		// getValue() runs from Monday 1 to Sunday 7, so % 7 turns Sunday into 0. A month whose 1st
		// is a Tuesday gives 2: cells 0 and 1 are blank and the 1st is cell 2.
		return m.atDay(1).getDayOfWeek().getValue() % 7;
	}

	private static String text(View cell, int id) {
		TextView view = (TextView) cell.findViewById(id);
		// A hidden view reads as "". This lets blank cells and the slots of blank cells be
		// compared to "".
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	/** Days before the 1st are blank, then the days of the month; its booked half days say so. */
	private void assertLayout(CalendarAdapter adapter, YearMonth m, View convert) {
		int first = firstCell(m);
		// Six weeks of seven cells are enough for any month: the offset is at most 6 and a month
		// has at most 31 days, so the last day is at most cell 36.
		for (int cell = 0; cell < 42; cell++) {
			// Only day 10's cell (first + 9) gets the convert view. In the first pass it is null;
			// in the second pass it is the booked view from the earlier month.
			View view = adapter.getView(cell, cell == first + 9 ? convert : null, grid);
			// With first = 2, cell 0 gives day -1 (blank) and cell 2 gives day 1.
			int day = cell - first + 1;
			boolean inMonth = day >= 1 && day <= m.lengthOfMonth();
			assertEquals(inMonth ? String.valueOf(day) : "", text(view, R.id.date_calendar_item));
			// The used entries all fall in `month`, so every half day of any other month must read
			// as free.
			boolean ours = m.equals(month);
			assertEquals(!inMonth ? "" : ours && (day == 10 || day == 11) ? "上午已约" : "上午未约", text(view, R.id.am_calendar_item));
			assertEquals(!inMonth ? "" : ours && day == 11 ? "下午已约" : "下午未约", text(view, R.id.pm_calendar_item));
		}
	}

	@Test
	public void monthStartsOnItsWeekdayAndShowsTheBookedHalfDays() {
		// Per the expected layout, the "PS" and "XX" entries show as booked. The day-12 afternoon
		// entry of type "3" shows as free.
		use(10, "AM", "PS");
		use(11, "AM", "XX");
		use(11, "PM", "PS");
		use(12, "PM", "3");
		CalendarAdapter adapter = new CalendarAdapter(activity, month.getYear(), month.getMonthValue(), 1, used, "1");
		assertLayout(adapter, month, null);

		// another month, a year on: the booked cell's view is used again for a free day of it
		View booked = adapter.getView(firstCell(month) + 9, null, grid);
		// Thirteen months on changes both the year and the month number. Booked days matched only
		// by day of month would show up again in this month.
		YearMonth later = month.plusMonths(13);
		// Called before getCalendar(), in the order the adapter is moved to the new month here.
		adapter.setCurrentDay(String.valueOf(later.getMonthValue()), "01");
		adapter.getCalendar(later.getYear(), later.getMonthValue());
		assertLayout(adapter, later, booked);

		// a free half day returns its date
		adapter.getView(firstCell(later) + 4, null, grid).findViewById(R.id.pm_calendar_item).performClick();
		// The afternoon slot sets the adapter's PM code as the result, and the date goes in "Info"
		// in ISO form.
		assertEquals(CalendarAdapter.PM, shadowOf(activity).getResultCode());
		assertEquals(later.atDay(5).toString(), shadowOf(activity).getResultIntent().getStringExtra("Info"));
	}
}
