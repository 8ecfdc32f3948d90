/*
 * Builds a title bar from the title layout inflated into this FrameLayout and keeps its three
 * TextViews; the setters change their text, visibility and click listeners, and the left button
 * starts out closing the host page.
 */
package cn.bravera.ui.title;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bravera.R;

/**
 * 标题栏：左边返回键（默认关闭当前页面）、标题文字、可选的右边按钮
 */
public class TitleView extends FrameLayout {

	private TextView leftButton;
	private TextView titleText;
	private TextView rightButton;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.title, this, true);
		leftButton = (TextView) findViewById(R.id.button_left);
		titleText = (TextView) findViewById(R.id.title_text);
		rightButton = (TextView) findViewById(R.id.button_right);
		// Default back action: it finishes the page only when the view's context is itself an
		// Activity; setLeftButtonListener replaces this listener.
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	public void setTitleText(String text) {
		titleText.setText(text);
	}

	public void setTitleListener(OnClickListener listener) {
		titleText.setOnClickListener(listener);
	}

	public void removeLeftButton() {
		leftButton.setVisibility(View.GONE);
	}

	public void setLeftButtonListener(OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	/**
	 * Sets the text and also makes the button visible, so callers need no separate call to show
	 * it.
	 */
	public void AddRightButton(String text) {
		rightButton.setText(text);
		rightButton.setVisibility(View.VISIBLE);
	}

	public void setRightButtonListener(OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}

	public void setRightButtonTextColor(int color) {
		rightButton.setTextColor(color);
	}

	/**
	 * Hands out the right button itself for styling beyond text color.
	 */
	public TextView getRightButton() {
		return rightButton;
	}
}
