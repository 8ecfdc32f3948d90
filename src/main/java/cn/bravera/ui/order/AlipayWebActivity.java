/*
 * Hosts a payment page in a WebView whose address arrives as the "url" intent extra, with
 * JavaScript enabled. Each navigation is reloaded inside the same WebView; when one reaches
 * return_back.php, the result in its query string picks a success or failure toast, then
 * MainActivity is brought forward on the order tab and this screen closes. The title-bar back
 * button and the hardware back key both read the "type" extra and go to the order tab only when it
 * is "sure". One ProgressHUD is created on the first page start and reused for later loads.
 */
package cn.bravera.ui.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.bravera.R;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.ui.MainActivity;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.view.ProgressHUD;

import com.lidroid.xutils.view.annotation.ViewInject;

public class AlipayWebActivity extends BaseActivity {

	@ViewInject(R.id.alipay_web)
	WebView alipay_web;

	@ViewInject(R.id.alipay_web_title)
	TitleView alipay_web_title;

	private String url;
	private ProgressHUD progressHUD;

	@Override
	public int getLayoutID() {
		return R.layout.alipay_web;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		alipay_web_title.setTitleText("支付宝支付");
		alipay_web_title.setLeftButtonListener(leftClickListener);
		url = getIntent().getStringExtra("url");
		alipay_web.getSettings().setJavaScriptEnabled(true);
		alipay_web.requestFocus();
		alipay_web.loadUrl(url);

		alipay_web.setWebViewClient(new MyWebViewClient());

	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void unityHandleMessage(BaseNetMessage message, int whatCode) {

	}

	private View.OnClickListener leftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the title bar's left button is handled. For type "sure", MainActivity is
			// started with SINGLE_TOP and CLEAR_TOP so an existing instance is reused and
			// activities above it are removed; for any other type the screen just closes.
			if (v.getId() == R.id.button_left) {
				String type = getIntent().getStringExtra("type");
				if (type.equals("sure")) {
					MainActivity.rID = R.id.rb_order;
					Intent toOrder = new Intent(AlipayWebActivity.this, MainActivity.class);
					toOrder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(toOrder);
				}
				finish();
			}
		}
	};

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
			// Loading the URL here and returning true keeps every link inside this WebView instead
			// of handing it to another app.
			view.loadUrl(urlString);
			Log.e("LY", urlString);
			if (urlString.contains("return_back.php")) {
				// the third query parameter carries the payment result
				String result = null;
				// Parameters are taken by position, not by name. For
				// "return_back.php?a=1&b=2&res=success", result is "success". With no query, fewer than
				// three parameters, or no "=", result stays null.
				String[] parts = urlString.split("\\?");
				if (parts.length > 1) {
					String[] params = parts[1].split("\\&");
					if (params.length > 2) {
						String[] pair = params[2].split("\\=");
						if (pair.length > 1) {
							result = pair[1];
						}
					}
				}
				if ("success".equals(result)) {
					Toast.makeText(AlipayWebActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AlipayWebActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				// The static MainActivity.rID is set to the order tab's id before MainActivity is
				// brought forward.
				MainActivity.rID = R.id.rb_order;
				Intent toOrder = new Intent(AlipayWebActivity.this, MainActivity.class);
				toOrder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(toOrder);
				finish();
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The HUD is built on the first page start and only shown again on later starts;
			// onPageFinished dismisses it.
			if (progressHUD != null) {
				progressHUD.show();
			} else
				progressHUD = ProgressHUD.show(AlipayWebActivity.this, "正在加载中...", true, true, null);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (progressHUD != null) {
				progressHUD.dismiss();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to the order tab only for type "sure"; the key is then passed on to
		// the superclass either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String type = getIntent().getStringExtra("type");
			if (type.equals("sure")) {
				MainActivity.rID = R.id.rb_order;
				Intent toOrder = new Intent(AlipayWebActivity.this, MainActivity.class);
				toOrder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(toOrder);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

}
