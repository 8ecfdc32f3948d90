/*
 * Covers photographer E1013's detail screen: profile fields, the works grid opening the photo
 * viewer, comment tabs with counts and paging, collecting as a visitor and as a customer, and the
 * series chosen for the shoot mode in a FlowOrder. open rebuilds the activity and waits until the
 * profile name has arrived, so every check after it sees loaded data. The store is reset in each
 * test, and some tests edit it directly before opening.
 */
package cn.bravera.ui.cameraman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.domain.FlowOrder;
import cn.bravera.stub.Store;
import cn.bravera.ui.ImagePagerActivity;
import cn.bravera.ui.login.UserLoginActivity;
import cn.bravera.ui.order.OrderSureActivity;
import cn.bravera.view.pullrefreshview.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class CameramanDetailActivityTest {

	/**
	 * Replaced by each call to open; text reads from whichever activity was opened last.
	 */
	private CameramanDetailActivity activity;

	private void open(FlowOrder flowOrder) {
		// The flowOrder extra is added only when one is given, so null opens the screen without a
		// shoot mode.
		Intent intent = new Intent().putExtra("emplId", "E1013");
		if (flowOrder != null) {
			intent.putExtra("flowOrder", flowOrder);
		}
		activity = Robolectric.buildActivity(CameramanDetailActivity.class, intent).setup().get();
		Waits.until(() -> "胡俊杰".equals(text(R.id.name)));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void visitorSeesTheWorksAndPagesOfCommentsAndMustSignInToCollect() {
		Backend.fresh();
		open(null);
		assertEquals("高级摄影师", text(R.id.level));
		assertEquals("已预订410单", text(R.id.order_num));
		assertEquals("服务范围：上海市黄浦区、徐汇区、静安区", text(R.id.range));

		GridView works = (GridView) activity.findViewById(R.id.production_show);
		assertEquals(2, works.getAdapter().getCount());
		// Tapping work 1 must open the viewer with both works, starting at index 1.
		works.performItemClick(null, 1, 0);
		Intent photo = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(2, photo.getStringArrayExtra("images").length);
		assertEquals(1, photo.getIntExtra("image_index", -1));
		// the profile asked again: the photos open as they are now, not after the earlier ones
		((TextView) activity.findViewById(R.id.name)).setText("");
		activity.requestCameramanDetail();
		Waits.until(() -> "胡俊杰".equals(text(R.id.name)));
		works.performItemClick(null, 1, 0);
		// Still two images after the second load, so the works used for the viewer are replaced,
		// not appended.
		assertEquals(2, shadowOf(activity).getNextStartedActivity().getStringArrayExtra("images").length);

		activity.findViewById(R.id.tab_comment).performClick();
		ListView comments = ((PullToRefreshListView) activity.findViewById(R.id.comment_list)).getRefreshableView();
		// The first page holds 20 of the 22 comments, and the per-type counts arrive with it.
		Waits.until(() -> comments.getAdapter().getCount() == 20);
		assertEquals("全部(22)", text(R.id.comment_type_all));
		assertEquals("有图(2)", text(R.id.comment_type_t));
		assertEquals("好评(16)", text(R.id.comment_type_h));
		assertEquals("中评(3)", text(R.id.comment_type_z));
		assertEquals("差评(3)", text(R.id.comment_type_c));
		// Selecting row 19, the last loaded one, must fetch the next page, bringing the total to
		// 22.
		comments.setSelection(19);
		Waits.until(() -> comments.getAdapter().getCount() == 22);
		activity.findViewById(R.id.comment_type_c).performClick();
		// The comment_type_c tab narrows the list to its 3 comments, the same number its label
		// shows.
		assertEquals(3, comments.getAdapter().getCount());

		activity.findViewById(R.id.is_collection).performClick();
		// With no customer signed in, collecting sends the user to the login screen.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void customerCollectsAndUncollects() {
		Store store = Backend.freshWithSeedCustomer();
		open(null);
		// The count is read off the screen, so the assertions need no knowledge of the seeded
		// figure.
		int count = Integer.parseInt(text(R.id.collection_num));

		activity.findViewById(R.id.is_collection).performClick();
		Waits.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(count + 1), text(R.id.collection_num));
		assertTrue(store.getCollectedEmplIds(GloableParams.customerID).contains("E1013"));

		// Waits past the 500 ms window in which the app ignores a second tap, so the uncollect
		// click counts.
		Waits.pause();
		activity.findViewById(R.id.is_collection).performClick();
		Waits.until(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(count), text(R.id.collection_num));
		assertFalse(store.getCollectedEmplIds(GloableParams.customerID).contains("E1013"));
	}

	@Test
	public void bookingShowsTheSeriesOfTheChosenShootModeAndGoesOnToTheOrder() {
		Backend.freshWithSeedCustomer();
		FlowOrder flowOrder = new FlowOrder();
		// Exterior shoot mode; for E1013 the matching series is S3, shown with a price of 990.
		flowOrder.PMID = SeriesMatchingUtil.PM.PM_EXTERIOR.getPmId();
		open(flowOrder);
		assertEquals("外景拍摄 四组造型 不要相册", text(R.id.series_content));
		assertEquals("￥ 990", text(R.id.series_price));

		activity.findViewById(R.id.order_but).performClick();
		Intent order = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderSureActivity.class.getName(), order.getComponent().getClassName());
		// The order screen receives the FlowOrder with the matched series set as curSeries.
		assertEquals("E1013-S3", ((FlowOrder) order.getSerializableExtra("flowOrder")).curSeries.SeriesID);
	}

	@Test
	public void bookingFallsBackToTheFirstSeriesAndOpensWithoutAny() {
		Store store = Backend.freshWithSeedCustomer();
		List<Store.Series> series = store.getPhotographer("E1013").getSeries();
		// Removing S3 and S4 leaves no exterior series, so the screen falls back to the first
		// series, a home shoot.
		series.removeIf(s -> s.getId().equals("E1013-S3") || s.getId().equals("E1013-S4"));
		FlowOrder flowOrder = new FlowOrder();
		flowOrder.PMID = SeriesMatchingUtil.PM.PM_EXTERIOR.getPmId();
		open(flowOrder);
		assertEquals("上门拍摄 四组造型 不要相册", text(R.id.series_content));

		// With no series at all, the screen must still open and show the profile.
		series.clear();
		open(flowOrder);
		assertEquals("高级摄影师", text(R.id.level));
	}
}
