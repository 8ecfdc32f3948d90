/*
 * Shows a photographer list in four sort orders behind three tabs: default, price and level.
 * initData takes the caller's filter request and an optional flow order from the intent extras. It
 * builds one CameramanFilterFragment per sort order from a copy of that request and registers them
 * in the order default, price top, price low, level, so fragment indexes 0 to 3 follow that order.
 * Tab clicks go through setButtonClick, which picks the fragment index; tapping price again
 * switches between the two price fragments. A flow order in the extras puts the screen in
 * subscribe mode, which adds the shoot date to every request and shows the result count set by
 * setFilterNum.
 */
package cn.bravera.ui.cameraman;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.R;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.domain.FlowOrder;
import cn.bravera.domain.request.CameramanFilterReq;
import cn.bravera.ui.base.BaseFragmentActivity;
import cn.bravera.ui.cameraman.fragment.CameramanFilterFragment;
import cn.bravera.ui.title.TitleView;

import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 筛选页
 *
 */
public class CameramanFilterActivity extends BaseFragmentActivity {
    /**
     * Extra key for a serialized FlowOrder; its presence alone switches the screen to subscribe
     * mode in initData.
     */
    public static final String BUNDLE_FLOW_ORDER_KEY = "flowOrder";
    /**
     * Extra key for a serialized CameramanFilterReq holding the caller's conditions; when it is
     * absent an empty request is used instead.
     */
    public static final String BUNDLE_KEY_FILTER_REQ = "cfrReq";
    @ViewInject(R.id.title_view) TitleView mTitleView;

    @ViewInject(R.id.default_tab) CheckBox mDefaultBut;
    @ViewInject(R.id.price_tab) CheckBox mPriceBut;
    @ViewInject(R.id.level_tab) CheckBox mLevelBut;
    /**
     * Result-count text, filled by setFilterNum and shown only in subscribe mode.
     */
    @ViewInject(R.id.filter_num) TextView mFilterNum;

    /**
     * The four fragments, registered in initData at indexes 0 (default), 1 (price top), 2 (price
     * low) and 3 (level).
     */
    CameramanFilterFragment defaulFragment;
    CameramanFilterFragment  priceFragmentTop;
    CameramanFilterFragment  priceFragmentLow;
    CameramanFilterFragment  levelFragment;
    
    /**
     * cfrReq is the caller's filter: it is never given to a fragment itself, only copied once per
     * tab. flowOrder is the caller's order or a new empty one, and all four fragments share it.
     */
    CameramanFilterReq cfrReq;
    FlowOrder flowOrder;
    /**
     * Entry modes held in currentStatus: initData picks subscribe mode when a flow order was
     * passed and home mode otherwise.
     */
    public static int ENTRY_HOME_FILTER = 10;
    public static int ENTRY_SUBSCRIBE_FILTER = 20;
    private int currentStatus = ENTRY_HOME_FILTER;
    /** Tab type codes, as setButtonClick stores them. */
    private static final int CURRENT_TAB_PRICE = 1;
    private static final int CURRENT_TAB_LEVEL = 2;
    private static final int CURRENT_TAB_DEFAUL = 3;
    /**
     * Starts as price, but initData's call to setButtonClick(0) sets it to the default tab before
     * any click.
     */
    private int currentTabType = CURRENT_TAB_PRICE;

    @Override
    public int getLayoutID() {

        return R.layout.cameraman_filter_layout;
    }

    @Override
    public int getFrameLayoutID() {
        return R.id.main_fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // The three tabs call setButtonClick with positions 0, 1 and 2; these are tab positions,
        // not fragment indexes.
        mDefaultBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonClick(0);
            }
        });
        
        mPriceBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonClick(1);
            }
        });
        mLevelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonClick(2);
            }
        });
        mTitleView.setTitleText("选摄影师");

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The extras may be missing entirely, so each lookup checks the bundle for null before
        // reading a key.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(BUNDLE_KEY_FILTER_REQ)) {
            cfrReq = (CameramanFilterReq) bundle.getSerializable(BUNDLE_KEY_FILTER_REQ);
        } else {
            cfrReq = new CameramanFilterReq();
        }
        if (bundle != null && bundle.containsKey(BUNDLE_FLOW_ORDER_KEY)) {
            flowOrder = (FlowOrder) bundle.getSerializable(BUNDLE_FLOW_ORDER_KEY);
            setCurrentStatus(ENTRY_SUBSCRIBE_FILTER);
        } else {
            flowOrder = new FlowOrder();
            setCurrentStatus(ENTRY_HOME_FILTER);
        }
        
        defaulFragment = new CameramanFilterFragment();
        priceFragmentTop = new CameramanFilterFragment();
        priceFragmentLow = new CameramanFilterFragment();
        levelFragment = new CameramanFilterFragment();
        // A missing latitude only shows a warning; the four requests are still built with the
        // empty location.
        if (TextUtils.isEmpty(getMeiKeApplication().latitude)) {
            Toast.makeText(getApplicationContext(), "无法定位您的位置", Toast.LENGTH_LONG).show();
        }
        // The four requests start from the caller's filter and differ only in which sort flag is
        // "1": CustomSort, PriceTop, PriceLow or Score. Each fragment shows one sort order.
        CameramanFilterReq cfrReqDef =  copyFilterReq();
        // Location and the same fixed SceneID are set on all four copies; only the sort flag
        // differs between them.
        cfrReqDef.Lat = getMeiKeApplication().latitude;
        cfrReqDef.Lng = getMeiKeApplication().lontitude;
        cfrReqDef.SceneID = "x003F925BE8FA4F65867083D55798BF44x";
        cfrReqDef.CustomSort = "1";
        Bundle argDef = new Bundle();
        argDef.putSerializable(CameramanFilterFragment.BUNDLE_FILTERREQ_KEY, cfrReqDef);
        
        CameramanFilterReq cfrReqTop =  copyFilterReq();
        cfrReqTop.Lat = getMeiKeApplication().latitude;
        cfrReqTop.Lng = getMeiKeApplication().lontitude;
        cfrReqTop.SceneID = "x003F925BE8FA4F65867083D55798BF44x";
        cfrReqTop.PriceTop = "1";
        Bundle argTop = new Bundle();
        argTop.putSerializable(CameramanFilterFragment.BUNDLE_FILTERREQ_KEY, cfrReqTop);
        
        CameramanFilterReq cfrReqLow =  copyFilterReq();
        cfrReqLow.Lat = getMeiKeApplication().latitude;
        cfrReqLow.Lng = getMeiKeApplication().lontitude;
        cfrReqLow.SceneID = "x003F925BE8FA4F65867083D55798BF44x";
        cfrReqLow.PriceLow = "1";
        Bundle argLow = new Bundle();
        argLow.putSerializable(CameramanFilterFragment.BUNDLE_FILTERREQ_KEY, cfrReqLow);
        
        CameramanFilterReq cfrReqLe =  copyFilterReq();
        cfrReqLe.Lat = getMeiKeApplication().latitude;
        cfrReqLe.Lng = getMeiKeApplication().lontitude;
        cfrReqLe.SceneID = "x003F925BE8FA4F65867083D55798BF44x";
        cfrReqLe.Score = "1";
        Bundle argLe = new Bundle();
        argLe.putSerializable(CameramanFilterFragment.BUNDLE_FILTERREQ_KEY, cfrReqLe);
        
        // In subscribe mode all four requests also carry the order's ShootDate as their Time
        // condition.
        if (currentStatus == ENTRY_SUBSCRIBE_FILTER) {
            cfrReqDef.Time = flowOrder.ShootDate;
            cfrReqTop.Time = flowOrder.ShootDate;
            cfrReqLow.Time = flowOrder.ShootDate;
            cfrReqLe.Time = flowOrder.ShootDate;
        }
        
        defaulFragment.setArguments(argDef);
        priceFragmentTop.setArguments(argTop);
        priceFragmentLow.setArguments(argLow);
        levelFragment.setArguments(argLe);
        
        // All four fragments get the same FlowOrder object, not copies.
        defaulFragment.setFlowOrder(flowOrder);
        priceFragmentTop.setFlowOrder(flowOrder);
        priceFragmentLow.setFlowOrder(flowOrder);
        levelFragment.setFlowOrder(flowOrder);
        // The argument order here fixes the fragment indexes that changedFragment calls in
        // setButtonClick rely on.
        addFragments(defaulFragment, priceFragmentTop, priceFragmentLow , levelFragment);
        // Opens on the default tab, which already shows fragment 0.
        setButtonClick(0);
        changedFragment(0);
    }

    /**
     * A copy of cfrReq, so each tab sets its own sort on the caller's conditions.
     */
    private CameramanFilterReq copyFilterReq() {
        // Round-tripping through JSON yields a new object on each call, so setting one tab's sort
        // flag leaves cfrReq and the other copies untouched.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(cfrReq), CameramanFilterReq.class);
    }

    /**
     * Resets all three tabs to unchecked with no arrow, then checks the tab at pos and shows its
     * fragment. For price, the fragment now shown decides the direction: if index 1 (price top) is
     * showing, it switches to 2 (price low) with the up drawable; otherwise it shows 1 with the
     * down drawable. A first price tap therefore shows 1, a second shows 2 and a third shows 1
     * again.
     */
    private void setButtonClick(int pos) {
        Drawable drawableTop = getResources().getDrawable(R.drawable.cameraman_filter_check_up_selector);
        // setCompoundDrawables draws nothing without bounds, so each drawable is first sized to
        // its minimum width and height.
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        Drawable drawableDown = getResources().getDrawable(R.drawable.cameraman_filter_check_down_selector);
        drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
        mDefaultBut.setChecked(false);
        mPriceBut.setChecked(false);
        mLevelBut.setChecked(false);
        mDefaultBut.setCompoundDrawables(null, null, null, null);
        mPriceBut.setCompoundDrawables(null, null, null, null);
        mLevelBut.setCompoundDrawables(null, null, null, null);
        switch (pos) {
        case 0:// 默认
            setCurrentTabType(CURRENT_TAB_DEFAUL);
            mDefaultBut.setChecked(true);
            changedFragment(0);
            break;
        case 1:// 价格
            setCurrentTabType(CURRENT_TAB_PRICE);
            mPriceBut.setChecked(true);
            if(getCurrentTabType() == CURRENT_TAB_PRICE) {
                // Compares the index of the fragment now shown with 1, the price-top list.
                if(getCurrentFragment() == 1) {
                    mPriceBut.setCompoundDrawables(null, null, drawableTop, null);
                    changedFragment(2);
                    
                } else {
                    mPriceBut.setCompoundDrawables(null, null, drawableDown, null);
                    changedFragment(1);
                }
            } else {
                mPriceBut.setCompoundDrawables(null, null, drawableDown, null);
                changedFragment(1);
            }
            
            break;
        case 2:// 水平
            setCurrentTabType(CURRENT_TAB_LEVEL);
            mLevelBut.setChecked(true);
            // The level tab maps to fragment 3, the Score-sorted list.
            changedFragment(3);
            break;
        default:
            break;
        }
    }

    public int getCurrentTabType() {
        return currentTabType;
    }

    public void setCurrentTabType(int currentTab) {
        this.currentTabType = currentTab;
    }
    
	private void getloction() {
	}

    @Override
    public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
        // Do nothing.
    }

    @Override
    protected void OnUnityHandleMessageError(BaseNetMessage msg, int whatCode) {
        // Do nothing.
    }
    
    /**
     * Wraps num in an HTML line with the count in orange; a count of 12 renders as the sentence
     * with 12 highlighted. The text is always updated, but only subscribe mode makes the view
     * visible; home mode hides it with GONE, which also frees its space.
     */
    public void setFilterNum(int num) {
        String str = "<h2><p>根据您的筛选条件搜索到<font color=\"#FF5000\">" + num + "</font>名摄影师</p></h2>";
        mFilterNum.setText(Html.fromHtml(str));
        if (currentStatus == ENTRY_SUBSCRIBE_FILTER) {
            mFilterNum.setVisibility(View.VISIBLE);
        } else {
            mFilterNum.setVisibility(View.GONE);
        }
    }
    
    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }
    
}
