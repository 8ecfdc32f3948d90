/*
 * Full-screen slide-in popup that lets the user pick a model count and album option for a photo
 * series and shows the matching series name and prices. The constructor inflates the layout and
 * builds the PopupWindow; the caller then supplies the series list with setSeriesArray, the
 * starting series with setCurSeries, and a callback. Each newly checked radio button records its
 * choice and, when a PMID and a callback exist, asks SeriesMatchingUtil for the matching series,
 * redraws the texts and reports the result; the order button is forwarded to the same callback.
 */
package cn.bravera.ui.cameraman.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.bravera.R;
import cn.bravera.domain.Production;
import cn.bravera.domain.Series;
import cn.bravera.ui.cameraman.SeriesMatchingUtil;

//系列匹配的PopupWindow
public class SeriesMatchingPopupWindow implements CompoundButton.OnCheckedChangeListener
{
	public SeriesMatchingPopupWindow(Context context)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		init();
	}
	
	public void setSeriesArray(Series[] seriesArray)
	{
		this.seriesArray = seriesArray;
		smUtil = new SeriesMatchingUtil(seriesArray);
	}
	
	public void init()
	{
		contentView = inflater.inflate(R.layout.cameraman_details_series_matching_layout, null);
		initView();
		mPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		// A non-null background together with outside-touchable lets touches outside the content
		// dismiss the popup.
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.setOutsideTouchable(true);
		mPop.setFocusable(true);
		mPop.setAnimationStyle(R.style.popwin_anim_style);
	}
	private void initView()
	{
		
		// The area left of the panel closes the popup when tapped.
		View leftView = contentView.findViewById(R.id.left_view);
		Button orderBut = (Button)contentView.findViewById(R.id.order_but);
		leftView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mPop.isShowing())
				{
					mPop.dismiss();
				}
			}
		});
		orderBut.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(onSeriesMatchingCallback != null)
				{
					onSeriesMatchingCallback.OnOrderButton(v);
				}
			}
		});
		
		RadioButton model4 = (RadioButton)contentView.findViewById(R.id.model_4);
		RadioButton model5 = (RadioButton)contentView.findViewById(R.id.model_5);
		RadioButton aNohave = (RadioButton)contentView.findViewById(R.id.photo_album_no_have);
		RadioButton aHave = (RadioButton)contentView.findViewById(R.id.photo_album_have);
		model4.setOnCheckedChangeListener(this);
		model5.setOnCheckedChangeListener(this);
		aNohave.setOnCheckedChangeListener(this);
		aHave.setOnCheckedChangeListener(this);
		
		serContentTv = (TextView)contentView.findViewById(R.id.series_content);
		serPrice = (TextView)contentView.findViewById(R.id.series_price);
		serMakePrice = (TextView)contentView.findViewById(R.id.series_make_price);
		
		serMakePrice.getPaint().setAntiAlias(true);
		// setFlags replaces the flag set, so anti-aliasing is given again with strike-through for
		// the crossed-out market price.
		serMakePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		
	}
	
	/**
	 * series must be non-null: its texts are drawn and its PMID stored, and that PMID is what
	 * later allows matching in onCheckedChanged.
	 */
	public void setCurSeries(Series series)
	{
		curSeries = series;
		updateCurSeriesText();
		PMID = series.PMID;
	}
	
	public void showPop()
	{
		mPop.showAtLocation(contentView, Gravity.RIGHT, 0, 0);
	}
	public void dismissPop()
	{
		if(mPop.isShowing())
		{
			mPop.dismiss();
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Only the button that becomes checked acts, so switching within a radio group runs one
		// lookup, not a second one for the button being unchecked.
		if(isChecked)
		{
			switch(buttonView.getId())
			{
			case R.id.model_4:
				modeCount = 4;
				break;
			case R.id.model_5:
				modeCount = 5;
				break;
			case R.id.photo_album_no_have:
				havaProd = "无";
				break;
			case R.id.photo_album_have:
				havaProd = "有";
				break;
			}
			// While no series has been set, PMID is still the initial empty string and no lookup
			// is made.
			if(TextUtils.isEmpty(PMID))
			{
				return;
			}
			if(onSeriesMatchingCallback != null)
			{
				// Needs setSeriesArray to have run, since smUtil is created there; the result
				// replaces curSeries and must be non-null for updateCurSeriesText.
				curSeries = smUtil.getMatching(modeCount, PMID, "");
				updateCurSeriesText();
				onSeriesMatchingCallback.OnSeriesMatching(curSeries);
			}
		}
	}
	public void updateCurSeriesText()
	{
		serContentTv.setText(SeriesMatchingUtil.getSeriesName(curSeries));
		serPrice.setText("¥ " +  curSeries.Price);
		serMakePrice.setText("¥ " + curSeries.MarketPrice);
	}
	
	public void setOnSeriesMatchingCallback(OnSeriesMatchingCallback onSeriesMatchingCallback)
	{
		this.onSeriesMatchingCallback = onSeriesMatchingCallback;
	}
	
	PopupWindow mPop;
	public int modeCount = 4; //模特数量标识
	public String havaProd = "无"; //相册选项
	public String PMID = ""; //当前系列的PMID
	
	Context context;
	
	LayoutInflater inflater;
	//main widget
	View contentView;
	OnSeriesMatchingCallback onSeriesMatchingCallback;
	SeriesMatchingUtil smUtil;
	
	TextView serContentTv, serPrice, serMakePrice;
	Series curSeries; //当前的系列
	
	Series[] seriesArray;
	Production prod;
	public interface OnSeriesMatchingCallback
	{
		public void OnSeriesMatching(Series curSeries);
		public void OnOrderButton(View v);
	}
}
