/*
 * Supplies a plain ListView to the base class and answers its two position questions from the
 * list's visible range; as the list's own scroll listener, it also starts a load when the list
 * scrolls onto its last item.
 */
package cn.bravera.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 带下拉刷新、上拉加载的 ListView；滚动到最后一项时也会加载更多。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	/** 上次滚到底时列表的总项数，离开底部时为 -1：同一位置重新布局不会重复触发加载 */
	private int mLastEndCount = -1;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This registration is what triggers loading on scroll; setting another scroll listener on
		// the list would replace it.
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshableView();
		// An empty list, or one with no children laid out yet, counts as at the top.
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView list = getRefreshableView();
		// Header and footer views are excluded, so a list holding only those never loads.
		int dataCount = list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		return dataCount > 0 && list.getLastVisiblePosition() >= list.getCount() - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!isReadyForPullUp()) {
			mLastEndCount = -1;
		} else if (totalItemCount != mLastEndCount) {
			// 滚到了最后一项（或到底时又追加了数据）
			mLastEndCount = totalItemCount;
			// Example: reaching the end with 20 items loads once; later scroll events at 20 do
			// nothing until an append makes it 30 or the list leaves the end.
			startLoadingIfAllowed();
		}
	}
}
