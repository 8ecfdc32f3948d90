/*
 * Tests the order tab of MainActivity. The helpers open the tab, read the order id at a list
 * position, and tap a row to get the intent it started. One test checks that the seed customer's
 * orders are listed newest first and that each status opens its own detail screen. The other
 * starts signed out, follows the tab to the login screen, and signs in with the SMS code the store
 * recorded. It then sees the list load once MainActivity returns to the front.
 */
package cn.bravera.ui.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.domain.Order;
import cn.bravera.stub.Store;
import cn.bravera.ui.MainActivity;
import cn.bravera.ui.login.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class OrderFragmentTest {

	private MainActivity openOrderTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_order).performClick();
		return main;
	}

	private String idAt(ListView list, int position) {
		return ((Order) list.getAdapter().getItem(position)).OrderID;
	}

	private Intent tap(MainActivity main, ListView list, int position) {
		// The item listener gets the position as both position and id, with a null view.
		list.performItemClick(null, position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void listsTheCustomersOrdersNewestFirstAndOpensTheScreenOfEachStatus() {
		Store store = Backend.freshWithSeedCustomer();
		MainActivity main = openOrderTab();
		ListView list = (ListView) main.findViewById(R.id.lv_order);
		int count = store.getOrders("C1001").size();
		// The count must equal the store's count for C1001, so the wait ends only when the whole
		// list has arrived.
		Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);

		// The newest order, O1001, is at the top and O1013 is at the bottom.
		assertEquals("O1001", idAt(list, 0));
		assertEquals("O1013", idAt(list, count - 1));
		TextView status = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.order_status);
		assertEquals("未付款", status.getText().toString());
		String[][] expected = { { "O1001", OrderDetailedNopayActivity.class.getName() },
				{ "O1002", OrderDetailedActivity.class.getName() },
				{ "O1008", OrderDetailedSendActivity.class.getName() },
				{ "O1009", OrderDetailedSendActivity.class.getName() },
				{ "O1010", OrderDetailedFinishActivity.class.getName() },
				{ "O1011", OrderDetailedFinishActivity.class.getName() } };
		for (String[] e : expected) {
			// In the seed data, ids and positions line up: the digits after "O10" minus one give
			// the position, so "O1008" gives 8 - 1 = 7.
			int position = Integer.parseInt(e[0].substring(3)) - 1;
			assertEquals(e[0], idAt(list, position));
			Intent intent = tap(main, list, position);
			assertEquals(e[1], intent.getComponent().getClassName());
			assertEquals(e[0], intent.getStringExtra("OrderID"));
		}
	}

	@Test
	public void signedOutTheTabOpensTheLoginAndThenListsTheOrders() {
		Store store = Backend.fresh();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.rb_order).performClick();
		// Signed out, the tab starts the login screen instead of showing orders.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), intent.getComponent().getClassName());
		// the list request of nobody is refused: its spinner goes away
		Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
		// MainActivity is paused and stopped while the login screen is on top. The later restart
		// is what makes it show the list.
		controller.pause().stop();

		((EditText) login.findViewById(R.id.et_num_login)).setText(Backend.SEED_PHONE);
		Waits.pause();
		login.findViewById(R.id.btn_getCode_login).performClick();
		// The code is requested in the background. The test waits until the store holds a code for
		// the phone under "R", then types that same code.
		Waits.until(() -> store.getLastSmsCode(Backend.SEED_PHONE, "R") != null);
		Waits.pause();
		((EditText) login.findViewById(R.id.et_code_login)).setText(store.getLastSmsCode(Backend.SEED_PHONE, "R"));
		login.findViewById(R.id.tv_login).performClick();
		Waits.until(login::isFinishing);
		// After a successful login, bringing MainActivity back to the front loads the tab again,
		// now with all of C1001's orders.
		controller.restart().start().resume();
		ListView list = (ListView) main.findViewById(R.id.lv_order);
		int count = store.getOrders("C1001").size();
		Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}
}
