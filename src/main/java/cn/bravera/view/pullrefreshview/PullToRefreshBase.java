/*
 * Lays out the header, the subclass-made content view and the footer, then drives pulls from
 * touch. onInterceptTouchEvent claims a downward drag only when the subclass reports the content
 * is at its top, and onTouchEvent turns finger travel into mPullOffset and a negative scroll.
 * Releasing past the threshold sets refreshing and calls onPullDownToRefresh, while reaching the
 * end calls startLoadingIfAllowed. A pull can begin only while no load runs, and a load only while
 * no refresh runs; each flag stays set until the caller calls onPullDownRefreshComplete or
 * onPullUpRefreshComplete.
 */
package cn.bravera.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bravera.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载的容器：竖排的头部、可刷新的View、底部。
 * 头部以负的上外边距藏在上方，下拉时整体 scrollTo 把它露出来；底部只在加载中或没有更多数据时显示。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离与头部露出距离之比 */
	private static final float FRICTION = 2.0f;

	private View mHeader;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mFooter;
	private View mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Package-visible content view, made by createRefreshableView during construction.
	 */
	T mRefreshableView;

	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	/**
	 * Starts true; setHasMoreData(false) blocks loading and shows the no-more-data footer.
	 */
	private boolean mHasMoreData = true;
	private boolean mRefreshing;
	private boolean mLoading;

	/**
	 * Measured header height in px, 0 until the first onMeasure; once known it is also the refresh
	 * threshold.
	 */
	private int mHeaderHeight;
	private int mTouchSlop;
	/**
	 * Y of the last reference point; it is reset on down and whenever a move passes the touch
	 * slop, and dy is measured from it.
	 */
	private float mLastY = -1;
	private boolean mIsBeingDragged;
	/**
	 * How far the header is revealed in px, never negative; the view is scrolled to -mPullOffset.
	 */
	private float mPullOffset;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeader = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderArrow = mHeader.findViewById(R.id.pull_to_refresh_header_arrow);
		mHeaderProgress = mHeader.findViewById(R.id.pull_to_refresh_header_progressbar);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_time);
		// Created between the header and footer lookups, but the views are added as header,
		// content, footer, and that order fixes the vertical layout.
		mRefreshableView = createRefreshableView(context, attrs);
		mFooter = inflater.inflate(R.layout.pull_to_load_footer, this, false);
		mFooterProgress = mFooter.findViewById(R.id.pull_to_load_footer_progressbar);
		mFooterHint = (TextView) mFooter.findViewById(R.id.pull_to_load_footer_hint_textview);

		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the content all the space left after the header and footer.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Sets the header's idle texts and hides the footer, since nothing is loading and more
		// data is assumed.
		updateHeader(false);
		updateFooter();
	}

	/** 创建可刷新的View，例如 ListView */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的View是否已在顶部，可以开始下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新的View是否已显示到最后一项 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** 没有更多数据时底部显示"没有更多数据"，且不再加载更多 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		updateFooter();
	}

	/**
	 * 加载更多的唯一入口（上拉到底、滚动到最后一项都走这里）：
	 * 只有允许上拉加载、还有更多数据、且没有正在刷新或加载时才回调 onPullUpToRefresh，
	 * 之后直到 onPullUpRefreshComplete 前不会再回调。
	 *
	 * @return 是否开始了加载
	 */
	protected boolean startLoadingIfAllowed() {
		// mLoading is set before the callback, so a call made from inside the listener, or a
		// repeated scroll event, returns false.
		if (!mPullLoadEnabled || !mHasMoreData || mLoading || mRefreshing) {
			return false;
		}
		mLoading = true;
		updateFooter();
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
		return true;
	}

	public void onPullDownRefreshComplete() {
		// The time stamp changes only when a refresh actually ran; a pull released too early
		// resets the position without touching it.
		if (mRefreshing) {
			mRefreshing = false;
			if (mHeaderTime != null) {
				mHeaderTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			}
		}
		// Always hides the header again, whatever the state was.
		mPullOffset = 0;
		scrollTo(0, 0);
		updateHeader(false);
	}

	public void onPullUpRefreshComplete() {
		mLoading = false;
		updateFooter();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 头部藏到可见区域上方：上外边距为负的头部高度，可刷新的View占满可见区域
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		// Re-measures only when the margin is off, which happens once for each change in header
		// height.
		if (lp.topMargin != -mHeader.getMeasuredHeight()) {
			mHeaderHeight = mHeader.getMeasuredHeight();
			lp.topMargin = -mHeaderHeight;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** 松手刷新的距离：头部高度（还没量出高度时用 60dp） */
	private int getRefreshThreshold() {
		// At density 3.0 the fallback is 180px.
		return mHeaderHeight > 0 ? mHeaderHeight : (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			if (Math.abs(dy) > mTouchSlop) {
				// A downward drag past the slop is claimed only at the top with no refresh or load
				// running; returning true sends the rest of the gesture to onTouchEvent.
				if (dy > 0 && mPullRefreshEnabled && !mRefreshing && !mLoading && isReadyForPullDown()) {
					mIsBeingDragged = true;
					mLastY = ev.getY();
				} else {
					if (dy < 0 && isReadyForPullUp()) {
						// 已到最后一项还往上拉：加载更多，事件仍交给列表
						startLoadingIfAllowed();
					}
					// Resetting the reference here means each further slop's worth of movement is
					// judged again from this point.
					mLastY = ev.getY();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			// Claims the gesture when pulling is on, so moves keep arriving here when no child
			// handled the down.
			return mPullRefreshEnabled;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			if (!mIsBeingDragged) {
				// Same entry check as in onInterceptTouchEvent, for gestures that reached here
				// without being intercepted.
				if (dy > mTouchSlop && mPullRefreshEnabled && !mRefreshing && !mLoading && isReadyForPullDown()) {
					mIsBeingDragged = true;
					mLastY = ev.getY();
				}
				return mIsBeingDragged;
			}
			mLastY = ev.getY();
			// Finger travel is halved: 240px down adds 120px of header; moving back up lowers the
			// offset but never below 0.
			mPullOffset = Math.max(0, mPullOffset + dy / FRICTION);
			scrollTo(0, (int) -mPullOffset);
			updateHeader(false);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// With a 150px header, an offset of 150 or more starts a refresh, while 120
				// scrolls back through onPullDownRefreshComplete.
				if (mPullOffset >= getRefreshThreshold() && mPullRefreshEnabled) {
					startRefreshing();
				} else {
					onPullDownRefreshComplete();
				}
				return true;
			}
			break;
		}
		return false;
	}

	private void startRefreshing() {
		mRefreshing = true;
		// Snaps the offset to exactly the threshold, so the header rests there during the refresh
		// however far it was pulled.
		mPullOffset = getRefreshThreshold();
		scrollTo(0, (int) -mPullOffset);
		updateHeader(true);
		if (mRefreshListener != null) {
			// The listener runs after the state and header are updated, so it may call
			// onPullDownRefreshComplete right away.
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/** 头部：刷新中显示进度条，其余时候按拉出的距离显示"下拉刷新"或"松开刷新" */
	private void updateHeader(boolean refreshing) {
		boolean ready = mPullOffset >= getRefreshThreshold();
		if (mHeaderArrow != null) {
			mHeaderArrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
			// The arrow turns over once the offset reaches the threshold.
			mHeaderArrow.setRotation(ready ? 180 : 0);
		}
		if (mHeaderProgress != null) {
			mHeaderProgress.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
		}
		if (mHeaderHint != null) {
			mHeaderHint.setText(refreshing ? R.string.pull_to_refresh_header_hint_loading
					: ready ? R.string.pull_to_refresh_header_hint_ready
							: R.string.pull_to_refresh_header_hint_normal);
		}
	}

	/** 底部：加载中显示进度，没有更多数据时显示提示，否则隐藏 */
	private void updateFooter() {
		// Loading takes precedence over no-more-data, so the spinner still shows if hasMoreData is
		// cleared while a load runs.
		if (mLoading) {
			mFooter.setVisibility(View.VISIBLE);
			setFooterContent(View.VISIBLE, R.string.pull_to_refresh_header_hint_loading);
		} else if (!mHasMoreData) {
			mFooter.setVisibility(View.VISIBLE);
			setFooterContent(View.GONE, R.string.pull_to_refresh_no_more_data);
		} else {
			mFooter.setVisibility(View.GONE);
		}
	}

	private void setFooterContent(int progressVisibility, int hint) {
		// The null checks let a footer layout work without these two views.
		if (mFooterProgress != null) {
			mFooterProgress.setVisibility(progressVisibility);
		}
		if (mFooterHint != null) {
			mFooterHint.setText(hint);
		}
	}
}
