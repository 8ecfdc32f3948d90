/*
 * LinearLayout that logs its measure spec and current height during measuring. It can be grown
 * through addHeight, which replaces its layout params with RelativeLayout params.
 */
package cn.bravera.ui.test;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Testlayout extends LinearLayout {

	/**
	 * Stores the raw MeasureSpec int, which packs mode and size together, not a pixel height.
	 */
	public int mheightMeasureSpec;
	public Testlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mheightMeasureSpec =heightMeasureSpec;
		Log.i("Testi", "Measureheight:"+mheightMeasureSpec);

		
		// getHeight reflects the last completed layout, so the first measure pass logs 0.
		Log.i("Testi", "Measureheight2:"+getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
	}
	
	public void addHeight( int addValue){
		// Replacing the params drops any margins or rules set earlier. With a height of 200 and
		// addValue 50, the new height is 250, but the log line below still prints 200 until the
		// next layout.
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getHeight()+addValue);
		setLayoutParams(params);
		Log.i("Testi", "getHeight:"+getHeight());
	}
	
	public void gethei(){
		
		// Prints the requested height, which can be MATCH_PARENT (-1) or WRAP_CONTENT (-2), next
		// to the laid-out pixel height.
		Log.i("Testi", "params.height:"+ getLayoutParams().height);
		
		Log.i("Testi", "getHeight:"+getHeight());
	}
}
