/*
 * Sends image loading through one lazily created BitmapUtils shared by all callers, with an option
 * to show a placeholder first.
 */
package cn.bravera.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.bravera.R;

import com.lidroid.xutils.BitmapUtils;

/**
 * 图片加载，整个应用共用一个 BitmapUtils
 */
public class BitmapHelp {

	private static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtils(Context context) {
		// Created on the first call with that caller's context and reused afterwards.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context);
		}
		return bitmapUtils;
	}

	public static void display(ImageView imageView, String url) {
		display(imageView, url, false);
	}

	/** 头像在加载完成前和地址为空时显示默认图 */
	public static void display(ImageView imageView, String url, boolean isHead) {
		if (isHead) {
			imageView.setImageResource(R.drawable.placeholder);
		}
		// A null or empty url leaves the ImageView as it was, or on the placeholder for a head
		// image.
		if (!TextUtils.isEmpty(url)) {
			getBitmapUtils(imageView.getContext()).display(imageView, url);
		}
	}
}
