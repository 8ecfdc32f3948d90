/*
 * Shows one of five child layouts at a time: net error, no network, empty, loading and content.
 * The first four come from dataview_base_layout at construction. The content child comes from the
 * XML that uses this view and is found only in onFinishInflate, so showView does nothing until
 * then. Each ViewState carries the resource id of its child, which is used both to find the child
 * and as its key in viewMap. The setLayout methods swap in a custom view under the same id.
 */
package cn.bravera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.bravera.R;

import java.util.HashMap;

/**
 * Switches between the net error, no network, empty, content and loading
 * child layouts. The content layout must be declared in the xml with the id
 * dataView_data_content.
 */
public class DataView extends RelativeLayout {
    /**
     * Keyed by ViewState resource id; getLayoutView reads from it.
     */
    HashMap<Integer,View> viewMap =new HashMap<Integer,View>(); 
    private View mDataGroup;
    private View layoutNetError;
    private View layoutNetNot;
    private View layoutDataEmpty;
    private View layoutDataContent;
    private View layoutDataLoading;

    private OnClickListener defaultLayoutOnClick;

    public DataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, the inflated children are attached and inflate returns the root, so
        // mDataGroup is this view itself.
        mDataGroup = inflate.inflate(R.layout.dataview_base_layout, this);
        initView();
    }

    private void initView() {
        layoutNetError = mDataGroup.findViewById(ViewState.NET_ERROR.value());
        layoutNetNot = mDataGroup.findViewById(ViewState.NET_NOT.value());
        layoutDataEmpty = mDataGroup.findViewById(ViewState.DATA_EMPTY.value());
        layoutDataLoading = mDataGroup.findViewById(ViewState.DATA_LOADING.value());
        layoutNetError.setVisibility(View.GONE);
        layoutNetNot.setVisibility(View.GONE);
        layoutDataEmpty.setVisibility(View.GONE);
        layoutDataLoading.setVisibility(View.GONE);
        
        
        viewMap.put(ViewState.NET_ERROR.value(),layoutNetError);
        viewMap.put(ViewState.NET_NOT.value(),layoutNetNot);
        viewMap.put(ViewState.DATA_EMPTY.value(),layoutDataEmpty);
        viewMap.put(ViewState.DATA_LOADING.value(),layoutDataLoading);
        // layoutDataContent is still null when the constructor runs this, so the content entry
        // holds null until onFinishInflate replaces it.
        viewMap.put(ViewState.DATA_CONTENT.value(),layoutDataContent);

    }

    @Override
    protected void onFinishInflate() {
        // This runs after the XML children are added, which is later than the constructor, so the
        // content child can only be found, and put in viewMap, here. Leaving it out fails at inflate time.
        layoutDataContent = findViewById(ViewState.DATA_CONTENT.value());
        if (this.layoutDataContent == null) {
            throw new IllegalArgumentException("must have R.id.dataView_data_content in the xml");
        }
        viewMap.put(ViewState.DATA_CONTENT.value(), layoutDataContent);
        super.onFinishInflate();
    }

    /**
     * Exactly one child becomes VISIBLE and the rest GONE; a null viewState throws
     * NullPointerException from the switch.
     */
    public void showLayout(ViewState viewState) {
        switch (viewState) {
            case NET_NOT:
                showView(GONE, VISIBLE, GONE, GONE, GONE);
                break;
            case NET_ERROR:
                showView(VISIBLE, GONE, GONE, GONE, GONE);
                break;
            case DATA_CONTENT:
                showView(GONE, GONE, GONE, VISIBLE, GONE);
                break;
            case DATA_EMPTY:
                showView(GONE, GONE, VISIBLE, GONE, GONE);
                break;
            case DATA_LOADING:
                showView(GONE, GONE, GONE, GONE, VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Hides all five children; like showLayout, it does nothing before onFinishInflate has run.
     */
    public void goneAllView() {
        showView(GONE, GONE, GONE, GONE, GONE);
    }
    public View getLayoutView(ViewState viewState) {
        return viewMap.get(viewState.value());
    }

    @Deprecated
    public void setLayout(ViewState viewState, int layoutId) {

    }

    /**
     * Arguments follow the order net error, no network, empty, content, loading. The content check
     * skips everything before onFinishInflate, because the other four are already found in the
     * constructor.
     */
    private void showView(int netError, int netNot, int empty, int content, int loading) {
        if (this.layoutDataContent != null) {
            layoutNetError.setVisibility(netError);
            layoutNetNot.setVisibility(netNot);
            layoutDataEmpty.setVisibility(empty);
            layoutDataContent.setVisibility(content);
            layoutDataLoading.setVisibility(loading);
        }
    }

    /**
     * The new view takes the old one's id, so lookups by ViewState id still find it. addView puts
     * it last among the children, with its own or default layout params.
     */
    private synchronized void resetChildView(View orView, View cusView) {
        this.removeView(orView);
        cusView.setId(orView.getId());
        this.addView(cusView);
    }

    public void setLayoutNetError(View layoutNetError) {
        // The swap comes first, while the field still points to the old child that must be
        // removed.
        this.resetChildView(this.layoutNetError, layoutNetError);
        this.layoutNetError = layoutNetError;
    }

    public void setLayoutNetNot(View layoutNetNot) {
        this.resetChildView(this.layoutNetNot, layoutNetNot);
        this.layoutNetNot = layoutNetNot;
    }

    public void setLayoutDataEmpty(View layoutDataEmpty) {
        this.resetChildView(this.layoutDataEmpty, layoutDataEmpty);
        this.layoutDataEmpty = layoutDataEmpty;
    }

    public void setLayoutDataContent(View layoutDataContent) {
        this.resetChildView(this.layoutDataContent, layoutDataContent);
        this.layoutDataContent = layoutDataContent;
    }

    public void setLayoutDataLoading(View layoutDataLoading) {
        this.resetChildView(this.layoutDataLoading, layoutDataLoading);
        this.layoutDataLoading = layoutDataLoading;
    }

    public void setDefaultLayoutOnClick(OnClickListener defaultLayoutOnClick) {
        this.defaultLayoutOnClick = defaultLayoutOnClick;
    }

    /**
     * Each constant holds the view id of its child, from dataview_base_layout or, for
     * DATA_CONTENT, from the caller's XML. value() and getResId() both return that id.
     */
    public enum ViewState {

        NET_ERROR(R.id.dataView_net_error),
        NET_NOT(R.id.dataView_net_not),
        DATA_EMPTY(R.id.dataView_data_empty),
        DATA_CONTENT(R.id.dataView_data_content),
        DATA_LOADING(R.id.dataView_data_loading);

        public final int value;

        ViewState(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
        public int getResId(){
            return this.value();
        }
    }
}
