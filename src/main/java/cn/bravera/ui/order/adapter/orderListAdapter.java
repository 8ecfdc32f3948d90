/*
 * Binds a list of Order records to rows of item_order_list, one row per list entry, with the
 * position used as the row ID. getView reuses recycled rows through a ViewHolder stored as the
 * row's tag, so each TextView is looked up only when a row is first inflated.
 */
package cn.bravera.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bravera.R;
import cn.bravera.domain.Order;

import java.util.List;

/**
 * 功能描述：为订单列表填充数据
 * 
 */
public class orderListAdapter extends BaseAdapter {

	private Context c;
	/**
	 * Reassigned on every getView call from the row being bound, so it carries no state between
	 * rows.
	 */
	private ViewHolder holder;
	private List<Order> list;

	public orderListAdapter(Context c, List<Order> list) {
		this.c = c;
		// The list is kept by reference, not copied, so getCount and getView read its current
		// contents.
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
		// A new row is built only when no recycled view is offered; its six TextViews are cached
		// in a fresh holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(c).inflate(R.layout.item_order_list,
					null);
			//摄影师姓名
			holder.cameraman_name = (TextView) convertView.findViewById(R.id.cameraman_name);
			//订单状态
			holder.order_status = (TextView) convertView.findViewById(R.id.order_status);
			//订单详情
			holder.order_detailed=(TextView) convertView.findViewById(R.id.order_detailed);
			//订单金额
			holder.order_money = (TextView) convertView.findViewById(R.id.order_money);
			//订单拍摄时间
			holder.order_dotime=(TextView) convertView.findViewById(R.id.order_dotime);
			//订单生成时间
			holder.order_time=(TextView) convertView.findViewById(R.id.order_time);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//摄影师姓名
		holder.cameraman_name.setText(list.get(position).EmplName);
		//订单状态
		holder.order_status.setText(list.get(position).Status);
		//订单详情
		holder.order_detailed.setText(list.get(position).OrderName);
		//订单金额
		holder.order_money.setText("¥"+list.get(position).realityPayPrice);
		//订单拍摄时间
		holder.order_dotime.setText(list.get(position).ShootDate);
		//订单生成时间
		holder.order_time.setText(list.get(position).CreateTime);
		
		return convertView;
	}

	/**
	 * Caches the six TextViews of one row so that recycled rows skip the findViewById calls.
	 */
	class ViewHolder {
		TextView cameraman_name = null;
		TextView order_status = null;
		TextView order_detailed = null;
		TextView order_money = null;
		TextView order_dotime=null;
		TextView order_time=null;
	}

}
