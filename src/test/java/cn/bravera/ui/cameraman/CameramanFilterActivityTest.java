/*
 * Checks the photographer list screen. It covers the four tabs (default, price high, price low,
 * level), a row opening the detail page, the position-based distance on each row, and a caller's
 * filter holding across tabs. list finds the pull-to-refresh list inside whichever tab fragment is
 * current. rows waits for that list to fill, then reads each row's name and digits-only price, so
 * each read works on the tab just selected.
 */
package cn.bravera.ui.cameraman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.Phone;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.domain.Cameraman;
import cn.bravera.domain.request.CameramanFilterReq;
import cn.bravera.ui.MainActivity;
import cn.bravera.ui.cameraman.fragment.CameramanFilterFragment;
import cn.bravera.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class CameramanFilterActivityTest {

	private CameramanFilterActivity activity;

	private ListView list() {
		// This order must match the index getCurrentFragment returns for each tab.
		CameramanFilterFragment[] tabs = { activity.defaulFragment, activity.priceFragmentTop, activity.priceFragmentLow,
				activity.levelFragment };
		View tab = tabs[activity.getCurrentFragment()].getView();
		return ((PullToRefreshListView) tab.findViewById(R.id.dataView_data_content)).getRefreshableView();
	}

	/** The rows of the shown tab: {name, price} each. */
	private List<String[]> rows() {
		ListView shown = list();
		Waits.until(() -> shown.getAdapter() != null && shown.getAdapter().getCount() > 0);
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < shown.getAdapter().getCount(); i++) {
			View row = shown.getAdapter().getView(i, null, shown);
			rows.add(new String[] { ((TextView) row.findViewById(R.id.name)).getText().toString(),
					((TextView) row.findViewById(R.id.price)).getText().toString().replaceAll("\\D", "") });
		}
		return rows;
	}

	@Test
	public void tabsSortThePhotographersAndARowOpensItsPage() {
		Backend.fresh();
		activity = Robolectric.buildActivity(CameramanFilterActivity.class).setup().get();
		List<String[]> byDefault = rows();
		assertEquals(20, byDefault.size());
		assertEquals("晓明摄影", byDefault.get(0)[0]);

		// The first click on the price tab sorts high to low; a second click on the same tab sorts
		// low to high.
		activity.findViewById(R.id.price_tab).performClick();
		List<String[]> high = rows();
		activity.findViewById(R.id.price_tab).performClick();
		List<String[]> low = rows();
		// Checks every adjacent pair over all 20 rows: non-increasing for the first list,
		// non-decreasing for the second.
		for (int i = 1; i < 20; i++) {
			assertTrue(Integer.parseInt(high.get(i - 1)[1]) >= Integer.parseInt(high.get(i)[1]));
			assertTrue(Integer.parseInt(low.get(i - 1)[1]) <= Integer.parseInt(low.get(i)[1]));
		}
		assertEquals("1290", high.get(0)[1]);
		assertEquals("390", low.get(0)[1]);

		activity.findViewById(R.id.level_tab).performClick();
		List<String[]> level = rows();
		assertEquals("博文摄影", level.get(0)[0]);

		activity.findViewById(R.id.default_tab).performClick();
		ListView list = list();
		// Row 0 of the default tab, checked above by name, is photographer E1001.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameramanDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("E1001", intent.getStringExtra("emplId"));
	}

	@Test
	public void theListIsAskedWithThePhonesPositionAndEachRowHasItsDistance() {
		Backend.fresh();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opened through the main screen's selecter button; Phone.next then takes the started
		// filter activity.
		main.findViewById(R.id.selecter).performClick();
		activity = (CameramanFilterActivity) Phone.next();
		ListView shown = list();
		Waits.until(() -> shown.getAdapter() != null && shown.getAdapter().getCount() > 0);

		// The toast for a position that cannot be found must not have been shown.
		assertNotEquals("无法定位您的位置", ShadowToast.getTextOfLatestToast());
		// E1001 (39.78, 116.257) is 22.5 km from the stand-in's place in Beijing (39.9087, 116.4605)
		assertEquals("E1001", ((Cameraman) shown.getAdapter().getItem(0)).EmplID);
		// Range is the distance rounded to one decimal place, with a km suffix.
		assertEquals("22.5km", ((Cameraman) shown.getAdapter().getItem(0)).Range);
	}

	@Test
	public void aFilterGivenByTheCallerHoldsOnEveryTab() {
		Backend.fresh();
		CameramanFilterReq shanghai = new CameramanFilterReq();
		// CityID 2 narrows the list to four photographers, and the level tab must keep that
		// filter.
		shanghai.CityID = "2";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameramanFilterActivity.class).putExtra("cfrReq", shanghai);
		activity = Robolectric.buildActivity(CameramanFilterActivity.class, intent).setup().get();
		assertEquals(4, rows().size());
		activity.findViewById(R.id.level_tab).performClick();
		assertEquals(4, rows().size());
	}
}
