/*
 * Drives the general booking screen opened from the main screen's reservation button.
 * fillDateAndBaby() sets a date and the afternoon by dragging the wheels of the time dialog, then
 * fills the baby's name, picks a gender from a popup and confirms the birthday dialog. The chosen
 * date is kept in `date` for showsFree(), which checks the photographer list that submitting
 * opens. The first test picks a studio, then books E1003 for that afternoon through the order URL
 * and expects him to drop off the list. The other tests reopen the time dialog, and submit without
 * a place.
 */
package cn.bravera.ui.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.config.ConfigUrl;
import cn.bravera.domain.Cameraman;
import cn.bravera.domain.FlowOrder;
import cn.bravera.ui.MainActivity;
import cn.bravera.ui.cameraman.CameramanFilterActivity;
import cn.bravera.ui.location.LocationSelectActivity;
import cn.bravera.view.pullrefreshview.PullToRefreshListView;

import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MakeAppointmentActivityTest {

	private MakeAppointmentActivity activity;

	/**
	 * Text of the date-wheel entry chosen in fillDateAndBaby(). The submitted ShootDate and the
	 * order URL are built from it.
	 */
	private String date;

	@Before
	public void open() {
		Backend.fresh();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.reservation).performClick();
		activity = Robolectric.buildActivity(MakeAppointmentActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	private void tap(int id) {
		Waits.pause();
		activity.findViewById(id).performClick();
	}

	/** A finger drags the wheel up by this many rows, slowly enough not to fling it, and lets go. */
	private static void drag(NumberPicker wheel, int rows) {
		// The finger starts at the wheel's centre, so drag() needs the wheel laid out first: a
		// zero size would make every step zero.
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		y -= 40; // past the touch slop: the wheel starts following the finger
		// Each event is 300 ms after the last, which keeps the speed low so the wheel settles
		// where the finger stops.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t += 300, MotionEvent.ACTION_MOVE, x, y, 0));
		// Ten steps per row plus the first 40 px. For a 300 px wheel and rows = 3, that is 30
		// moves of 10 px, 340 px in all.
		for (int i = 0; i < 10 * rows; i++) {
			y -= wheel.getHeight() / 30f; // a tenth of one of the wheel's three rows
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t += 300, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Drags the date wheel to a later date and the half day to the afternoon, and fills the baby's data. */
	private void fillDateAndBaby() {
		tap(R.id.tv_time_appointment);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog needs a frame to get its size before drag() measures it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the dialog is laid out
		NumberPicker dates = (NumberPicker) dialog.findViewById(R.id.np1);
		drag(dates, 3);
		// One row down the half-day wheel, from the morning to the afternoon.
		drag((NumberPicker) dialog.findViewById(R.id.np2), 1);
		// The date wheel must have moved off entry 0. theTimeDialogKeepsTheEntryItShows relies on
		// this to tell a reset dialog from the kept choice.
		assertTrue(dates.getValue() > 0);
		date = dates.getDisplayedValues()[dates.getValue()];
		dialog.findViewById(R.id.btn_ok).performClick();
		// The screen joins the date and the half day with two spaces.
		assertEquals(date + "  下午", text(R.id.tv_time_appointment));
		((EditText) activity.findViewById(R.id.et_babyname)).setText("朵朵");
		tap(R.id.tv_babygend);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Picks the second option of the gender popup.
		pop.getContentView().findViewById(R.id.tv_pop2).performClick();
		tap(R.id.tv_brithday_appointment);
		// Confirms the birthday dialog with whatever it shows at first.
		ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void bookingShowsThePhotographersFreeForTheHalfDay() throws Exception {
		fillDateAndBaby();

		tap(R.id.tv_location_appointment);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		LocationSelectActivity place = Robolectric.buildActivity(LocationSelectActivity.class, pick).setup().get();
		place.findViewById(R.id.rb_scene).performClick();
		// rb_scene switches the picker to its list of studios, which fills asynchronously, hence
		// the wait.
		ListView studios = (ListView) place.findViewById(R.id.scene_list);
		Waits.until(() -> studios.getCount() > 0);
		shadowOf(studios).performItemClick(0);
		// The picker's result is fed back to the booking screen as if it had finished.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(place).getResultIntent());
		assertEquals("望京阳光影棚", text(R.id.tv_location_appointment));

		showsFree(true);
		// another customer takes 王晨曦 (E1003) for that afternoon: he is no longer free
		new URL(ConfigUrl.API_ORDER_SURE + "&CustomerID=C1002&EmplID=E1003&SeriesID=E1003-S1&ShootAddr=Home&ShootDate="
				+ date + "%20PM").openStream().close();
		showsFree(false);
	}

	/** Goes on to the photographer list; checks whether E1003 is listed and that the count is the rows shown. */
	private void showsFree(boolean withE1003) {
		// getNextStartedActivity() consumes the intent, so the second call to showsFree() reads
		// the one started by its own tap.
		tap(R.id.tv_submit_appointment);
		Intent next = shadowOf(activity).getNextStartedActivity();
		FlowOrder order = (FlowOrder) next.getSerializableExtra("flowOrder");
		// The order carries the half day as "PM" after one space, not the label shown on screen.
		assertEquals(date + " PM", order.ShootDate);
		CameramanFilterActivity list = Robolectric.buildActivity(CameramanFilterActivity.class, next).setup().get();
		TextView num = (TextView) list.findViewById(R.id.filter_num);
		// The count text stays empty until the list has loaded, so the rows are read only after it
		// appears.
		Waits.until(() -> num.getText().length() > 0);
		ListView people = ((PullToRefreshListView) list.findViewById(R.id.dataView_data_content)).getRefreshableView();
		boolean listed = false;
		// OR over all rows: true if E1003 is on any row.
		for (int i = 0; i < people.getCount(); i++) {
			listed |= "E1003".equals(((Cameraman) people.getItemAtPosition(i)).EmplID);
		}
		assertEquals(withE1003, listed);
		// The count in the header must equal the rows the list holds.
		assertEquals("根据您的筛选条件搜索到" + people.getCount() + "名摄影师", num.getText().toString().trim());
	}

	@Test
	public void theTimeDialogKeepsTheEntryItShows() {
		fillDateAndBaby();
		tap(R.id.tv_time_appointment);
		NumberPicker dates = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.np1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// The dialog reopens on its first entry and the morning. OK takes what it shows, not the
		// afternoon chosen before.
		assertEquals(dates.getDisplayedValues()[0] + "  上午", text(R.id.tv_time_appointment));
	}

	@Test
	public void bookingWithoutAPlaceIsRefused() {
		fillDateAndBaby();
		tap(R.id.tv_submit_appointment);
		// The date and the baby are filled but the place is not, so the screen refuses to go on.
		assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
