/*
 * Hosts four tab fragments switched by a RadioGroup, using addFragments and changedFragment from
 * BaseFragmentActivity. The static rID lets other screens ask for a tab: initData and onResume
 * each read it and then reset it to 0. Activity results not started by a fragment are forwarded to
 * every attached tab. An AppUpdateRep extra in the launch intent opens an update dialog.
 */
package cn.bravera.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.RadioGroup;

import cn.bravera.R;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.domain.response.AppUpdateRep;
import cn.bravera.ui.base.BaseFragmentActivity;
import cn.bravera.ui.home.HomeFragment;
import cn.bravera.ui.home.MineFragment;
import cn.bravera.ui.home.OrderFragment;
import cn.bravera.ui.home.ServiceFragment;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 主页面：首页、订单、服务、我的四个tab
 */
public class MainActivity extends BaseFragmentActivity {

	/**
	 * 要选中的tab（RadioButton的id），其他页面启动MainActivity之前设置，选中后清零
	 */
	public static int rID;

	@ViewInject(R.id.main_radio)
	private RadioGroup main_radio;

	private HomeFragment homeFragment;
	private OrderFragment orderFragment;
	private ServiceFragment serviceFragment;
	private MineFragment mineFragment;

	@Override
	public int getLayoutID() {
		return R.layout.activity_main;
	}

	@Override
	public int getFrameLayoutID() {
		return R.id.main_fragment;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// The four fragments are created once and kept. onActivityResult relies on these fields
		// being non-null.
		homeFragment = new HomeFragment();
		orderFragment = new OrderFragment();
		serviceFragment = new ServiceFragment();
		mineFragment = new MineFragment();
		// 顺序与getIndex一致
		addFragments(homeFragment, orderFragment, serviceFragment, mineFragment);
		main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A cleared group reports -1. Skipping it keeps the current tab, because
				// getIndex(-1) would give 0 and jump to home.
				if (checkedId != -1) {
					changedFragment(getIndex(checkedId));
				}
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// An rID of 0 means no tab was requested, so home is the default.
		changeFragment(rID != 0 ? rID : R.id.rb_home);
		rID = 0;
		// Only the creating intent is read here. An intent that arrives later through onNewIntent
		// does not reopen the dialog.
		AppUpdateRep appUpdate = (AppUpdateRep) getIntent().getSerializableExtra("appUpdate");
		if (appUpdate != null) {
			showUpdateDialog(appUpdate);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it rather than the launch intent.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从其他页面回来时按rID切换tab
		if (rID != 0) {
			// Cleared before switching so that a repeated onResume does not switch again.
			int id = rID;
			rID = 0;
			changeFragment(id);
		}
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {

	}

	/**
	 * 切换到radioId所指的tab。在当前一轮消息之后进行：tab的onResume可能在Fragment事务进行中调用这里
	 */
	public void changeFragment(final int radioId) {
		main_radio.post(new Runnable() {

			@Override
			public void run() {
				// check on an already-checked button fires no listener. That is why the else
				// branch switches the fragment directly.
				if (main_radio.getCheckedRadioButtonId() != radioId) {
					// 选中按钮后由监听切换Fragment
					main_radio.check(radioId);
				} else {
					changedFragment(getIndex(radioId));
				}
			}
		});
	}

	/**
	 * Maps radio ids to the positions passed to addFragments. Any other id, including -1, maps to
	 * 0.
	 */
	private int getIndex(int radioId) {
		switch (radioId) {
		case R.id.rb_order:
			return 1;
		case R.id.rb_service:
			return 2;
		case R.id.rb_mine:
			return 3;
		default:
			return 0;
		}
	}

	/**
	 * 登录等页面的结果交给各个tab
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Fragment自己启动的（高16位不为0）已由super交给它
		if ((requestCode >> 16) != 0) {
			return;
		}
		// Each attached tab receives the same result. A tab not yet added is skipped and never
		// sees that result.
		Fragment[] fragments = { homeFragment, orderFragment, serviceFragment, mineFragment };
		for (Fragment fragment : fragments) {
			if (fragment.isAdded()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * 有新版本时提示更新
	 */
	private void showUpdateDialog(final AppUpdateRep appUpdate) {
		// The positive button opens appUpdate.Url with ACTION_VIEW and does nothing when Url is
		// empty. The dialog closes after either button.
		new AlertDialog.Builder(getActivity()).setTitle("版本升级").setMessage(appUpdate.Remark)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!TextUtils.isEmpty(appUpdate.Url)) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUpdate.Url));
							startActivity(intent);
						}
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
}
