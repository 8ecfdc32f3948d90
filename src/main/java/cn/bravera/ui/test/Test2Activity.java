/*
 * Test screen with three SceneFragment instances in the main_fragment container. Only the first
 * button switches fragments, selecting index 0. The other two buttons have empty handlers.
 */
package cn.bravera.ui.test;

import android.os.Bundle;
import android.view.View;

import cn.bravera.R;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.ui.base.BaseFragmentActivity;

import com.lidroid.xutils.view.annotation.ViewInject;

public class Test2Activity extends BaseFragmentActivity {

	@ViewInject(R.id.main_fragment)
	View fragmentView;
	@ViewInject(R.id.but1)
	View butView1;
	@ViewInject(R.id.but2)
	View butView2;
	@ViewInject(R.id.but3)
	View butView3;
	@ViewInject(R.id.test_layout)
	Testlayout headLayout;

	@Override
	public int getFrameLayoutID() {
		// The container id for the fragments, the same view that is injected into fragmentView.
		return R.id.main_fragment;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_test2;
	}

	float doy =0;
	@Override
	public void initView(Bundle savedInstanceState) {
		butView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				changedFragment(0);
			}
		});
		butView2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		butView3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Three separate instances are added, and the first button passes index 0 to
		// changedFragment.
		addFragments(new SceneFragment(), new SceneFragment(),
				new SceneFragment());
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {

	}
}
