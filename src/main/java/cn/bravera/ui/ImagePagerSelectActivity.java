/*
 * Turns the image viewer into a picker. Pages come from a parcelable list of PhotoSeletor items,
 * and a checkbox toggles the current item's isCheck flag up to a maximum count. Both the OK button
 * and the back key return the whole list with RESULT_OK. The parent's initView fills the photos
 * field through the overridden getImageUrls, and this initView calls it only after the listeners
 * are set.
 */
package cn.bravera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.R;
import cn.bravera.domain.PhotoSeletor;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 选片大图浏览：extras "images"（ArrayList&lt;PhotoSeletor&gt;）、"image_index"、"maxnum"（最多选几张）、
 * "check_visibility"（是否显示选择框）。确定或返回时以 RESULT_OK 把整个列表放回 "images"。
 */
public class ImagePagerSelectActivity extends ImagePagerActivity {

	@ViewInject(R.id.checkbox)
	CheckBox checkbox;

	@ViewInject(R.id.ok_btn)
	TextView ok_btn;

	private ArrayList<PhotoSeletor> photos;

	private int maxnum;

	@Override
	public int getLayoutID() {
		return R.layout.ac_image_pager_selecter;
	}

	@Override
	protected String[] getImageUrls() {
		photos = getIntent().getParcelableArrayListExtra("images");
		if (photos == null) {
			photos = new ArrayList<PhotoSeletor>();
		}
		String[] urls = new String[photos.size()];
		for (int i = 0; i < urls.length; i++) {
			PhotoSeletor photo = photos.get(i);
			// Uses Photobig, and falls back to Photourl when Photobig is null or empty.
			urls[i] = TextUtils.isEmpty(photo.Photobig) ? photo.Photourl : photo.Photobig;
		}
		return urls;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// Without a maxnum extra the limit is Integer.MAX_VALUE, which in effect means no limit.
		maxnum = getIntent().getIntExtra("maxnum", Integer.MAX_VALUE);
		checkbox.setVisibility(getIntent().getBooleanExtra("check_visibility", true) ? View.VISIBLE : View.GONE);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (photos.isEmpty()) {
					return;
				}
				// The checkbox always refers to the page currently shown.
				PhotoSeletor photo = photos.get(pager.getCurrentItem());
				// 翻页时同步选择框状态也会进到这里，状态相同则什么都不做
				if (photo.isCheck == isChecked) {
					return;
				}
				// With maxnum 3 and three items checked, a fourth check is undone at once. Undoing
				// it re-enters this listener with false, which equals the item's unchanged flag,
				// so the listener returns early.
				if (isChecked && getCheckedNum() >= maxnum) {
					buttonView.setChecked(false);
					Toast.makeText(ImagePagerSelectActivity.this, "最多只能选择" + maxnum + "张", Toast.LENGTH_SHORT).show();
					return;
				}
				photo.isCheck = isChecked;
			}
		});
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		// Runs last, so getImageUrls fills photos before the parent calls onPageShown, which reads
		// photos and applies the first page's check state.
		super.initView(savedInstanceState);
	}

	@Override
	protected void onPageShown(int position) {
		super.onPageShown(position);
		// Guards an empty list, where the parent still reports position 0.
		if (position < photos.size()) {
			checkbox.setChecked(photos.get(position).isCheck);
		}
	}

	private int getCheckedNum() {
		int num = 0;
		for (PhotoSeletor photo : photos) {
			if (photo.isCheck) {
				num++;
			}
		}
		return num;
	}

	@Override
	public void onBackPressed() {
		// Back also returns RESULT_OK with the list, so checks made before leaving are passed back
		// to the caller.
		finishWithResult();
	}

	/** 把选择结果带回调用方（onActivityResult 的 requestCode 100 读 "images"） */
	private void finishWithResult() {
		Intent data = new Intent();
		data.putParcelableArrayListExtra("images", photos);
		setResult(RESULT_OK, data);
		finish();
	}
}
