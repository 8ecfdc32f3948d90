/*
 * Shows PhotoSeletor items in a PullToRefreshListView through a ProductionListPhotoAdapter, with
 * pull-to-refresh turned off. The adapter is set on the inner list only when its photo list is
 * empty as data arrives, so the first setData or addData attaches it. Check state lives in each
 * photo's isCheck field, which getSelectedPhoto and getSelectedNum read back. The selection limit
 * is kept both here and in the adapter.
 */
package cn.bravera.view.photolistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.bravera.R;
import cn.bravera.domain.PhotoSeletor;
import cn.bravera.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PhotoListView extends RelativeLayout {
	PullToRefreshListView mListview;
	ProductionListPhotoAdapter mAdapter;
	public int maxSelectedNum = 20;
	Context context;

	public PhotoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context)
				.inflate(R.layout.photo_list_layout, this);
		init();
	}

	@Deprecated
	public void init() {
		mListview = (PullToRefreshListView) findViewById(R.id.list);
		mListview.setPullRefreshEnabled(false);
		mAdapter = new ProductionListPhotoAdapter(context);
	}

	public void setImageUrlArray(String[] imgUrls) {
	}
	
	public void setIsDisplaySelectView(boolean isDisplay){
		
		mAdapter.setDisplay(isDisplay);
	}

	public void setData(ArrayList<PhotoSeletor> photoList) {
		if (mAdapter.getPhotoList().isEmpty())
			mListview.getRefreshableView().setAdapter(mAdapter);
		mAdapter.setPhotoList(photoList);
		notifyDataSetChanged();
	}

	public synchronized void addData(List<PhotoSeletor> photoList) {
		if (photoList == null)
			return;
		if (mAdapter.getPhotoList().isEmpty())
			mListview.getRefreshableView().setAdapter(mAdapter);

		// Photos and their Photobig addresses are appended together, so photoUris grows in step
		// with the photo list.
		mAdapter.getPhotoList().addAll(photoList);
		for (PhotoSeletor photo : photoList) {
			mAdapter.getPhotoUris().add(photo.Photobig);
		}
		notifyDataSetChanged();
	}

	/**
	 * position is a photo index, not a row index: with four photos a row, position 5 is the second
	 * photo of row 1.
	 */
	public void setItemCheck(int position, boolean isCheck) {
		mAdapter.getItem(position).isCheck = isCheck;
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	
	public int getSelectedNum() {
		return mAdapter.getSelectedNum();
	}
	
	public ArrayList<PhotoSeletor> getSelectedPhoto(){
		ArrayList<PhotoSeletor> photos = new ArrayList<PhotoSeletor>();
		for(PhotoSeletor photo : mAdapter.getPhotoList()){
			if(photo.isCheck)
				photos.add(photo);
		}
		return photos;
	}

	
	public PullToRefreshListView getListView() {
		return mListview;
	}

	public void setPullLoadEnabled(boolean isPull) {
		// One flag drives both loading on pull-up and the has-more-data state.
		mListview.setPullLoadEnabled(isPull);
		mListview.setHasMoreData(isPull);
	}
	
	public ProductionListPhotoAdapter getAdapter(){
		return mAdapter;
	}
	
	 public void setOnPhotoChangeListener(OnPhotoChangeListener onPhotoChangeListener){
	       mAdapter.setOnPhotoChangeListener(onPhotoChangeListener);
	    }
	 
	 /**
	  * The limit is kept in both places; the adapter's copy is the one its checkbox limit uses.
	  */
	 public void setMaxSelectedNum(int maxSelectedNum){
		 this.maxSelectedNum = maxSelectedNum;
		 mAdapter.setMaxSelectedNum(maxSelectedNum);
	 }

	public interface OnPhotoChangeListener {
	       void OnPhotoCheck(int index);
	 }

}
