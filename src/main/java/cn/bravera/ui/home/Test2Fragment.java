/*
 * Inflates test2_fragment, binds one text view by id and leaves both the loading and setup hooks
 * empty; Test1Fragment nests it.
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

public class Test2Fragment extends BaseFragment {

	@ViewInject(R.id.test2)
	TextView tv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(R.layout.test2_fragment, inflater, container,
				savedInstanceState);
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void initFg() {
		
	}

}
