/*
 * Follows a detail page's header image through to the photographer's introduction screen. The name
 * and intro text load there, and photo slots beyond the two works stay invisible. Tapping a photo
 * opens the viewer, and comments page from 20 to 22 when scrolled to the end. The intro activity's
 * fields are read directly rather than looked up by view id.
 */
package cn.bravera.ui.cameraman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bravera.AppTestRunner;
import cn.bravera.Backend;
import cn.bravera.R;
import cn.bravera.Waits;
import cn.bravera.ui.ImagePagerActivity;
import cn.bravera.view.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class CameramanIntroActivityTest {

	@Test
	public void headerOpensTheIntroductionWithItsPhotosAndPagedComments() {
		Backend.fresh();
		CameramanDetailActivity detail = Robolectric.buildActivity(CameramanDetailActivity.class,
				new Intent().putExtra("emplId", "E1013")).setup().get();
		TextView name = (TextView) detail.findViewById(R.id.name);
		Waits.until(() -> "胡俊杰".equals(name.getText().toString()));
		// The header image's click starts the intro screen, and that intent is reused unchanged to
		// build it.
		detail.findViewById(R.id.img).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(CameramanIntroActivity.class.getName(), intent.getComponent().getClassName());

		CameramanIntroActivity intro = Robolectric.buildActivity(CameramanIntroActivity.class, intent).setup().get();
		Waits.until(() -> "俊杰摄影".equals(intro.mEmpName.getText().toString()));
		assertTrue(intro.mIntroMys.getText().toString().startsWith("胡俊杰，"));
		assertEquals(View.VISIBLE, intro.images[1].getVisibility());
		// Only slots with a work behind them are visible; slot 2 has no third work.
		assertEquals(View.INVISIBLE, intro.images[2].getVisibility());
		intro.images[1].performClick();
		Intent photo = shadowOf(intro).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(2, photo.getStringArrayExtra("images").length);
		assertEquals(1, photo.getIntExtra("image_index", -1));

		ListView comments = ((PullToRefreshListView) intro.findViewById(R.id.comment_list)).getRefreshableView();
		Waits.until(() -> intro.mAdapter.getCount() == 20);
		// Selecting the last row must fetch the second page of comments.
		comments.setSelection(comments.getCount() - 1);
		Waits.until(() -> intro.mAdapter.getCount() == 22);
	}
}
