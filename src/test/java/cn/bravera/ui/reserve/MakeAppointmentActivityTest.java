package cn.bravera.ui.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.config.ConfigUrl;
import cn.bravera.domain.Cameraman;
import cn.bravera.domain.FlowOrder;
import cn.bravera.ui.MainActivity;
import cn.bravera.ui.cameraman.CameramanFilterActivity;
import cn.bravera.ui.location.LocationSelectActivity;
import cn.bravera.view.pullrefreshview.PullToRefreshListView;

import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MakeAppointmentActivityTest {

	private MakeAppointmentActivity activity;

	@Before
	public void open() {
		Backend.fresh();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.reservation).performClick();
		activity = Robolectric.buildActivity(MakeAppointmentActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	private void tap(int id) {
		Waits.pause();
		activity.findViewById(id).performClick();
	}

	/** Picks the first date offered (two days ahead) and the morning, and fills the baby's data. */
	private void fillDateAndBaby() {
		tap(R.id.tv_time_appointment);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		((EditText) activity.findViewById(R.id.et_babyname)).setText("朵朵");
		tap(R.id.tv_babygend);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.tv_pop2).performClick();
		tap(R.id.tv_brithday_appointment);
		ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void bookingShowsThePhotographersFreeForTheHalfDay() throws Exception {
		fillDateAndBaby();
		assertTrue(text(R.id.tv_time_appointment).endsWith("  上午"));

		tap(R.id.tv_location_appointment);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		LocationSelectActivity place = Robolectric.buildActivity(LocationSelectActivity.class, pick).setup().get();
		place.findViewById(R.id.rb_scene).performClick();
		ListView studios = (ListView) place.findViewById(R.id.scene_list);
		Waits.until(() -> studios.getCount() > 0);
		shadowOf(studios).performItemClick(0);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(place).getResultIntent());
		assertEquals("望京阳光影棚", text(R.id.tv_location_appointment));

		int free = countFree(true);
		// another customer takes 王晨曦 (E1003) for that morning: one photographer fewer is free
		new URL(ConfigUrl.API_ORDER_SURE + "&CustomerID=C1002&EmplID=E1003&SeriesID=E1003-S1&ShootAddr=Home&ShootDate="
				+ text(R.id.tv_time_appointment).split(" ")[0] + "%20AM").openStream().close();
		assertEquals(free - 1, countFree(false));
	}

	/** Goes on to the photographer list; returns the count it shows and checks whether E1003 is listed. */
	private int countFree(boolean withE1003) {
		tap(R.id.tv_submit_appointment);
		Intent next = shadowOf(activity).getNextStartedActivity();
		FlowOrder order = (FlowOrder) next.getSerializableExtra("flowOrder");
		assertEquals(text(R.id.tv_time_appointment).split(" ")[0] + " AM", order.ShootDate);
		CameramanFilterActivity list = Robolectric.buildActivity(CameramanFilterActivity.class, next).setup().get();
		TextView num = (TextView) list.findViewById(R.id.filter_num);
		Waits.until(() -> num.getText().length() > 0);
		ListView people = ((PullToRefreshListView) list.findViewById(R.id.dataView_data_content)).getRefreshableView();
		boolean listed = false;
		for (int i = 0; i < people.getCount(); i++) {
			listed |= "E1003".equals(((Cameraman) people.getItemAtPosition(i)).EmplID);
		}
		assertEquals(withE1003, listed);
		return Integer.parseInt(num.getText().toString().replaceAll("[^0-9]", ""));
	}

	@Test
	public void bookingWithoutAPlaceIsRefused() {
		fillDateAndBaby();
		tap(R.id.tv_submit_appointment);
		assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
