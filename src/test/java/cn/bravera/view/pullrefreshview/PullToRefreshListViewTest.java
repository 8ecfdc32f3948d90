/*
 * Checks when the pull-to-refresh list asks for more rows, with pull-load enabled and `loads`
 * counting the onPullUpToRefresh calls. Reaching the end calls it once, and it is not called again
 * until onPullUpRefreshComplete(). It is called again once the list is longer, and not at all
 * after setHasMoreData(false).
 */
package cn.bravera.view.pullrefreshview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.bravera.AppTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class PullToRefreshListViewTest {

	private int loads;

	@Test
	public void loadsMoreAtTheEndOnlyWhileThereIsMoreData() {
		// The activity is made visible so the list gets laid out and can scroll.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
		PullToRefreshListView view = new PullToRefreshListView(activity, null);
		view.setPullLoadEnabled(true);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loads++;
			}
		});
		List<String> rows = new ArrayList<String>();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows);
		// Forty rows are more than fit on screen, so laying the list out does not reach the end;
		// loads stays 0 below.
		addRows(rows, 40);
		view.getRefreshableView().setAdapter(adapter);
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, loads);

		scrollToEnd(view);
		// A second scroll while the first load is pending must not count.
		scrollToEnd(view);
		assertEquals("one load until the page arrives", 1, loads);

		addRows(rows, 20);
		adapter.notifyDataSetChanged();
		// The new rows come before the completion, so the next end is further down and scrolling
		// to it loads again.
		view.onPullUpRefreshComplete();
		scrollToEnd(view);
		assertEquals(2, loads);

		addRows(rows, 5);
		adapter.notifyDataSetChanged();
		view.onPullUpRefreshComplete();
		// Set after the completion; from then on reaching the end calls nothing.
		view.setHasMoreData(false);
		scrollToEnd(view);
		assertEquals("no more data: no more loads", 2, loads);
	}

	private static void addRows(List<String> rows, int count) {
		for (int i = 0; i < count; i++) {
			// Labels continue from the current size: "row 0" to "row 39" first, then "row 40"
			// onward.
			rows.add("row " + rows.size());
		}
	}

	private static void scrollToEnd(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		// Selects the last row and runs the main looper, so the list's scroll handling runs before
		// the count is checked.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
