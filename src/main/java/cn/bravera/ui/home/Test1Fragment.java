/*
 * Inflates test1_fragment and, when data loads, embeds a Test2Fragment in the ll_test container
 * through BaseFragment.addFragment, then changes its own text view; setup does nothing.
 */
package cn.bravera.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bravera.R;
import cn.bravera.ui.home.manager.BaseFragment;

import com.lidroid.xutils.view.annotation.ViewInject;

public class Test1Fragment extends BaseFragment {

	@ViewInject(R.id.test1)
	TextView tv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(R.layout.test1_fragment, inflater, container,
				savedInstanceState);
	}

	@Override
	protected void loadData() {
		Test2Fragment test2=new Test2Fragment();
		// A new Test2Fragment is created and added on every loadData call.
		super.addFragment(test2, R.id.ll_test, null, true);
		tv.setText("test_change");
	}

	@Override
	protected void initFg() {
		
	}

}
