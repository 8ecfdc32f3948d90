/*
 * Shows the outdoor-scene locations for the city in GloableParams.bjCity and turns a tapped scene
 * into a FlowOrder for the host. initData builds a DataDao, registers it under OUTDOORSCENE_TYPE
 * and posts the request. unityHandleMessage receives the response under that code, fills mAdapter
 * and only then attaches it to the list. A tap on a row reads that adapter, so rows exist only
 * after the response has arrived. mLoactionCallback is then handed the order.
 */
package cn.bravera.ui.location;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessageDateList;
import cn.bravera.domain.FlowOrder;
import cn.bravera.domain.response.OutdoorSceneRep;
import cn.bravera.ui.base.BaseFragment;
import cn.bravera.ui.cameraman.SeriesMatchingUtil;
import cn.bravera.ui.location.adapter.OutDoorAdapter;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ExteriorFragment extends BaseFragment {
	/**
	 * Observer code that ties the DAO registered in initData to its case in unityHandleMessage.
	 * Both places must use the same value.
	 */
	private static final int OUTDOORSCENE_TYPE = 0x00;
	@ViewInject(R.id.title_view)
	TextView mTitleView;
	@ViewInject(R.id.scene_list)
	ListView mSceneList;

	OutDoorAdapter mAdapter;
	/**
	 * Set by the host through setLoactionCallback. It must be set before any row is tapped,
	 * because it is called without a check.
	 */
	public LocationCallback mLoactionCallback;

	@Override
	public int getLayoutID() {
		return R.layout.loaction_select_scene_fragment_layout;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mTitleView.setText("外景拍摄");
		mSceneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OutdoorSceneRep.OutdoorScene outdoorScene = null;
				// Only items that are OutdoorScene produce an order. Any other item type leaves
				// outdoorScene null, so the tap does nothing.
				Object object = mAdapter.getItem(position);
				if (object instanceof OutdoorSceneRep.OutdoorScene) {
					outdoorScene = (OutdoorSceneRep.OutdoorScene) object;
				}
				if (outdoorScene != null) {
					FlowOrder order = new FlowOrder();
					order.outdoorScene = outdoorScene;
					// The order is tagged with the exterior PM id and name so the receiver knows
					// which picker produced it.
					order.PMID = SeriesMatchingUtil.PM.PM_EXTERIOR.getPmId();
					order.PMName = SeriesMatchingUtil.PM.PM_EXTERIOR.getPmName();
					mLoactionCallback.onLoactionCallback(order);
				}
			}
		});

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mAdapter = new OutDoorAdapter(getActivity());

		DataDao dao = new DataDao<NetMessageDateList<OutdoorSceneRep.OutdoorScene>>(
				getActivity());
		dao.setParameterizedType(NetMessageDateList.class,
				OutdoorSceneRep.OutdoorScene.class);
		// The DAO is registered before requestPost so its reply is routed back here with
		// OUTDOORSCENE_TYPE.
		this.addObserverDao(OUTDOORSCENE_TYPE, dao);
		dao.setUrl(ConfigUrl.API_OUTDOOR_SCENE);
		dao.putParameter("CityID", GloableParams.bjCity);
		dao.requestPost();

	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		switch (whatCode) {
		case OUTDOORSCENE_TYPE:
			NetMessageDateList< OutdoorSceneRep.OutdoorScene>   netMessage = ( NetMessageDateList<OutdoorSceneRep.OutdoorScene>) msg;
			// The scenes come from data.List of the typed response declared in initData.
			ArrayList<OutdoorSceneRep.OutdoorScene>   list=netMessage.data.List;
			mAdapter.setSceneList(list);
			// The adapter is attached only here, after the list has been filled, so the ListView
			// stays empty until the response arrives.
			mSceneList.setAdapter(mAdapter);
			break;
		default:

			break;
		}

	}

	public void setLoactionCallback(LocationCallback mLoactionCallback) {
		this.mLoactionCallback = mLoactionCallback;
	}

}
