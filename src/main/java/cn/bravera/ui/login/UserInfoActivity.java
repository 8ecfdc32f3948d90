/*
 * Lets the user view and edit their profile: nickname, baby gender, baby birthday and avatar.
 * initData loads the current values from the server into the form. Taps on each row open a dialog,
 * a date picker or another activity, and the results update the on-screen text. The avatar is
 * cropped to a 128x128 PNG and uploaded straight away. finish() compares the screen against the
 * loaded profile, sends changes to the server before closing, and the result callbacks then close
 * the activity.
 */
package cn.bravera.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.response.UserLoginRep;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.utils.BitmapHelp;
import cn.bravera.utils.LogUitls;
import cn.bravera.utils.SharedPreferencesUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	private static final int CHANGE_PHOTO = 15;
	/**
	 * Log tag for the directory helpers, taken from the runtime class name.
	 */
	private final String TAG = getClass().getSimpleName();
	private static final String DIR_PICTURES = "app_pic";
	private static final String FILE_PHOTO = "photo.png";
	private static final String FILE_CAMERA = "photo_camera.png";
	private static final int USER_INFO = 12;
	private static final int CHANGE_INFO = 16;
	protected static final int PHOTO_ALBUM = 20;
	protected static final int PHOTO_CAMERA = 30;
	/**
	 * Birthday text built by the date picker's set button as yyyy-MM-dd.
	 */
	protected String mNewAge;
	private String changeNickName;
	private boolean isPhotoChanged = false;
	/**
	 * Initial date shown by the picker. The month is zero-based as in DatePicker, so 10 means
	 * November. onDateChanged overwrites these three fields, so a reopened picker starts from the
	 * last chosen date.
	 */
	protected int curYear = 2014;
	protected int curMonth = 10;
	protected int curDate = 10;
	private AlertDialog alertDialog;
	@ViewInject(R.id.title_userInfo_activity)
	private TitleView titleView;
	@ViewInject(R.id.iv_head_userInfo)
	private ImageView iv_head;
	@ViewInject(R.id.tv_babyBirthday_userinfo)
	private TextView tv_babyBirthday;
	/**
	 * Bound to the same view id as tv_babyBirthday, so text set through either field shows on the
	 * same TextView.
	 */
	@ViewInject(R.id.tv_babyBirthday_userinfo)
	private TextView tv_babyBrithday;
	@ViewInject(R.id.tv_babygend_userinfo)
	private TextView tv_babyGend;
	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickName;
	@ViewInject(R.id.ll_head_userinfo)
	private LinearLayout ll_head;
	@ViewInject(R.id.ll_nickname_userinfo)
	private LinearLayout ll_nickName;
	@ViewInject(R.id.ll_gend_userinfo)
	private LinearLayout ll_gend;
	@ViewInject(R.id.ll_birthday_userinfo)
	private LinearLayout ll_birthday;
	private View mViewAge;
	private PopupWindow mPopAge;
	/**
	 * Profile as loaded by initData; it stays null until the USER_INFO response arrives, and
	 * finish() uses it as the baseline for detecting edits.
	 */
	private UserLoginRep data;

	@Override
	public int getLayoutID() {
		return R.layout.activity_userinfo;
	}

	@Override
	public void initView(Bundle savedInstanceState) {

		titleView.setTitleText("编辑个人信息");
		ll_head.setOnClickListener(this);
		ll_nickName.setOnClickListener(this);
		ll_gend.setOnClickListener(this);
		ll_birthday.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The response is routed by the USER_INFO tag to unityHandleMessage, which fills the form.
		DataDao dataDao = new DataDao(getActivity());
		dataDao.setParameterizedType(NetMessage.class, UserLoginRep.class);
		dataDao.setUrl(ConfigUrl.API_PERSONINFO);
		addObserverDao(USER_INFO, dataDao);
		dataDao.putParameter("CustomerID", GloableParams.customerID);
		dataDao.first(HttpRequest.HttpMethod.POST);
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		switch (whatCode) {
		case USER_INFO:
			// Each field is written only when the server sent a non-empty value, so layout
			// defaults stay otherwise. Filled rows switch to the gray font colour.
			data = (UserLoginRep) ((NetMessage) msg).data;
			if (!TextUtils.isEmpty(data.NickName)) {
				tv_nickName.setText(data.NickName);
			}
			if (!TextUtils.isEmpty(data.BabyGend)) {
				// The server codes gender as M/F, and the screen shows Chinese labels; any other
				// value is shown unchanged. finish() applies the reverse mapping.
				if("M".equals(data.BabyGend)){
					tv_babyGend.setText("男");
				}else if("F".equals(data.BabyGend)){
					tv_babyGend.setText("女");

				}else{
					tv_babyGend.setText(data.BabyGend);
				}
				tv_babyGend.setTextColor(getResources().getColor(R.color.font_color_gray));
			}
			if (!TextUtils.isEmpty(data.BabyBirthday)) {
				tv_babyBirthday.setText(data.BabyBirthday);
				tv_babyBirthday.setTextColor(getResources().getColor(R.color.font_color_gray));
			}
			
			// The avatar is fetched by the photo id from the server's image handler and drawn into
			// iv_head.
			if (!TextUtils.isEmpty(data.Photo)) {
				String url = "http://203.0.113.10/PhotoView.ashx?PID=" + data.Photo;
				BitmapHelp.display(iv_head, url, true);
			}
			break;
		case CHANGE_PHOTO:
			Toast.makeText(getActivity(), "头像修改成功", Toast.LENGTH_SHORT).show();
			break;
		case CHANGE_INFO:
			Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
			//跳转至第一个页面
			Intent intent = new Intent();
			// Hands the final nickname back to the caller in the result intent.
			intent.putExtra("NickName", tv_nickName.getText().toString().trim());
			setResult(RESULT_CANCELED, intent);
			// super.finish() bypasses this class's finish(), which would compare the fields again
			// and send another update.
			super.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void OnUnityHandleMessageError(BaseNetMessage msg, int whatCode) {
		switch (whatCode) {
		case CHANGE_PHOTO:
			Toast.makeText(getActivity(), "头像修改失败，服务器繁忙", Toast.LENGTH_SHORT).show();
			break;
		case CHANGE_INFO:
			Toast.makeText(getActivity(), "修改失败，即将返回到首页", Toast.LENGTH_SHORT).show();
			// A failed update still closes the screen. The local values saved in finish() are
			// kept.
			super.finish();
			break;
		default:
			break;
		}
		super.OnUnityHandleMessageError(msg, whatCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_userinfo:
			// 修改头像
			AlertDialog.Builder alertHead = new AlertDialog.Builder(getActivity());
			String[] itemsHead = new String[] { "从相册中选择", "拍照" };
			// A one-element array lets the anonymous listener write the choice. It starts at 0 to
			// match the preselected item, so confirming without a tap picks the album.
			final int[] itemHead = new int[1];
			alertHead.setSingleChoiceItems(itemsHead, 0, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					itemHead[0] = which;
				}
			});
			alertHead.setPositiveButton("确认选择", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (itemHead[0] == 0) {

						Intent intent = getImageClipIntent();
						if (intent != null) {
							startActivityForResult(intent, PHOTO_ALBUM);
						}

					} else {
						// The camera writes its full image to photo_camera.png. onActivityResult
						// then crops that file into photo.png.
						File filepic = new File(getDirPic(), FILE_CAMERA);
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						Uri fileuri = Uri.fromFile(filepic);
						intent.putExtra("orientation", 0);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, fileuri);
						startActivityForResult(intent, PHOTO_CAMERA);
					}
				}
			});

			AlertDialog dialogHead = alertHead.create();
			dialogHead.show();
			break;
		case R.id.ll_nickname_userinfo:
			// 修改昵称
			Intent intent = new Intent(getActivity(), ChangeNickNameActivity.class);
			intent.putExtra("nickName", tv_nickName.getText().toString().trim());
			// USER_INFO is reused here as an activity request code; onActivityResult handles it
			// separately from the network tag with the same value.
			startActivityForResult(intent, USER_INFO);
			break;
		case R.id.ll_gend_userinfo:
			// 修改性别
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			final String[] items = new String[] { "男", "女" };
			// No item is preselected (-1), so confirming without a choice sets the gender text to
			// empty. finish() treats an empty gender as unchanged.
			final String[] selectSex = new String[] { "" };
			alert.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					selectSex[0] = items[which];
				}
			});
			alert.setPositiveButton("确认选择", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv_babyGend.setText(selectSex[0]);
				}
			});

			AlertDialog dialog = alert.create();
			dialog.show();
			break;
		case R.id.ll_birthday_userinfo:
			// 修改宝宝生日
			if (mViewAge == null) {
				mViewAge = getDataPick();
			}
			showDialog(mViewAge);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case USER_INFO:
			if (data != null) {
				// 更换昵称
				changeNickName = data.getStringExtra("nickName");
				// The new nickname also goes into the global params right away, before it is sent
				// to the server in finish().
				tv_nickName.setText(changeNickName);
				GloableParams.NICK_NAME = tv_nickName.getText().toString().trim();
			}
			break;
		// A cancelled picker or cropper leaves photo.png as it was, so only RESULT_OK shows and uploads it.
		case PHOTO_ALBUM:
			if (resultCode != RESULT_OK) {
				break;
			}
			isPhotoChanged = true;
			// 读取头像图片，更新到当前

			String tFile = getDirPic() + File.separator + FILE_PHOTO;
			// The cropper has already written the 128x128 PNG, so it is decoded and shown before
			// the upload completes.
			iv_head.setImageBitmap(BitmapFactory.decodeFile(tFile));
			RequestParams params = new RequestParams();
			// Multipart POST with the image file, a PTX type field and the customer id as SID.
			params.addBodyParameter("PTX", "CustomerPhoto");
			params.addBodyParameter("img", new File(getDirPic() + File.separator, FILE_PHOTO));
			params.addBodyParameter("SID", GloableParams.customerID);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, ConfigUrl.upload_img, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject obj = new JSONObject(responseInfo.result);
						// The server reports success as the string "true" under Succeed and
						// returns the new photo URL under Result. Malformed JSON is caught and
						// only printed, with no toast.
						if (obj.getString("Succeed").equals("true")) {
							GloableParams.PHOTO_URL = obj.getString("Result");
							System.out.println(responseInfo.result);
							Toast.makeText(getActivity(), "头像修改成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), "头像修改失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(getActivity(), "头像修改失败", Toast.LENGTH_SHORT).show();
				}
			});
			break;
		case PHOTO_CAMERA:
			if (resultCode != RESULT_OK) {
				break;
			}
			// The captured photo goes through the system crop activity with the same square
			// 128x128 PNG settings as the album intent. Its result is requested as PHOTO_ALBUM, so
			// the crop is shown and uploaded by the same branch.
			Intent tIntent = new Intent("com.android.camera.action.CROP");
			tIntent.setDataAndType(Uri.fromFile(new File(getDirPic(), FILE_CAMERA)), "image/*");
			tIntent.putExtra("crop", "true");
			tIntent.putExtra("aspectX", 1);
			tIntent.putExtra("aspectY", 1);
			tIntent.putExtra("outputX", 128);
			tIntent.putExtra("outputY", 128);
			tIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());
			tIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getDirPic(), FILE_PHOTO)));
			startActivityForResult(tIntent, PHOTO_ALBUM);
			break;

		}

	}

	public void showDialog(View view) {

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		// A view can have only one parent, and the cached picker view may still belong to the
		// previous dialog. It is detached first, because setView would otherwise fail when the
		// dialog adds it.
		if (view.getParent() != null) {// 上次对话框里的日期视图先移出
			((ViewGroup) view.getParent()).removeView(view);
		}
		// alertDialog always holds the most recently shown dialog, which the picker's set and
		// cancel buttons dismiss.
		alert.setView(view);
		alertDialog = alert.create();
		alertDialog.show();

	}

	public View getDataPick() {

		View view = View.inflate(getActivity(), R.layout.wheel_datapick, null);
		DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
		datePicker.getChildAt(0).setFocusable(false);
		// Seeds the picker from curYear/curMonth/curDate.
		datePicker.init(curYear, curMonth, curDate, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int month, int day) {

				curYear = year;
				curMonth = month;
				curDate = day;
			}
		});

		Button mBtnSet = (Button) view.findViewById(R.id.set);
		mBtnSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.dismiss();

				// The month is converted to one-based, and the text carries a trailing dash.
				// SimpleDateFormat.parse(String) ignores text after the matched pattern, and
				// reformatting pads the fields. Example: year 2014, month index 10, day 5 builds
				// "2014-11-5-", which becomes "2014-11-05".
				mNewAge = curYear + "-" + (curMonth + 1) + "-" + curDate + "-";
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					mNewAge = format.format(format.parse(mNewAge));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				tv_babyBrithday.setText(mNewAge);
			}
		});

		Button mBtnCancle = (Button) view.findViewById(R.id.cancel);
		mBtnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog. curYear/curMonth/curDate already follow the
				// wheels, so the next opening shows the date left on them.
				alertDialog.dismiss();

			}
		});

		return view;
	}

	private void showPopwindow(View view) {

		mPopAge = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 重点部分 获得焦点
		mPopAge.setFocusable(true);
		// 重点部分 透明背景
		mPopAge.setBackgroundDrawable(new BitmapDrawable());

		mPopAge.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	// 从头像页面返回上个页面
	@Override
	public void finish() {
		// 判断对应用户信息是否更改（性别显示为男/女，服务器用 M/F）
		String gend = tv_babyGend.getText().toString().trim();
		// Converts the displayed label back to the server code, so "女" becomes "F". Any other text
		// passes through.
		gend = "男".equals(gend) ? "M" : "女".equals(gend) ? "F" : gend;
		if(data!=null){
			// There are two ways to close without sending anything. One is an empty gender with
			// unchanged birthday and nickname. The other is all three fields equal to the loaded
			// profile. If the profile never loaded, the activity closes directly.
			if (TextUtils.equals(data.BabyBirthday, tv_babyBirthday.getText().toString().trim()) && TextUtils.isEmpty(tv_babyGend.getText().toString().trim()) && TextUtils.equals(data.NickName, tv_nickName.getText().toString().trim())) {
				// 跳转回到第一个界面
				super.finish();
			} else if (TextUtils.equals(data.BabyBirthday, tv_babyBirthday.getText().toString().trim()) && TextUtils.equals(data.BabyGend, gend) && TextUtils.equals(data.NickName, tv_nickName.getText().toString().trim())) {
				super.finish();
			} else {
				// 更改个人信息
				DataDao dataDao = new DataDao(getActivity());
				// The update is tagged CHANGE_INFO. The activity closes from the success or error
				// callback, not here.
				dataDao.setUrl(ConfigUrl.API_UPDATEINFO);
				addObserverDao(CHANGE_INFO, dataDao);
				dataDao.setParameterizedType(NetMessage.class, UserLoginRep.class);
				dataDao.putParameter("CustomerID", GloableParams.customerID);
				dataDao.putParameter("NickName", tv_nickName.getText().toString().trim());
				dataDao.putParameter("BabyGend", gend);
				dataDao.putParameter("BabyBirthday", tv_babyBirthday.getText().toString().trim());
				// Local preferences and global params are written before the request, storing the
				// displayed gender label rather than the M/F code.
				SharedPreferencesUtils.saveString(getActivity(), "BabyBirthday", tv_babyBirthday.getText().toString());
				SharedPreferencesUtils.saveString(getActivity(), "BabyGend", tv_babyGend.getText().toString());
				SharedPreferencesUtils.saveString(getActivity(), "NickName", tv_nickName.getText().toString());
				GloableParams.NICK_NAME = tv_nickName.getText().toString();
				GloableParams.BabyGend = tv_babyGend.getText().toString();
				GloableParams.BabyBirthday = tv_babyBirthday.getText().toString();
				dataDao.first(HttpRequest.HttpMethod.POST);
			}
		} else {
			super.finish();
		}
		
	}

	private Intent getImageClipIntent() {
		File dir = getDirPic();
		// getDirPic returns null when neither storage location could be obtained. The album intent
		// is then not started.
		if (dir == null || "".equals(dir)) {
			return null;
		}

		Intent tIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
		tIntent.setType("image/*");
		tIntent.putExtra("crop", "true");
		tIntent.putExtra("aspectX", 1);
		tIntent.putExtra("aspectY", 1);
		tIntent.putExtra("outputX", 128);
		tIntent.putExtra("outputY", 128);
		tIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());
		// The picker and cropper write the cropped result to photo.png, which the PHOTO_ALBUM
		// branch reads back.
		tIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, FILE_PHOTO)));
		return tIntent;
	}

	/**
	 * Uses the app-specific Pictures directory on mounted external storage. Otherwise it uses an
	 * internal folder, which may be null if it cannot be created.
	 */
	public File getDirPic() {
		String externalStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
			return this.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		}
		return getDirInner(DIR_PICTURES);
	}

	private File getDirInner(String pDir) {
		File tFile = null;

		// The internal folder sits next to the files directory under the app's data root, for
		// example <dataRoot>/app_pic.
		String tRoot = this.getFilesDir().getParent();
		if (!TextUtils.isEmpty(tRoot)) {
			String tDir = tRoot + File.separator + pDir;
			if (this.createDir(tDir)) {
				tFile = new File(tDir);
			} else {
				LogUitls.i(TAG, "getDir is null");
			}
		} else {
			LogUitls.i(TAG, "getDir is null");
		}

		return tFile;
	}

	/**
	 * Returns true if the folder already exists or was created, and false for an empty path or a
	 * failed mkdirs. Either success path also ensures a .nomedia marker.
	 */
	private boolean createDir(String pDir) {
		boolean result = false;
		if (TextUtils.isEmpty(pDir)) {
			return result;
		}

		File folder = new File(pDir);
		if (!folder.exists()) {
			if (folder.mkdirs()) {
				this.createNoMedia(pDir);
				result = true;
			} else {
				result = false;
			}
		} else {
			this.createNoMedia(pDir);
			result = true;
		}
		return result;
	}

	// 如果存在这个文件，则不会在图库中显示
	private void createNoMedia(String dir) {
		// Creation failure is only printed. The directory is still reported as usable.
		File f = new File(dir, ".nomedia");
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
