/*
 * Adapts a list of filter entries to a grid with one cell per entry, each showing its SceneName;
 * cells are reused through a Holder stored as the view's tag.
 */
package cn.bravera.ui.works;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bravera.R;
import cn.bravera.domain.response.WorksRep;

import java.util.ArrayList;

/**
 * 作品库场景筛选弹窗的宫格适配器，每格一个场景名
 */
public class GridViewAdapter extends BaseAdapter {

	private ArrayList<WorksRep.FilterInfo> mList;
	private Context mContext;

	public GridViewAdapter(ArrayList<WorksRep.FilterInfo> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public WorksRep.FilterInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, so an id matches the same entry only while the list order stays
		// the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a fresh cell is inflated and given a Holder; a recycled cell already carries its
		// Holder as its tag, which is read back below in both cases.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_pop, parent, false);
			holder.tv_gridView = (TextView) convertView.findViewById(R.id.tv_gridView);
			convertView.setTag(holder);
		}
		holder = (Holder) convertView.getTag();
		holder.tv_gridView.setText(mList.get(position).SceneName);
		return convertView;
	}

	class Holder {

		TextView tv_gridView;
	}

}
