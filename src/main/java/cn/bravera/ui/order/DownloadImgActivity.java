/*
 * Shows a photo download link and its extraction password, both passed in as the "PhotoUrl" and
 * "PhotoPwd" intent extras. A button copies the link to the clipboard and confirms with a toast.
 */
package cn.bravera.ui.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.R;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.title.TitleView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class DownloadImgActivity extends BaseActivity {

	@ViewInject(R.id.order_download_title)
	TitleView order_download_title;
	@ViewInject(R.id.download_url)
	TextView download_url;
	@ViewInject(R.id.download_pwd)
	TextView download_pwd;
	@ViewInject(R.id.btn_copy_url)
	Button btn_copy_url;

	@Override
	public int getLayoutID() {
		return R.layout.download_img;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		order_download_title.setTitleText("下载原图");
		download_url.setText(getIntent().getStringExtra("PhotoUrl"));
		download_pwd.setText("提取密码：" + getIntent().getStringExtra("PhotoPwd"));
		btn_copy_url.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The intent extra is read again here instead of the TextView text, so the
				// password prefix never reaches the clipboard.
				copy(getIntent().getStringExtra("PhotoUrl"), DownloadImgActivity.this);
				Toast.makeText(DownloadImgActivity.this, "已复制到剪切板上", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void unityHandleMessage(BaseNetMessage message, int whatCode) {

	}

	/**
	 * Places trimmed text on the system clipboard through ClipboardManager.setText; static so any
	 * context can call it.
	 */
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

}
