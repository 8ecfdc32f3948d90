/*
 * Walks the works page from first load to the photographer's pages. It loads 20 works, newest
 * first, then pull-refreshes, which empties the adapter while a stale row is tapped, and reloads
 * 20. A tap on the footer loads a second page to 40, and a scene from the title popup narrows the
 * list to nine S02 works. A work then leads to the photographer's photo page, the image pager and
 * the photographer's page. `list` is set once the activity is built, and works(), waitForWorks()
 * and name() all read it.
 */
package cn.bravera.ui.works;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.domain.response.WorksRep;
import cn.bravera.ui.ImagePagerActivity;
import cn.bravera.ui.cameraman.CameramanDetailActivity;
import cn.bravera.ui.cameraman.CameramanPhotoDetailActivity;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class PictureViewLibActivityTest {

	private XListView list;

	private WorksAdapter works() {
		// XListView wraps the adapter with its header and footer. works() returns null before an
		// adapter is set, so the waits can poll it.
		return list.getAdapter() == null ? null : (WorksAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private void waitForWorks(int count) {
		Waits.until(() -> works() != null && works().getCount() == count);
	}

	private String name(int row) {
		// Builds the row fresh with no convert view, so it does not depend on which rows are on
		// screen.
		return ((TextView) works().getView(row, null, list).findViewById(R.id.tv_name_pictureItem)).getText().toString();
	}

	private void pullDown() {
		// Presses at y 50 and drags down in steps of 100 px to y 900, over one second, then lets
		// go there.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 900; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	@Test
	public void worksPageInNewestFirstAndAChosenSceneShowsOnlyItsWorks() {
		Backend.fresh();
		PictureViewLibActivity activity = Robolectric.buildActivity(PictureViewLibActivity.class).setup().get();
		list = (XListView) activity.findViewById(R.id.list);
		waitForWorks(20);
		assertEquals("唐思琪", name(0));
		assertEquals("韩明轩", name(2));

		pullDown();
		// Straight after the pull the adapter holds no works.
		assertEquals(0, works().getCount());
		View row = list.getChildAt(2); // a row still shown is tapped before the page comes
		long t = SystemClock.uptimeMillis();
		// Press and release 10 px inside the row's top, 50 ms apart. The test then only needs the
		// reload to reach 20 again.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, row.getTop() + 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, row.getTop() + 10, 0));
		waitForWorks(20);

		// Scrolling to the last position brings the footer into the layout so it can be found and
		// clicked.
		list.setSelection(list.getCount() - 1);
		Waits.until(() -> list.findViewById(R.id.xlistview_footer_content) != null);
		((View) list.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		waitForWorks(40);
		// Row 20 is the first work of the second page.
		assertEquals("林可馨", name(20));

		activity.findViewById(R.id.title_text).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView scenes = (GridView) pop.getContentView().findViewById(R.id.gv_pop);
		assertEquals(6, scenes.getAdapter().getCount());
		// Position 1, the second scene.
		scenes.performItemClick(null, 1, 1);
		waitForWorks(9);
		// The title takes the chosen scene's name.
		assertEquals("新生儿", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		for (int i = 0; i < 9; i++) {
			assertEquals("S02", ((WorksRep.Works) works().getItem(i)).SceneID);
		}
		assertEquals("韩明轩", name(0));

		// Position 0 is the list's header, so position 1 is works row 0, whose photographer shows
		// up as E1025 below.
		list.performItemClick(null, 1, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameramanPhotoDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("E1025", intent.getStringExtra("emplId"));

		CameramanPhotoDetailActivity detail = Robolectric.buildActivity(CameramanPhotoDetailActivity.class, intent).setup().get();
		GridView photos = (GridView) detail.findViewById(R.id.production_show);
		// That photographer has two photos.
		Waits.until(() -> photos.getAdapter().getCount() == 2);
		assertEquals("韩明轩", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		photos.performItemClick(null, 1, 0);
		Intent photo = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), photo.getComponent().getClassName());
		// The pager opens at the tapped photo's position.
		assertEquals(1, photo.getIntExtra("image_index", -1));
		// The intro leads back to the same photographer's page by its id.
		detail.findViewById(R.id.cameraman_intro).performClick();
		Intent header = shadowOf(detail).getNextStartedActivity();
		assertEquals(CameramanDetailActivity.class.getName(), header.getComponent().getClassName());
		assertEquals("E1025", header.getStringExtra("emplId"));
	}
}
