/*
 * Grid adapter that shows one cameraman work per cell. It reuses recycled cells through a
 * ViewHolder kept in the view tag and loads images through BitmapHelp. The list starts empty and
 * setPhotoList replaces it whole.
 */
package cn.bravera.ui.cameraman.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.bravera.R;
import cn.bravera.domain.Photo;
import cn.bravera.utils.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄影师作品的宫格适配器，每格一张作品（有缩略图时显示缩略图）
 */
public class ProductionPhotoAdapter extends BaseAdapter {

	private List<Photo> photoList = new ArrayList<Photo>();
	private LayoutInflater inflater;

	public ProductionPhotoAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public Photo getItem(int position) {
		return photoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Finds the image view only when a cell is first inflated. Recycled cells get it back from
		// their tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.cameraman_details_photo_list_item_layout, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Photo photo = getItem(position);
		// Uses PhotoThumb, and falls back to Photo when PhotoThumb is null or empty.
		String url = TextUtils.isEmpty(photo.PhotoThumb) ? photo.Photo : photo.PhotoThumb;
		BitmapHelp.display(holder.img, url);
		return convertView;
	}

	private class ViewHolder {
		ImageView img;// 作品
	}

	/**
	 * Keeps the caller's list as given and does not notify. The grid refreshes only after
	 * notifyDataSetChanged, and a null list makes getCount throw.
	 */
	public void setPhotoList(List<Photo> photoList) {
		this.photoList = photoList;
	}
}
