/*
 * Shows a first-run guide as a ViewPager of pages built in code, each a solid color with centered
 * white text. The last page adds a button. The button stores a false flag in shared preferences
 * and starts MainActivity in a fresh task, so neither the guide nor the screen below it stays on
 * the back stack.
 */
package cn.bravera;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.ui.MainActivity;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.utils.SharedPreferencesUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 第一次运行时的使用指南，最后一页点击“立即体验”进入主页面，以后启动不再显示
 */
public class GuideActivity extends BaseActivity {

	@ViewInject(R.id.viewPager_guide)
	private ViewPager viewPager;

	/**
	 * The number of captions sets the page count. colors needs at least as many entries, or
	 * instantiateItem fails on the extra pages.
	 */
	private String[] texts = { "挑选喜欢的摄影师\n看作品、看评价", "选好时间和地点\n摄影师上门或外景拍摄",
			"在线选片、收取照片\n记录宝宝成长的每一刻" };
	private int[] colors = { 0xFFE8740C, 0xFF2A9BC0, 0xFF4A9A4A };

	@Override
	public int getLayoutID() {
		return R.layout.guide_activity;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		viewPager.setAdapter(new GuidePagerAdapter());
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
	}

	/**
	 * 记下已看过指南，进入主页面
	 */
	private void goMain() {
		// The flag is stored under the key spelled "isFrist", and any reader must use that same
		// spelling.
		SharedPreferencesUtils.saveBoolean(getActivity(), "isFrist", false);
		Intent intent = new Intent(getActivity(), MainActivity.class);
		// 欢迎页还在栈里，一并清掉
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * Builds each page in code. The page view itself is the key object, which is why
	 * isViewFromObject compares by identity.
	 */
	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return texts.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout page = new LinearLayout(getActivity());
			page.setOrientation(LinearLayout.VERTICAL);
			page.setGravity(Gravity.CENTER);
			page.setBackgroundColor(colors[position]);
			TextView tv = new TextView(getActivity());
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			tv.setText(texts[position]);
			page.addView(tv);
			// Only the last page gets the button: with three captions that is position 2.
			if (position == texts.length - 1) {
				Button start = new Button(getActivity());
				start.setText("立即体验");
				start.setTextColor(colors[position]);
				start.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				start.setBackgroundColor(Color.WHITE);
				// Size and margin are dp values multiplied by display density. At density 2.0 the
				// button is 320 by 88 px with an 80 px top margin.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(int) (160 * getResources().getDisplayMetrics().density),
						(int) (44 * getResources().getDisplayMetrics().density));
				lp.topMargin = (int) (40 * getResources().getDisplayMetrics().density);
				start.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goMain();
					}
				});
				page.addView(start, lp);
			}
			// The PagerAdapter contract requires the page to be added to the container here, and
			// destroyItem removes it again.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
