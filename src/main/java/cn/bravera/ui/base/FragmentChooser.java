/*
 * Shows one fragment at a time from a list of registered fragments inside a FrameLayout, by
 * driving a FragmentPagerAdapter by hand instead of through a ViewPager. Fragments are added in
 * order. changedFragment detaches the current fragment, attaches or adds the new one, marks it
 * primary and commits.
 */
package cn.bravera.ui.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment切换辅助
 */
public class FragmentChooser {
    private List<Fragment> mRegisterFragments = new ArrayList<Fragment>();
    private FrameLayout mContentContainer;
    private Context context;
    private FragmentManager mFragmentManager;
    private FragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * This is the position of the shown fragment; it starts at 0, so the first changedFragment
     * treats fragment 0 as the current one.
     */
    private int index;

    /**
     * context must be a FragmentActivity whose content already holds a FrameLayout with this id;
     * the adapter tags the fragments it adds by that container id.
     */
    public FragmentChooser(Context context, int id) {
        this.context = context;
        mFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        mContentContainer = (FrameLayout) ((FragmentActivity) context).findViewById(id);
        // 借用FragmentPagerAdapter的处理逻辑来切换Fragment
        mFragmentPagerAdapter = new FragmentPagerAdapter(
                mFragmentManager) {

            @Override
            public Fragment getItem(int position) {
                return mRegisterFragments.get(position);
            }

            @Override
            public int getCount() {
                return mRegisterFragments.size();
            }
        };

    }

    // 此构造不创建Adapter
    public FragmentChooser(Context context, View contentContainer) {
        // Only instances from the first constructor can switch fragments, since changedFragment
        // works through the adapter.
        this.context = context;
        mFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        mContentContainer = (FrameLayout) contentContainer;
    }


    public void addFragments(Fragment... fragments) {
        for (Fragment fragment : fragments) {
            addFragment(fragment);
        }
    }

    public void addFragment(Fragment fragment) {
        mRegisterFragments.add(fragment);

    }

    public void changedFragment(int index) {
        // At least one fragment must be registered, since the current index is read even on the
        // first switch. For example, going from 0 to 2 detaches 0; switching to the current index
        // skips the detach.
        if (index != this.index && mRegisterFragments.get(this.index).isAdded())// 先分离当前的Fragment，否则切回已加载的页面时仍被后加的盖住
            mFragmentPagerAdapter.destroyItem(mContentContainer, this.index, mRegisterFragments.get(this.index));
        this.index = index;
        // instantiateItem reattaches the fragment if it was added before, or adds getItem(index)
        // the first time.
        Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContentContainer, index);
        // setPrimaryItem gives the new fragment menu visibility and the user-visible hint and
        // takes them from the previous primary; BaseFragment turns these into view visibility and
        // its resume and pause hooks. The fragment passed, not the position, selects the primary.
        mFragmentPagerAdapter.setPrimaryItem(mContentContainer, 0, fragment);// 将里面的解析出来，并关联起来
        // This commits the pending add, attach and detach transaction; without it the switch does
        // not take effect.
        mFragmentPagerAdapter.finishUpdate(mContentContainer);
    }

    public int getCurrentFragment() {
        return index;
    }

    public void replaceFragment(String tag) {
    }

}
