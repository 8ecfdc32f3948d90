/*
 * Robolectric tests of LocationSelectActivity for the seeded signed-in customer. They cover the
 * home-visit list (current place as header, earlier addresses, keyword search), the outdoor-scene
 * and studio tabs, and leaving before a location fix arrives. open rebuilds the activity before
 * each test. chosen reads the FlowOrder that the activity puts into its result intent under
 * "location" when a row is picked.
 */
package cn.bravera.ui.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.domain.FlowOrder;
import cn.bravera.domain.MovieStudio;
import cn.bravera.domain.response.OutdoorSceneRep;
import cn.bravera.ui.ImagePagerActivity;

import com.baidu.mapapi.search.core.PoiInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class LocationSelectActivityTest {

	/**
	 * A new instance for every test, built by open.
	 */
	private LocationSelectActivity activity;

	@Before
	public void open() {
		Backend.freshWithSeedCustomer();
		activity = Robolectric.buildActivity(LocationSelectActivity.class).setup().get();
	}

	/**
	 * Only meaningful after a row has been picked; before that the result intent may be null.
	 */
	private FlowOrder chosen() {
		return (FlowOrder) shadowOf(activity).getResultIntent().getSerializableExtra("location");
	}

	@Test
	public void homeVisitOffersHereEarlierAddressesAndASearch() {
		ListView places = (ListView) activity.findViewById(R.id.list);
		// the header row is the current place; the seed customer's earlier home addresses follow
		Waits.until(() -> places.getCount() > 1);
		// The description view of the header row shows the current place's address.
		TextView here = (TextView) activity.findViewById(R.id.description);
		assertEquals("北京市朝阳区建国路", here.getText().toString());
		// Position 0 is the header, so position 1 is the first real entry.
		assertEquals("家中", ((PoiInfo) places.getItemAtPosition(1)).name);
		assertEquals("北京市朝阳区望京西园三区312号楼", ((PoiInfo) places.getItemAtPosition(1)).address);

		((EditText) activity.findViewById(R.id.searchkey)).setText("公园");
		Waits.until(() -> ((PoiInfo) places.getItemAtPosition(1)).name.endsWith("公园"));
		// The row is captured before the click so the chosen order can be compared field by field.
		PoiInfo park = (PoiInfo) places.getItemAtPosition(1);
		shadowOf(places).performItemClick(1);
		assertEquals(park.name, chosen().poiName);
		assertEquals(park.address, chosen().poiAddress);
		// PMName records the kind of shoot: a pick from this list is a home visit.
		assertEquals("上门拍摄", chosen().PMName);
	}

	@Test
	public void outdoorScenesAndStudiosAreThoseOfTheCity() {
		// The fragment's view exists only once its tab has been clicked, so the click must come
		// before getView.
		activity.findViewById(R.id.rb_exterior).performClick();
		ListView scenes = (ListView) activity.mExteriorFm.getView().findViewById(R.id.scene_list);
		Waits.until(() -> scenes.getAdapter() != null);
		// All four outdoor scenes of the city are listed.
		assertEquals(4, scenes.getCount());
		assertEquals("奥林匹克森林公园", ((OutdoorSceneRep.OutdoorScene) scenes.getItemAtPosition(0)).VSName);

		activity.findViewById(R.id.rb_scene).performClick();
		ListView studios = (ListView) activity.mSceneFm.getView().findViewById(R.id.scene_list);
		Waits.until(() -> studios.getCount() > 0);
		assertEquals(4, studios.getCount());
		// a studio's second photo opens its three photos full screen at the second
		studios.getChildAt(0).findViewById(R.id.image_2).performClick();
		// The started intent is fed to ImagePagerActivity, whose indicator reads position over
		// count, here 2 of 3.
		Intent photos = shadowOf(activity).getNextStartedActivity();
		ImagePagerActivity full = Robolectric.buildActivity(ImagePagerActivity.class, photos).setup().get();
		assertEquals("2/3", ((TextView) full.findViewById(R.id.indicator_tv)).getText().toString());

		shadowOf(studios).performItemClick(1);
		assertEquals("中关村梦想影棚", chosen().studio.StudioName);

		// a studio without photos, shown in the row of one with photos, shows none of them
		((MovieStudio) studios.getItemAtPosition(1)).img = null;
		View row = studios.getAdapter().getView(1, studios.getChildAt(0), studios);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.image_1).getVisibility());
	}

	@Test
	public void leavingBeforeThePlaceIsFoundLetsGoOfTheLocation() {
		// shown and left at once: the first fix is still on its way
		ActivityController<LocationSelectActivity> left = Robolectric.buildActivity(LocationSelectActivity.class).create().start().resume();
		// The view is taken before destroy because it cannot be looked up afterwards.
		TextView here = (TextView) left.get().findViewById(R.id.name);
		left.pause().stop().destroy();
		// Idling after destroy runs anything still queued. The placeholder text staying proves no
		// late location result reached the view.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在获取您的位置", here.getText().toString());
	}
}
