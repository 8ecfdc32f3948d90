/*
 * Hosts three location pickers, home visit, outdoor scene and studio, switched by radio buttons,
 * and returns the picked location to whatever started it. Each fragment is given this activity as
 * its LocationCallback. Any pick therefore ends in onLoactionCallback, which stores the FlowOrder
 * under LOCATION_CALLBACK_RESULT_BUNDLE_KEY, sets RESULT_OK and finishes.
 */
package cn.bravera.ui.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import cn.bravera.R;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.domain.FlowOrder;
import cn.bravera.ui.base.BaseFragmentActivity;
import cn.bravera.ui.title.TitleView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class LocationSelectActivity extends BaseFragmentActivity implements
		LocationCallback {

	public final static int LOCATION_CALLBACK_RESULT_CODE = 1;
	/**
	 * Extra key under which the caller finds the chosen FlowOrder in the result intent.
	 */
	public final static String LOCATION_CALLBACK_RESULT_BUNDLE_KEY = "location";
	@ViewInject(R.id.title_view)
	TitleView mTitleView;

	@ViewInject(R.id.rb_go_home)
	RadioButton mGoHome;
	
	@ViewInject(R.id.rb_exterior)
	RadioButton mExterior;
	
	@ViewInject(R.id.rb_scene)
	RadioButton mScene;
	
	GoHomeFragment mGoHomeFm;
	ExteriorFragment mExteriorFm;
	SceneFragment mSceneFm;
	private int locationType;

	@Override
	public int getFrameLayoutID() {
		return R.id.main_fragment;
	}

	@Override
	public int getLayoutID() {
		return R.layout.loaction_select_layout;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mTitleView.setTitleText("选择地点");

		mGoHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Indices 0, 1 and 2 follow the order in which the fragments are passed to
				// addFragments in initData.
				changedFragment(0);
			}
		});
		
		
		mExterior.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				changedFragment(1);
			}
		});
		
		
		mScene.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				changedFragment(2);
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mGoHomeFm=new GoHomeFragment();
		mExteriorFm=new ExteriorFragment();
		mSceneFm=new SceneFragment();
		
		// The callbacks are set before the fragments are added, so every fragment can report a
		// pick as soon as it is shown.
		mGoHomeFm.setLoactionCallback(this);
		mExteriorFm.setLoactionCallback(this);
		mSceneFm.setLoactionCallback(this);
		addFragments(mGoHomeFm, mExteriorFm, mSceneFm);
		// Opens on the home-visit picker with its radio button checked to match.
		mGoHome.setChecked(true);
		changedFragment(0);
		
		
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int typeCode) {

	}

	@Override
	public void onLoactionCallback(Object object) {
		Intent intent = new Intent();
		// Every fragment here passes a FlowOrder, which is why the cast holds.
		intent.putExtra(LOCATION_CALLBACK_RESULT_BUNDLE_KEY, (FlowOrder) object);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
