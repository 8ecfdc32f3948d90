/*
 * Fragment whose data-loading and setup hooks both do nothing; it sets no layout.
 */
package cn.bravera.ui.home;

import cn.bravera.ui.home.manager.BaseFragment;

public class ServiceFragment extends BaseFragment {

	@Override
	protected void loadData() {

	}

	@Override
	protected void initFg() {

	}

}
