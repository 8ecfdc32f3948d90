package cn.bravera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.bravera.ui.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts activities as the phone does: the launcher first, then whatever an activity starts. */
public final class Phone {

	private Phone() {
	}

	/** Clears what the app stored, as a fresh install has it. */
	public static void freshInstall() {
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	public static Activity launch() {
		return open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
	}

	public static Activity open(Intent intent) {
		return Robolectric.buildActivity(classOf(intent), intent).setup().visible().get();
	}

	/** Waits for the next activity that the app starts, from any thread, and opens it. */
	public static Activity next() {
		return open(nextIntent());
	}

	/** Waits for the next activity that the app starts, from any thread. */
	public static Intent nextIntent() {
		Intent[] started = new Intent[1];
		Waits.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Taps the shown view whose text is this, as a finger does. */
	public static void tap(Activity activity, String text) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		for (android.view.View view : found) {
			if (view.isShown()) {
				view.performClick();
				return;
			}
		}
		throw new AssertionError("no shown view says " + text);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
