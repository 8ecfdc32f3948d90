/*
 * Opens the detail screen of the unpaid order O1001 and waits until the amount due has loaded. It
 * then checks the status, and the order code against the store. Last, it checks that the pay
 * button starts AlipayWebActivity with the same url and type extras that the pay screen's own test
 * builds.
 */
package cn.bravera.ui.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.config.ConfigUrl;
import cn.bravera.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class OrderDetailedNopayActivityTest {

	@Test
	public void showsTheUnpaidOrderAndItsPayButtonOpensThePayment() {
		Store store = Backend.freshWithSeedCustomer();
		OrderDetailedNopayActivity nopay = Robolectric.buildActivity(OrderDetailedNopayActivity.class,
				new Intent().putExtra("OrderID", "O1001")).setup().get();
		TextView shouldPay = (TextView) nopay.findViewById(R.id.should_money);
		// The amount shows with a yen sign and no decimals. Its appearance is also the sign that
		// the detail has loaded.
		Waits.until(() -> "￥890".contentEquals(shouldPay.getText()));
		assertEquals("未付款", ((TextView) nopay.findViewById(R.id.order_status)).getText().toString());
		assertEquals(store.getOrder("O1001").getCode(), ((TextView) nopay.findViewById(R.id.order_number)).getText().toString());

		nopay.findViewById(R.id.bt_order_pay).performClick();
		Intent pay = shadowOf(nopay).getNextStartedActivity();
		assertEquals(AlipayWebActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(ConfigUrl.API_PAY + "&OrderID=O1001", pay.getStringExtra("url"));
		assertEquals("sure", pay.getStringExtra("type"));
	}
}
