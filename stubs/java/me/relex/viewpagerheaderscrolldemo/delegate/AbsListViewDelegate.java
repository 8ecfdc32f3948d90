// Stand-in for AbsListViewDelegate of the ViewPagerHeaderScroll demo (me.relex), which no registry serves.
package me.relex.viewpagerheaderscrolldemo.delegate;

import android.view.MotionEvent;
import android.widget.AbsListView;

/**
 * Tells a scrolling header whether a drag belongs to the list below it.
 */
public class AbsListViewDelegate {

	/**
	 * True when the list can still scroll up (its first row is not at the top), so the list
	 * takes the drag instead of the header. An empty list, or one showing its top, gives false.
	 */
	public boolean isViewBeingDragged(MotionEvent event, AbsListView view) {
		if (view == null || view.getChildCount() == 0) {
			return false;
		}
		if (view.getFirstVisiblePosition() > 0) {
			return true;
		}
		return view.getChildAt(0).getTop() < view.getPaddingTop();
	}
}
