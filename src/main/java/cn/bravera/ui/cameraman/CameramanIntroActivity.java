/*
 * Shows one photographer's profile above a paged list of their comments. The employee ID from the
 * intent extras drives two requests started in initData: a paged comment request through
 * commentDao and a single profile request through introDao. Responses come back to
 * unityHandleMessage under the code each dao was registered with and are routed to setComment or
 * setIntro. The profile sits in a list header with up to three photos, and pulling up the list
 * asks commentDao for the next page.
 */
package cn.bravera.ui.cameraman;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.response.CameraIntroRep;
import cn.bravera.domain.response.CommentRep;
import cn.bravera.manager.ActivityGo2Impl;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.cameraman.adapter.CameramanCommentAdapter;
import cn.bravera.utils.BitmapHelp;
import cn.bravera.view.pullrefreshview.PullToRefreshBase;
import cn.bravera.view.pullrefreshview.PullToRefreshListView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Arrays;

/**
 * 摄影师简介……
 */
public class CameramanIntroActivity extends BaseActivity {

    /**
     * Start this Activity need set extra for data: <br>
     * <pre>BUNDLE_EMPLID_KEY</pre>
     */
    public static final String BUNDLE_EMPLID_KEY = "emplId_key";
    
    /**
     * Codes passed to addObserverDao; unityHandleMessage switches on them to tell the two
     * responses apart.
     */
    private static final int REQUEST_EMPL_COMMENT_DAOCODE = 1;
    private static final int REQUEST_INTRO_DAOCODE = 2;
    
    @ViewInject(R.id.comment_list) PullToRefreshListView mListView;
    CameramanCommentAdapter mAdapter;
    
    DataDao commentDao;
    DataDao introDao;
    
    TextView mIntroMys;
    TextView mEmpName;
    ImageView mEmpIcon;
    /**
     * Three header photo slots, filled by index from the view IDs in imageIds.
     */
    ImageView[] images = new ImageView[3];
    View mBackIcon;
    
    private static final int[] imageIds = { R.id.image_1, R.id.image_2, R.id.image_3 };
    
    /**
     * Set from the extras in initView and sent as EmplID by both requests.
     */
    private String emplID = "";
    
    @Override
    public int getLayoutID() {
        return R.layout.cameraman_intro_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // getExtras() is dereferenced directly, so the intent must carry extras with this key.
        emplID = getIntent().getExtras().getString(BUNDLE_EMPLID_KEY);
        
        View headerView = this.getLayoutInflater().inflate(R.layout.cameraman_intro_list_header_layout, null);
        mIntroMys = (TextView) headerView.findViewById(R.id.intro_mys);
        mEmpName = (TextView) headerView.findViewById(R.id.tv_my_name);
        mEmpIcon = (ImageView) headerView.findViewById(R.id.iv_icon);
        
        mBackIcon = headerView.findViewById(R.id.back_button);
        mBackIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        for (int i = 0; i < images.length; i++) {
            images[i] = (ImageView) headerView.findViewById(imageIds[i]);
        }
        // The profile is a header of the comment list, so it scrolls with the comments; only
        // pull-up is enabled, to load further comment pages.
        mListView.getRefreshableView().addHeaderView(headerView);
        mListView.setPullRefreshEnabled(false);
        mListView.setPullLoadEnabled(true);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
           @Override
           public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
               // Do nothing.
           }
           @Override
           public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
               // commentDao is assigned in initData; each pull-up requests the next page, and its
               // result arrives through setComment.
               commentDao.next();
           }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        commentDao = new DataDao(getActivity());
        mAdapter = new CameramanCommentAdapter(getActivity());
        // The adapter is attached before the first comment request, since setComment appends each
        // page to it.
        mListView.getRefreshableView().setAdapter(mAdapter);
        
        // This instance, replacing the one created above, is the dao registered under
        // REQUEST_EMPL_COMMENT_DAOCODE and used by later pull-ups.
        commentDao = new DataDao(getActivity());
        this.addObserverDao(REQUEST_EMPL_COMMENT_DAOCODE, commentDao);
        commentDao.putParameter("EmplID", emplID);
        commentDao.putParameter("Type", "");
        commentDao.setParameterizedType(NetMessage.class, CommentRep.class);
        commentDao.setUrl(ConfigUrl.API_GETCOMMENTS);
        commentDao.first();
        
        introDao = new DataDao(getActivity());
        this.addObserverDao(REQUEST_INTRO_DAOCODE, introDao);
        introDao.putParameter("EmplID", emplID);
        introDao.setParameterizedType(NetMessage.class, CameraIntroRep.class);
        introDao.setUrl(ConfigUrl.API_CAMERAMAN_HOME_INFO);
        // The profile is fetched once with requestPost rather than paged with first and next.
        introDao.requestPost();
    }

    @Override
    public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
        switch (whatCode) {
        case REQUEST_EMPL_COMMENT_DAOCODE:
            // The cast matches the response type given to setParameterizedType for the dao
            // registered under this code.
            NetMessage<CommentRep> netMessage = (NetMessage<CommentRep>)msg;
            CommentRep comment = netMessage.data;
            setComment(comment);
            break;
        case REQUEST_INTRO_DAOCODE:
            NetMessage<CameraIntroRep> netMessage2 = (NetMessage<CameraIntroRep>)msg;
            CameraIntroRep introRep = netMessage2.data;
            setIntro(introRep);
            break;
        }
    }
    
    public void setComment(CommentRep commentRep) {
        // Count is compared as a string: "0" means the page is empty, which disables pull-up and
        // marks the list as having no more data. Any other value appends the page's List to the
        // adapter.
        if (!commentRep.Count.equals("0")) {
            mAdapter.addCommentList(Arrays.asList(commentRep.List));
            mAdapter.notifyDataSetChanged();
        } else {
            mListView.setPullLoadEnabled(false);
            mListView.setHasMoreData(false);
        }

        // Called in both branches so the pull-up loading state ends after every response.
        mListView.onPullUpRefreshComplete();
    }
    
    public void setIntro(CameraIntroRep introRep) {
        /* 
         * 头像
         * 姓名
         * Summary
         * images
         */
        mIntroMys.setText(introRep.Summary);
        mEmpName.setText(introRep.NickName);
        BitmapHelp.display(mEmpIcon, introRep.EmplAvator, true);
        // With no photos the slots keep their layout state. Otherwise each slot below the photo
        // count shows its photo and opens the pager at its own index, and the remaining slots
        // become INVISIBLE, keeping their space. With two photos, slots 0 and 1 show and slot 2 is
        // hidden.
        if (introRep.photo != null && introRep.photo.length > 0) {
            for (int i = 0; i < images.length; i++) {
                if(i < introRep.photo.length) {
                    BitmapHelp.display(images[i], introRep.photo[i]);
                    // The listener gets the whole photo array, so the pager can move past the
                    // three thumbnails.
                    images[i].setOnClickListener(new GoImagePagerActivityClick(i, introRep.photo));
                    images[i].setVisibility(View.VISIBLE);
                } else {
                    images[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    
    private void goImagePagerActivity(int position, String[] imgs) {
        ActivityGo2Impl.getInstance().goImagePagerActivity(getActivity(), position, imgs);
    }
    
    /**
     * Keeps one slot's index and the full photo array, so a click opens the pager at that photo.
     */
    private class GoImagePagerActivityClick implements View.OnClickListener {
        String[] imgs = null;
        int position;
        
        public GoImagePagerActivityClick(int position, String[] imgs) {
            this.position = position;
            this.imgs = imgs;
        }
        
        @Override
        public void onClick(View v) {
            goImagePagerActivity(position, imgs);
        }
        
    }
}
