/*
 * Opens Test2Activity on a fresh backend. It checks that the studio list appears only after but1
 * is tapped, and that it then fills to 96 rows, the first naming the first studio. It then swaps
 * Test1Fragment into main_fragment and waits until test2 sits inside ll_test, with test1 reading
 * "test_change".
 */
package cn.bravera.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.ui.home.Test1Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class Test2ActivityTest {

	@Test
	public void firstButtonShowsTheStudiosAndTest1AddsTest2() {
		Backend.fresh();
		Test2Activity activity = Robolectric.buildActivity(Test2Activity.class).setup().get();
		// Null before the tap: the list is not in the layout yet.
		assertNull(activity.findViewById(R.id.scene_list));
		activity.findViewById(R.id.but1).performClick();
		ListView studios = (ListView) activity.findViewById(R.id.scene_list);
		// the six studios in use, each shown sixteen times
		Waits.until(() -> studios.getAdapter().getCount() == 96);
		// Row 0 is built straight from the adapter with no convert view, so it can be read without
		// laying out the list.
		TextView name = (TextView) studios.getAdapter().getView(0, null, studios).findViewById(R.id.name);
		assertEquals("望京阳光影棚", name.getText().toString());

		activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, new Test1Fragment()).commit();
		// ll_test has to exist before test2 is looked up inside it, so both are checked in one
		// condition.
		Waits.until(() -> activity.findViewById(R.id.ll_test) != null && activity.findViewById(R.id.ll_test).findViewById(R.id.test2) != null);
		assertEquals("test_change", ((TextView) activity.findViewById(R.id.test1)).getText().toString());
	}
}
