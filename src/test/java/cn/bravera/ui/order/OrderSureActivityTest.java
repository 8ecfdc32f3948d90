/*
 * Runs the order confirmation screen end to end for a booking made through the Booking helper. It
 * picks the first coupon on DiscountActivity, hands that result back, applies the cash balance and
 * sends the order. It then reads the new order from the store. From there it follows the effects
 * to the pay intent, the coupon, the customer's balance, a second confirmation screen, the mine
 * tab and the photographer's calendar.
 */
package cn.bravera.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.config.ConfigUrl;
import cn.bravera.stub.Store;
import cn.bravera.ui.MainActivity;
import cn.bravera.ui.login.DiscountActivity;
import cn.bravera.ui.reserve.Booking;
import cn.bravera.ui.reserve.CalendarActivity;
import cn.bravera.ui.reserve.MakeAppointMentWithCameraerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class OrderSureActivityTest {

	private static String text(OrderSureActivity sure, int id) {
		return ((TextView) sure.findViewById(id)).getText().toString();
	}

	@Test
	public void couponAndCashLowerThePriceAndSendingCreatesAnUnpaidOrder() {
		Store store = Backend.freshWithSeedCustomer();
		MakeAppointMentWithCameraerActivity booking = Booking.subscribe();
		OrderSureActivity sure = Robolectric.buildActivity(OrderSureActivity.class, Booking.toOrderSure(booking)).setup().get();
		// The cash line shows its 可抵 part only once the balance has loaded.
		Waits.until(() -> text(sure, R.id.daijinquan_text).contains("可抵"));

		sure.findViewById(R.id.coupon_layout).performClick();
		Intent pick = shadowOf(sure).getNextStartedActivity();
		DiscountActivity coupons = Robolectric.buildActivity(DiscountActivity.class, pick).setup().get();
		ListView list = (ListView) coupons.findViewById(R.id.lv_discount_activity);
		Waits.until(() -> list.getCount() > 0);
		shadowOf(list).performItemClick(0);
		// The two activities are driven separately, so the coupon screen's result code and intent
		// are handed to the confirmation screen by hand, with pick as the request.
		shadowOf(sure).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		assertEquals("-￥50", text(sure, R.id.iscoupon_text));
		// The cash line is recomputed after the coupon: here the 90.00 balance can all be used.
		Waits.until(() -> text(sure, R.id.daijinquan_text).equals("余额￥90.00，可抵￥90.00"));
		sure.findViewById(R.id.isdaijinquan_img).performClick();
		// Worked through: the 390 price, less the 50 coupon, less 90 in cash, leaves 250.00 due.
		// That matches the stored price, cash used and pay price below.
		assertEquals("￥250.00", text(sure, R.id.should_money));

		sure.findViewById(R.id.bt_order_sure).performClick();
		Waits.until(() -> shadowOf(sure).peekNextStartedActivity() != null);
		// The new order is the customer's first order with the booked photographer.
		Store.Order order = store.getOrders("C1001").stream().filter(o -> o.getEmplId().equals(Booking.EMPL)).findFirst().get();
		Intent pay = shadowOf(sure).getNextStartedActivity();
		assertEquals(AlipayWebActivity.class.getName(), pay.getComponent().getClassName());
		// The pay URL is built the same way as for an existing order, using the new order's id.
		assertEquals(ConfigUrl.API_PAY + "&OrderID=" + order.getId(), pay.getStringExtra("url"));
		assertEquals(Booking.DAY.toString(), order.getShootDate());
		assertEquals("PM", order.getHalfDay());
		assertEquals("88号", order.getAddr());
		assertEquals("北京市朝阳区建国路", order.getShootAddr());
		assertEquals("E1015-S1", order.getSeriesId());
		assertEquals("390", order.getPrice());
		assertEquals("YH50A", order.getCouponId());
		assertEquals("90", order.getCashUsed());
		assertEquals("250", order.getPayPrice());
		assertFalse(order.isPaid());
		assertTrue(store.getCoupon("YH50A").isUsed());
		// All 90 of the cash went into the order, so the stored balance is 0.00.
		assertEquals("0.00", store.getCustomer("C1001").getCashBalance());
		// the next confirm screen and the mine tab show the balance that the backend holds
		OrderSureActivity next = Robolectric.buildActivity(OrderSureActivity.class, Booking.toOrderSure(booking)).setup().get();
		assertEquals("余额￥0.00", text(next, R.id.daijinquan_text));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_mine).performClick();
		assertEquals("￥0.00", ((TextView) main.findViewById(R.id.cash_balance)).getText().toString());

		// the photographer's calendar now shows that afternoon as booked
		CalendarActivity calendar = Booking.calendar(booking);
		// The booking was for PM, so only that day's afternoon slot turns booked; the morning
		// stays free.
		Waits.until(() -> Booking.slot(calendar, Booking.DAY, R.id.pm_calendar_item).getText().toString().equals("下午已约"));
		assertEquals("上午未约", Booking.slot(calendar, Booking.DAY, R.id.am_calendar_item).getText().toString());
	}
}
