/*
 * Lists an order's base photos for viewing only, loading them page by page. getPhoto sets up a
 * DataDao with the intent's OrderID and optional OrderProdID and requests the first page.
 * unityHandleMessage appends each page and stops paging when a page comes back short or empty,
 * while pulling up requests the next page.
 */
package cn.bravera.ui.order;

import android.os.Bundle;
import android.widget.ListView;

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

import java.util.List;

public class SelectPhotoSeeImgActivity extends BaseActivity {
     
	
	@ViewInject(R.id.see_photo_title)
	TitleView see_photo_title;
	
	@ViewInject(R.id.lsit)
	PhotoListView mPhotoListView;

	private ProgressHUD progressHUD;
	
	
	// 全部照片
	private List<PhotoSeletor> photos;
		
	private GetPhotoRep[] getPhotoRep;

	private String orderId = "";
	
	private String OrderProdID = "";
	
	private DataDao getImgDao;

	/**
	 * Code that links getImgDao's replies to the check in unityHandleMessage.
	 */
	private int GETIMG = 1;
	
	//每页底片数
	private static final int DEF_GET_IMAGE_SIZE = 30;
	

	@Override
	public int getLayoutID() {
		return R.layout.select_see_allimg;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		
		see_photo_title.setTitleText("全部底片");
		
		mPhotoListView.setPullLoadEnabled(true);
		
		mPhotoListView.getListView().setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

					}

					// Fetches the following page, which addData appends to the photos already
					// shown.
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// 下一页数据
						getImgDao.next();
					}
				});
		
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		getPhoto();

	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		progressHUD.dismiss();
		if (whatCode == GETIMG) {
			photos = (List<PhotoSeletor>) ((NetMessageArray) msg).data;
			if (photos != null) {
				// A page with fewer than 30 photos is taken as the last; for example, pages of 30
				// and then 12 load two pages and stop.
				if (photos.size() < DEF_GET_IMAGE_SIZE)
				{
					mPhotoListView.setPullLoadEnabled(false);
				}
				mPhotoListView.addData(photos);

			} else {
				// A null page also ends paging.
				mPhotoListView.setPullLoadEnabled(false);
			}
			// Closes the pull-up state after every GETIMG reply.
			mPhotoListView.getListView().onPullUpRefreshComplete();
		}

	}


	// 获取图片
	private void getPhoto() {
		progressHUD = ProgressHUD.show(SelectPhotoSeeImgActivity.this, "正在加载中...",
				true, true, null);
		orderId = getIntent().getStringExtra("OrderID");
		// Without the extra, OrderProdID keeps its empty default and is still sent as a parameter.
		if (null!= getIntent().getStringExtra("OrderProdID")) 
		{
			OrderProdID = getIntent().getStringExtra("OrderProdID");
		}
		getImgDao = new DataDao<PhotoSeletor>(SelectPhotoSeeImgActivity.this);
		addObserverDao(GETIMG, getImgDao);
		getImgDao.putParameter("OrderID", orderId);
		// Type is always Base on this screen.
		getImgDao.putParameter("Type", "Base");
		getImgDao.putParameter("OrderProdID", OrderProdID);
		getImgDao.setPageSize(DEF_GET_IMAGE_SIZE);
		getImgDao.setUrl(ConfigUrl.API_GETPHOTO);
		getImgDao.setParameterizedType(NetMessageArray.class,PhotoSeletor.class);
		getImgDao.first();
	}
	
}
