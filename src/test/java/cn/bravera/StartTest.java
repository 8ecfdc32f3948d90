/*
 * Drives app start-up end to end under the app's Robolectric runner. Before each test, state is
 * reset through Backend and Phone. Each test then launches, takes the next started activity, and
 * checks which tab is shown and what the login globals and preferences hold afterwards. Helpers
 * seed a returning customer's preferences, walk the first-run guide, and find the visible tab
 * fragment by the tags a FragmentPagerAdapter gives its pages. The tests read global login state
 * from GloableParams, so they rely on the @Before reset running first.
 */
package cn.bravera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import cn.bravera.ui.MainActivity;
import cn.bravera.ui.WelcomeActivity;
import cn.bravera.ui.home.HomeFragment;
import cn.bravera.ui.home.MineFragment;
import cn.bravera.ui.home.OrderFragment;
import cn.bravera.ui.home.ServiceFragment;
import cn.bravera.ui.login.UserLoginActivity;
import cn.bravera.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class StartTest {

	@Before
	public void install() {
		// Runs before every test, so each one starts from what these two calls set up and not from
		// state left by an earlier test.
		Backend.fresh();
		Phone.freshInstall();
	}

	/**
	 * Seeds preferences as a returning customer: guide flag off, auto-login on, customer C1001 and
	 * the given token. The tests vary the token to get an accepted or a refused sign-in.
	 */
	private static void rememberCustomer(String token) {
		Context any = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.saveBoolean(any, "isFrist", false);
		SharedPreferencesUtils.saveBoolean(any, "isAutoLogin", true);
		SharedPreferencesUtils.saveString(any, "customerID", "C1001");
		SharedPreferencesUtils.saveString(any, "token", token);
	}

	/**
	 * Looks up the four pager positions by the tag FragmentPagerAdapter gives each page,
	 * "android:switcher:<pager id>:<position>". It returns the first fragment that is added and
	 * whose view is shown. When none is, it returns null, so a caller's instanceof check simply
	 * fails.
	 */
	private static Fragment shownTab(Activity main) {
		for (int i = 0; i < 4; i++) {
			Fragment f = ((FragmentActivity) main).getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.main_fragment + ":" + i);
			if (f != null && f.isAdded() && f.getView() != null && f.getView().isShown()) {
				return f;
			}
		}
		return null;
	}

	/** A first run: the launcher, then the guide to its last page and 立即体验. */
	private static void throughTheGuide() {
		Phone.launch();
		Activity guide = Phone.next();
		assertTrue(guide instanceof GuideActivity);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewPager_guide);
		// getCount() - 1 is the index of the last guide page, where the finishing tap is made.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		Phone.tap(guide, "立即体验");
	}

	@Test
	public void firstRunGoesThroughTheGuideToTheHomeTab() {
		throughTheGuide();
		Activity main = Phone.next();
		assertTrue(main instanceof MainActivity);
		assertTrue(shownTab(main) instanceof HomeFragment);
		// The default of true means this passes only if the guide run actually stored false under
		// "isFrist".
		assertFalse(SharedPreferencesUtils.getBoolean(main, "isFrist", true));
	}

	@Test
	public void backFromTheOrderTabsSignInWithoutSigningInShowsTheHomeTab() {
		throughTheGuide();
		// The main activity is built from the intent the guide produced, not taken with
		// Phone.next. This keeps the controller in hand, so the test can drive pause, stop,
		// restart and resume itself.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Phone.nextIntent()).setup().visible();
		MainActivity main = controller.get();

		main.findViewById(R.id.rb_order).performClick();
		Activity login = Phone.next();
		assertTrue(login instanceof UserLoginActivity);
		// Main is paused and stopped as if covered by the login screen. Back is then pressed on
		// login, and restarting main replays the lifecycle that must fall back to the home tab.
		controller.pause().stop();
		login.onBackPressed();
		assertTrue(login.isFinishing());
		controller.restart().start().resume();
		// Waits.until idles the main looper between checks, so work the restart posts rather than
		// runs at once is given time to show the home fragment.
		Waits.until(() -> shownTab(main) instanceof HomeFragment);

		assertEquals(R.id.rb_home, ((RadioGroup) main.findViewById(R.id.main_radio)).getCheckedRadioButtonId());
		assertFalse(GloableParams.isLogin);
	}

	@Test
	public void laterRunSignsTheRememberedCustomerInAgain() {
		rememberCustomer("SEED-TOKEN-13800000000");
		Phone.launch();
		Activity main = Phone.next();
		assertTrue(main instanceof MainActivity);
		// By the time the main activity is taken, the sign-in with the remembered token has
		// finished and set both globals.
		assertTrue(GloableParams.isLogin);
		assertEquals("C1001", GloableParams.customerID);
	}

	@Test
	public void anOlderAppIsOfferedTheUpdateOnTheMainScreen() throws InterruptedException {
		Context any = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.saveBoolean(any, "isFrist", false);
		// Lowers the version name the package manager reports for the app to 0.9, so the
		// launcher's version check sees an older app.
		shadowOf(any.getPackageManager()).getInternalMutablePackageInfo(any.getPackageName()).versionName = "0.9";
		// the launcher, its version check's answer not yet run by the main looper when the two-second splash ends
		Robolectric.buildActivity(WelcomeActivity.class).create();
		Thread.sleep(2500);
		// The main looper has not been idled since create, so no activity start has been recorded
		// yet.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Activity main = Phone.next();
		assertTrue(main instanceof MainActivity);
		// The update dialog shows up on the main screen, after the launcher has already handed
		// over.
		assertEquals("版本升级", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void refusedTokenLeavesTheCustomerSignedOut() {
		rememberCustomer("EXPIRED");
		Phone.launch();
		Activity main = Phone.next();
		assertTrue(main instanceof MainActivity);
		assertFalse(GloableParams.isLogin);
		// A refused token must also switch auto-login off; the default of true makes this fail if
		// the key was never written.
		assertFalse(SharedPreferencesUtils.getBoolean(main, "isAutoLogin", true));
	}

	@Test
	public void eachTabShowsItsFragment() {
		// Opens the main screen directly, skipping the launcher and the guide.
		Activity main = Phone.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_radio);
		// Order, service and mine are clicked before home, so every click changes the checked tab,
		// including the last one, back to the tab the first test sees after start-up.
		int[] ids = { R.id.rb_order, R.id.rb_service, R.id.rb_mine, R.id.rb_home };
		Class<?>[] shown = { OrderFragment.class, ServiceFragment.class, MineFragment.class, HomeFragment.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals(ids[i], tabs.getCheckedRadioButtonId());
			// ids and shown are parallel arrays: position i pairs a radio button with the fragment
			// class that must then be shown.
			assertEquals(shown[i], shownTab(main).getClass());
		}
	}
}
