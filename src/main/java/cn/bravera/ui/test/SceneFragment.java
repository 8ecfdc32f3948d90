/*
 * Loads the photo studio list with a POST request and shows it in a ListView through
 * StudioListAdapter. initData registers the request before sending it and sets the still-empty
 * adapter. The reply arrives in unityHandleMessage, which fills the adapter and refreshes the
 * list.
 */
package cn.bravera.ui.test;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.MovieStudio;
import cn.bravera.ui.base.BaseFragment;
import cn.bravera.ui.location.adapter.StudioListAdapter;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 拍照地点，场景选择
 */
public class SceneFragment extends BaseFragment {

    /**
     * Tag under which the studio request is registered; the handler ignores the code, since this
     * is its only request.
     */
    private static final int REQUEST_SCENE_LIST = 1;
    DataDao mDao;

    @ViewInject(R.id.scene_list)
    ListView mSceneList;

    StudioListAdapter mStudioListAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.loaction_select_scene_fragment_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mSceneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mDao = new DataDao<MovieStudio[]>(getActivity());
        mStudioListAdapter = new StudioListAdapter(getActivity());

        mDao.setUrl(ConfigUrl.API_getPhotoStudio);
        mDao.setParameterizedType(NetMessage.class, MovieStudio[].class);
        addObserverDao(REQUEST_SCENE_LIST, mDao);
        mDao.requestPost();

        // The adapter stays empty until the reply arrives.
        mSceneList.setAdapter(mStudioListAdapter);
    }

    @Override
    public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
        NetMessage<MovieStudio[]> netMessage = (NetMessage<MovieStudio[]>) msg;
        MovieStudio[] studios = netMessage.data;
        // Arrays.asList gives a fixed-size view of the array, so it is copied into an ArrayList
        // that can grow.
        ArrayList<MovieStudio> mss = new ArrayList<>(Arrays.asList(studios));
        // Each addAll appends the list to itself and doubles it, so after four calls every studio
        // appears 16 times.
        mss.addAll(mss);
        mss.addAll(mss);
        mss.addAll(mss);
        mss.addAll(mss);
        mStudioListAdapter.setMovieStudioList(mss);
        mStudioListAdapter.notifyDataSetChanged();
    }
}
