/*
 * Shows seven fixed images from assets in a swipeable pager under a set title. There is no data to
 * load and no network reply to handle.
 */
package cn.bravera.ui.reserve;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bravera.R;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.utils.BitmapHelp;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 服务介绍
 * 
 */
public class IntroductionService extends BaseActivity {

	@ViewInject(R.id.viewPager_introduction)
	ViewPager viewPager;

	@ViewInject(R.id.title_view)
	TitleView mTitleView;

	/**
	 * The order of this array is the page order, and its length sets the page count.
	 */
	private String[] pictures = { "assets/f1.png", "assets/f2.png",
			"assets/f3.png", "assets/f4.png", "assets/f5.png", "assets/f6.png",
			"assets/f7.png" };

	@Override
	public int getLayoutID() {
		return R.layout.activity_introduction_service;
	}

	@Override
	public void initView(Bundle savedInstanceState) {

		mTitleView.setTitleText("服务介绍");
		viewPager.setAdapter(new MyViewPagerAdapter());

	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void unityHandleMessage(BaseNetMessage data, int whatCode) {

	}

	class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pictures.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own ImageView, so the key and the view are the same object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a new ImageView. It is filled from pictures[position], stretched to
			// the pager with FIT_XY, added to the container and returned as the page key.
			ImageView iv = new ImageView(getActivity());
			BitmapHelp.getBitmapUtils(getActivity()).display(iv, pictures[position]);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added and returned.
			container.removeView((ImageView) object);
		}

	}
}
