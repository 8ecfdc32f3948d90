/*
 * Robolectric tests of UserSettingActivity with the seeded customer: cache size and clearing, the
 * update check, the about screen and log-out. open writes a 3000-byte cache file before building
 * the activity, so the size it shows on start includes that file. tap clicks a dialog button and
 * idles the main looper so the button's work has run.
 */
package cn.bravera.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.utils.SharedPreferencesUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: cache size and clearing, the update check, about, log out. */
@RunWith(AppTestRunner.class)
public class UserSettingActivityTest {

	private UserSettingActivity settings;

	@Before
	public void open() throws Exception {
		Backend.freshWithSeedCustomer();
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache");
		Files.write(cached.toPath(), new byte[3000]);
		// 3600000 ms dates the file one hour back.
		cached.setLastModified(System.currentTimeMillis() - 3600000);
		settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
	}

	private static void tap(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cacheSizeIsShownAndCleared() throws Exception {
		// 3000 bytes are shown as "3.00 kB".
		assertEquals("3.00 kB", UserInfoActivityTest.text(settings, R.id.tv_cachesize));
		// A file in the files folder, outside the cache folder, must survive clearing.
		File kept = new File(settings.getFilesDir(), "orders.dat");
		Files.write(kept.toPath(), new byte[10]);
		kept.setLastModified(System.currentTimeMillis() - 3600000);
		settings.findViewById(R.id.ll_clean_setting).performClick();
		// After clearing, the label reads "0KB" and the cache folder is empty.
		assertEquals("0KB", UserInfoActivityTest.text(settings, R.id.tv_cachesize));
		assertEquals(0, settings.getCacheDir().listFiles().length);
		assertTrue(kept.exists());
	}

	@Test
	public void updateCheckToastsTheSameVersionAndOffersANewerOne() {
		settings.findViewById(R.id.ll_update_setting).performClick();
		// With the package's own version name, the check ends in a toast.
		Waits.until(() -> "没有版本更新".equals(ShadowToast.getTextOfLatestToast()));

		// The installed version name is changed through the shadow package manager, so the next
		// check compares "1.0.1".
		shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionName = "1.0.1";
		settings.findViewById(R.id.ll_update_setting).performClick();
		Waits.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// This version gets only a toast, with no upgrade dialog.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// Version "0.9" makes the check offer the upgrade dialog with the release notes.
		shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionName = "0.9";
		settings.findViewById(R.id.ll_update_setting).performClick();
		Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1. 优化预约流程\n2. 修复已知问题", shadowOf(upgrade).getMessage().toString());
		// Here the negative button starts a view intent for the download address.
		tap(upgrade, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("http://api.shop.example:8081/download/app-release.apk",
				shadowOf(settings).getNextStartedActivity().getDataString());
	}

	@Test
	public void aboutOpensTheDescriptionAndLogOutClearsTheSession() {
		settings.findViewById(R.id.ll_about_setting).performClick();
		TextDescription about = Robolectric.buildActivity(TextDescription.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		// The about screen's version line ends with the app's version.
		assertTrue(UserInfoActivityTest.text(about, R.id.version).endsWith("V1.0"));

		settings.findViewById(R.id.ll_exit_setting).performClick();
		// Confirming log-out clears the login flag, the customer ID and the saved token, then
		// closes settings.
		tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(GloableParams.isLogin);
		assertEquals("", GloableParams.customerID);
		assertEquals("", SharedPreferencesUtils.getString(settings, "token", null));
		assertTrue(settings.isFinishing());
	}
}
