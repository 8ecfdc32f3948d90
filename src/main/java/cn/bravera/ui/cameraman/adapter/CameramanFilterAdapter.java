/*
 * Feeds photographer rows to a list view from a list set by setCameramanList. getView reuses
 * inflated rows through a ViewHolder and fills in the avatar, nickname, certification icon, price,
 * level, collection count, order badge image and order count text. The badge comes from passing
 * the Score field to OrderCountUtil. The price and order texts come from formatted string
 * resources.
 */
package cn.bravera.ui.cameraman.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravera.R;
import cn.bravera.domain.Cameraman;
import cn.bravera.utils.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

public class CameramanFilterAdapter extends BaseAdapter {

    List<Cameraman> cameramanList = new ArrayList<Cameraman>();

    private Context context;
    LayoutInflater inflater;

    public CameramanFilterAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return cameramanList.size();
    }

    @Override
    public Cameraman getItem(int position) {
        return cameramanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cameraman_filter_list_item_layout, null);
            holder = new ViewHolder();
            holder.empIconIv = (ImageView) convertView.findViewById(R.id.img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name);
            holder.authenIconIv = (ImageView) convertView.findViewById(R.id.name_authen_icon);
            holder.priceTv = (TextView) convertView.findViewById(R.id.price);
            holder.levelNameTv = (TextView) convertView.findViewById(R.id.level);

            holder.orderCountIv = (ImageView) convertView.findViewById(R.id.collection);
            holder.collectionNumTv = (TextView) convertView.findViewById(R.id.collection_num);
            holder.orderCountTv = (TextView) convertView.findViewById(R.id.order_num);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Cameraman man = this.getItem(position);

        BitmapHelp.display(holder.empIconIv, man.EmplAvator, true);
        holder.nameTv.setText(man.NickName);
        // Only the exact string "1" shows the certification icon, and any other value hides it. A
        // null IsAuthen throws NullPointerException.
        if (man.IsAuthen.equals("1")) {
            holder.authenIconIv.setVisibility(View.VISIBLE);
        } else {
            holder.authenIconIv.setVisibility(View.GONE);
        }
        holder.priceTv.setText(getString(R.string.cameraman_filter_price, man.LowPrice));
        holder.levelNameTv.setText(man.LevelName);

        holder.collectionNumTv.setText(man.CollectionCount);

        // The badge is chosen from Score, not OrderCount. A non-numeric Score falls back to the
        // first badge.
        holder.orderCountIv.setImageResource(OrderCountUtil.getOrderCountRes(man.Score));

        // A blank order count is written back as "0" into the Cameraman itself, so the item keeps
        // "0" after this row is bound.
        if (TextUtils.isEmpty(man.OrderCount)) {
            man.OrderCount = "0";
        }
        holder.orderCountTv.setText(getString(R.string.cameraman_filter_order, man.OrderCount));

        return convertView;
    }


    private class ViewHolder {
        ImageView empIconIv;
        ImageView authenIconIv;
        TextView nameTv;
        TextView priceTv;
        TextView levelNameTv;
        ImageView orderCountIv;
        TextView collectionNumTv;
        TextView orderCountTv;

    }

    /**
     * Swaps the backing list without notifying the view. Call notifyDataSetChanged afterwards for
     * the list to redraw.
     */
    public void setCameramanList(List<Cameraman> cameramanList) {
        this.cameramanList = cameramanList;
    }

    /**
     * Formats a string resource with the given arguments, using the adapter's Context.
     */
    private String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }
}
