/*
 * Full-screen image viewer. It reads image URLs from the intent, shows each in a ViewPager page
 * loaded through BitmapHelp, and keeps a position/total label current. Subclasses override
 * getImageUrls and onPageShown. initView calls getImageUrls before anything else, so any subclass
 * state set there is ready before the adapter and label are used.
 */
package cn.bravera.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravera.R;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.utils.BitmapHelp;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 大图浏览：extras "images"（String[]）和 "image_index"（先显示第几张），底部显示"当前/总数"。
 */
public class ImagePagerActivity extends BaseActivity {

	@ViewInject(R.id.pager)
	ViewPager pager;

	@ViewInject(R.id.indicator_tv)
	TextView indicator_tv;

	private String[] images;

	@Override
	public int getLayoutID() {
		return R.layout.ac_image_pager;
	}

	/** 要显示的图片地址 */
	protected String[] getImageUrls() {
		String[] urls = getIntent().getStringArrayExtra("images");
		// A missing extra becomes an empty array, so the pager shows no pages instead of failing
		// on null.
		return urls == null ? new String[0] : urls;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		images = getImageUrls();
		int index = getIntent().getIntExtra("image_index", 0);
		// An out-of-range start index falls back to the first image.
		if (index < 0 || index >= images.length) {
			index = 0;
		}
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onPageShown(position);
			}
		});
		pager.setCurrentItem(index);
		// Called directly because setCurrentItem does not fire onPageSelected when the index
		// already equals the pager's current item, as with 0 at start. Without this call the label
		// would stay unset.
		onPageShown(index);
	}

	/** 切到某一页时更新"当前/总数" */
	protected void onPageShown(int position) {
		// Position is zero-based, so the third page of five reads 3/5.
		indicator_tv.setText((position + 1) + "/" + images.length);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = getLayoutInflater().inflate(R.layout.item_pager_image, container, false);
			// Each page is inflated without attaching and then added by hand, as the adapter
			// contract requires. destroyItem removes it again.
			BitmapHelp.display((ImageView) view.findViewById(R.id.image), images[position]);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
