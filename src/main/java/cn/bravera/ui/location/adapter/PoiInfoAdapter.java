/*
 * Feeds a ListView with place results, one row per PoiInfo showing its name and address. The
 * caller swaps in a list with setPoiInfoList and then calls notifyDataSetChanged itself, because
 * the setter does not. getView reuses recycled rows through a ViewHolder kept in each row's tag.
 */
package cn.bravera.ui.location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bravera.R;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地点--上门拍摄的地址列表（历史地址或搜索结果）：名称和地址
 */
public class PoiInfoAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 before any list is set. setPoiInfoList may replace it
	 * with null, and getCount also counts that as 0 rows.
	 */
	List<PoiInfo> poiInfoList = new ArrayList<PoiInfo>();
	LayoutInflater inflater;

	public PoiInfoAdapter(Context context) {
		// The inflater is obtained once here and reused for every new row.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return poiInfoList == null ? 0 : poiInfoList.size();
	}

	@Override
	public PoiInfo getItem(int position) {
		return poiInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// two TextViews are looked up once and cached in the tag. Recycled rows skip the lookup.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.loaction_select_poiinfo_list_item_layout, null);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.name);
			holder.addressTv = (TextView) convertView
					.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PoiInfo poiInfo = getItem(position);
		holder.nameTv.setText(poiInfo.name);
		holder.addressTv.setText(poiInfo.address);
		return convertView;
	}

	private class ViewHolder {
		TextView nameTv;// 名称
		TextView addressTv;// 地址
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list show up after the next
	 * notify.
	 */
	public void setPoiInfoList(List<PoiInfo> poiInfoList) {
		this.poiInfoList = poiInfoList;
	}

}
