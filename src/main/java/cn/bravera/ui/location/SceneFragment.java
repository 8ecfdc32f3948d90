/*
 * Lists the photo studios for the city in GloableParams.bjCity and turns a tapped studio into a
 * FlowOrder tagged PM_MOVIE_STUDIO for the host. initData attaches the adapter right away, still
 * empty, and posts the request. unityHandleMessage fills the adapter when the reply arrives.
 * Tapping a row hands the order to mLoactionCallback.
 */
package cn.bravera.ui.location;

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
import cn.bravera.domain.FlowOrder;
import cn.bravera.domain.MovieStudio;
import cn.bravera.ui.base.BaseFragment;
import cn.bravera.ui.cameraman.SeriesMatchingUtil;
import cn.bravera.ui.location.adapter.StudioListAdapter;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class SceneFragment extends BaseFragment {
	@ViewInject(R.id.scene_list)
	ListView mSceneList;
	/**
	 * Observer code under which mDao is registered, so its reply reaches unityHandleMessage.
	 */
	private static final int REQUEST_SCENE_LIST = 1;

	StudioListAdapter mStudioListAdapter;
	DataDao mDao;
	DataDao mccDao;
	/**
	 * Set by the host through setLoactionCallback before any row is tapped, because it is called
	 * without a check.
	 */
	public LocationCallback mLoactionCallback;

	@Override
	public int getLayoutID() {
		return R.layout.loaction_select_scene_fragment_layout;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mSceneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FlowOrder order = new FlowOrder();
				// This list has no header row, so the list position is used directly as the
				// adapter index.
				order.studio = mStudioListAdapter.getItem(position);
				order.PMID = SeriesMatchingUtil.PM.PM_MOVIE_STUDIO.getPmId();
				order.PMName = SeriesMatchingUtil.PM.PM_MOVIE_STUDIO.getPmName();
				mLoactionCallback.onLoactionCallback(order);
			}
		});

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mDao = new DataDao<NetMessageDateList<MovieStudio>>(getActivity());
		mStudioListAdapter = new StudioListAdapter(getActivity());
		mDao.putParameter("CityID", GloableParams.bjCity);
		mDao.setUrl(ConfigUrl.API_photoStudio);
		// The reply is parsed as a list of MovieStudio, matching the cast in unityHandleMessage.
		mDao.setParameterizedType(NetMessageDateList.class, MovieStudio.class);
		this.addObserverDao(REQUEST_SCENE_LIST, mDao);
		mDao.requestPost();
		// The list shows no rows until the reply refills the adapter and notifyDataSetChanged
		// redraws it.
		mSceneList.setAdapter(mStudioListAdapter);
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		// Every reply is treated as the studio list, whatever whatCode is. Only mDao is registered
		// in this fragment.
		NetMessageDateList<MovieStudio> netMessage = (NetMessageDateList<MovieStudio>) msg;
		ArrayList<MovieStudio> list = netMessage.data.List;
		mStudioListAdapter.setMovieStudioList(list);
		mStudioListAdapter.notifyDataSetChanged();
	}

	public void setLoactionCallback(LocationCallback mLoactionCallback) {
		this.mLoactionCallback = mLoactionCallback;
	}

}
