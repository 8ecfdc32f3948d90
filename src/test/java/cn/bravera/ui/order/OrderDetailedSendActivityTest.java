/*
 * Tests the screen for orders whose photos are in progress or sent, opened by an OrderID extra.
 * open waits for a given status text, and text reads any TextView as a String. The tests cover
 * downloading the photos and confirming receipt for O1009, and the refusal for O1008, whose photos
 * are not ready. They also cover taps made before the detail has loaded, on this screen and on the
 * finished-order screen.
 */
package cn.bravera.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class OrderDetailedSendActivityTest {

	private OrderDetailedSendActivity open(String orderId, String status) {
		OrderDetailedSendActivity send = Robolectric.buildActivity(OrderDetailedSendActivity.class,
				new Intent().putExtra("OrderID", orderId)).setup().get();
		// The status text shows only once the order detail has loaded; each caller passes the
		// status its order should have.
		Waits.until(() -> status.contentEquals(((TextView) send.findViewById(R.id.order_status)).getText()));
		return send;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void downloadsThePhotosAndConfirmsTheReceipt() {
		Store store = Backend.freshWithSeedCustomer();
		OrderDetailedSendActivity send = open("O1009", "已发货");

		send.findViewById(R.id.bt_download).performClick();
		Intent intent = shadowOf(send).getNextStartedActivity();
		DownloadImgActivity download = Robolectric.buildActivity(DownloadImgActivity.class, intent).setup().get();
		String url = store.getOrder("O1009").getPhotoUrl();
		assertEquals(url, text(download, R.id.download_url));
		// The extraction password is shown together with its label in one text view.
		assertEquals("提取密码：0063", text(download, R.id.download_pwd));
		download.findViewById(R.id.btn_copy_url).performClick();
		ClipboardManager clipboard = (ClipboardManager) download.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy button puts the link on the system clipboard, which Robolectric keeps, so the
		// test can read the text back.
		assertEquals(url, clipboard.getText().toString());
		assertEquals("已复制到剪切板上", ShadowToast.getTextOfLatestToast());

		send.findViewById(R.id.bt_sure).performClick();
		// In this receipt dialog the negative button confirms. The store moves the order to DDP
		// and the screen then shows 待评价.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Waits.until(() -> "待评价".equals(text(send, R.id.order_status)));
		assertEquals("DDP", store.getOrder("O1009").getStatus());
	}

	@Test
	public void photosNotYetMadeHaveNoDownload() {
		Backend.freshWithSeedCustomer();
		OrderDetailedSendActivity send = open("O1008", "选片完成");
		send.findViewById(R.id.bt_download).performClick();
		assertEquals("处理中，请耐心等待", ShadowToast.getTextOfLatestToast());
		// For an order whose photos are not ready, the toast is the only response and no screen is
		// started.
		assertNull(shadowOf(send).getNextStartedActivity());
	}

	/** The user cancels the loading dialog and taps before the detail has come back. */
	@Test
	public void tapsBeforeTheDetailHasLoadedWaitForIt() {
		Backend.freshWithSeedCustomer();
		OrderDetailedSendActivity send = Robolectric.buildActivity(OrderDetailedSendActivity.class,
				new Intent().putExtra("OrderID", "O1009")).create().get();
		ShadowDialog.getLatestDialog().cancel();
		send.findViewById(R.id.bt_download).performClick();
		send.findViewById(R.id.cameraman_img).performClick();
		OrderDetailedFinishActivity finish = Robolectric.buildActivity(OrderDetailedFinishActivity.class,
				new Intent().putExtra("OrderID", "O1010")).create().get();
		ShadowDialog.getLatestDialog().cancel();
		// The same early taps on the finished-order screen must not start anything either.
		finish.findViewById(R.id.cameraman_img).performClick();
		finish.findViewById(R.id.bt_order).performClick();
		assertNull(shadowOf(send).getNextStartedActivity());
		assertNull(shadowOf(finish).getNextStartedActivity());
	}
}
