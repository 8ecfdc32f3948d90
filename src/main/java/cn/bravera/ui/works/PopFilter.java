/*
 * Drop-down window that lists scenes in a grid and reports the tapped one. setPopList stores the
 * list and builds the content view and adapter, so it has to run before the window is shown. A tap
 * looks up the scene at that position and hands its SceneID and SceneName to the registered
 * listener.
 */
package cn.bravera.ui.works;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.bravera.R;
import cn.bravera.domain.response.WorksRep;

import java.util.ArrayList;

public class PopFilter extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context mContext;
    private GridView gv_pop;
    private ArrayList<WorksRep.FilterInfo> mList;
    private GridViewAdapter adapter;

    public PopFilter(Context context) {
        // Full-width window whose height follows its content.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.picture_filter_pop, null);
        gv_pop = (GridView) view.findViewById(R.id.gv_pop);

        // 设置PopFilter弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // With a background set, focus and outside touch let a tap outside the window or the back
        // key dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        // The adapter is built for each new list, and each call inflates a fresh content view.
        if (adapter == null) {
            adapter = new GridViewAdapter(mList, mContext);
        }
        gv_pop.setOnItemClickListener(this);
        gv_pop.setAdapter(adapter);
        // 设置PopFilter的View
        this.setContentView(view);
    }

    public void setPopList(ArrayList<WorksRep.FilterInfo> list) {
        this.mList = list;
        adapter = null;// 新的列表要由新的适配器显示
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions index mList directly, so the adapter must show the same list in the same
        // order.
        String sceneID = mList.get(position).SceneID;
        String sceneName = mList.get(position).SceneName;
        // Taps made before a listener is set are ignored.
        if(itemListener != null) {
            itemListener.OnItemClick(sceneID, sceneName);
        }
    }

    OnPopItemOnClickListener itemListener;

    interface OnPopItemOnClickListener {
        void OnItemClick(String mSceneId, String mSceneName);
    }

    public void setOnPopItemOnClickListener(OnPopItemOnClickListener listener) {
        this.itemListener = listener;
    }
}
