/*
 * Shows a paged, pull-to-refresh list of works and lets a popup narrow it to one scene. The works
 * request is sent at start. Its first reply also fills the PopFilter with the scenes and installs
 * the listener that sends the scene request, so the scene DAO stays idle until then. Both DAOs
 * call the same URL, with the scene one adding a SceneID parameter, and both replies go through
 * unityHandleMessage into the list the adapter shares. isRefresh decides whether a reply ends a
 * pull-refresh or a load-more.
 */
package cn.bravera.ui.works;

import android.os.Bundle;
import android.view.View;

import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.response.WorksRep;
import cn.bravera.manager.ActivityGo2Impl;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.cameraman.CameramanPhotoDetailActivity;
import cn.bravera.ui.title.TitleView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import me.maxwin.view.XListView;

public class PictureViewLibActivity extends BaseActivity implements XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {
    @ViewInject(R.id.title_pictureView)
    private TitleView titleView;

    @ViewInject(R.id.list)
    private XListView listView;

    private PopFilter popFilter;
    private WorksAdapter worksAdapter;
    private DataDao worksDataDao;
    private DataDao sceneDataDao;

    /**
     * Null until a scene is picked in the popup; once it is set, loading more pages goes to the
     * scene DAO.
     */
    protected String sceneID;
    private static final int SCENE_FIRT_REQUEST = 0;
    private static final int WORKS_FIRT_REQUEST = 1;
    private ArrayList<WorksRep.Works> list = new ArrayList<>();
    /**
     * True only until the first works reply, so the popup's scene list and listener are set only
     * once.
     */
    private boolean isFrist = true;
    /**
     * False at start, so the first reply ends with stopLoadMore.
     */
    private boolean isRefresh;

    @Override
    public int getLayoutID() {
        return R.layout.activity_lib_pictureview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        titleView.setTitleText("年龄");
        popFilter = new PopFilter(getActivity());
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        worksDataDao = new DataDao<WorksRep.Works[]>(getActivity());
        worksDataDao.setUrl(ConfigUrl.works_list);
        worksDataDao.setParameterizedType(NetMessage.class, WorksRep.class);
        addObserverDao(WORKS_FIRT_REQUEST,worksDataDao);
        // Requests the first page of all works straight away; the scene DAO below is only
        // registered here.
        worksDataDao.first(HttpRequest.HttpMethod.POST);

        sceneDataDao = new DataDao<WorksRep>(getActivity());
        sceneDataDao.setUrl(ConfigUrl.works_list);
        sceneDataDao.setParameterizedType(NetMessage.class, WorksRep.class);
        addObserverDao(SCENE_FIRT_REQUEST, sceneDataDao);

        titleView.setTitleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title works as a toggle for the scene popup, which drops down below it.
                if (popFilter.isShowing()) {
                    popFilter.dismiss();
                } else {
                    popFilter.showAsDropDown(titleView);
                }
            }
        });
    }

    @Override
    public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
        // The tag given to addObserverDao tells which DAO sent the reply.
        switch (whatCode){
            case WORKS_FIRT_REQUEST:
                NetMessage<WorksRep> netMessage = (NetMessage<WorksRep>) msg;
                WorksRep worksRep = netMessage.data;
                if(worksRep != null) {
                    showListView(worksRep);
                }
                break;
            case SCENE_FIRT_REQUEST:
                NetMessage<WorksRep> sceneMessage = (NetMessage<WorksRep>) msg;
                WorksRep sceneRep = sceneMessage.data;

                // A reply without data only closes the popup and leaves the shown works as they
                // are.
                if (sceneRep == null) {
                    popFilter.dismiss();
                } else {
                    showScene(sceneRep);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The scene's first page replaces the list and its later pages append, as showListView
     * does. worksAdapter is non-null here: the scene request is only sent from the popup listener
     * installed in showListView, and that same call creates the adapter.
     */
    private void showScene(WorksRep sceneRep) {
        popFilter.dismiss();
        if(isRefresh){
            listView.stopRefresh();
        }else{
            listView.stopLoadMore();
        }
        if (sceneDataDao.getPage() == 1)
            list.clear();
        for(WorksRep.Works works : sceneRep.list){
            list.add(works);
        }
        worksAdapter.notifyDataSetChanged();
    }

    private void showListView(WorksRep worksRep) {
        if(isFrist) {
            isFrist = false;
            // The scene list comes only from the first works reply; later replies do not change
            // it.
            popFilter.setPopList(worksRep.scene);
            popFilter.setOnPopItemOnClickListener(new PopFilter.OnPopItemOnClickListener() {
                @Override
                public void OnItemClick(String mSceneId, String mSceneName) {
                    sceneID = mSceneId;
                    titleView.setTitleText(mSceneName);
                    sceneDataDao.putParameter("SceneID", mSceneId);
                    // Picking a scene requests that scene's first page, whose reply replaces the
                    // rows in showScene.
                    sceneDataDao.first(HttpRequest.HttpMethod.POST);
                }
            });
        }
        if(isRefresh){
            listView.stopRefresh();
        }else{
            listView.stopLoadMore();
        }
        // Rows are appended here; a refresh empties the list beforehand in onRefresh.
        for(WorksRep.Works works : worksRep.list){
            list.add(works);
        }
        // Created once over the shared list, so later replies only need notifyDataSetChanged.
        if(worksAdapter == null) {
            worksAdapter = new WorksAdapter(getActivity(), list);
            listView.setAdapter(worksAdapter);
        }
        worksAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Clearing before the request makes a refresh replace the rows instead of appending to
        // them. The list view is told at once, since the adapter shares `list` (there is no
        // adapter before the first reply).
        list.clear();
        if (worksAdapter != null)
            worksAdapter.notifyDataSetChanged();
        // A refresh always asks the works DAO for its first page, whether or not a scene is set.
        worksDataDao.first();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // With a scene chosen, the next page is the scene's own, counted from its first page.
        if (sceneID != null)
            sceneDataDao.next();
        else
            worksDataDao.next();
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted down by one to skip the row above the data. Position 0 is that
        // row, which opens nothing.
        if(position != 0){
            position --;
        } else {
            return;
        }
        WorksRep.Works work = (WorksRep.Works) worksAdapter.getItem(position);
        Bundle bundel = new Bundle();
        // The chosen work's EmplID is passed to the detail activity under its bundle key.
        bundel.putString(CameramanPhotoDetailActivity.BUNDLE_EMPLID_KEY, work.EmplID);
        ActivityGo2Impl.getInstance().go2Activity(getActivity(), CameramanPhotoDetailActivity.class, bundel);
    }
}
