/*
 * Screen listing the cameramen a customer has collected. initView wires the list and reads the
 * customer id from the intent. initData registers a DataDao under FILTER_CAMERAMAN and sends the
 * first request. The reply comes back through unityHandleMessage into showCameramanList, which
 * either fills the adapter or switches the DataView to its empty state. Tapping a row opens the
 * detail screen for that cameraman's EmplID.
 */
package cn.bravera.ui.cameraman;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessageDateList;
import cn.bravera.domain.Cameraman;
import cn.bravera.domain.FlowOrder;
import cn.bravera.manager.ActivityGo2Impl;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.cameraman.adapter.CameramanFilterAdapter;
import cn.bravera.ui.title.TitleView;
import cn.bravera.view.DataView;
import cn.bravera.view.pullrefreshview.PullToRefreshBase;
import cn.bravera.view.pullrefreshview.PullToRefreshListView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class CameramanCollectionActivity extends BaseActivity {

    public static final String BUNDLE_CUSTOMER_ID_KEY = "CustomerID";
    private static final int GOLOGIN_MiNEFG = 10;
    @ViewInject(R.id.title_view)
    TitleView mTitleView;
    @ViewInject(R.id.date_view)
    DataView dataView;

    PullToRefreshListView mPullToRefreshListView;
    CameramanFilterAdapter mAdapter;
    DataDao dataDao;
    FlowOrder flowOrder;
    public String customerID="";

    /**
     * What code that routes dataDao replies to showCameramanList in unityHandleMessage.
     */
    private static final int FILTER_CAMERAMAN = 1;

    @Override
    public int getLayoutID() {
        return R.layout.cameraman_collection_activity_layout;
    }

    /**
     * Reads CustomerID from the intent extras, so the intent must carry an extras Bundle, or
     * getExtras yields null here. customerID and mPullToRefreshListView are both set here and used
     * by initData and requestCameraList, so this must run before them.
     */
    public void initView(Bundle savedInstanceState) {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.dataView_data_content);
        dataView = (DataView) findViewById(R.id.date_view);
        mTitleView.setTitleText("我的收藏");
        customerID = getIntent().getExtras().getString(BUNDLE_CUSTOMER_ID_KEY);
        mPullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The tapped row's Cameraman is passed on only by its EmplID, under the key that
                // CameramanDetailActivity reads.
                Cameraman man = mAdapter.getItem(pos);

                Bundle bundel = new Bundle();
                bundel.putString(CameramanDetailActivity.BUNDLE_EMPLID_KEY, man.EmplID);
                ActivityGo2Impl.getInstance().go2Activity(getActivity(), CameramanDetailActivity.class, bundel);
            }
        });
    }

    public void initData(Bundle savedInstanceState) {

        mAdapter = new CameramanFilterAdapter(getActivity());


        // dataView is handed to the DAO along with the context; the same dataView is switched to
        // its empty layout in showCameramanList.
        dataDao = new DataDao(getActivity(), dataView);
        addObserverDao(FILTER_CAMERAMAN, dataDao);

        mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
        // Pull-down refresh is turned off and both pull callbacks are empty, so pulling the list
        // never triggers a reload here.
        mPullToRefreshListView.setPullRefreshEnabled(false);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        requestCameraList();
    }

    public void requestCameraList(){
        // Sends the stored customerID under the same CustomerID key used for the intent extra,
        // with Type set to people; an empty customerID is sent as is.
        dataDao.putParameter(BUNDLE_CUSTOMER_ID_KEY,customerID);
        dataDao.putParameter("Type", "people");
        // showCameramanList casts the reply to NetMessageDateList, so this type must match that cast.
        dataDao.setParameterizedType(NetMessageDateList.class, Cameraman.class);
        dataDao.setUrl(ConfigUrl.API_USER_COLLECT);
        dataDao.first();
    }
    @Override
    public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
        switch (whatCode)
        {
            case FILTER_CAMERAMAN:
                showCameramanList(msg);
                break;
        }
    }

    /**
     * An absent data block and an empty List both give the empty state. For example, a reply with
     * three entries replaces the adapter's list and notifies it, while zero entries leave the
     * adapter untouched.
     */
    private void showCameramanList(BaseNetMessage msg){
        if (((NetMessageDateList)msg).data == null){
            dataView.showLayout(DataView.ViewState.DATA_EMPTY);
            return;
        }
        ArrayList<Cameraman> cameramanList = ((NetMessageDateList)msg).data.List;
        if (cameramanList.isEmpty()){
            dataView.showLayout(DataView.ViewState.DATA_EMPTY);
        }
        else{
            mAdapter.setCameramanList(cameramanList);
            mAdapter.notifyDataSetChanged();
        }
    }
    public void setFlowOrder(FlowOrder flowOrder) {
        this.flowOrder = flowOrder;
    }
}
