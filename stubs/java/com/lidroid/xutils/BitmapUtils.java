/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the members the app calls.
 * Loads an http URL over HttpURLConnection, or "assets/..." from the app's assets, on a background
 * thread, and shows it in an ImageView or as a View's background.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	private static final String ASSETS = "assets/";
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/** The image each view was last asked to show, so a reused view keeps only its latest. */
	private static final Map<View, String> LATEST = new WeakHashMap<View, String>();
	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public <T extends View> void display(final T container, final String uri) {
		if (container == null || uri == null || uri.length() == 0) {
			return;
		}
		LATEST.put(container, uri);
		Thread thread = new Thread("BitmapUtils") {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap == null) {
					return;
				}
				MAIN.post(new Runnable() {
					public void run() {
						if (!uri.equals(LATEST.get(container))) {
							return; // the view was reused for another image meanwhile
						}
						if (container instanceof ImageView) {
							((ImageView) container).setImageBitmap(bitmap);
						} else {
							container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
						}
					}
				});
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private Bitmap load(String uri) {
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			if (uri.startsWith(ASSETS)) {
				in = context.getAssets().open(uri.substring(ASSETS.length()));
			} else {
				conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				in = conn.getInputStream();
			}
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ignored) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
