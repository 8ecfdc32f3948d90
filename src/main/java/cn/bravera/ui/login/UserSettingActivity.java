/*
 * Backs a settings screen offering cache cleaning, an update check, an about page and logout. The
 * shown cache size comes from getSize, which recursively sums the internal cache directory.
 * Cleaning deletes entries older than the click in both the external and internal cache
 * directories. The update check posts to the version endpoint under APP_UPDATE, and the reply
 * compares the installed versionName with the server version. Logout, after confirmation, clears
 * the globals and stored values that the login screen wrote.
 */
package cn.bravera.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.response.AppUpdateRep;
import cn.bravera.manager.ActivityGo2Impl;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.utils.CommonUtil;
import cn.bravera.utils.SharedPreferencesUtils;

import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * What-code for the update request, matched in unityHandleMessage.
	 */
	private static final int APP_UPDATE = 8;
	@ViewInject(R.id.title_userSetting_activity)
	private TitleView titleView;
	@ViewInject(R.id.ll_clean_setting)
	LinearLayout ll_clean;
	@ViewInject(R.id.tv_cachesize)
	private TextView tv_cacheSize;
	@ViewInject(R.id.ll_about_setting)
	LinearLayout ll_about;
	@ViewInject(R.id.ll_exit_setting)
	LinearLayout ll_exit;
	@ViewInject(R.id.ll_update_setting)
	LinearLayout ll_update;
	@ViewInject(R.id.iv_line2)
	private ImageView iv_line2;

	@Override
	public int getLayoutID() {
		return R.layout.activity_setting;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		titleView.setTitleText("设置");
		// The exit row and its divider show only when logged in; the listeners set here are set
		// again below in every case.
		if (GloableParams.isLogin) {
			ll_exit.setVisibility(View.VISIBLE);
			iv_line2.setVisibility(View.VISIBLE);
			ll_exit.setOnClickListener(this);
			ll_update.setOnClickListener(this);
		} else {
			ll_exit.setVisibility(View.GONE);
			iv_line2.setVisibility(View.GONE);

		}
		ll_about.setOnClickListener(this);
		ll_clean.setOnClickListener(this);
		ll_exit.setOnClickListener(this);
		ll_update.setOnClickListener(this);
		// A formatted size containing "0.00" is shown as "0KB", which the clean click uses to skip
		// work; getCacheSize is measured twice here.
		if(getCacheSize().toString().contains("0.00")){
			tv_cacheSize.setText("0KB");
		}else{
			tv_cacheSize.setText(getCacheSize());
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		switch (whatCode) {
		case APP_UPDATE:
			NetMessage netMessage = (NetMessage) msg;
			final AppUpdateRep appUpdaterep = (AppUpdateRep) netMessage.data;
			// Passes the installed versionName (null if lookup failed) and the server version;
			// results 0 and 1 only toast, and any other result opens the upgrade dialog when Url
			// is non-empty.
			int flag = CommonUtil.compareVersion(getAppInfo(), appUpdaterep.Version);
			switch (flag) {
			case 0:
				Toast.makeText(getApplicationContext(), "没有版本更新", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
				break;
			default:
				if (!TextUtils.isEmpty(appUpdaterep.Url)) {
				// The negative button opens Url with ACTION_VIEW; the positive "ignore" button
				// closes the dialog with no action.
				new AlertDialog.Builder(getActivity())
						.setTitle("版本升级").setMessage(appUpdaterep.Remark).setNegativeButton("立即更新", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								if (!TextUtils.isEmpty(appUpdaterep.Url)) {
									Uri content_url = Uri.parse(appUpdaterep.Url);
									intent.setData(content_url);
									startActivity(intent);
								} else {
									Toast.makeText(getActivity(), "服务器没有最新版本", Toast.LENGTH_SHORT).show();
								}
							}
						})
						.setPositiveButton("忽略本次", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).create().show();
				}
				break;
			}
		// The inner break leaves only the inner switch, so control reaches this default and breaks
		// there.
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_clean_setting:
			// Skips cleaning when the label already shows "0KB"; otherwise the current time is the
			// cutoff, so everything modified before the click goes. The label is then set to "0KB"
			// without re-measuring.
			if (!tv_cacheSize.getText().toString().trim().contains("0KB")) {
				Toast.makeText(getApplicationContext(), "正在清理...", Toast.LENGTH_SHORT).show();
				clearCacheFolder(getActivity().getExternalCacheDir(),
						System.currentTimeMillis());
				clearCacheFolder(getActivity().getCacheDir(),
						System.currentTimeMillis());
				tv_cacheSize.setText("0KB");
			}

			break;
		case R.id.ll_update_setting:
			DataDao<AppUpdateRep> dataDaoUpdate = new DataDao<AppUpdateRep>(
					getActivity());
			// Observer registered before sending, so the reply is routed under APP_UPDATE.
			addObserverDao(APP_UPDATE, dataDaoUpdate);
			dataDaoUpdate.setUrl(ConfigUrl.API_GETVERSION);
			dataDaoUpdate.putParameter("Type", "android");
			dataDaoUpdate.setParameterizedType(NetMessage.class,
					AppUpdateRep.class);
			dataDaoUpdate.first(HttpRequest.HttpMethod.POST);

			break;
		case R.id.ll_about_setting:
			ActivityGo2Impl.getInstance().go2Activity(getActivity(),
					TextDescription.class);
			break;

		case R.id.ll_exit_setting:
			// Cancel has no listener, so it only dismisses.
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle("退出登录");
			alert.setMessage("确认退出登录吗？");
			alert.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// CASH_BALANCE becomes null while the other globals become empty
							// strings.
							GloableParams.token = "";
							GloableParams.customerID = "";
							GloableParams.PHOTO_URL = "";
							GloableParams.NICK_NAME = "";
							GloableParams.PHONE_NUM = "";
							GloableParams.CASH_BALANCE = null;
							GloableParams.VOUCHER = "";
							GloableParams.isLogin = false;
							// PHONE_NUM is left stored, so the login screen still prefills the
							// number.
							SharedPreferencesUtils.saveString(getActivity(), "token", "");
							SharedPreferencesUtils.saveString(getActivity(), "customerID", "");
							SharedPreferencesUtils.saveString(getActivity(), "NickName", "");
							SharedPreferencesUtils.saveString(getActivity(), "BabyBirthday", "");
							SharedPreferencesUtils.saveString(getActivity(),"BabyGend", "");
							SharedPreferencesUtils.saveString(getActivity(),"Photo", "");
							SharedPreferencesUtils.saveString(getActivity(),"voucher", "");
							SharedPreferencesUtils.saveString(getActivity(),"CashBalance", "");
							SharedPreferencesUtils.saveBoolean(getActivity(), "isAutoLogin",false);
							finish();

						}
					});
			alert.setNegativeButton("取消", null);
			alert.create().show();

			break;
		default:
			break;
		}

	}

	/**
	 * 得到缓存的大小
	 * 
	 * @return
	 */
	private CharSequence getCacheSize() {
		// Only getCacheDir is measured, although cleaning also clears the external cache
		// directory.
		File cacheDir = getCacheDir();
		long size = getSize(cacheDir);
		return Formatter.formatFileSize(this, size);
	}

	/**
	 * A file contributes its length and a directory the recursive sum of its children, e.g. files
	 * of 1024 and 2048 bytes give 3072; a missing path toasts and adds 0.
	 */
	public long getSize(File f) {
		long size = 0;
		if (f.exists()) {
			if (f.isFile()) {
				size = f.length();
			} else {
				File flist[] = f.listFiles();
				for (File file : flist) {
					size = size + getSize(file);
				}
			}
		} else {
			Toast.makeText(getApplicationContext(), "缓存文件为空", Toast.LENGTH_SHORT)
					.show();
		}
		return size;

	}

	/**
	 * 清理app下缓存
	 * 
	 * @param dir
	 *            缓存目录
	 * @param beforeTime
	 *            清理时间
	 * @return
	 */
	private int clearCacheFolder(File dir, long beforeTime) {
		int deletedFiles = 0;
		// Subdirectories are cleared first, so a directory is deleted only if it ends up empty and
		// older than the cutoff. The count includes both files and directories; an exception stops
		// the loop and returns the count so far.
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, beforeTime);
					}
					if (child.lastModified() < beforeTime) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	public int getVersionCode(Activity context) {
		// Stays -1 when the package lookup fails.
		int versionCode = -1;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns the installed versionName, or null on any exception.
	 */
	private String getAppInfo() {
		try {
			String pkName = getPackageName();
			String versionName = getPackageManager().getPackageInfo(pkName, 0).versionName;
			return versionName;
		} catch (Exception e) {

		}
		return null;
	}
}
