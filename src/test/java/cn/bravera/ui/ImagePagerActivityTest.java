/*
 * Checks the two photo pager screens. The viewer must open at the requested index, show a
 * one-based position indicator and load the image. The selecting variant must enforce its maximum
 * and return every photo with its check state. A page's image view is found by its laid-out left
 * edge, because a ViewPager's child order need not match page order.
 */
package cn.bravera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.domain.PhotoSeletor;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ImagePagerActivityTest {

	private static final String[] URLS = { "http://img.shop.example/w/1.png", "http://img.shop.example/w/2.png",
			"http://img.shop.example/w/3.png" };

	@Before
	public void seed() {
		Backend.fresh();
	}

	private static String indicator(Activity activity) {
		return ((TextView) activity.findViewById(R.id.indicator_tv)).getText().toString();
	}

	/**
	 * Skips decor children, then picks the page whose left edge sits at position times the pager
	 * width; page 1 of three starts one full width in. It throws when that page is not currently
	 * laid out, as happens for pages beyond the pager's offscreen limit.
	 */
	private static ImageView imageOfPage(ViewPager pager, int position) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (((ViewPager.LayoutParams) child.getLayoutParams()).isDecor) {
				continue;
			}
			// isViewFromObject(child, child) assumes the adapter uses each page view itself as its
			// page object.
			if (pager.getAdapter().isViewFromObject(child, child) && child.getLeft() == position * pager.getWidth()) {
				return (ImageView) child.findViewById(R.id.image);
			}
		}
		throw new AssertionError("page " + position + " is not laid out");
	}

	@Test
	public void opensAtTheGivenPhotoAndSwipes() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
				.putExtra("images", URLS).putExtra("image_index", 1);
		Activity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().visible().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", indicator(activity));
		ImageView shown = imageOfPage(pager, 1);
		// Waits for the image loader to set a drawable on the shown page's image.
		Waits.until(() -> shown.getDrawable() != null);

		// One arrow scroll to the right moves one page, so the index becomes 2 and the indicator
		// "3/3".
		pager.arrowScroll(View.FOCUS_RIGHT);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("3/3", indicator(activity));
	}

	@Test
	public void pickingStopsAtMaxnumAndReturnsThePicks() {
		ArrayList<PhotoSeletor> photos = new ArrayList<PhotoSeletor>();
		for (String url : URLS) {
			PhotoSeletor photo = new PhotoSeletor();
			photo.Photourl = url;
			photos.add(photo);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerSelectActivity.class)
				.putParcelableArrayListExtra("images", photos).putExtra("maxnum", 1)
				.putExtra("check_visibility", true);
		Activity activity = Robolectric.buildActivity(ImagePagerSelectActivity.class, intent).setup().visible().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		CheckBox check = (CheckBox) activity.findViewById(R.id.checkbox);

		check.performClick();
		assertTrue(check.isChecked());
		pager.arrowScroll(View.FOCUS_RIGHT);
		// The checkbox follows the shown page, so on page 1 it starts unchecked even though page 0
		// is picked.
		assertFalse(check.isChecked());
		check.performClick();
		// A pick beyond maxnum is undone at once, and a toast names the limit of 1.
		assertFalse(check.isChecked());
		assertEquals("最多只能选择1张", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.ok_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ArrayList<PhotoSeletor> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("images");
		// The result carries all three photos, not only the picks, with isCheck set on the first
		// alone.
		assertEquals(3, picked.size());
		assertTrue(picked.get(0).isCheck);
		assertFalse(picked.get(1).isCheck);
		assertFalse(picked.get(2).isCheck);
	}
}
