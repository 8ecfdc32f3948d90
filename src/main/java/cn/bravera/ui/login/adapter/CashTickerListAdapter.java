/*
 * Binds a list of CashList records to list rows, each showing an exchange description, time and
 * price in three TextViews. getView inflates a row layout only when no row is offered for reuse,
 * and caches its views in a ViewHolder stored as the view's tag so recycled rows skip the
 * findViewById lookups.
 */
package cn.bravera.ui.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bravera.R;
import cn.bravera.domain.response.CashList;

import java.util.ArrayList;
import java.util.List;

public class CashTickerListAdapter extends BaseAdapter {

	private List<CashList> list = new ArrayList<CashList>();
	private Context context;
	private ViewHolder holder;

	/**
	 * The caller's list replaces the empty default list and is used as is, so getCount and getView
	 * read that same list object.
	 */
	public CashTickerListAdapter(Context context, List<CashList> list) {
		this.context = context;
		this.list = list;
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
		// A null convertView means no row can be reused, so a new row is inflated and its holder
		// attached as the tag; otherwise the holder saved on the earlier inflation is read back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_cashticket_list, null);
			holder.name_cash = (TextView) convertView.findViewById(R.id.name_cash);
			holder.time_cash = (TextView) convertView.findViewById(R.id.time_cash);
			holder.money_cash = (TextView) convertView.findViewById(R.id.number_cash);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder = (ViewHolder) convertView.getTag();
		holder.name_cash.setText(list.get(position).ExchangeDesc);
		holder.time_cash.setText(list.get(position).ExchangeTime);
		holder.money_cash.setText(list.get(position).ExchanePrice);
		return convertView;
	}

	class ViewHolder {
		TextView name_cash = null;
		TextView time_cash = null;
		TextView money_cash = null;
	}

}
