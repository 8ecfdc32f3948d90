package cn.bravera.ui.cameraman.fragment;

import android.view.MotionEvent;

import cn.bravera.ui.base.BaseFragment;

/**
 * BasePagerHeaderActivity里ViewPager的一页：头部是否跟着滑动由当前页的列表决定
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

	/** 本页在ViewPager中的位置 */
	protected abstract int getFragmentIndex();

	/**
	 * 列表还能向上滚动（没有停在顶部）时返回true，这时向下的拖动交给列表而不是头部
	 */
	public abstract boolean isViewBeingDragged(MotionEvent event);
}
