/*
 * Shows an order's photos in a paged, selectable list and returns the chosen IDs to the caller.
 * getPhoto builds a DataDao request from the launching intent's extras and fetches the first page.
 * Each reply arrives in unityHandleMessage, which appends the page, turns off pull-up loading at
 * the end and re-checks IDs chosen earlier. Pulling up asks for the next page. The finish button
 * checks the count against the "number" extra and sends the IDs back through setResult.
 */
package cn.bravera.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessageArray;
import cn.bravera.domain.PhotoSeletor;
import cn.bravera.domain.response.GetPhotoRep;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.view.ProgressHUD;
import cn.bravera.view.photolistview.PhotoListView;
import cn.bravera.view.pullrefreshview.PullToRefreshBase;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectPhotoPickActivity extends BaseActivity {

	@ViewInject(R.id.pick_photo_title)
	TitleView pick_photo_title;

	@ViewInject(R.id.lsit)
	PhotoListView mPhotoListView;

	@ViewInject(R.id.pick_number)
	TextView pick_number;

	@ViewInject(R.id.finish)
	Button finish;

	@ViewInject(R.id.finish_layout)
	RelativeLayout finish_layout;

	private ProgressHUD progressHUD;

	// 全部照片
	private List<PhotoSeletor> photos;

	private GetPhotoRep[] getPhotoRep;

	private String orderId = "";

	private String OrderProdID = "";

	// 编辑后的底片id
	private String photoID = "";

	// 已选底片id
	private String checkPhotoID = "";

	private DataDao getImgDao;

	/**
	 * Message code that getImgDao is registered under; unityHandleMessage only processes replies
	 * carrying it.
	 */
	private int GETIMG = 1;

	// 定义第几次请求，方便点击选择时按请求次数来确定选中的标记
	private int requestCount = 0;

	// 每页底片数
	private static final int DEF_GET_IMAGE_SIZE = 30;

	/**
	 * Compares the selection count with the "number" extra: fewer shows a prompt to pick more, an
	 * equal count returns the IDs, and only a larger count reaches the final branch with its limit
	 * message.
	 */
	private View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == finish) {
				if (mPhotoListView.getSelectedNum() < Integer
						.parseInt(getIntent().getStringExtra("number"))) {
					Toast.makeText(
							SelectPhotoPickActivity.this,
							"亲，再选几张吧！",
							Toast.LENGTH_SHORT).show();
				} else if (mPhotoListView.getSelectedNum() <= Integer.parseInt(getIntent().getStringExtra("number"))) {

					List<PhotoSeletor> photo = mPhotoListView
							.getSelectedPhoto();
					for (PhotoSeletor ps : photo) {
						// Each ID is wrapped in quotes and followed by a comma; the last comma is
						// cut below and brackets are added, so IDs 7 and 9 give ["7","9"], a JSON
						// array string.
						photoID = photoID + "\"" + ps.PhotoID + "\"" + ",";
					}
					photoID = photoID.substring(0, photoID.length() - 1);
					photoID = "[" + photoID + "]";
					Intent intent = new Intent(SelectPhotoPickActivity.this,
							SelectPhotoActivity.class);
					intent.putExtra("photoID", photoID);
					// The caller receives result code 10, with the ID string in the "photoID"
					// extra.
					setResult(10, intent);
					finish();
				} else {
					Toast.makeText(
							SelectPhotoPickActivity.this,
							"亲，只能选" + Integer.parseInt(getIntent().getStringExtra("number")) + "张哦！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public int getLayoutID() {
		return R.layout.select_photo_pick;
	}

	@Override
	public void initView(Bundle savedInstanceState) {

		pick_photo_title.setTitleText(getIntent().getStringExtra("title"));

		// 设置相册选择的最大值
		mPhotoListView.setMaxSelectedNum(Integer.parseInt(getIntent()
				.getStringExtra("number")));

		finish.setOnClickListener(l);

		mPhotoListView.setIsDisplaySelectView(true);

		// Refreshes the selected-count label after each check event from the list.
		mPhotoListView
				.setOnPhotoChangeListener(new PhotoListView.OnPhotoChangeListener() {
					@Override
					public void OnPhotoCheck(int pos) {
						pick_number.setText("当前已选"
								+ mPhotoListView.getSelectedNum() + "张");
					}
				});

		mPhotoListView.setPullLoadEnabled(true);

		// Only pull-up is handled; it asks getImgDao for the next page, and that reply comes back
		// through unityHandleMessage.
		mPhotoListView.getListView().setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// 下一页数据
						getImgDao.next();
					}
				});

		// An extra of "finish" means there is no earlier selection; any other value is kept as a
		// JSON array string of IDs to pre-check as pages arrive.
		if (!(getIntent().getStringExtra("photoID").equals("finish"))) {
			checkPhotoID = getIntent().getStringExtra("photoID");
		}

		// "finish" in the "order" extra turns off pull-up paging.
		if (getIntent().getStringExtra("order").equals("finish")) {
			mPhotoListView.setPullLoadEnabled(false);
		}

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		getPhoto();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (null != data) {
			// Request code 100 returns a full "images" list that replaces the list data, and the
			// count label is then refreshed to match it.
			if (requestCode == 100) {
				Bundle bundle = data.getExtras();

				ArrayList<PhotoSeletor> imageUrls = bundle
						.getParcelableArrayList("images");
				mPhotoListView.setData(imageUrls);
				pick_number.setText("当前已选"
						+ mPhotoListView.getSelectedNum() + "张");

			}
		}

	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		// The loading HUD shown in getPhoto is dismissed on every reply, before the code is
		// checked.
		progressHUD.dismiss();
		if (whatCode == GETIMG) {
			photos = (List<PhotoSeletor>) ((NetMessageArray) msg).data;
			if (photos != null) {
				// A page shorter than the requested page size is treated as the last one.
				if (photos.size() < Integer.parseInt(getImgDao.getPageSize())) {
					mPhotoListView.setPullLoadEnabled(false);
				}
				mPhotoListView.addData(photos);
				// Incremented before use, so the first page gives offset 0. The position
				// (requestCount - 1) * pageSize + j holds as every earlier page was full. For
				// example, with 30 a page, page 2 with j = 4 gives 34.
				requestCount++;

				if (!(checkPhotoID.equals(""))) {
					try {
						// Each stored ID is compared with every photo in this page, and each match
						// is checked at its absolute list position.
						JSONArray checkedIds = new JSONArray(checkPhotoID);
						for (int i = 0; i < checkedIds.length(); i++) {
							for (int j = 0; j < photos.size(); j++) {
								if ((checkedIds.get(i)).equals(photos.get(j).PhotoID)) {
									mPhotoListView
											.setItemCheck((requestCount - 1)
													* Integer.parseInt(getImgDao.getPageSize()) + j,
													true);
								}
							}
						}
					} catch (JSONException e) {
						// Malformed stored IDs only log the error; the page stays shown, without
						// pre-checks.
						e.printStackTrace();
					}
				}

				pick_number.setText("当前已选"
						+ mPhotoListView.getSelectedNum() + "张");
			} else {
				// A null page ends paging.
				mPhotoListView.setPullLoadEnabled(false);
			}

			// Ends the pull-up gesture whether or not data arrived.
			mPhotoListView.getListView().onPullUpRefreshComplete();
		}

	}

	// 获取图片
	private void getPhoto() {
		progressHUD = ProgressHUD.show(SelectPhotoPickActivity.this, "正在加载中...",
				true, true, null);
		orderId = getIntent().getStringExtra("OrderID");
		OrderProdID = getIntent().getStringExtra("OrderProdID");
		getImgDao = new DataDao<PhotoSeletor>(SelectPhotoPickActivity.this);
		// Registering under GETIMG before first() routes this DAO's replies to unityHandleMessage
		// with that code.
		addObserverDao(GETIMG, getImgDao);
		getImgDao.putParameter("OrderID", orderId);
		// "NO" in the "type" extra requests Type Photo and hides the finish bar and the selection
		// marks, so the screen only displays photos; any other value requests Type Base.
		if (getIntent().getStringExtra("type").equals("NO")) {
			getImgDao.putParameter("Type", "Photo");
			finish_layout.setVisibility(View.GONE);
			mPhotoListView.setIsDisplaySelectView(false);
		} else {
			getImgDao.putParameter("Type", "Base");
		}
		// With IDs to pre-check, the page size is 1000 instead of 30. The offset formula in
		// unityHandleMessage reads getPageSize, so it follows whichever size is set here.
		if (!(checkPhotoID.equals(""))) {
			getImgDao.setPageSize(1000);
		} else {
			getImgDao.setPageSize(DEF_GET_IMAGE_SIZE);
		}
		getImgDao.putParameter("OrderProdID", OrderProdID);
		getImgDao.setUrl(ConfigUrl.API_GETPHOTO);
		getImgDao.setParameterizedType(NetMessageArray.class, PhotoSeletor.class);
		getImgDao.first();
	}

}
