/*
 * Starts activities by building explicit Intents from a Context or an Activity, optionally
 * carrying a Bundle of extras or a request code. It also opens ImagePagerActivity with an array of
 * image strings and a start index. Callers reach a single lazily created instance through
 * getInstance.
 */
package cn.bravera.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.bravera.ui.ImagePagerActivity;

public class ActivityGo2Impl implements IActivityStart {
	
	private static ActivityGo2Impl instance = null;
	
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static ActivityGo2Impl getInstance(){
		if(instance==null)
			instance = new ActivityGo2Impl();
		return instance;
	}
	
	@Override
	public void go2Activity(Context context,Class<?> clazz) { go2Activity(context, clazz,null); }
	public void go2Activity(Context context,Class<?> clazz,Bundle bundle){
		Intent intent = new Intent(context, clazz);
		// A null bundle leaves the Intent without extras, which is how the two-argument overload
		// starts an activity.
		if(bundle!=null)intent.putExtras(bundle);
		context.startActivity(intent);
	}
	public void go2ActivityForResult(Activity activity,Class<?> clazz, int requestCode){
            go2ActivityForResult(activity, clazz, null, requestCode);
        }
	public void go2ActivityForResult(Activity activity,Class<?> clazz,Bundle bundle, int requestCode){
		Intent intent = new Intent(activity, clazz);
		if(bundle!=null)intent.putExtras(bundle);
		// The result comes back to this activity's onActivityResult with the same requestCode.
		activity.startActivityForResult(intent, requestCode);
	}
	@Override
	public void addManageStack() {
	}

	@Override
	public void destoryActivity() {
	}

	public void goImagePagerActivity(Context context,int position, String[] imgs) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		// The keys "images" and "image_index" carry the array and the start position, so any
		// reader must use the same keys.
		intent.putExtra("images", imgs);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}
	
}
