/*
 * Pages through image urls with a PagerAdapter that each setImageUrlList call rebuilds, and
 * advances itself through a self-reposting Runnable on a main-thread Handler. startRoll and stop
 * set mRolling; touch, attach and detach remove or repost the task based on that flag, and every
 * posting path removes the task first, so at most one is pending. Dots given to the second
 * constructor are recolored on each page selection.
 */
package cn.bravera.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bravera.R;
import cn.bravera.utils.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的图片 ViewPager：每页显示一个图片地址，圆点跟随当前页，点击某页回调其位置。
 */
public class RollViewPager extends ViewPager {

	public interface onPageClick {
		void onclick(int position);
	}

	/** 自动翻页的间隔 */
	private static final long ROLL_DELAY = 4000;

	/**
	 * Bound to the main looper, so the roll task runs on the UI thread whichever thread calls
	 * startRoll.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private List<View> mDots;
	private onPageClick mPageClick;
	private List<String> mImageUrlList = new ArrayList<String>();
	private boolean mRolling;

	/**
	 * Advances one page and reposts itself every ROLL_DELAY until it is removed; with 0 or 1 page
	 * it only reposts.
	 */
	private final Runnable mRollTask = new Runnable() {
		@Override
		public void run() {
			int count = mImageUrlList.size();
			if (count > 1) {
				int next = (getCurrentItem() + 1) % count;
				// Wrapping to the first page jumps without animation: with 3 pages, page 2 goes
				// straight to page 0.
				setCurrentItem(next, next != 0);
			}
			mHandler.postDelayed(this, ROLL_DELAY);
		}
	};

	public RollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A pager inflated from layout gets no dots and no click callback.
		init(null, null);
	}

	public RollViewPager(Context context, List<View> dots, onPageClick pageClick) {
		super(context);
		init(dots, pageClick);
	}

	private void init(List<View> dots, onPageClick pageClick) {
		mDots = dots;
		mPageClick = pageClick;
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mDots == null) {
					return;
				}
				// Dot i is lit when i equals the selected page.
				for (int i = 0; i < mDots.size(); i++) {
					mDots.get(i).setBackgroundResource(i == position ? R.drawable.dot_focus : R.drawable.dot_normal);
				}
			}
		});
	}

	public void setImageUrlList(List<String> imageUrlList) {
		// A null list becomes an empty one, a fresh adapter replaces the old one, and rolling is
		// not started here.
		mImageUrlList = imageUrlList == null ? new ArrayList<String>() : imageUrlList;
		setAdapter(new RollAdapter());
	}

	public void startRoll() {
		mRolling = true;
		// Removing first stops a repeated startRoll from stacking tasks and restarts the full
		// 4-second wait.
		mHandler.removeCallbacks(mRollTask);
		mHandler.postDelayed(mRollTask, ROLL_DELAY);
	}

	public void stop() {
		mRolling = false;
		mHandler.removeCallbacks(mRollTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按住时暂停轮播，松开后重新计时
		if (mRolling) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				mHandler.removeCallbacks(mRollTask);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mHandler.removeCallbacks(mRollTask);
				mHandler.postDelayed(mRollTask, ROLL_DELAY);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes a roll that onDetachedFromWindow paused while mRolling stayed true.
		if (mRolling) {
			startRoll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// 离开窗口时不再翻页，但记住轮播状态，重新显示时继续
		mHandler.removeCallbacks(mRollTask);
		super.onDetachedFromWindow();
	}

	private class RollAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is a newly inflated view that also serves as the page key, matched by
			// identity in isViewFromObject.
			View view = View.inflate(getContext(), R.layout.roll_viewpage_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			BitmapHelp.display(image, mImageUrlList.get(position));
			// position is captured per page, so the callback reports the page that was tapped.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPageClick != null) {
						mPageClick.onclick(position);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
