/*
 * Robolectric tests of the mine tab of MainActivity, signed in and signed out, and of the city
 * list that the home tab also opens. Each test first sets the backend state, because openTab
 * builds a new MainActivity that reads that state when it loads. openTab then switches to the tab.
 * tap clicks a view and takes the intent it started, and assertOpens compares that intent's target
 * class.
 */
package cn.bravera.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.ui.MainActivity;
import cn.bravera.ui.cameraman.CameramanCollectionActivity;
import cn.bravera.ui.login.CashTicketActivity;
import cn.bravera.ui.login.CityListActivity;
import cn.bravera.ui.login.DiscountActivity;
import cn.bravera.ui.login.UserInfoActivity;
import cn.bravera.ui.login.UserLoginActivity;
import cn.bravera.ui.login.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The mine tab, signed in or not, its entries, and the city list it shares with the home tab. */
@RunWith(AppTestRunner.class)
public class MineFragmentTest {

	/**
	 * Set only by openTab, so tap and assertOpens must be called after it in the same test.
	 */
	private MainActivity main;

	private void openTab(int tab) {
		// setup() takes the activity through create, start and resume. Idling the main looper
		// after the tab click runs the work the click posted before any view is read.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each tap sees only what its own
	 * click started; a click that starts nothing yields null.
	 */
	private Intent tap(int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * A null intent from tap makes this throw rather than fail the assertion.
	 */
	private void assertOpens(Class<?> screen, int id) {
		assertEquals(screen.getName(), tap(id).getComponent().getClassName());
	}

	@Test
	public void signedInCustomerSeesNameAvatarBalanceAndEveryEntry() {
		Backend.freshWithSeedCustomer();
		openTab(R.id.rb_mine);
		assertEquals("小雨妈妈", ((TextView) main.findViewById(R.id.tv_my_name)).getText().toString());
		assertEquals("￥90.00", ((TextView) main.findViewById(R.id.cash_balance)).getText().toString());
		// Signed in, the login/register image is hidden; the signed-out test expects the reverse.
		assertEquals(View.GONE, main.findViewById(R.id.iv_login_register).getVisibility());
		ImageView head = (ImageView) main.findViewById(R.id.iv_setting_head);
		// the server's image (64 px square), not the 48 px default head
		Waits.until(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 64);

		assertOpens(UserSettingActivity.class, R.id.iv_my_set);
		assertOpens(UserInfoActivity.class, R.id.iv_setting_head);
		assertOpens(CashTicketActivity.class, R.id.ll_exchange_mine);
		assertOpens(DiscountActivity.class, R.id.ll_discount_mine);
		assertOpens(CityListActivity.class, R.id.ll_city_mine);
		// The collection entry is checked by hand because it also carries the customer ID as the
		// "CustomerID" extra.
		Intent collect = tap(R.id.ll_collect_mine);
		assertEquals(CameramanCollectionActivity.class.getName(), collect.getComponent().getClassName());
		assertEquals("C1001", collect.getStringExtra("CustomerID"));
	}

	@Test
	public void signedOutTheTabOffersTheLogin() {
		Backend.fresh();
		openTab(R.id.rb_mine);
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_login_register).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.iv_setting_head).getVisibility());
		assertOpens(UserLoginActivity.class, R.id.iv_login_register);
		// Signed out, the voucher entry sends the user to login, while the settings icon still
		// opens settings.
		assertOpens(UserLoginActivity.class, R.id.ll_exchange_mine);
		assertOpens(UserSettingActivity.class, R.id.iv_my_set);
	}

	@Test
	public void cityListOpensFromTheHomeTabAndATapClosesIt() {
		Backend.fresh();
		openTab(R.id.rb_home);
		// The city list is built from the intent the home tab's city label started, so it runs
		// with the same extras the app passes.
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, tap(R.id.tv_city)).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.lv_city_list);
		// getView with a null convertView inflates the first row on its own, without laying out
		// the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("北京", ((TextView) row.findViewById(R.id.city_name)).getText().toString());
		// Picking a city finishes the list, which is how control returns to the tab.
		list.performItemClick(row, 0, 0);
		assertTrue(cities.isFinishing());
	}
}
