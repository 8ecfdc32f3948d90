/*
 * Shows an array of DiscountData vouchers as list rows with price, validity date, description and
 * a status stamp image. getView reuses rows through a Holder kept in the view tag, then picks the
 * stamp from the status string and cuts the price to a whole number before display.
 */
package cn.bravera.ui.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravera.R;
import cn.bravera.domain.response.DiscountData;

public class DiscountAdapter extends BaseAdapter {

	private DiscountData[] discountDatas;
	private Context mContext;

	public DiscountAdapter(Context context, DiscountData[] data) {
		mContext = context;
		discountDatas = data;
	}

	@Override
	public int getCount() {
		return discountDatas.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_discount, null);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_discount_price);
			holder.tv_valid = (TextView) convertView.findViewById(R.id.tv_discount_valid);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_discount_desc);
			holder.iv_used = (ImageView) convertView.findViewById(R.id.iv_used_discount);
			convertView.setTag(holder);
		}
		holder = (Holder) convertView.getTag();
		
		// Status "0" shows the discard drawable and "1" the seal drawable; a null or any other
		// numeric status hides the stamp with GONE, so a recycled row does not keep the previous
		// item's image.
		if (discountDatas[position].status != null && Integer.parseInt(discountDatas[position].status) == 0) {
			holder.iv_used.setVisibility(View.VISIBLE);
			holder.iv_used.setBackgroundResource(R.drawable.discard);
			
			
		} else if (discountDatas[position].status != null && Integer.parseInt(discountDatas[position].status) == 1) {
			holder.iv_used.setVisibility(View.VISIBLE);
			holder.iv_used.setBackgroundResource(R.drawable.seal);
		} else  {
			holder.iv_used.setVisibility(View.GONE);
		}
		// The price string is parsed as a float and cast to int, which drops the fraction: "49.9"
		// is shown as 49.
		int price = (int) Float.parseFloat(discountDatas[position].VoucherPrice);
		holder.tv_price.setText(String.valueOf(price));
		holder.tv_valid.setText(discountDatas[position].DateE);
		holder.tv_desc.setText(discountDatas[position].VoucherDesc);

		return convertView;
	}

	class Holder {

		TextView tv_price;
		TextView tv_valid;
		TextView tv_desc;
		ImageView iv_used;
	}

}
