/*
 * Shows a cameraman's portfolio as a photo grid and opens a full-screen pager when a photo is
 * tapped. setEmplInfo copies each photo URL into imgUrlList in the same order it hands the photo
 * list to the adapter. This keeps a grid position equal to an index in imgUrlList. A tap passes
 * the whole URL array and the tapped position to ImagePagerActivity.
 */
package cn.bravera.ui.cameraman.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.bravera.R;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.domain.Photo;
import cn.bravera.domain.response.CameramanDetailRep;
import cn.bravera.ui.ImagePagerActivity;
import cn.bravera.ui.cameraman.CameramanDetailActivity;
import cn.bravera.ui.cameraman.adapter.ProductionPhotoAdapter;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.relex.viewpagerheaderscrolldemo.delegate.AbsListViewDelegate;

public class CameramanDetailPhotoFragment extends BaseViewPagerFragment{
	
	@ViewInject(R.id.production_show)
	GridView mProductionPhotoGv;
	ProductionPhotoAdapter mProductionPhotoAdapter;
	CameramanDetailActivity cdActivity;
	private AbsListViewDelegate mAbsListViewDelegate = new AbsListViewDelegate();
	ArrayList<String> imgUrlList = new ArrayList<String>();

	@Override
	public int getLayoutID() {
		return R.layout.cameraman_details_photo_fragment_layout;
	}

	@Override
	protected int getFragmentIndex() {		
		return 0;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// The cast throws ClassCastException unless the hosting activity is a
		// CameramanDetailActivity.
		cdActivity = (CameramanDetailActivity) getActivity();
		mProductionPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
				// The grid position can be used as image_index because imgUrlList and the adapter
				// are filled from the same list in the same order.
				intent.putExtra("images", imgUrlList.toArray(new String[imgUrlList.size()]));
				intent.putExtra("image_index", position);
				CameramanDetailPhotoFragment.this.startActivity(intent);
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mProductionPhotoAdapter = new ProductionPhotoAdapter(getActivity());
		mProductionPhotoGv.setAdapter(mProductionPhotoAdapter);				
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {		
		
	}
	
	/**
	 * Needs initData to have run, so the adapter exists. Every call replaces the URLs in imgUrlList.
	 */
	public void setEmplInfo(CameramanDetailRep cdrp){
		// Arrays.asList wraps the PhotoList array without copying it, and a null PhotoList throws
		// NullPointerException here.
		List<Photo> photoList = Arrays.asList(cdrp.PhotoList);		
		imgUrlList.clear();
		for(Photo photo : photoList){
			imgUrlList.add(photo.Photo);
		}
		
		mProductionPhotoAdapter.setPhotoList(photoList);
		mProductionPhotoAdapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean isViewBeingDragged(MotionEvent event) {
		// The grid view itself is handed to the delegate to decide whether a touch is a drag.
		return mAbsListViewDelegate.isViewBeingDragged(event, mProductionPhotoGv);
	}
}
