/*
 * Runs the app twice in one JVM. The first run starts from a wiped backend and wiped preferences,
 * goes through the guide pages and reaches the screen after them. The second relaunches with
 * auto-login data saved and clicks through the main tabs. After each step, show pauses, lays the
 * window out at 1080x1920, writes a numbered PNG and prints the visible texts.
 */
package cn.bravera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bravera.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test; run with the README's start command): the app as a phone starts it, on its
 * host Robolectric, against the backend replacement. Leaves a PNG of each screen it reaches in
 * target/start and prints the screen's visible texts.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

	/**
	 * Counter behind the two-digit file prefix, so the files sort in capture order.
	 */
	private int shot;

	@Test
	public void start() throws IOException {
		// Both resets run before the launch, so the first launch sees a reset backend and an empty
		// "config" preference file.
		Backend.fresh();
		Phone.freshInstall();
		System.out.println("== first run");
		show(Phone.launch());
		Activity guide = Phone.next();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewPager_guide);
		for (int i = 0; i < pages.getAdapter().getCount(); i++) {
			// No animation, so each capture shows page i settled.
			pages.setCurrentItem(i, false);
			show(guide);
		}
		Phone.tap(guide, "立即体验");
		show(Phone.next());

		System.out.println("== later run, customer 13800000000 remembered");
		// Writes to the "config" file that SharedPreferencesUtils uses; the token follows the
		// SEED-TOKEN- plus phone form that Backend.freshWithSeedCustomer builds.
		SharedPreferencesUtils.saveBoolean(guide, "isAutoLogin", true);
		SharedPreferencesUtils.saveString(guide, "customerID", "C1001");
		SharedPreferencesUtils.saveString(guide, "token", "SEED-TOKEN-13800000000");
		show(Phone.launch());
		Activity main = Phone.next();
		show(main);
		for (int tab : new int[] { R.id.rb_order, R.id.rb_service, R.id.rb_mine }) {
			main.findViewById(tab).performClick();
			show(main);
		}
	}

	/** Lets the screen's calls and images arrive, then draws it and prints its texts. */
	private void show(Activity activity) throws IOException {
		for (int i = 0; i < 10; i++) {
			Waits.pause();
		}
		View decor = activity.getWindow().getDecorView();
		// 360dp by 640dp at xxhdpi density 3 gives 1080 by 1920 px, matching the configured
		// qualifiers.
		int width = 1080, height = 1920;
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		// The first shot is saved as 01-WelcomeActivity.png.
		File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collectTexts(decor, texts);
		System.out.println(file + ":" + texts);
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// The whole subtree of a hidden view is skipped.
		if (!view.isShown()) {
			return;
		}
		// Only non-empty texts with some on-screen area count; newlines become spaces so each
		// screen prints on one line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0
				&& view.getGlobalVisibleRect(new Rect())) {
			texts.append(" [").append(((TextView) view).getText().toString().replace('\n', ' ')).append(']');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
