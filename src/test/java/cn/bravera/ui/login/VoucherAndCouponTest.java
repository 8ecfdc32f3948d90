/*
 * Robolectric tests of the seeded customer's cash vouchers (CashTicketActivity) and coupons
 * (DiscountActivity). redeem clears earlier toasts, opens the redeem dialog and submits a code, so
 * waitForToast only sees the answer to that code. openCoupons builds the coupon screen with an
 * optional intent and waits for its list. stamp inflates one row to read whether the used stamp
 * shows.
 */
package cn.bravera.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.domain.response.DiscountData;
import cn.bravera.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cash vouchers (CashTicketActivity) and coupons (DiscountActivity) of the signed-in customer. */
@RunWith(AppTestRunner.class)
public class VoucherAndCouponTest {

	private Store store;

	@Before
	public void open() {
		store = Backend.freshWithSeedCustomer();
	}

	private static void waitForToast(String text) {
		Waits.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void redeem(CashTicketActivity cash, String code) {
		// Without the reset, an old toast with the same text could end the wait before this code
		// is answered.
		ShadowToast.reset();
		cash.findViewById(R.id.button_right).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.cash_code)).setText(code);
		dialog.findViewById(R.id.ok_btn).performClick();
	}

	@Test
	public void voucherCodeIsRedeemedOnceIntoTheBalance() {
		CashTicketActivity cash = Robolectric.buildActivity(CashTicketActivity.class).setup().get();
		ListView records = (ListView) cash.findViewById(R.id.lv_cash_record);
		Waits.until(() -> records.getAdapter() != null);
		// The seed balance of 90 with its three records.
		assertEquals("￥90.00", UserInfoActivityTest.text(cash, R.id.cash_number));
		assertEquals(3, records.getAdapter().getCount());

		redeem(cash, "XJ999");
		waitForToast("兑换码无效");
		// XJ100A adds 100, so 90 becomes 190. The list gains a record, the global and stored
		// balances follow, and the voucher is marked as used by the customer.
		redeem(cash, "XJ100A");
		waitForToast("兑换成功，100元已存入余额");
		Waits.until(() -> "￥190.00".equals(UserInfoActivityTest.text(cash, R.id.cash_number)));
		assertEquals(4, records.getAdapter().getCount());
		assertEquals("190.00", GloableParams.CASH_BALANCE);
		assertEquals("190.00", store.getCustomer(GloableParams.customerID).getCashBalance());
		assertEquals(GloableParams.customerID, store.getCashVoucher("XJ100A").getUsedBy());

		// Redeeming the same code again is refused and the balance stays at 190.
		redeem(cash, "XJ100A");
		waitForToast("该兑换码已被使用");
		assertEquals("190.00", store.getCustomer(GloableParams.customerID).getCashBalance());

		cash.findViewById(R.id.use_rule).performClick();
		assertEquals(WebViewActvity.class.getName(), shadowOf(cash).getNextStartedActivity().getComponent().getClassName());
		// JUMP_URL is static; the rules page must lie under the app's base URL.
		assertTrue(WebViewActvity.JUMP_URL.startsWith(GloableParams.URL_BASE));
	}

	private static ListView openCoupons(Intent intent) {
		DiscountActivity discount = Robolectric.buildActivity(DiscountActivity.class, intent).setup().get();
		ListView list = (ListView) discount.findViewById(R.id.lv_discount_activity);
		Waits.until(() -> list.getAdapter() != null);
		return list;
	}

	private static int stamp(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row for that position.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.iv_used_discount).getVisibility();
	}

	@Test
	public void couponsAreListedWithTheirStatesAndACodeIsBound() {
		ListView list = openCoupons(null);
		DiscountActivity discount = (DiscountActivity) list.getContext();
		// The list shows every coupon the store holds for the customer. Row 0 has no stamp and row
		// 1 is stamped.
		assertEquals(store.getCouponsOf(GloableParams.customerID).size(), list.getAdapter().getCount());
		assertEquals(View.GONE, stamp(list, 0));
		assertEquals(View.VISIBLE, stamp(list, 1));

		EditText code = (EditText) discount.findViewById(R.id.et_exchange);
		code.setText("YH60F");
		discount.findViewById(R.id.btn_exchange).performClick();
		// YH60F is already bound, so exchange is refused; YH80D is then bound to the customer.
		waitForToast("该优惠券已被绑定");
		code.setText("YH80D");
		discount.findViewById(R.id.btn_exchange).performClick();
		waitForToast("兑换成功");
		assertEquals(GloableParams.customerID, store.getCoupon("YH80D").getOwner());
	}

	@Test
	public void aRefusedCouponListClosesTheSpinner() {
		// With this ID the coupon list is refused, and the loading dialog must still close.
		GloableParams.customerID = "C0000";
		Robolectric.buildActivity(DiscountActivity.class).setup();
		Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void inOrderModeAUsableCouponGoesBackToTheOrder() {
		// The "type" extra set to "order" turns the list into a picker for an order.
		ListView list = openCoupons(new Intent().putExtra("type", "order"));
		DiscountActivity discount = (DiscountActivity) list.getContext();
		// The stamped row 1 is refused with a toast and the screen stays open.
		list.performItemClick(null, 1, 1);
		assertEquals("优惠券过期或已使用", ShadowToast.getTextOfLatestToast());
		assertFalse(discount.isFinishing());

		// The usable row 0 finishes the screen with result code 20 and the coupon under
		// "listDiscount".
		list.performItemClick(null, 0, 0);
		assertTrue(discount.isFinishing());
		assertEquals(20, shadowOf(discount).getResultCode());
		DiscountData coupon = (DiscountData) shadowOf(discount).getResultIntent().getSerializableExtra("listDiscount");
		assertEquals("YH50A", coupon.VoucherID);
	}
}
