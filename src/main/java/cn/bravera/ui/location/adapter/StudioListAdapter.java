/*
 * Adapts a list of MovieStudio records to list rows, each showing a name, a description and up to
 * four photos. getView reuses rows through a ViewHolder kept in the row's tag, fills the text from
 * the studio and loads photos with BitmapHelp, hiding image slots beyond the studio's photo count.
 * Each shown photo gets a click listener holding its photo index and row position, which opens
 * ImagePagerActivity with that studio's first four photo paths and the tapped index. The adapter
 * stays empty until setMovieStudioList supplies a list.
 */
package cn.bravera.ui.location.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravera.R;
import cn.bravera.domain.MovieStudio;
import cn.bravera.ui.ImagePagerActivity;
import cn.bravera.utils.BitmapHelp;

import java.util.ArrayList;

/**
 * 选择地点--片场适配器
 */
public class StudioListAdapter extends BaseAdapter {

	ArrayList<MovieStudio> studioList = new ArrayList<MovieStudio>();
	LayoutInflater inflater;
	/**
	 * Slot i of holder.imgs is bound to imgIds[i], so photo i of a studio always lands in the i-th
	 * image view; the length 4 matches ViewHolder.imgs.
	 */
	private static final int[] imgIds = new int[] { R.id.image_1, R.id.image_2,
			R.id.image_3, R.id.image_4 };
	private Context context;

	public StudioListAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return studioList.size();
	}

	@Override
	public MovieStudio getItem(int position) {
		return studioList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent skips the parent's layout params; the holder is created
			// only here and reused through the tag afterwards.
			convertView = inflater
					.inflate(R.layout.loaction_select_scene_list_item_layout,
							null);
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

		MovieStudio studio = getItem(position);
		holder.nameTv.setText(studio.StudioName);
		holder.descriptionTv.setText(studio.PSDesc);

		// Example: a studio with 2 photos shows slots 0 and 1 with fresh listeners and hides slots
		// 2 and 3; listeners are replaced on every bind so a reused row opens the current studio's
		// photos.
		if (studio.img != null && studio.img.length > 0) {
			for (int i = 0; i < holder.imgs.length; i++) {
				if (i < studio.img.length) {
					BitmapHelp.display(holder.imgs[i], studio.img[i].FilePath);
					// The constructor takes (photo index, row position), in that order.
					holder.imgs[i].setOnClickListener(new GoImagePagerActivityClick(i,position));
					holder.imgs[i].setVisibility(View.VISIBLE);
				} else {
					holder.imgs[i].setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// A reused row may still show another studio's photos.
			for (ImageView img : holder.imgs) {
				img.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
		return convertView;
	}

	private class ViewHolder {
		TextView nameTv;// 名字
		TextView descriptionTv;// 描述
		ImageView[] imgs = new ImageView[4];
	}

	 /**
	  * Here position is the tapped photo index and index is the row. The size is capped at 4: a
	  * studio with 6 photos passes paths 0 to 3, one with 3 photos passes all 3. It is only
	  * reached from listeners set when img is non-empty.
	  */
	 private void goImagePagerActivity(int position , int index){
		 int size = 4;
		 Intent intent = new Intent(context, ImagePagerActivity.class);
		 ArrayList<String> arrayIms = new ArrayList<String>();
		 if(getItem(index).img.length <= 4){
			 size = getItem(index).img.length;
		 }
		 for (int i = 0; i < size; i++) {
			 arrayIms.add(getItem(index).img[i].FilePath);
		 }
		 String[] str = arrayIms.toArray(new String[size]);
		 intent.putExtra("images", str);
		 intent.putExtra("image_index", position);
		 context.startActivity(intent);
	 }
	
	 /**
	  * Stores the pair so each photo view opens its own row and photo, even after the row view is
	  * recycled.
	  */
	 private class GoImagePagerActivityClick implements View.OnClickListener{
		 int position;
		 int index;
		 public GoImagePagerActivityClick(int pos , int ind) {
			position = pos;
			index = ind;
		}
		
		@Override
		public void onClick(View arg0) {
			goImagePagerActivity(position , index);
		}
	 }
	 
	public void setMovieStudioList(ArrayList<MovieStudio> studioList) {
		// Keeps the caller's list itself, not a copy, so later changes to it show through getCount
		// and getItem.
		this.studioList = studioList;
	}

	private String getString(int resId, Object... formatArgs) {
		return context.getString(resId, formatArgs);
	}

}
