package cn.bravera.ui.reserve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.ui.cameraman.CameramanDetailActivity;
import cn.bravera.ui.location.LocationSelectActivity;

import java.time.LocalDate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The steps of booking a given photographer, shared by the booking and order tests. */
public final class Booking {

	/** 高嘉伟, who has no seed orders, booked for the afternoon three days ahead. */
	public static final String EMPL = "E1015";
	public static final LocalDate DAY = LocalDate.now().plusDays(3);

	private Booking() {
	}

	/** Opens the photographer's page and taps subscribe. */
	public static MakeAppointMentWithCameraerActivity subscribe() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameramanDetailActivity.class).putExtra("emplId", EMPL);
		CameramanDetailActivity page = Robolectric.buildActivity(CameramanDetailActivity.class, intent).setup().get();
		Waits.until(() -> ((TextView) page.findViewById(R.id.name)).getText().length() > 0);
		page.findViewById(R.id.subscribe).performClick();
		return Robolectric.buildActivity(MakeAppointMentWithCameraerActivity.class, shadowOf(page).getNextStartedActivity())
				.setup().get();
	}

	/** The calendar that the booking screen's time opens. */
	public static CalendarActivity calendar(Activity booking) {
		booking.findViewById(R.id.tv_time_cammear).performClick();
		return Robolectric.buildActivity(CalendarActivity.class, shadowOf(booking).peekNextStartedActivity()).setup().get();
	}

	/** The morning or afternoon slot of a day, turning the calendar to its month. */
	public static TextView slot(CalendarActivity calendar, LocalDate day, int slotId) {
		TextView month = (TextView) calendar.findViewById(R.id.tv_month);
		while (!month.getText().toString().equals(day.toString().substring(0, 7))) {
			calendar.findViewById(R.id.btn_next_month).performClick();
		}
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
		grid.setSelection(cell); // scrolled to, as a user does when the day is off screen
		shadowOf(Looper.getMainLooper()).idle();
		return (TextView) grid.getChildAt(cell - grid.getFirstVisiblePosition()).findViewById(slotId);
	}

	/** Picks the afternoon of DAY in the calendar and a home visit at the current place, and submits. */
	public static Intent toOrderSure(MakeAppointMentWithCameraerActivity booking) {
		CalendarActivity calendar = calendar(booking);
		slot(calendar, DAY, R.id.pm_calendar_item).performClick();
		shadowOf(booking).receiveResult(shadowOf(booking).getNextStartedActivity(), shadowOf(calendar).getResultCode(),
				shadowOf(calendar).getResultIntent());
		assertEquals(DAY + "  下午", ((TextView) booking.findViewById(R.id.tv_time_cammear)).getText().toString());

		booking.findViewById(R.id.tv_location_cammear).performClick();
		Intent pick = shadowOf(booking).getNextStartedActivity();
		LocationSelectActivity place = Robolectric.buildActivity(LocationSelectActivity.class, pick).setup().get();
		TextView here = (TextView) place.findViewById(R.id.description);
		Waits.until(() -> here.getText().length() > 0);
		((View) here.getParent()).performClick();
		shadowOf(booking).receiveResult(pick, Activity.RESULT_OK, shadowOf(place).getResultIntent());
		booking.findViewById(R.id.tv_submit_appoint_cammear).performClick();
		return shadowOf(booking).getNextStartedActivity();
	}
}
