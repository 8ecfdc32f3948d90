/*
 * Binds each work in the given list to a grid item showing its photo, name, collection count and
 * level name. The list reference is kept, not copied, so changes made by the owner show after
 * notifyDataSetChanged.
 */
package cn.bravera.ui.works;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bravera.R;
import cn.bravera.domain.response.WorksRep;
import cn.bravera.utils.BitmapHelp;

import java.util.ArrayList;

public class WorksAdapter extends BaseAdapter {

	private ArrayList<WorksRep.Works> list;
	private Context mContext;
	/**
	 * A single LayoutParams object shared by every row; getView overwrites its size each time.
	 */
	private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	public WorksAdapter(Context context, ArrayList<WorksRep.Works> list) {
		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		// New rows inflate the layout and cache their views in a Holder tag; recycled rows reuse
		// that tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_picture_view, null);
			holder.iv_baby = (ImageView) convertView.findViewById(R.id.iv_baby_pictureItem);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_pictureItem);
			holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start_count_pictureItem);
			holder.tv_levelName = (TextView) convertView.findViewById(R.id.tv_LevelName_pictureItem);
			convertView.setTag(holder);
		}
		holder = (Holder) convertView.getTag();
		// Integer.parseInt throws if PhotoWidth or PhotoHeight is null or not a whole number.
		params.width = Integer.parseInt(list.get(position).PhotoWidth);
		params.height = Integer.parseInt(list.get(position).PhotoHeight);

		// The photo is loaded from FilePath through BitmapHelp's BitmapUtils.
		BitmapHelp.getBitmapUtils(mContext).display(holder.iv_baby, list.get(position).FilePath);
		holder.tv_name.setText(list.get(position).EmplName);
		holder.tv_start.setText(list.get(position).CollectionCount);
		holder.tv_levelName.setText(list.get(position).LevelName);

		return convertView;
	}

	 /**
	  * Caches the four child views of a row.
	  */
	 class Holder {
		 public ImageView iv_baby;
		 public TextView tv_name;
		 public TextView tv_start;
		 public TextView tv_levelName;
	 }

}
