// Stand-in for XListView of the XListView-Android library (me.maxwin.view), which no registry serves.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bravera.R;

import com.huewu.pla.lib.internal.PLA_AdapterView;

/**
 * A ListView with pull-down-to-refresh and pull-up-to-load-more. A header (xlistview_header) opens
 * as the top of the list is pulled down; released past its full height it calls onRefresh and
 * stays open until stopRefresh(). While load is enabled a footer (xlistview_footer) shows at the
 * end; pulling the end of the list up far enough, or tapping the footer, calls onLoadMore and shows
 * the footer's progress until stopLoadMore(). Item click positions count the header row.
 */
public class XListView extends ListView {
	/** A finger's move opens the header (or pulls the footer) by this fraction. */
	private static final float PULL_RATIO = 1.8f;
	/** How far, in dp, the footer must be pulled up to load more. */
	private static final int LOAD_MORE_PULL_DP = 50;

	private static final String HEADER_HINT_NORMAL = "下拉刷新";
	private static final String HEADER_HINT_READY = "松开刷新数据";
	private static final String HINT_LOADING = "正在加载...";
	private static final String FOOTER_HINT_NORMAL = "查看更多";
	private static final String FOOTER_HINT_READY = "松开载入更多";

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener xListViewListener;

	private HeaderBox headerBox;
	private View headerView;
	private View headerArrow;
	private View headerProgress;
	private TextView headerHint;

	private FrameLayout footerBox;
	private View footerView;
	private View footerProgress;
	private TextView footerHint;

	private boolean pullLoadEnabled;
	private boolean refreshing;
	private boolean loading;
	private float lastY = -1;
	private float headerPull;
	private float footerPull;
	private int loadMorePull;

	/** This list as its PLA_AdapterView.OnItemClickListener sees it. */
	private final PLA_AdapterView<ListAdapter> plaView = new PLA_AdapterView<ListAdapter>() {
		@Override
		public ListAdapter getAdapter() {
			return XListView.this.getAdapter();
		}
	};

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		headerBox = new HeaderBox(context);
		headerView = inflater.inflate(R.layout.xlistview_header, headerBox, false);
		headerBox.addView(headerView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		headerArrow = headerView.findViewById(R.id.xlistview_header_arrow);
		headerProgress = headerView.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		addHeaderView(headerBox, null, false);

		footerBox = new FrameLayout(context);
		footerView = inflater.inflate(R.layout.xlistview_footer, footerBox, false);
		footerBox.addView(footerView);
		footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer shows only while load is enabled.
		footerView.setVisibility(View.GONE);
		addFooterView(footerBox, null, false);

		loadMorePull = (int) (LOAD_MORE_PULL_DP * context.getResources().getDisplayMetrics().density);
		updateHeader();
		updateFooter();
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener listener) {
		xListViewListener = listener;
	}

	/**
	 * Item clicks reach the listener with this list as a PLA_AdapterView; positions count the
	 * header row, so the first item is at 1.
	 */
	public void setOnItemClickListener(final PLA_AdapterView.OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(plaView, view, position, id);
			}
		});
	}

	/** Closes the header opened by a refresh. */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderPull(0);
		}
	}

	/** Ends the footer's loading state. */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			updateFooter();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The down may have gone to a child, such as the footer.
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float dy = (ev.getRawY() - lastY) / PULL_RATIO;
			lastY = ev.getRawY();
			if (getAdapter() == null || refreshing || loading) {
				break;
			}
			if (getFirstVisiblePosition() == 0 && (headerPull > 0 || dy > 0)) {
				setHeaderPull(headerPull + dy);
				setSelection(0);
			} else if (pullLoadEnabled && getLastVisiblePosition() == getCount() - 1
					&& (footerPull > 0 || dy < 0)) {
				setFooterPull(footerPull - dy);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			lastY = -1;
			if (!refreshing && headerPull > 0) {
				if (up && headerPull > headerHeight()) {
					startRefresh();
				} else {
					setHeaderPull(0);
				}
			}
			if (footerPull > 0) {
				boolean ready = footerPull > loadMorePull;
				setFooterPull(0);
				if (up && ready) {
					startLoadMore();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		if (refreshing || loading) {
			return;
		}
		refreshing = true;
		setHeaderPull(headerHeight());
		if (xListViewListener != null) {
			xListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnabled || loading || refreshing) {
			return;
		}
		loading = true;
		updateFooter();
		if (xListViewListener != null) {
			xListViewListener.onLoadMore();
		}
	}

	private void setHeaderPull(float pull) {
		headerPull = Math.max(0, pull);
		headerBox.setVisibleHeight((int) headerPull);
		updateHeader();
	}

	private void setFooterPull(float pull) {
		footerPull = Math.max(0, pull);
		footerBox.setPadding(0, 0, 0, (int) footerPull);
		updateFooter();
	}

	/** The header's full height. */
	private int headerHeight() {
		if (headerView.getMeasuredHeight() == 0) {
			int widthSpec = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			headerView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		return headerView.getMeasuredHeight();
	}

	private void updateHeader() {
		if (refreshing) {
			headerArrow.setVisibility(View.INVISIBLE);
			headerProgress.setVisibility(View.VISIBLE);
			headerHint.setText(HINT_LOADING);
			return;
		}
		boolean ready = headerPull > 0 && headerPull > headerHeight();
		headerArrow.setVisibility(View.VISIBLE);
		headerArrow.setRotation(ready ? 180 : 0);
		headerProgress.setVisibility(View.INVISIBLE);
		headerHint.setText(ready ? HEADER_HINT_READY : HEADER_HINT_NORMAL);
	}

	private void updateFooter() {
		if (loading) {
			footerProgress.setVisibility(View.VISIBLE);
			footerHint.setText(HINT_LOADING);
			return;
		}
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(footerPull > loadMorePull ? FOOTER_HINT_READY : FOOTER_HINT_NORMAL);
	}

	/**
	 * Holds the header at its full height but shows only its bottom visibleHeight pixels.
	 */
	private static class HeaderBox extends FrameLayout {
		private int visibleHeight;

		HeaderBox(Context context) {
			super(context);
		}

		void setVisibleHeight(int height) {
			if (height != visibleHeight) {
				visibleHeight = height;
				requestLayout();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(getMeasuredWidth(), visibleHeight);
		}
	}
}
