/*
 * Tests photo selection on orders in the seeded store. The path runs from the order detail through
 * the address screen, the photo picker and the image pager, back to the selection screen. It also
 * tests the read-only views of finished orders. next takes the intent a screen started, checks its
 * target class and builds it. returnTo hands a child's result to its parent, because every
 * activity is driven by hand. Photos sit in a PhotoListView whose rows hold four cells, which cell
 * addresses by index. The last test saves a district through the picker wheel and checks that
 * confirming the picker unmoved keeps it.
 */
package cn.bravera.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.stub.Store;
import cn.bravera.ui.ImagePagerSelectActivity;
import cn.bravera.ui.MainActivity;
import cn.bravera.view.photolistview.PhotoListView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SelectPhotoActivityTest {

	/**
	 * The four cell ids of a row, indexed by a photo's position within its row.
	 */
	private static final int[] CELLS = { R.id.img1, R.id.img2, R.id.img3, R.id.img4 };

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished child's result back to the screen that started it. */
	private static void returnTo(Activity parent, Activity child) {
		// The child's own starting intent serves as the request intent, so the parent takes the
		// result as the answer to the call that opened the child.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static View cell(PhotoListView photos, int index, int id) {
		ListView rows = photos.getListView().getRefreshableView();
		// Four photos per row: index 9 is in row 9 / 4 = 2, cell CELLS[9 % 4 = 1]. The lookup
		// builds a fresh row view from the adapter rather than using one on screen.
		View row = photos.getAdapter().getView(index / 4, null, rows);
		return row.findViewById(CELLS[index % 4]).findViewById(id);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void picksThePhotosGivesTheAddressAndFinishesTheSelection() {
		Store store = Backend.freshWithSeedCustomer();
		OrderDetailedActivity detail = Robolectric.buildActivity(OrderDetailedActivity.class,
				new Intent().putExtra("OrderID", "O1007")).setup().get();
		View pick = detail.findViewById(R.id.bt_order_qxp);
		// The pick button becomes visible only once the detail has loaded, so the wait on
		// visibility comes before the tap.
		Waits.until(() -> pick.getVisibility() == View.VISIBLE);
		pick.performClick();
		SelectPhotoActivity select = next(detail, SelectPhotoActivity.class);
		TextView number = (TextView) select.findViewById(R.id.sel_number);
		// Showing 0 of 8 means the selection data has loaded and that O1007 allows eight photos.
		Waits.until(() -> "已选择0张/8张".contentEquals(number.getText()));

		select.findViewById(R.id.sel_addr_layout).performClick();
		SelectPhotoAddressActivity address = next(select, SelectPhotoAddressActivity.class);
		// The loading dialog closing marks the saved address as fetched; only then are the fields
		// typed.
		Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		type(address, R.id.address_phone, "13800000000");
		type(address, R.id.address_youbian, "100102");
		type(address, R.id.address_detailed, "西直门外大街1号");
		address.findViewById(R.id.button_right).performClick();
		// Every field but the name is filled, so the save is refused with the name prompt and
		// nothing reaches the store.
		assertEquals("请输入收货人姓名！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, store.getOrder("O1007").getAddress());
		type(address, R.id.address_name, "林小雨");
		address.findViewById(R.id.button_right).performClick();
		Waits.until(address::isFinishing);
		// No district was picked, so the city stored is the one the form showed when it opened.
		assertEquals("北京北京西城区", store.getOrder("O1007").getAddress().getReceiveCity());
		returnTo(select, address);
		Waits.until(() -> "已填写".contentEquals(((TextView) select.findViewById(R.id.is_writen)).getText()));

		select.findViewById(R.id.sel_layout).performClick();
		SelectPhotoPickActivity picker = next(select, SelectPhotoPickActivity.class);
		PhotoListView photos = (PhotoListView) picker.findViewById(R.id.lsit);
		// At least 30 photos must be in the adapter before any tap, which covers cells up to index
		// 8.
		Waits.until(() -> photos.getAdapter().getPhotoList().size() >= 30);
		// Photos 1 to 7 are checked in their cells, seven in all.
		for (int i = 1; i < 8; i++) {
			cell(photos, i, R.id.check).performClick();
		}
		// Photo 0 is picked through the full-screen pager instead. Its checkbox and OK button
		// select it, and handing back the result brings the count to eight.
		cell(photos, 0, R.id.img).performClick();
		ImagePagerSelectActivity pager = next(picker, ImagePagerSelectActivity.class);
		pager.findViewById(R.id.checkbox).performClick();
		pager.findViewById(R.id.ok_btn).performClick();
		returnTo(picker, pager);
		// A ninth check is refused with the limit toast, and the count stays at 8.
		cell(photos, 8, R.id.check).performClick();
		assertEquals("选片数量已达上限", ShadowToast.getTextOfLatestToast());
		assertEquals(8, photos.getSelectedNum());
		picker.findViewById(R.id.finish).performClick();
		returnTo(select, picker);
		Waits.until(() -> "已选择8张/8张".contentEquals(number.getText()));

		select.findViewById(R.id.btn_finish).performClick();
		Waits.until(select::isFinishing);
		Store.Order order = store.getOrder("O1007");
		// The picks are stored under O1007-OP1 in list order, first to eighth, even though photo 0
		// was picked last.
		assertEquals(Arrays.asList("O1007-01", "O1007-02", "O1007-03", "O1007-04", "O1007-05", "O1007-06",
				"O1007-07", "O1007-08"), order.getPicks("O1007-OP1"));
		assertTrue(order.isSelectionFinished());
		assertEquals("XPWC", order.getStatus());

		// Finishing the selection sets XPWC and starts the completion screen. Its link leads back
		// to MainActivity on the order tab.
		SelectPhotoCompletedActivity completed = next(select, SelectPhotoCompletedActivity.class);
		completed.findViewById(R.id.go_order_tv).performClick();
		MainActivity main = next(completed, MainActivity.class);
		assertEquals(R.id.rb_order, ((RadioGroup) main.findViewById(R.id.main_radio)).getCheckedRadioButtonId());
	}

	@Test
	public void aFinishedOrderShowsItsPickedPhotosOrAllItsPhotosPageByPage() {
		Backend.freshWithSeedCustomer();
		// O1011 already had its photos picked: 10 of 10 and no finish button. The picker opened
		// from it shows just those 10, with its finish bar gone.
		SelectPhotoActivity picked = next(finishedOrder("O1011"), SelectPhotoActivity.class);
		Waits.until(() -> "已选择10张/10张".contentEquals(((TextView) picked.findViewById(R.id.sel_number)).getText()));
		assertEquals(View.INVISIBLE, picked.findViewById(R.id.btn_finish).getVisibility());
		picked.findViewById(R.id.sel_layout).performClick();
		SelectPhotoPickActivity viewer = next(picked, SelectPhotoPickActivity.class);
		PhotoListView photos = (PhotoListView) viewer.findViewById(R.id.lsit);
		Waits.until(() -> photos.getAdapter().getPhotoList().size() == 10);
		assertEquals(View.GONE, viewer.findViewById(R.id.finish_layout).getVisibility());

		// For O1012 the same button opens the all-photos viewer instead, which loads further
		// photos as the list scrolls.
		SelectPhotoSeeImgActivity all = next(finishedOrder("O1012"), SelectPhotoSeeImgActivity.class);
		PhotoListView pages = (PhotoListView) all.findViewById(R.id.lsit);
		Waits.until(() -> pages.getAdapter().getPhotoList().size() >= 30);
		ListView rows = pages.getListView().getRefreshableView();
		// Selecting the last row scrolls to the end, and the photo list then grows from its first
		// load to 36.
		rows.setSelection(rows.getCount() - 1);
		Waits.until(() -> pages.getAdapter().getPhotoList().size() == 36);
	}

	/** A finished order's screen after a tap on its photos button, once API_CHOOSEIMAGEROOT has answered. */
	private static Activity finishedOrder(String orderId) {
		OrderDetailedFinishActivity finish = Robolectric.buildActivity(OrderDetailedFinishActivity.class,
				new Intent().putExtra("OrderID", orderId)).setup().get();
		// Any non-empty status will do, so the same helper serves both orders.
		Waits.until(() -> ((TextView) finish.findViewById(R.id.order_status)).length() > 0);
		finish.findViewById(R.id.bt_see).performClick();
		// The photos button starts its screen only after the request answers, hence the wait. The
		// caller's next then takes that intent.
		Waits.until(() -> shadowOf(finish).peekNextStartedActivity() != null);
		return finish;
	}

	/** The address screen of order O1007, once its saved address has loaded. */
	private static SelectPhotoAddressActivity address() {
		SelectPhotoAddressActivity address = Robolectric.buildActivity(SelectPhotoAddressActivity.class,
				new Intent().putExtra("OrderID", "O1007").putExtra("order", "order")).setup().get();
		Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		return address;
	}

	/** Opens the district picker, drags its district wheel up by rows (none: left as it opened) and confirms. */
	private static void pickDistrict(SelectPhotoAddressActivity address, int rows) {
		address.findViewById(R.id.select_city_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the popup is laid out
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		NumberPicker wheel = (NumberPicker) popup.findViewById(R.id.np_area);
		// The touches start at the wheel's centre.
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		// Every event shares the down time t. Each move comes 300 ms after the one before, and the
		// up 300 ms after the last move.
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten steps of a thirtieth of the height make one row, a third of the height. Two rows
		// take 20 moves, and zero rows send only the down and the up.
		for (int i = 0; i < 10 * rows; i++) {
			y -= wheel.getHeight() / 30f; // a tenth of one of the wheel's three rows, slowly: no fling
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t += 300, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y, 0));
		// Confirming writes the wheels' choice into the city text of the address screen.
		popup.findViewById(R.id.select_city_ok).performClick();
	}

	@Test
	public void aSavedDistrictStaysWhenThePickerIsConfirmedUnmoved() {
		Store store = Backend.freshWithSeedCustomer();
		SelectPhotoAddressActivity first = address();
		type(first, R.id.address_name, "林小雨");
		type(first, R.id.address_phone, "13800000000");
		type(first, R.id.address_youbian, "100080");
		type(first, R.id.address_detailed, "中关村大街27号");
		pickDistrict(first, 2);
		String city = ((TextView) first.findViewById(R.id.address_city_text)).getText().toString();
		// The two-row drag must have moved the district away from the form's starting one; if not,
		// the message shows the city.
		assertTrue(city, !city.equals("北京北京西城区"));
		first.findViewById(R.id.button_right).performClick();
		Waits.until(first::isFinishing);
		assertEquals(city, store.getOrder("O1007").getAddress().getReceiveCity());

		SelectPhotoAddressActivity again = address();
		assertEquals(city, ((TextView) again.findViewById(R.id.address_city_text)).getText().toString());
		// The reopened form shows the saved district, and confirming the picker without moving it
		// must leave that district in place.
		pickDistrict(again, 0);
		assertEquals(city, ((TextView) again.findViewById(R.id.address_city_text)).getText().toString());
		again.findViewById(R.id.button_right).performClick();
		Waits.until(again::isFinishing);
		assertEquals(city, store.getOrder("O1007").getAddress().getReceiveCity());
	}
}
