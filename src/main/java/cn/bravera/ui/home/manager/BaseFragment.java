/*
 * Base fragment that builds or inflates its view, runs xUtils injection on it, and then calls
 * loadData and initFg in that order before returning the view. The default onCreateView builds a
 * placeholder page in code: a service title and a not-yet-open notice. A subclass that keeps that
 * default shows this page, while subclasses with a layout call the four-argument onCreateView.
 * addFragment adds another fragment through this fragment's FragmentManager.
 */
package cn.bravera.ui.home.manager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bravera.R;
import cn.bravera.ui.title.TitleView;

import com.lidroid.xutils.ViewUtils;

/**
 * 首页各个tab（首页、订单、服务、我的）的Fragment基类：子类在onCreateView里把自己的布局交给
 * onCreateView(layoutId, ...)，注入@ViewInject后依次调用loadData()和initFg()
 */
public abstract class BaseFragment extends Fragment {

	/** 所在的Activity，onAttach时赋值 */
	protected Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored for building views with a context. The lifecycle sets it before onCreateView
		// runs.
		this.activity = activity;
	}

	/**
	 * 没有自己布局的子类（如服务tab）显示一个简单的说明页
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(getResources().getColor(R.color.common_activity_background));
		TitleView title = new TitleView(activity, null);
		title.setTitleText("服务");
		// The placeholder title has no left button.
		title.removeLeftButton();
		layout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView text = new TextView(activity);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(16);
		text.setTextColor(getResources().getColor(R.color.font_color_gray));
		text.setText("服务板块暂未开放，敬请期待");
		layout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return initView(layout);
	}

	/**
	 * 加载布局，注入控件，然后调用loadData()和initFg()
	 */
	public View onCreateView(int layoutId, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates without attaching, because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(layoutId, container, false);
		return initView(view);
	}

	private View initView(View view) {
		// Injection comes first so that loadData and initFg see the annotated fields filled in.
		ViewUtils.inject(this, view);
		loadData();
		initFg();
		return view;
	}

	/** 初始化数据、控件内容 */
	protected abstract void loadData();

	/** 设置监听、请求网络等 */
	protected abstract void initFg();

	/**
	 * 把fragment放进containerId所指的容器
	 * 
	 * @param tag 可以为null
	 * @param addToBackStack 是否加入回退栈
	 */
	public void addFragment(Fragment fragment, int containerId, String tag, boolean addToBackStack) {
		// Goes through the manager this fragment belongs to, so containerId must be a view in the
		// host activity's layout.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(containerId, fragment, tag);
		if (addToBackStack) {
			// The tag also names the back-stack entry. A null tag gives an unnamed entry.
			ft.addToBackStack(tag);
		}
		// commit runs asynchronously and throws if the host activity has already saved its state.
		ft.commit();
	}
}
