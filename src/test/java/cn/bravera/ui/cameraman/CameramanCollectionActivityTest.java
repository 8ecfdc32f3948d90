/*
 * Opens the favourites screen the way a user does, through the mine tab of the main screen, and
 * checks what it lists. For the seeded customer that is three collected photographers in a fixed
 * order, and tapping a row opens that photographer. A customer with none gets the empty view, and
 * an unreachable server gets the error layout. The started intent carries
 * GloableParams.customerID, so changing that global before reopening changes whose favourites
 * load.
 */
package cn.bravera.ui.cameraman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.stub.Store;
import cn.bravera.ui.MainActivity;
import cn.bravera.view.DataView;
import cn.bravera.view.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class CameramanCollectionActivityTest {

	/**
	 * The collect entry may not exist right after the mine tab is clicked, hence the wait. The
	 * intent that entry starts is then used to build the favourites activity.
	 */
	private CameramanCollectionActivity openFromMine() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_mine).performClick();
		Waits.until(() -> main.findViewById(R.id.ll_collect_mine) != null);
		main.findViewById(R.id.ll_collect_mine).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(GloableParams.customerID, intent.getStringExtra("CustomerID"));
		return Robolectric.buildActivity(CameramanCollectionActivity.class, intent).setup().get();
	}

	@Test
	public void mineOpensTheCollectedPhotographersOrTheEmptyView() {
		Store store = Backend.freshWithSeedCustomer();
		CameramanCollectionActivity favourites = openFromMine();
		ListView list = ((PullToRefreshListView) favourites.findViewById(R.id.dataView_data_content)).getRefreshableView();
		Waits.until(() -> list.getAdapter().getCount() > 0);
		String[] names = { "晓明摄影", "晨曦摄影", "诗涵摄影" };
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.name)).getText().toString());
		}
		DataView dataView = (DataView) favourites.findViewById(R.id.date_view);
		// The pull-to-refresh list must be the view DataView registers for its data-content state.
		assertSame(favourites.findViewById(R.id.dataView_data_content), dataView.getLayoutView(DataView.ViewState.DATA_CONTENT));
		// Position 2 is the third row, whose photographer id is E1008.
		list.performItemClick(null, 2, 0);
		assertEquals("E1008", shadowOf(favourites).getNextStartedActivity().getStringExtra("emplId"));

		// Switches the global to the store's other customer, who has no favourites, before
		// reopening.
		GloableParams.customerID = store.getCustomerByPhone("13700000000").getId();
		CameramanCollectionActivity none = openFromMine();
		Waits.until(() -> none.findViewById(R.id.dataView_data_empty).getVisibility() == View.VISIBLE);
		assertEquals(0, ((PullToRefreshListView) none.findViewById(R.id.dataView_data_content))
				.getRefreshableView().getAdapter().getCount());
	}

	@Test
	public void anUnreachableServerShowsTheErrorLayout() {
		Backend.freshWithSeedCustomer();
		// Pointing the HTTP proxy at port 9 makes requests fail to connect. The previous value is
		// put back in finally, so later tests keep their route.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "9");
		try {
			CameramanCollectionActivity favourites = openFromMine();
			Waits.until(() -> favourites.findViewById(R.id.dataView_net_error).getVisibility() == View.VISIBLE);
			// Once the error layout shows, the loading layout must be gone.
			assertEquals(View.GONE, favourites.findViewById(R.id.dataView_data_loading).getVisibility());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
