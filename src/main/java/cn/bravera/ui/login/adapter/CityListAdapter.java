/*
 * Adapts a list of city names to a ListView, one TextView row per string. Recycled rows are reused
 * through a Holder kept in the view tag.
 */
package cn.bravera.ui.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bravera.R;

import java.util.List;

/**
 * 选择城市列表适配器，每行一个城市名
 */
public class CityListAdapter extends BaseAdapter {

	private List<String> cityList;
	private Context mContext;

	public CityListAdapter(Context context, List<String> list) {
		mContext = context;
		// The list is kept by reference, so changes the caller makes to it appear after
		// notifyDataSetChanged.
		cityList = list;
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public String getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a newly inflated row builds a Holder. The tag read just after this block serves
		// both new and recycled rows.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_city_list, null);
			holder.tv_city = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(holder);
		}
		holder = (Holder) convertView.getTag();
		holder.tv_city.setText(cityList.get(position));
		return convertView;
	}

	class Holder {

		TextView tv_city;
	}

}
