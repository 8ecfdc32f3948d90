/*
 * Tests the rating screen reached from the finished order O1010. Before each test, open reseeds
 * the store and opens that order's detail. It then waits for the status, taps the action button
 * and builds the started rating screen into the shared field, so every test begins on a loaded
 * form. One test fills the four ratings and a text, then checks the stored review, the order's new
 * status and the comment on the photographer's page. The other checks that an empty text is
 * refused.
 */
package cn.bravera.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.domain.Comment;
import cn.bravera.stub.Store;
import cn.bravera.ui.cameraman.CameramanIntroActivity;
import cn.bravera.view.pullrefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class OrderAppraiseActivityTest {

	private Store store;
	private OrderAppraiseActivity appraise;

	/** The finished order O1010 (待评价): its rate button opens the rating. */
	@Before
	public void open() {
		store = Backend.freshWithSeedCustomer();
		OrderDetailedFinishActivity finish = Robolectric.buildActivity(OrderDetailedFinishActivity.class,
				new Intent().putExtra("OrderID", "O1010")).setup().get();
		// The tap comes only once the status shows, that is after the order detail has arrived;
		// the action button's intent is read right after it.
		Waits.until(() -> "已收货".contentEquals(((TextView) finish.findViewById(R.id.order_status)).getText()));
		finish.findViewById(R.id.bt_order).performClick();
		appraise = Robolectric.buildActivity(OrderAppraiseActivity.class, shadowOf(finish).getNextStartedActivity())
				.setup().get();
	}

	private void rate(int id, float stars) {
		((RatingBar) appraise.findViewById(id)).setRating(stars);
	}

	@Test
	public void theRatingIsStoredAndJoinsThePhotographersComments() {
		rate(R.id.ontime_ratingBar, 5);
		rate(R.id.communicate_ratingBar, 4);
		rate(R.id.specialty_ratingBar, 3);
		rate(R.id.all_ratingBar, 4);
		// Setting a bar updates its label straight away: three stars on the specialty bar read 3分.
		assertEquals("3分", ((TextView) appraise.findViewById(R.id.specialty_text)).getText().toString());
		((EditText) appraise.findViewById(R.id.appraise_content)).setText("老师很有耐心，宝宝拍得很开心");
		appraise.findViewById(R.id.appraise_text).performClick();
		// The review is sent in the background. The store checks below run only once the screen
		// has finished.
		Waits.until(appraise::isFinishing);

		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		Store.Comment review = store.getReview("O1010");
		// Ratings are stored as strings of whole numbers, so 5, 4 and 3 stars become "5", "4" and
		// "3". The order's status then moves to JYWC.
		assertEquals("5", review.getOntime());
		assertEquals("4", review.getCommunicate());
		assertEquals("3", review.getSpecialty());
		assertEquals("JYWC", store.getOrder("O1010").getStatus());

		CameramanIntroActivity intro = Robolectric.buildActivity(CameramanIntroActivity.class,
				new Intent().putExtra(CameramanIntroActivity.BUNDLE_EMPLID_KEY, "E1010")).setup().get();
		ListView list = ((PullToRefreshListView) intro.findViewById(R.id.comment_list)).getRefreshableView();
		// Both the wait and the loop skip position 0, so the wait is for at least one further row.
		// The loop keeps the last comment whose text matches.
		Waits.until(() -> list.getAdapter().getCount() > 1);
		Comment ours = null;
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			Comment c = (Comment) list.getAdapter().getItem(i);
			ours = c.ReviewContent.equals("老师很有耐心，宝宝拍得很开心") ? c : ours;
		}
		// The overall rating of four stars shows as 4.0. If no comment matched, ours is still null
		// and this line throws NullPointerException.
		assertEquals("4.0", ours.ReviewAvg);
	}

	@Test
	public void withoutAWordNothingIsStored() {
		appraise.findViewById(R.id.appraise_text).performClick();
		// A refusal shows a toast and does not finish the screen, so the wait is on the toast, not
		// on isFinishing.
		Waits.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		assertNull(store.getReview("O1010"));
		assertFalse(appraise.isFinishing());
	}
}
