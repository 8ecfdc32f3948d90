/*
 * Cameraman detail screen that builds up a FlowOrder and hands it to the booking or order screens.
 * initData picks the mode: a FlowOrder passed in the intent shows the order bar, otherwise a fresh
 * FlowOrder and the subscribe button. Requests run as a chain. The series reply triggers the
 * detail request, whose reply fills the intro view and both page fragments and closes the loading
 * dialog, while the allowed product list is fetched alongside. Every DataDao reply is routed by
 * its what code through unityHandleMessage, and the collect icon toggles a collection request
 * based on DetailHolder's state.
 */
package cn.bravera.ui.cameraman;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.Cameraman;
import cn.bravera.domain.FlowOrder;
import cn.bravera.domain.Production;
import cn.bravera.domain.Series;
import cn.bravera.domain.response.CameramanDetailRep;
import cn.bravera.domain.response.CameramanSeriesRep;
import cn.bravera.manager.ActivityGo2Impl;
import cn.bravera.ui.cameraman.fragment.CameramanDetailCommentFragment;
import cn.bravera.ui.cameraman.fragment.CameramanDetailPhotoFragment;
import cn.bravera.ui.cameraman.view.DetailHolder;
import cn.bravera.ui.cameraman.view.SeriesMatchingPopupWindow;
import cn.bravera.ui.login.UserLoginActivity;
import cn.bravera.ui.order.OrderSureActivity;
import cn.bravera.ui.reserve.MakeAppointMentWithCameraerActivity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.view.ProgressHUD;

import com.lidroid.xutils.view.annotation.ViewInject;

public class CameramanDetailActivity extends BasePagerHeaderActivity implements View.OnClickListener {
    public static final String BUNDLE_EMPLID_KEY = "emplId";
    public static final String BUNDLE_FLOW_ORDER_KEY = "flowOrder";
    public static final String BUNDLE_TYPE_BOTTOM_VIEW = "bottom_type";

    /**
     * Values of currentStatus; only BOTTOM_VIEW_TO_ORDER_TYPE makes setSeriesInfo pick a current
     * series.
     */
    public static final int BOTTOM_VIEW_TO_SUBSCRIBE_TYPE = 10;
    public static final int BOTTOM_VIEW_TO_ORDER_TYPE = 20;

    /**
     * What codes under which each DataDao is registered; unityHandleMessage switches on them.
     */
    private static final int EMPL_DETAIL_TOP = 1;
    private static final int EMPL_SERIES = 2;
    private static final int EMPL_ADDCOLLECTION = 3;
    private static final int EMPL_CANCELCOLLECTION = 4;
    private static final int PHOTO_MODEL_LIST = 5;
    @ViewInject(R.id.title_view)
    TitleView mTitleView;
    @ViewInject(R.id.subscribe)
    Button subscribeBut;
    @ViewInject(R.id.order_layout)
    View orderLayout;
    @ViewInject(R.id.order_but)
    Button orderBut;
    @ViewInject(R.id.series_other)
    TextView seriesOtherTv;
    @ViewInject(R.id.series_content)
    TextView seriesContentTv;
    @ViewInject(R.id.series_price)
    TextView seriesPriceTv;
    @ViewInject(R.id.series_make_price)
    TextView seriesMakePriceTv;
    SeriesMatchingPopupWindow smPopupWindow;
    @ViewInject(R.id.is_collection)
    ImageView collectionIconIv;
    @ViewInject(R.id.cameraman_intro)
    View mCameramanIntro;
    CameramanDetailPhotoFragment photoFragment = new CameramanDetailPhotoFragment();
    @ViewInject(R.id.tab_photo)
    TextView tabPhotoTv;
    @ViewInject(R.id.tab_comment)
    TextView tabCommentTv;
    CameramanDetailCommentFragment commentFragment = new CameramanDetailCommentFragment();

    /**
     * Shared order state, filled by the series, detail and product replies and by the series
     * popup, then put into the Bundle as a Serializable for the next screen.
     */
    private FlowOrder flowOrder;
    Cameraman emplInfo;
    private String emplId = "";
    private int currentStatus = BOTTOM_VIEW_TO_SUBSCRIBE_TYPE;
    DetailHolder mDetailHolder = new DetailHolder(this);
    private boolean isCollection = false;
    private DataDao mDetailDao;
    private DataDao mSeriesDao;
    private DataDao mCollectionDao;
    private DataDao mCancelCollectionDao;
    private DataDao mPhotoModelDao;
    /**
     * Holds the most recently shown dialog. Each collection request replaces it, and the replies
     * and the error handler dismiss whatever it holds.
     */
    ProgressHUD progressHUD;

    @Override
    protected void putFragment() {
        // Page order here fixes the indices 0 and 1 that setPage and the tab clicks use.
        addPageFragment("作品", photoFragment);
        addPageFragment("评论", commentFragment);

    }

    public int getLayoutID() {
        return R.layout.cameraman_details_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        smPopupWindow = new SeriesMatchingPopupWindow(this);
        mTitleView.setTitleText("摄影师详情");
        subscribeBut.setOnClickListener(this);
        orderBut.setOnClickListener(this);
        seriesOtherTv.setOnClickListener(this);
        seriesOtherTv.setVisibility(View.GONE);
        collectionIconIv.setOnClickListener(this);
        tabPhotoTv.setOnClickListener(this);
        tabCommentTv.setOnClickListener(this);
        smPopupWindow.setOnSeriesMatchingCallback(new SeriesMatchingPopupWindow.OnSeriesMatchingCallback() {
            @Override
            public void OnSeriesMatching(Series rSeries) {
                // The popup's choice overwrites the current series and refreshes the price bar.
                flowOrder.curSeries = rSeries;
                setSeriesText(flowOrder.curSeries);
            }

            @Override
            public void OnOrderButton(View view) {
                // Ordering from the popup dismisses it first, then reuses the order button's click
                // path, so the same FlowOrder is sent to OrderSureActivity.
                smPopupWindow.dismissPop();
                orderBut.performClick();
            }
        });
        // Swiping pages goes through setPage, so the tab colours follow the pager.
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                setPage(pos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        seriesMakePriceTv.getPaint().setAntiAlias(true);
        // setFlags replaces the paint's flags with strike-through plus anti-aliasing, so the
        // market price is drawn crossed out.
        seriesMakePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The intent must carry extras. A missing emplId key leaves the empty string, which is
        // then sent to the comment fragment and to the series, detail and collection requests.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey(BUNDLE_EMPLID_KEY))
            emplId = bundle.getString(BUNDLE_EMPLID_KEY);
        // The mode is set before initRequest, so currentStatus is already decided when the series
        // reply reaches setSeriesInfo.
        if (bundle.containsKey(BUNDLE_FLOW_ORDER_KEY)) {
            flowOrder = (FlowOrder) bundle.getSerializable(BUNDLE_FLOW_ORDER_KEY);
            showOrderLayout();
        } else {
            flowOrder = new FlowOrder();
            showSubscribeLayout();
        }
        commentFragment.setEmplID(emplId);
        initRequest();
    }

    /**
     * 请求 请求顺序 别调
     */
    private void initRequest() {
        // The detail request is not sent here but from the EMPL_SERIES case, after the series
        // reply. The dialog opened below is closed by the detail reply or by an error.
        requestSeriesDetail();
        requestPhotoModeList();
        progressHUD = ProgressHUD.show(CameramanDetailActivity.this, "正在加载中...", true, false, null);

    }

    @Override
    public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
        switch (whatCode) {
            case EMPL_DETAIL_TOP:
                setCameramanDetail((NetMessage) msg);
                // Only the detail reply closes the initial loading dialog, since it ends the
                // series-then-detail chain.
                progressHUD.dismiss();
                break;
            case EMPL_SERIES:
                CameramanSeriesRep csr = (CameramanSeriesRep) ((NetMessage) msg).data;

                // A null series payload skips setSeriesInfo but still moves the chain on to the
                // detail request.
                if (csr != null)
                    setSeriesInfo(csr.SeriesInfo);
                requestCameramanDetail();
                break;
            case EMPL_ADDCOLLECTION:
                setConlltion(msg);
                progressHUD.dismiss();
                break;
            case EMPL_CANCELCOLLECTION:
                setCancelConlltion(msg);
                progressHUD.dismiss();
                break;
            case PHOTO_MODEL_LIST:
                // 把人才的 Allow flowOrder.ProdsInfo赋值
                Production[] ProdArray = (Production[]) ((NetMessage) msg).data;
                if (ProdArray != null)
                    setPhotoModelList(ProdArray);
                break;
        }
    }

    @Override
    protected void OnUnityHandleMessageError(BaseNetMessage msg, int whatCode) {
        // Any failed reply closes the current dialog, including a failure of the product list
        // request, and shows the server message when a message object is present.
        super.OnUnityHandleMessageError(msg, whatCode);
        progressHUD.dismiss();
        if (msg != null)
            Toast.makeText(getActivity(), msg.msg, Toast.LENGTH_SHORT).show();
    }

    private void setCameramanDetail(NetMessage msg) {
        // The EmplID is copied from the intent value into the cameraman held by flowOrder, so
        // later screens get the id this screen was opened with.
        CameramanDetailRep cdrp = (CameramanDetailRep) msg.data;
        flowOrder.cameraman = cdrp.EmplInfo;
        flowOrder.cameraman.EmplID = emplId;
        mDetailHolder.initDetailView(mCameramanIntro, flowOrder.cameraman);
        photoFragment.setEmplInfo(cdrp);
        commentFragment.setEmplInfo(cdrp);
    }

    private void setSeriesInfo(Series[] SeriesInfo) {
        // Series are always stored; in subscribe mode nothing is selected or shown. In order mode,
        // for example with three series of which one matches flowOrder.PMID, that one becomes
        // current, is marked in the popup and fills the bar.
        flowOrder.SeriesInfo = SeriesInfo;
        if (currentStatus == BOTTOM_VIEW_TO_ORDER_TYPE) {
            SeriesMatchingUtil smu = new SeriesMatchingUtil(flowOrder.SeriesInfo);
            flowOrder.curSeries = smu.getMatching(flowOrder.PMID);
            smPopupWindow.setSeriesArray(flowOrder.SeriesInfo);
            // Without a match the first series is taken, and the popup shows it too. Without any
            // series nothing is picked and the bar keeps its text.
            if (flowOrder.curSeries == null && SeriesInfo.length > 0)
                flowOrder.curSeries = SeriesInfo[0];
            if (flowOrder.curSeries != null) {
                smPopupWindow.setCurSeries(flowOrder.curSeries);
                setSeriesText(flowOrder.curSeries);
            }
        }
    }

    private void setPhotoModelList(Production[] ProdArray) {
        flowOrder.ProdsInfo = ProdArray;
    }

    private void setSeriesText(Series series) {
        seriesContentTv.setText(SeriesMatchingUtil.getSeriesName(series));
        // Current price and market price are shown with a ￥ prefix; series must be non-null here.
        seriesPriceTv.setText("￥ " + series.Price);
        seriesMakePriceTv.setText("￥ " + series.MarketPrice);
    }


    private void setConlltion(BaseNetMessage msg) {
        Toast.makeText(getBaseContext(), "" + msg.msg, Toast.LENGTH_SHORT).show();
        // Only status "1" changes DetailHolder, marking it collected and adding one to the count;
        // the server message is shown either way.
        if (msg.status.equals("1")) {
            mDetailHolder.setCollection(true);
            mDetailHolder.addCollectionNum(1);
        }
    }

    private void setCancelConlltion(BaseNetMessage msg) {
        Toast.makeText(getBaseContext(), "" + msg.msg, Toast.LENGTH_SHORT).show();
        // On status "1" the holder is unmarked and its count drops by one.
        if (msg.status.equals("1")) {
            mDetailHolder.setCollection(false);
            mDetailHolder.addCollectionNum(-1);
        }
    }

    /**
     * 请求摄影师详情
     */
    public void requestCameramanDetail() {
        // A new DataDao is made for each request and registered under its what code before
        // sending.
        mDetailDao = new DataDao(this);
        addObserverDao(EMPL_DETAIL_TOP, mDetailDao);
        mDetailDao.putParameter("EmplID", emplId);
        mDetailDao.putParameter("CustomerID", GloableParams.customerID);
        mDetailDao.setUrl(ConfigUrl.API_CAMERAMANDETAIL);
        mDetailDao.setParameterizedType(NetMessage.class, CameramanDetailRep.class);
        mDetailDao.requestPost();
    }

    /**
     * 请求系列
     */
    public void requestSeriesDetail() {
        mSeriesDao = new DataDao(this);
        addObserverDao(EMPL_SERIES, mSeriesDao);
        mSeriesDao.putParameter("EmplID", emplId);
        mSeriesDao.setUrl(ConfigUrl.NEW_SERIES_DETAIL);
        mSeriesDao.setParameterizedType(NetMessage.class, CameramanSeriesRep.class);
        mSeriesDao.requestPost();
    }

    /**
     * Collection and cancel send the same parameters with Type "T" and differ only in dialog text,
     * URL and what code.
     */
    public void requestCancelCollection() {
        progressHUD = ProgressHUD.show(CameramanDetailActivity.this, "取消收藏中...", true, false, null);
        mCancelCollectionDao = new DataDao(this);
        addObserverDao(EMPL_CANCELCOLLECTION, mCancelCollectionDao);
        mCancelCollectionDao.putParameter("CustomerID", "" + GloableParams.customerID);
        mCancelCollectionDao.putParameter("EmplID", emplId);
        mCancelCollectionDao.putParameter("Type", "T");
        mCancelCollectionDao.setUrl(ConfigUrl.API_cancellation);
        mCancelCollectionDao.setParameterizedType(NetMessage.class, CameramanSeriesRep.class);
        mCancelCollectionDao.requestPost();
    }

    public void requestCollection() {
        progressHUD = ProgressHUD.show(CameramanDetailActivity.this, "请求收藏中...", true, false, null);
        mCollectionDao = new DataDao(this);
        addObserverDao(EMPL_ADDCOLLECTION, mCollectionDao);
        mCollectionDao.putParameter("CustomerID", "" + GloableParams.customerID);
        mCollectionDao.putParameter("EmplID", emplId);
        mCollectionDao.putParameter("Type", "T");
        mCollectionDao.setUrl(ConfigUrl.API_COLLECT);
        mCollectionDao.setParameterizedType(NetMessage.class, CameramanSeriesRep.class);
        mCollectionDao.requestPost();
    }

    /**
     * No parameters are sent; the reply is read as a Production array.
     */
    public void requestPhotoModeList() {
        mPhotoModelDao = new DataDao(this);
        addObserverDao(PHOTO_MODEL_LIST, mPhotoModelDao);
        mPhotoModelDao.setUrl(ConfigUrl.API_PROD_ALLOW_LIST);
        mPhotoModelDao.setParameterizedType(NetMessage.class, Production[].class);
        mPhotoModelDao.requestPost();
    }

    public void goSubscribeActivity() {
        Bundle bundle = new Bundle();
        // Both navigation methods pass the whole FlowOrder as a Serializable under
        // BUNDLE_FLOW_ORDER_KEY, the key initData reads back.
        bundle.putSerializable(BUNDLE_FLOW_ORDER_KEY, flowOrder);
        ActivityGo2Impl.getInstance().go2Activity(getActivity(), MakeAppointMentWithCameraerActivity.class, bundle);
    }

    public void goOrderActivity() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_FLOW_ORDER_KEY, flowOrder);
        ActivityGo2Impl.getInstance().go2Activity(getActivity(), OrderSureActivity.class, bundle);
    }

    private void showOrderLayout() {
        subscribeBut.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        currentStatus = BOTTOM_VIEW_TO_ORDER_TYPE;
    }

    private void showSubscribeLayout() {
        subscribeBut.setVisibility(View.VISIBLE);
        orderLayout.setVisibility(View.GONE);
        currentStatus = BOTTOM_VIEW_TO_SUBSCRIBE_TYPE;
    }

    public String getEmplId() {
        return emplId;
    }



    /**
     * A status set here only affects later setSeriesInfo calls; the visible layout is not changed.
     */
    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }


    private void setPage(int pos) {
        // Position 0 highlights the works tab and 1 the comments tab. Other positions keep the
        // colours, and the pager is moved to pos in every case.
        switch (pos){
            case 0:
                tabPhotoTv.setTextColor(getResources().getColor(R.color.font_color_tangerine));
                tabCommentTv.setTextColor(getResources().getColor(R.color.font_color_black_c2));
                break;
            case 1:
                tabPhotoTv.setTextColor(getResources().getColor(R.color.font_color_black_c2));
                tabCommentTv.setTextColor(getResources().getColor(R.color.font_color_tangerine));
                break;
        }
        setCurrentPage(pos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.is_collection:
                collectionIconIvClick();
                break;
            case R.id.subscribe:
                goSubscribeActivity();
                break;
            case R.id.series_other:
                smPopupWindow.showPop();
                break;
            case R.id.order_but:
                goOrderActivity();
                break;
            case R.id.tab_photo:
                setPage(0);
                break;
            case R.id.tab_comment:
                setPage(1);
                break;
        }
    }

    private void collectionIconIvClick(){
        // A user who is not logged in is sent to the login screen and no request is made;
        // otherwise DetailHolder's collected flag chooses cancel or add.
        if (!GloableParams.isLogin) {
            Intent intent = new Intent(getActivity(), UserLoginActivity.class);
            getActivity().startActivity(intent);
        } else {
            if (mDetailHolder.isCollection())
                requestCancelCollection();
            else
                requestCollection();
        }
    }

    @Deprecated
    public interface OnChildFragmentViewClickCallback {
        void OnClick(View view);
    }
}
