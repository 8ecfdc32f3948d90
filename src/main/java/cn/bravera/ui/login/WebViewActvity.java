/*
 * Shows a web page inside the app. The caller sets the static JUMP_URL before starting this screen
 * and passes the title as the "title" extra; initView loads that URL once.
 */
package cn.bravera.ui.login;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bravera.R;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.title.TitleView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 网页：打开前由调用方设置 JUMP_URL，标题取自 "title"
 */
public class WebViewActvity extends BaseActivity {

	/**
	 * Static, so every instance shares it and it holds the last value set. It is read only when
	 * initView runs.
	 */
	public static String JUMP_URL;

	@ViewInject(R.id.title_webView)
	private TitleView titleView;
	@ViewInject(R.id.webView_activity)
	private WebView webView;

	@Override
	public int getLayoutID() {
		return R.layout.activity_webview;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		titleView.setTitleText(getIntent().getStringExtra("title"));
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(JUMP_URL);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
	}
}
