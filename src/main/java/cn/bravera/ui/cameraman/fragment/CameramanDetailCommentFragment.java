/*
 * Loads and shows the reviews for one cameraman, with a tab per review type. initData configures
 * commentDao with the employee ID and requests the first page. Each response arrives through
 * unityHandleMessage and is passed to setComment, which fills the tab labels with per-type counts
 * and appends that page to the adapter. Pulling up requests the next page, and checking a radio
 * button switches which type the adapter shows. setEmplID must run before initData, and
 * setEmplInfo needs the grade view injected.
 */
package cn.bravera.ui.cameraman.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.Cameraman;
import cn.bravera.domain.response.CameramanDetailRep;
import cn.bravera.domain.response.CommentRep;
import cn.bravera.ui.cameraman.adapter.CameramanCommentAdapter;
import cn.bravera.ui.cameraman.view.GradeBarView;
import cn.bravera.view.pullrefreshview.PullToRefreshBase;
import cn.bravera.view.pullrefreshview.PullToRefreshListView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Arrays;

import me.relex.viewpagerheaderscrolldemo.delegate.AbsListViewDelegate;

public class CameramanDetailCommentFragment extends BaseViewPagerFragment implements CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Request code under which commentDao is registered; unityHandleMessage switches on it to
	 * recognise comment responses.
	 */
	public static final int REQUEST_EMPL_COMMENT_DAOCODE = 0X0A;
		
	@ViewInject(R.id.comment_type_t)
	RadioButton comTypeT;
	@ViewInject(R.id.comment_type_h)
	RadioButton comTypeH;
	@ViewInject(R.id.comment_type_z)
	RadioButton comTypeZ;
	@ViewInject(R.id.comment_type_c)
	RadioButton comTypeC;
	@ViewInject(R.id.comment_type_all)
	RadioButton comTypeAll;
	@ViewInject(R.id.comment_list)
	PullToRefreshListView commentLv;
	@ViewInject(R.id.comment_avg_grade)
	GradeBarView commentAvgGradeView;
	
	DataDao commentDao;
	CameramanCommentAdapter mAdapter;
	private AbsListViewDelegate mAbsListViewDelegate = new AbsListViewDelegate();
	private String[] commentType = {"","T","H","Z","C"};	
	private Cameraman emplInfo;
	public CameramanDetailRep cdrp;
	private String emplID;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);		
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.cameraman_details_comment_fragment_layout;
	}

	@Override
	protected int getFragmentIndex() {
		return 1;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// Only pull-up is enabled: pulling up asks commentDao for the next page, and setComment
		// appends each response.
		commentLv.setPullRefreshEnabled(false);
		commentLv.setPullLoadEnabled(true);
		commentLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                commentDao.next();
            }
        });
		
		comTypeAll.setOnCheckedChangeListener(this);
		comTypeH.setOnCheckedChangeListener(this);
		comTypeT.setOnCheckedChangeListener(this);
		comTypeZ.setOnCheckedChangeListener(this);
		comTypeC.setOnCheckedChangeListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mAdapter = new CameramanCommentAdapter(getActivity());
		commentLv.getRefreshableView().setAdapter(mAdapter);			
		commentDao = new DataDao(getActivity());
		addObserverDao(REQUEST_EMPL_COMMENT_DAOCODE, commentDao);		
		// emplID is read here, so it is null unless setEmplID ran before initData; the empty Type
		// that follows asks for comments of every type.
		commentDao.putParameter("EmplID", emplID);
		commentDao.putParameter("Type", "");
		// Responses are parsed as a NetMessage wrapping a CommentRep, which is the type
		// unityHandleMessage casts back to.
		commentDao.setParameterizedType(NetMessage.class, CommentRep.class);
		commentDao.setUrl(ConfigUrl.API_GETCOMMENTS);
		commentDao.first();
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {		
		switch(whatCode){
			case REQUEST_EMPL_COMMENT_DAOCODE:	
				CommentRep comment = ((NetMessage<CommentRep>)msg).data;				
				setComment(comment);
				break;	 	
			default:
				break;
			}
	}
	
	@Override
	protected void OnUnityHandleMessageError(BaseNetMessage msg,int whatCode) {
		super.OnUnityHandleMessageError(msg,whatCode);
		// Ends the pull-up loading state on failure too, so the user can pull again.
		commentLv.onPullUpRefreshComplete();
	}
		
	public void setComment(CommentRep commentRep){		
		// Count is compared as a string, and only exactly "0" counts as no more comments; in that
		// case paging is switched off instead of appending.
		if(!commentRep.Count.equals("0")){
			comTypeT.setText(getString(R.string.cameraman_comment_tab_t, commentRep.TypeCount.T));
			comTypeH.setText(getString(R.string.cameraman_comment_tab_h, commentRep.TypeCount.H));
			comTypeZ.setText(getString(R.string.cameraman_comment_tab_z, commentRep.TypeCount.Z));
			comTypeC.setText(getString(R.string.cameraman_comment_tab_c, commentRep.TypeCount.C));
			// The All tab shows H + Z + C parsed as integers: for example, H "3", Z "2" and C "1"
			// give 6. A count that is not numeric throws NumberFormatException.
			int totalNum = Integer.parseInt(commentRep.TypeCount.H)
		    			   +Integer.parseInt(commentRep.TypeCount.Z)
		    			   +Integer.parseInt(commentRep.TypeCount.C);
			comTypeAll.setText(getString(R.string.cameraman_comment_tab_all, totalNum));
			// Each page is added to the comments the adapter already holds rather than replacing
			// them.
			mAdapter.addCommentList(Arrays.asList(commentRep.List));
			mAdapter.notifyDataSetChanged();	
		}
		else{
			commentLv.setPullLoadEnabled(false);	
			commentLv.setHasMoreData(false);
		}
		
		// Runs in both branches so the loading footer always closes after a response.
		commentLv.onPullUpRefreshComplete();
	}
	
	public void setEmplInfo(CameramanDetailRep cdrp){
		this.cdrp = cdrp;
		this.emplInfo = cdrp.EmplInfo;		
		// commentAvgGradeView is only set once the views are injected, so this cannot run before
		// the fragment's view exists.
		commentAvgGradeView.setGrade(this.emplInfo.ReviewAvg);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Events with isChecked false are ignored, so only the button being turned on refilters
		// the adapter.
		if (isChecked) {
			switch (buttonView.getId()) {
				case R.id.comment_type_all:
					mAdapter.updateCommentList(CameramanCommentAdapter.ListType.ALL);
					break;
				case R.id.comment_type_t:
					mAdapter.updateCommentList(CameramanCommentAdapter.ListType.T);
					break;
				case R.id.comment_type_h:
					mAdapter.updateCommentList(CameramanCommentAdapter.ListType.H);
					break;
				case R.id.comment_type_z:
					mAdapter.updateCommentList(CameramanCommentAdapter.ListType.Z);
					break;
				case R.id.comment_type_c:
					mAdapter.updateCommentList(CameramanCommentAdapter.ListType.C);
					break;
			}

			mAdapter.notifyDataSetChanged();
		}		
	}
	
	@Override
	public boolean isViewBeingDragged(MotionEvent event) {
		// Drag detection looks at the inner ListView, not at the pull-to-refresh wrapper around
		// it.
		return mAbsListViewDelegate.isViewBeingDragged(event, commentLv.getRefreshableView());
	}

	public void setEmplID(String emplID) {
		this.emplID = emplID;
	}
	
}
