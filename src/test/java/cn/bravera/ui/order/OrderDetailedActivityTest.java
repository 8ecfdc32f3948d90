/*
 * Tests the order detail screen that OrderDetailedActivity handles. The screen is reached either
 * from the order tab's list or by an OrderID extra. open waits until the loaded status and the
 * expected button text both show. One test cancels order O1002 through the confirmation dialog and
 * follows the change into the store, the screen and the order list after MainActivity returns to
 * the front. The other follows each tap on the screen of O1013, whose button offers booking again,
 * to the intent it starts.
 */
package cn.bravera.ui.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.domain.FlowOrder;
import cn.bravera.domain.Order;
import cn.bravera.stub.Store;
import cn.bravera.ui.MainActivity;
import cn.bravera.ui.cameraman.CameramanDetailActivity;
import cn.bravera.ui.login.WebViewActvity;
import cn.bravera.ui.reserve.MakeAppointMentWithCameraerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class OrderDetailedActivityTest {

	private Store store;

	@Before
	public void signIn() {
		// Each test gets a freshly seeded store; the field keeps it so the checks can read orders
		// back.
		store = Backend.freshWithSeedCustomer();
	}

	private OrderDetailedActivity open(Intent intent, String buttonText) {
		OrderDetailedActivity detail = Robolectric.buildActivity(OrderDetailedActivity.class, intent).setup().get();
		Button button = (Button) detail.findViewById(R.id.bt_order);
		TextView status = (TextView) detail.findViewById(R.id.order_status);
		// the layout's button already says 取消订单: the status shows once the order has loaded
		Waits.until(() -> status.length() > 0 && buttonText.contentEquals(button.getText()));
		return detail;
	}

	private void answerDialog(int which) {
		// which is one of DialogInterface's BUTTON_ constants; the click goes to the most recent
		// alert dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
	}

	@Test
	public void cancellingAPaidOrderShowsItCancelledHereAndInTheList() {
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainController.get();
		main.findViewById(R.id.rb_order).performClick();
		ListView list = (ListView) main.findViewById(R.id.lv_order);
		// At least two rows must be there, because the tap below is on position 1.
		Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// Position 1 holds the second order, O1002, as the next assertion confirms.
		list.performItemClick(null, 1, 1);
		OrderDetailedActivity detail = open(shadowOf(main).getNextStartedActivity(), "取消订单");
		assertEquals("O1002", detail.getIntent().getStringExtra("OrderID"));

		detail.findViewById(R.id.bt_order).performClick();
		// In this dialog the negative button declines, so the order keeps its DDQR status in the
		// store.
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("DDQR", store.getOrder("O1002").getStatus());
		detail.findViewById(R.id.bt_order).performClick();
		// The positive button cancels. The store moves to YQX, the screen shows the cancelled
		// status with the refund toast, and the button turns into booking again.
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		TextView status = (TextView) detail.findViewById(R.id.order_status);
		Waits.until(() -> "订单已取消".contentEquals(status.getText()));
		assertEquals("YQX", store.getOrder("O1002").getStatus());
		assertEquals("订单已取消，款项将于3-7个工作日退回", ShadowToast.getTextOfLatestToast());
		assertEquals("再次预约", ((Button) detail.findViewById(R.id.bt_order)).getText().toString());

		// After MainActivity goes through this lifecycle cycle, the row at position 1 comes to
		// show the cancelled status. That shows the list is loaded again on return.
		mainController.pause().stop().restart().start().resume();
		Waits.until(() -> "已取消".equals(((Order) list.getAdapter().getItem(1)).Status));
	}

	@Test
	public void booksAgainOpensThePhotographerTheHelpAndTheDialler() {
		Intent intent = new Intent().putExtra("OrderID", "O1013");
		OrderDetailedActivity detail = open(intent, "再次预约");

		detail.findViewById(R.id.bt_order).performClick();
		// The booking intent arrives in the background, so the test waits to see it before taking
		// it.
		Waits.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent book = shadowOf(detail).getNextStartedActivity();
		assertEquals(MakeAppointMentWithCameraerActivity.class.getName(), book.getComponent().getClassName());
		// The flow that is handed over names the order's photographer E1016 and that
		// photographer's first series, as held in the store.
		FlowOrder flowOrder = (FlowOrder) book.getSerializableExtra("flowOrder");
		assertEquals("E1016", flowOrder.cameraman.EmplID);
		assertEquals(store.getPhotographer("E1016").getSeries().get(0).getId(), flowOrder.SeriesInfo[0].SeriesID);

		detail.findViewById(R.id.cameraman_layout).performClick();
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(CameramanDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("E1016", page.getStringExtra("emplId"));

		// The header's right button opens the FAQ page in WebViewActvity.
		detail.findViewById(R.id.button_right).performClick();
		Intent help = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebViewActvity.class.getName(), help.getComponent().getClassName());
		assertEquals("常见问题", help.getStringExtra("title"));

		// Tapping the photographer's picture opens the dialler. The check compares the whole tel:
		// URI.
		detail.findViewById(R.id.cameraman_img).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:18600001016", call.getDataString());
	}
}
