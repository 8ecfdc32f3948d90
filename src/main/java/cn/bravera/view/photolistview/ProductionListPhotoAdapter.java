/*
 * Binds a flat list of PhotoSeletor items to list rows of LINE_ITEM_NUM cells each. Every cell
 * shows a photo via BitmapHelp and a checkbox whose listener writes isCheck back to the photo. The
 * listener refuses a new check once getSelectedNum reaches maxSelectedNum, and reports changes to
 * the OnPhotoChangeListener with the photo index. Tapping a photo starts ImagePagerSelectActivity
 * for result with the whole list, so context must be an Activity.
 */
package cn.bravera.view.photolistview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bravera.R;
import cn.bravera.domain.PhotoSeletor;
import cn.bravera.ui.ImagePagerSelectActivity;
import cn.bravera.utils.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class ProductionListPhotoAdapter extends BaseAdapter {
	
	/**
	 * This class only stores photoUris; callers fill it through getPhotoUris.
	 */
	ArrayList<PhotoSeletor> photoList = new ArrayList<PhotoSeletor>();
	ArrayList<String> photoUris  = new ArrayList<String>();
	private boolean isDisplay = false;
	private int checkVisibility = View.GONE;
	public int maxSelectedNum = 20;
	
	private PhotoListView.OnPhotoChangeListener onPhotoChangeListener;

	private class ViewHolder {
		View[] imageHolders = new View[LINE_ITEM_NUM];

	}

	private class ViewImageHolder {
		ImageView imgIv;
		CheckBox cb;
	}

	private Context context;
	private LayoutInflater inflater;

	public ProductionListPhotoAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Rows are rounded up: 10 photos give 10 / 4 = 2 full rows, plus 1 for the remainder, so 3
	 * rows.
	 */
	@Override
	public int getCount() {
		return photoList.size() / LINE_ITEM_NUM
				+ (photoList.size() % LINE_ITEM_NUM == 0 ? 0 : 1);
	}

	@Override
	public PhotoSeletor getItem(int position) {
		return photoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.photo_list_item_layout,
					null);
			holder = parseView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// First photo index in this row; row 2 covers photos 8 to 11.
		int index = position * LINE_ITEM_NUM;
		for (int i = 0; i < LINE_ITEM_NUM; i++) {
			final int pos = index + i;

			if (pos < photoList.size()) {
				final PhotoSeletor photo = getItem(pos);
				final ViewImageHolder imageHolder = (ViewImageHolder) holder.imageHolders[i]
						.getTag();
				BitmapHelp.display(imageHolder.imgIv, photo.Photourl);
				// The listener is replaced before the setChecked call below, so a recycled row's
				// old listener for another photo is not fired. That binding call itself changes
				// nothing, because isChecked then equals photo.isCheck.
				imageHolder.cb
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								// With a limit of 20 and 20 already checked, checking a further
								// photo is undone. The undo calls this listener again with false,
								// which matches isCheck and does nothing.
								if (getSelectedNum() >= getMaxSelectedNum()
										&& !photo.isCheck && isChecked) {
									buttonView.setChecked(false);
									Toast.makeText(context, "选片数量已达上限", Toast.LENGTH_SHORT).show();
								} else {
									if (photo.isCheck != isChecked) {
										photo.isCheck = isChecked;
										if (onPhotoChangeListener != null) {
											onPhotoChangeListener.OnPhotoCheck(pos);
										}
									}
								}
							}
						});


				imageHolder.imgIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context,
								ImagePagerSelectActivity.class);
						// pos indexes the full photo list passed along, and request code 100 marks
						// the result in the Activity.
						intent.putParcelableArrayListExtra("images", photoList);
						intent.putExtra("image_index", pos);
						intent.putExtra("maxnum", getMaxSelectedNum());
						intent.putExtra("check_visibility", isDisplay);
						((Activity) context).startActivityForResult(intent, 100);
					}
				});
				imageHolder.cb.setChecked(photo.isCheck);
				holder.imageHolders[i].setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the empty cells' space, so the last row stays
				// aligned with full rows.
				holder.imageHolders[i].setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	public static final int LINE_ITEM_NUM = 4;
	public int[] imgIds = new int[] { R.id.img1, R.id.img2, R.id.img3,
			R.id.img4 };

	/**
	 * Builds the cell holders once per inflated row. checkVisibility is applied only here, so
	 * setDisplay affects only rows created after it.
	 */
	public ViewHolder parseView(View convertView, ViewHolder holder) {
		ViewHolder viewHolder = new ViewHolder();
		for (int i = 0; i < LINE_ITEM_NUM; i++) {
			viewHolder.imageHolders[i] = convertView.findViewById(imgIds[i]);
			final ViewImageHolder imageHolder = new ViewImageHolder();
			imageHolder.imgIv = (ImageView) viewHolder.imageHolders[i]
					.findViewById(R.id.img);
			imageHolder.cb = (CheckBox) viewHolder.imageHolders[i]
					.findViewById(R.id.check);
			imageHolder.cb.setVisibility(checkVisibility);
			viewHolder.imageHolders[i].setTag(imageHolder);
		}
		return viewHolder;
	}

	public boolean isDisplay() {
		return isDisplay;
	}

	public void setDisplay(boolean isDisplay) {
		this.isDisplay = isDisplay;
		if (isDisplay)
			checkVisibility = View.VISIBLE;
		else
			checkVisibility = View.GONE;
	}

	public void bindData() {
	}

	public void setPhotoList(ArrayList<PhotoSeletor> photoList) {
		this.photoList = photoList;
	}

	public void setOnPhotoChangeListener(PhotoListView.OnPhotoChangeListener onPhotoChangeListener) {
		this.onPhotoChangeListener = onPhotoChangeListener;
	}


	public List<PhotoSeletor> getPhotoList() {
		return photoList;
	}

	public ArrayList<String> getPhotoUris() {
		return photoUris;
	}

	/**
	 * Counts by scanning every photo, so each checkbox change costs one pass over the list.
	 */
	public int getSelectedNum() {
		int num = 0;
		for (PhotoSeletor photo : getPhotoList()) {
			if (photo.isCheck)
				num++;
		}
		return num;
	}

	public int getMaxSelectedNum() {
		return maxSelectedNum;
	}

	public void setMaxSelectedNum(int maxSelectedNum) {
		this.maxSelectedNum = maxSelectedNum;
	}
}
