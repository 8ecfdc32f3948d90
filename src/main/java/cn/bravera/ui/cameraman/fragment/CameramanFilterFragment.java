/*
 * Lists the cameramen matching a filter request and reports how many matched to the hosting
 * CameramanFilterActivity. initView reads the request from the fragment arguments, and initData
 * builds the adapter and a DataDao tied to the DataView before calling requestCameraList.
 * Responses come back through unityHandleMessage to showCameramanList, which replaces the
 * adapter's list. Tapping a row sends a logged-out user in subscribe mode to login, and otherwise
 * opens the cameraman's detail page. In subscribe mode that page also receives the flow order
 * passed in through setFlowOrder.
 */
package cn.bravera.ui.cameraman.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessageDateList;
import cn.bravera.domain.Cameraman;
import cn.bravera.domain.FlowOrder;
import cn.bravera.domain.request.CameramanFilterReq;
import cn.bravera.manager.ActivityGo2Impl;
import cn.bravera.ui.base.BaseFragment;
import cn.bravera.ui.cameraman.CameramanDetailActivity;
import cn.bravera.ui.cameraman.CameramanFilterActivity;
import cn.bravera.ui.cameraman.adapter.CameramanFilterAdapter;
import cn.bravera.ui.login.UserLoginActivity;
import cn.bravera.view.DataView;
import cn.bravera.view.pullrefreshview.PullToRefreshBase;
import cn.bravera.view.pullrefreshview.PullToRefreshListView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 摄影师列表控制类
 */
public class CameramanFilterFragment extends BaseFragment {
	
	/**
	 * Request code linking dataDao's responses to the matching case in unityHandleMessage.
	 */
	private static final int FILTER_CAMERAMAN = 1;
	private static final int GOLOGIN_MiNEFG = 0x0A;

	public static final String BUNDLE_FILTERREQ_KEY = "filter";
	@ViewInject(R.id.date_view)
	DataView dataView;
	PullToRefreshListView mPullToRefreshListView;
	CameramanFilterAdapter mAdapter;
	DataDao dataDao;
	CameramanFilterReq cfrReq;
	CameramanFilterActivity cfActivity;
	FlowOrder flowOrder;

	@Override
	public int getLayoutID() {
		return R.layout.cameraman_filter_layout_fragment;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		cfActivity = (CameramanFilterActivity) getActivity();
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.dataView_data_content);
		dataView = (DataView) findViewById(R.id.date_view);
		// getArguments must not be null here; if the key is absent, cfrReq stays null and is still
		// passed to requestCameraList.
		if(getArguments().containsKey(BUNDLE_FILTERREQ_KEY))
			 this.cfrReq = (CameramanFilterReq) getArguments().getSerializable(BUNDLE_FILTERREQ_KEY);
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//未登录，并且是订单下的摄影师列表
				if(!GloableParams.isLogin && cfActivity.getCurrentStatus() == CameramanFilterActivity.ENTRY_SUBSCRIBE_FILTER){
					Intent intent = new Intent(getActivity(), UserLoginActivity.class);
					// Started from the activity, so the login result goes to the activity's
					// onActivityResult with request code 0x0A.
					getActivity().startActivityForResult(intent, GOLOGIN_MiNEFG);
				}else{
					Cameraman man = mAdapter.getItem(position);
					Bundle bundel=new Bundle();
					bundel.putString(CameramanDetailActivity.BUNDLE_EMPLID_KEY, man.EmplID);					
					// The flow order is attached only in subscribe mode; if setFlowOrder was never
					// called, a null is stored under the key.
					if(cfActivity.getCurrentStatus() == CameramanFilterActivity.ENTRY_SUBSCRIBE_FILTER)
						bundel.putSerializable(CameramanDetailActivity.BUNDLE_FLOW_ORDER_KEY, flowOrder);	
					ActivityGo2Impl.getInstance().go2Activity(getActivity(), CameramanDetailActivity.class,bundel);	
				}
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mAdapter = new CameramanFilterAdapter(getActivity());
		this.dataDao = new DataDao(getActivity(), dataView);
		addObserverDao(FILTER_CAMERAMAN, dataDao);		
		mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
		mPullToRefreshListView.setPullRefreshEnabled(false);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {				
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});		
		// Runs the first request with whatever filter initView read from the arguments.
		requestCameraList(this.cfrReq);
	}

	/**
	 * Can be called again with a new filter: it reconfigures the same DataDao and restarts from
	 * the first page.
	 */
	public void requestCameraList(CameramanFilterReq cfrReq) {
		dataDao.putParameter(cfrReq);
		// The response type set here is what showCameramanList casts msg to.
		dataDao.setParameterizedType(NetMessageDateList.class, Cameraman.class);
		dataDao.setUrl(ConfigUrl.API_CAMRAMANLIST);
		dataDao.first();
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		
		switch (whatCode) {		
		case FILTER_CAMERAMAN:
			showCameramanList(msg);
			break;
		default:
			break;
		}
	}

	/**
	 * 填充Listview
	 */
	private void showCameramanList(BaseNetMessage msg) {
		ArrayList<Cameraman> cameramanList = ((NetMessageDateList) msg).data.List;
		// An empty result shows the empty state, and empties the adapter and the filter count.
		if (cameramanList.isEmpty()) {
			// An empty result switches DataView to its empty layout, resets the filter count to 0
			// and still clears the adapter.
			dataView.showLayout(DataView.ViewState.DATA_EMPTY);
			((CameramanFilterActivity) getActivity()).setFilterNum(0);
			mAdapter.setCameramanList(cameramanList);
			mAdapter.notifyDataSetChanged();
		} else {
			((CameramanFilterActivity) getActivity()).setFilterNum(cameramanList.size());
			mAdapter.setCameramanList(cameramanList);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setFlowOrder(FlowOrder flowOrder) {
		this.flowOrder = flowOrder;
	}	

}
