/*
 * Watches touches at the activity level and decides once per gesture whether a vertical drag moves
 * the header or goes to the pager's pages. When the header takes the gesture, the children get a
 * cancel event. Later moves then change the header's negative top margin, kept between 0 and the
 * pinned tab's top. Subclasses register pages through addPageFragment inside putFragment, which
 * initView calls before creating the adapter. Without the viewpager and header views, the touch
 * handling falls back to normal dispatch.
 */
package cn.bravera.ui.cameraman;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import cn.bravera.R;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.cameraman.fragment.BaseViewPagerFragment;

import java.util.ArrayList;

/**
 * 头部（R.id.header）在上、下面是多页Fragment的ViewPager（R.id.viewpager）的Activity基类。
 * 向上拖动先把头部收起（R.id.page_tab那一栏留在顶部），收起后才滚动列表；
 * 向下拖动时当前页的列表回到顶部后才把头部拉出来。
 */
public abstract class BasePagerHeaderActivity extends BaseActivity {

	private ViewPager mViewPager;
	private View mHeaderView;
	private View mPinnedView;
	/**
	 * Titles and fragments are parallel lists: entry i in one belongs with entry i in the other.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private ArrayList<String> mTitles = new ArrayList<String>();
	private ViewPager.OnPageChangeListener mOnPageChangeListener;

	/** 头部已经收起的像素 */
	private int mHeaderOffset = 0;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	/** 本次触摸从内容区开始，还没判断方向 */
	private boolean mTracking = false;
	/** 本次触摸正在拖动头部 */
	private boolean mHeaderDragging = false;

	/** 在这里调用addPageFragment，加入的顺序就是页的顺序 */
	protected abstract void putFragment();

	@Override
	public void initView(Bundle savedInstanceState) {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mHeaderView = findViewById(R.id.header);
		mPinnedView = findViewById(R.id.page_tab);
		mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		putFragment();
		// 所有页都保留，数据回来时每一页的控件都已经创建
		mViewPager.setOffscreenPageLimit(Math.max(1, mFragments.size() - 1));
		mViewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
		// A listener set before initView is applied here, and one set afterwards goes straight to
		// the pager.
		if (mOnPageChangeListener != null) {
			mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		}
	}

	public void addPageFragment(String title, Fragment fragment) {
		mTitles.add(title);
		mFragments.add(fragment);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(listener);
		}
	}

	public void setCurrentPage(int index) {
		if (mViewPager != null && index >= 0 && index < mFragments.size()) {
			mViewPager.setCurrentItem(index);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHeaderView == null || mViewPager == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			mLastY = mDownY;
			mHeaderDragging = false;
			// Only gestures that start inside the header's parent are considered. Touches
			// elsewhere pass through untouched.
			mTracking = isInContent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the header owns the gesture, every move is consumed. Moving the finger up 30 px
			// gives delta +30, which collapses the header by 30 px.
			if (mHeaderDragging) {
				float y = ev.getRawY();
				scrollHeader((int) (mLastY - y));
				mLastY = y;
				return true;
			}
			if (mTracking) {
				float dx = ev.getRawX() - mDownX;
				float dy = ev.getRawY() - mDownY;
				// Direction is decided at the first move past the touch slop and is never checked
				// again in the same gesture.
				if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
					// 只在越过滑动阈值的那一下判断方向
					mTracking = false;
					// A mostly horizontal drag is left to the ViewPager so the user can swipe
					// between pages.
					if (Math.abs(dy) > Math.abs(dx) && isHeaderDrag(dy, ev)) {
						mHeaderDragging = true;
						mLastY = ev.getRawY();
						// 已经收到按下的子控件（列表、ViewPager）取消这次触摸
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						// The cancel is a copy obtained from the event pool, so it is recycled
						// right after dispatch.
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
						return true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		// Ends the gesture. If the header was being dragged, the up event is swallowed because the
		// children already received a cancel.
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			if (mHeaderDragging) {
				mHeaderDragging = false;
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 向上拖：头部没收起就收头部；向下拖：头部收起过且当前页列表在顶部才放出头部
	 */
	private boolean isHeaderDrag(float dy, MotionEvent ev) {
		// A negative dy means the finger moved up. With max offset 200 and current offset 200 the
		// header is fully collapsed, so the list scrolls instead.
		if (dy < 0) {
			return mHeaderOffset < getMaxHeaderOffset();
		}
		return mHeaderOffset > 0 && !isCurrentPageDragged(ev);
	}

	/**
	 * Asks the current page whether its list can still scroll, but only if the page is a
	 * BaseViewPagerFragment whose view exists. Any other page never blocks pulling the header
	 * down.
	 */
	private boolean isCurrentPageDragged(MotionEvent ev) {
		int index = mViewPager.getCurrentItem();
		if (index < 0 || index >= mFragments.size()) {
			return false;
		}
		Fragment fragment = mFragments.get(index);
		if (fragment instanceof BaseViewPagerFragment && fragment.getView() != null) {
			return ((BaseViewPagerFragment) fragment).isViewBeingDragged(ev);
		}
		return false;
	}

	/** 触摸点在头部和ViewPager所在的区域里 */
	private boolean isInContent(MotionEvent ev) {
		// Compares raw screen coordinates with the header parent's on-screen bounds.
		View content = (View) mHeaderView.getParent();
		int[] location = new int[2];
		content.getLocationOnScreen(location);
		float x = ev.getRawX();
		float y = ev.getRawY();
		return x >= location[0] && x < location[0] + content.getWidth() && y >= location[1]
				&& y < location[1] + content.getHeight();
	}

	/** 头部最多收起到page_tab那一栏的上沿，没有page_tab时整个收起 */
	private int getMaxHeaderOffset() {
		if (mPinnedView != null) {
			int top = 0;
			View view = mPinnedView;
			// Adds getTop up the parent chain from page_tab to the header, which gives page_tab's
			// top inside the header. If the walk never meets the header, the full header height is
			// used.
			while (view != null && view != mHeaderView) {
				top += view.getTop();
				view = view.getParent() instanceof View ? (View) view.getParent() : null;
			}
			if (view == mHeaderView) {
				return top;
			}
		}
		return mHeaderView.getHeight();
	}

	/** delta大于0时收起，小于0时放出 */
	private void scrollHeader(int delta) {
		// Kept within 0 and max. At offset 180 with max 200, delta +50 gives 200. An unchanged
		// offset skips the layout pass.
		int offset = Math.max(0, Math.min(getMaxHeaderOffset(), mHeaderOffset + delta));
		if (offset == mHeaderOffset) {
			return;
		}
		mHeaderOffset = offset;
		// The header's layout params must be margin params, or this cast fails.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mHeaderView.getLayoutParams();
		// 头部向上移出，ViewPager随之占满空出来的高度
		lp.topMargin = -offset;
		mHeaderView.setLayoutParams(lp);
	}

	/**
	 * Returns the kept fragment instances, and position indexes both parallel lists.
	 */
	private class PageAdapter extends FragmentPagerAdapter {

		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles.get(position);
		}
	}
}
