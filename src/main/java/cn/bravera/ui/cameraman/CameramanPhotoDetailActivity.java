/*
 * Shows a photographer's works: a header with avatar, name and level above a grid of photos.
 * initData reads the employee ID, sends one detail request and shows a progress HUD.
 * unityHandleMessage fills the views through setCameramanDetail and then dismisses the HUD.
 * Tapping a grid photo opens the full-screen pager at the same position, and both the intro area
 * and the subscribe button open CameramanDetailActivity for the same ID.
 */
package cn.bravera.ui.cameraman;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.Cameraman;
import cn.bravera.domain.Photo;
import cn.bravera.domain.response.CameramanDetailRep;
import cn.bravera.manager.ActivityGo2Impl;
import cn.bravera.ui.ImagePagerActivity;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.cameraman.adapter.ProductionPhotoAdapter;
import cn.bravera.ui.title.TitleView;
import cn.bravera.utils.BitmapHelp;
import cn.bravera.view.ProgressHUD;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 作品详情页面
 * 
 */
public class CameramanPhotoDetailActivity extends BaseActivity  implements View.OnClickListener{
    public static final String BUNDLE_EMPLID_KEY = "emplId";
    @ViewInject(R.id.title_view) TitleView mTitleView;
    @ViewInject(R.id.img) ImageView userIcon;
    @ViewInject(R.id.name) TextView userNameTv;
    @ViewInject(R.id.level) TextView levelTv;
    @ViewInject(R.id.cameraman_intro) View cameramanIntro;
    @ViewInject(R.id.production_show) GridView mProductionPhotoGv;
    @ViewInject(R.id.subscribe) Button subBut;
    ProductionPhotoAdapter mProductionPhotoAdapter;
    /**
     * Photo URLs in the same order as the adapter's list, so a grid position is also an index into
     * this list.
     */
    ArrayList<String> imgUrlList = new ArrayList<String>();
    DataDao mDetailDao;
    /**
     * Code under which mDetailDao is registered and which unityHandleMessage checks.
     */
    private static final int EMPL_DETAIL_TOP = 1;
    private ProgressHUD progressHUD;
    CameramanDetailRep cdrp;
    Cameraman emplInfo;
    /**
     * Stays empty when the extras lack BUNDLE_EMPLID_KEY; it is sent as EmplID and passed on to
     * CameramanDetailActivity.
     */
    private String emplId = "";

    @Override
    public int getLayoutID() {

        return R.layout.cameraman_photo_details_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        mProductionPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goImagePagerActivity(position);
            }
        });
        cameramanIntro.setOnClickListener(this);
        subBut.setOnClickListener(this);
        mTitleView.setTitleText("作品详情");

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = this.getIntent().getExtras();
        // getExtras() is used without a null check, so the intent must carry extras.
        if(bundle.containsKey(BUNDLE_EMPLID_KEY)) {
            this.emplId = bundle.getString(BUNDLE_EMPLID_KEY);
        }
        mProductionPhotoAdapter = new ProductionPhotoAdapter(this);
        mProductionPhotoGv.setAdapter(mProductionPhotoAdapter);
        mDetailDao = new DataDao(this);
        this.addObserverDao(EMPL_DETAIL_TOP, mDetailDao);
        mDetailDao.putParameter("EmplID", emplId);
        mDetailDao.setUrl(ConfigUrl.API_CAMERAMANDETAIL);
        mDetailDao.setParameterizedType(NetMessage.class, CameramanDetailRep.class);
        mDetailDao.requestPost();
        // The HUD stays up until unityHandleMessage receives the response.
        progressHUD = ProgressHUD.show(this, "正在加载中...", true, false, null);
    }

    @Override
    public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
        switch (whatCode) {
        case EMPL_DETAIL_TOP:
            setCameramanDetail((NetMessage<CameramanDetailRep>) msg);
            break;
        default:
            break;
        }
        // Runs after every message code, so the HUD closes even when the code is not
        // EMPL_DETAIL_TOP.
        progressHUD.dismiss();
    }

    /**
     * 设置摄影师详情
     * 
     * @param unityNetMessage
     */
    private void setCameramanDetail(NetMessage<CameramanDetailRep> unityNetMessage) {
        cdrp = unityNetMessage.data;
        emplInfo = cdrp.EmplInfo;
        BitmapHelp.display(userIcon, emplInfo.EmplAvator,true);
        userNameTv.setText(emplInfo.EmplName);
        levelTv.setText(emplInfo.LevelName);
        // Each Photo's URL is collected into imgUrlList in the same order the adapter gets the
        // list, keeping grid positions and pager indexes aligned.
        List<Photo> photoList = Arrays.asList(cdrp.PhotoList);
        for (Photo photo : photoList) {
            imgUrlList.add(photo.Photo);
        }
        mProductionPhotoAdapter.setPhotoList(photoList);
        mProductionPhotoAdapter.notifyDataSetChanged();

    }
    
    private void goImagePagerActivity(int position) {
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        // The pager receives all collected URLs plus the tapped grid position as its starting
        // index.
        intent.putExtra("images", imgUrlList.toArray(new String[imgUrlList.size()]));
        intent.putExtra("image_index", position);
        startActivity(intent);
    }
    
    private void go2CameramanDetail() {
        Bundle bundel = new Bundle();
        bundel.putString(CameramanDetailActivity.BUNDLE_EMPLID_KEY, emplId);
        ActivityGo2Impl.getInstance().go2Activity(getActivity(),
                CameramanDetailActivity.class, bundel);
    }

    @Override
    public void onClick(View v) {
        // Both the subscribe button and the intro area lead to the same detail screen with the
        // same emplId.
        switch (v.getId()) {
        case R.id.subscribe:
            go2CameramanDetail();
            break;
        case R.id.cameraman_intro:
            go2CameramanDetail();
            break;
        default:
            break;
        }
    }

}
