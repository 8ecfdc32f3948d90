/*
 * List adapter for outdoor scenes. Each row shows the scene's name, description and up to four
 * images. Tapping an image passes that scene's image paths and the tapped slot to
 * ActivityGo2Impl.goImagePagerActivity. Rows are recycled through a ViewHolder holding the text
 * views and four image views, and setSceneList replaces the whole list.
 */
package cn.bravera.ui.location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravera.R;
import cn.bravera.domain.response.OutdoorSceneRep;
import cn.bravera.manager.ActivityGo2Impl;
import cn.bravera.utils.BitmapHelp;

import java.util.ArrayList;

/**
 * 选择地点--外景适配器：名称、描述和最多4张外景图片，点图片看大图
 */
public class OutDoorAdapter extends BaseAdapter {

	ArrayList<OutdoorSceneRep.OutdoorScene> sceneList = new ArrayList<OutdoorSceneRep.OutdoorScene>();
	LayoutInflater inflater;
	/**
	 * Ids of the four image slots in the row layout. The length of this array caps how many images
	 * a row shows and how many are passed on.
	 */
	private static final int[] imgIds = new int[] { R.id.image_1, R.id.image_2,
			R.id.image_3, R.id.image_4 };
	private Context context;

	public OutDoorAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, since setSceneList accepts any value.
		return sceneList == null ? 0 : sceneList.size();
	}

	@Override
	public OutdoorSceneRep.OutdoorScene getItem(int position) {
		return sceneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.loaction_select_scene_list_item_layout, null);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.name);
			holder.descriptionTv = (TextView) convertView
					.findViewById(R.id.description);
			for (int i = 0; i < holder.imgs.length; i++) {
				holder.imgs[i] = (ImageView) convertView.findViewById(imgIds[i]);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OutdoorSceneRep.OutdoorScene scene = getItem(position);
		holder.nameTv.setText(scene.VSName);
		holder.descriptionTv.setText(scene.VSDesc);

		for (int i = 0; i < holder.imgs.length; i++) {
			// For a scene with two images, slots 0 and 1 load and get click listeners. Slots 2 and
			// 3 turn invisible but keep their space.
			if (scene.img != null && i < scene.img.length) {
				BitmapHelp.display(holder.imgs[i], scene.img[i].FilePath);
				// A new listener is set on each bind, replacing whatever listener a recycled view
				// carried.
				holder.imgs[i].setOnClickListener(new GoImagePagerActivityClick(i, position));
				holder.imgs[i].setVisibility(View.VISIBLE);
			} else {
				// Slots of a recycled row are hidden here, so they do not show an earlier scene's
				// images.
				holder.imgs[i].setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView nameTv;// 名字
		TextView descriptionTv;// 描述
		ImageView[] imgs = new ImageView[4];
	}

	/**
	 * Here position is the tapped image slot and index is the row, the reverse of getView's
	 * naming.
	 */
	private void goImagePagerActivity(int position, int index) {
		OutdoorSceneRep.OutdoorScene.StudioImgage[] img = getItem(index).img;
		// Capped at four so the viewer gets the same images the row shows: six images give four
		// paths, and a tap on slot 2 starts at the third.
		int size = Math.min(img.length, imgIds.length);
		String[] str = new String[size];
		for (int i = 0; i < size; i++) {
			str[i] = img[i].FilePath;
		}
		ActivityGo2Impl.getInstance().goImagePagerActivity(context, position, str);
	}

	private class GoImagePagerActivityClick implements View.OnClickListener {
		int position;
		int index;

		public GoImagePagerActivityClick(int pos, int ind) {
			position = pos;
			index = ind;
		}

		@Override
		public void onClick(View arg0) {
			goImagePagerActivity(position, index);
		}
	}

	/**
	 * Does not notify. The caller must refresh the list after setting it.
	 */
	public void setSceneList(ArrayList<OutdoorSceneRep.OutdoorScene> sceneList) {
		this.sceneList = sceneList;
	}

}
