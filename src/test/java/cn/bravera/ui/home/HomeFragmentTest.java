/*
 * Opens the main screen and checks the home tab. The banners arrive with one dot each, and a
 * banner tap opens the web view at its page address. Each shortcut button starts its screen, the
 * service introduction has seven pages, and one unopened section answers only with a toast.
 */
package cn.bravera.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.ui.MainActivity;
import cn.bravera.ui.cameraman.CameramanFilterActivity;
import cn.bravera.ui.login.WebViewActvity;
import cn.bravera.ui.reserve.IntroductionService;
import cn.bravera.ui.reserve.MakeAppointmentActivity;
import cn.bravera.ui.works.PictureViewLibActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class HomeFragmentTest {

	@Test
	public void homeShowsTheBannersAndItsButtonsOpenTheirScreens() {
		Backend.fresh();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.dots_ll);
		Waits.until(() -> dots.getChildCount() > 0);
		// the three banners in use, one dot each
		assertEquals(3, dots.getChildCount());
		// The banner pager is the first child of the viewpage container.
		ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.viewpage)).getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());

		pager.getChildAt(0).performClick();
		assertEquals(WebViewActvity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The web view screen takes its address from a static field, so the address is checked
		// there rather than in the intent.
		assertEquals("http://api.shop.example:8081/index.php?m=Api&c=Index&a=bannerPage&ADID=B1", WebViewActvity.JUMP_URL);

		int[] buttons = { R.id.selecter, R.id.reservation, R.id.show_page, R.id.imageview_right };
		Class<?>[] screens = { CameramanFilterActivity.class, MakeAppointmentActivity.class, PictureViewLibActivity.class,
				IntroductionService.class };
		Intent intent = null;
		// buttons and screens are parallel arrays. intent keeps the last started intent, for the
		// introduction screen built below.
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
		}
		IntroductionService intro = Robolectric.buildActivity(IntroductionService.class, intent).setup().get();
		assertEquals(7, ((ViewPager) intro.findViewById(R.id.viewPager_introduction)).getAdapter().getCount());

		main.findViewById(R.id.anytime).performClick();
		// This section is answered with a toast.
		assertEquals("该板块暂未开放", ShadowToast.getTextOfLatestToast());
	}
}
