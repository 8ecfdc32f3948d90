/*
 * Tests the booking screen for one photographer, opened through Booking.subscribe() on a fresh
 * backend before each test. One test picks a slot and the current place and checks the fields of
 * the order confirmation that follows. The other submits with nothing chosen and expects a toast
 * and no next screen.
 */
package cn.bravera.ui.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.R;
import cn.bravera.ui.order.OrderSureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MakeAppointMentWithCameraerActivityTest {

	private MakeAppointMentWithCameraerActivity booking;

	@Before
	public void open() {
		Backend.fresh();
		// Each test starts on the booking screen reached by tapping subscribe on the
		// photographer's page.
		booking = Booking.subscribe();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void slotAndPlaceLeadToTheOrderConfirmation() {
		OrderSureActivity sure = Robolectric.buildActivity(OrderSureActivity.class, Booking.toOrderSure(booking)).setup().get();
		assertEquals("高嘉伟", text(sure, R.id.tv_cameraman_name));
		assertEquals("居家纪实·四组造型", text(sure, R.id.series_content));
		// One space here, where the booking screen shows the same choice with two.
		assertEquals(Booking.DAY + " 下午", text(sure, R.id.order_time));
		// The street number, a CRLF, then city, district and street: the parts of the current
		// place that the location picker returned.
		assertEquals("88号\r\n北京市朝阳区建国路", text(sure, R.id.order_place));
		assertEquals("￥390.00", text(sure, R.id.price));
	}

	@Test
	public void bookingWithoutAPlaceIsRefused() {
		booking.findViewById(R.id.tv_submit_appoint_cammear).performClick();
		assertEquals("请选择拍摄时间和地点", ShadowToast.getTextOfLatestToast());
		// Null means the refused submit started no screen at all.
		assertNull(shadowOf(booking).getNextStartedActivity());
	}
}
