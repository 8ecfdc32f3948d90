/*
 * Fills a cameraman detail header from a Cameraman record and keeps its follow icon and follower
 * count in step with later changes. initDetailView must run first: it stores the root view and the
 * record, looks up each child view, and writes the texts, icons and flags. setCollection and
 * addCollectionNum then act on those looked-up views, so calling them earlier hits null fields.
 * Tapping the avatar opens the intro screen for the stored record's EmplID.
 */
package cn.bravera.ui.cameraman.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravera.R;
import cn.bravera.domain.Cameraman;
import cn.bravera.domain.ReviewTypeAvgOb;
import cn.bravera.manager.ActivityGo2Impl;
import cn.bravera.ui.cameraman.CameramanIntroActivity;
import cn.bravera.ui.cameraman.adapter.OrderCountUtil;
import cn.bravera.utils.BitmapHelp;

//详情的界面Holder
public class DetailHolder implements View.OnClickListener
{
	ImageView emIcon; //摄影师头像
	TextView nameTv; //摄影师的姓名
	ImageView authen;
	TextView priceTv; //摄影师的最低价格
	TextView levelTv; //摄影师的级别
	TextView marketTv; //摄影师的市场价格
	TextView orderNum; //摄影师的预订量
	TextView collectionNum; //摄影师的被收藏量
	ImageView levelIv, isCollectionIv; //摄影师的级别图标用于显示摄影师的级别, isCollection是否为关注状态的标志
	TextView reviewTypeAvg; //摄影师的各项评价平均分描述
	TextView range; //摄影师的工作范围描述
	View detailView; //摄影师的详情界面
	
	/**
	 * Current follow state; this class writes it only in setCollection, which also swaps the icon
	 * to match.
	 */
	boolean isCollectionBool; 
	Context context;
	
	public DetailHolder(Context context)
	{
		this.context = context;
	}
	
	public void initDetailView(View detailView, Cameraman cameraman)
	{
		this.detailView = detailView;
		this.cameraman = cameraman;
		emIcon = (ImageView)getView(R.id.img);
		nameTv = (TextView)getView(R.id.name);
		authen=(ImageView)getView(R.id.name_authen_icon);
		priceTv = (TextView)getView(R.id.price);
		levelTv = (TextView)getView(R.id.level);
		marketTv = (TextView)getView(R.id.market_price);
		orderNum = (TextView)getView(R.id.order_num);
		levelIv = (ImageView)getView(R.id.order_num_icon);
		isCollectionIv = (ImageView)getView(R.id.is_collection);
		collectionNum = (TextView)getView(R.id.collection_num);
		reviewTypeAvg = (TextView)getView(R.id.review_type_avg);
		range = (TextView)getView(R.id.range);
		
		BitmapHelp.display(emIcon, cameraman.EmplAvator, true);
		emIcon.setOnClickListener(this);
		
		nameTv.setText(cameraman.EmplName);
		
		// The badge shows only when IsAuthen is exactly "1"; null, empty or any other value hides
		// it.
		if(!TextUtils.isEmpty(cameraman.IsAuthen))
		{
			if(cameraman.IsAuthen.equals("1"))
			{
				authen.setVisibility(View.VISIBLE);
			}
			else
			{
				authen.setVisibility(View.GONE);
			}
		}
		else
		{
			authen.setVisibility(View.GONE);
		}
		priceTv.setText("¥" + cameraman.LowPrice);
		levelTv.setText(cameraman.LevelName);
		marketTv.setText("¥" + cameraman.MarketPrice);
		marketTv.getPaint().setAntiAlias(true);
		// setFlags replaces the whole flag set, so anti-aliasing is passed again next to
		// strike-through to draw the market price crossed out.
		marketTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
		orderNum.setText(context.getString(R.string.cameraman_filter_order, cameraman.OrderCount));
		// The count is shown as given; addCollectionNum later parses this same text back into a
		// number.
		collectionNum.setText(cameraman.CollectionCount);
		if(cameraman.IsCollection != null && cameraman.IsCollection.equals("1"))
		{
			setCollection(true);
		}
		else
		{
			setCollection(false);
		}
		levelIv.setImageResource(OrderCountUtil.getOrderCountRes(cameraman.Score));
		StringBuilder sb = new StringBuilder("");
		// With no per-item averages a fixed full-marks line is shown; otherwise each item adds
		// "name avg ", e.g. 专业 4.8 and 沟通 5.0 give "专业 4.8 沟通 5.0 " with a trailing space.
		if(cameraman.ReviewTypeAvg == null || cameraman.ReviewTypeAvg.length == 0)
		{
			sb.append("专业 5.0 沟通 5.0 守时 5.0");
		}
		else
		{
			for(ReviewTypeAvgOb raob : cameraman.ReviewTypeAvg)
			{
				sb.append(raob.ItemName + " " + raob.Avg + " ");
			}
		}
		reviewTypeAvg.setText(sb);
		range.setText("服务范围：" + cameraman.FWCity);
	}
	private View getView(int id)
	{
		return detailView.findViewById(id);
	}
	
	//改变收藏量
	public void addCollectionNum(int addnum)
	{
		// Works from the count currently on screen, e.g. "12" with -1 gives "11"; text that is not
		// an integer makes parseInt throw NumberFormatException.
		int num = Integer.parseInt(collectionNum.getText().toString()) + addnum;
		collectionNum.setText(num + "");
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.img: //跳转到摄影师介绍界面
			Bundle bundle = new Bundle();
			bundle.putString(CameramanIntroActivity.BUNDLE_EMPLID_KEY, cameraman.EmplID);
			ActivityGo2Impl.getInstance().go2Activity(context, CameramanIntroActivity.class, bundle);
			break;
		}
	}
	
	public boolean isCollection()
	{
		return isCollectionBool;
	}
	
	/**
	 * Returns the same flag as isCollection.
	 */
	public boolean isCollectionBool()
	{
		return isCollectionBool;
	}
	
	/**
	 * Flag and icon change together under the holder's lock, so two callers cannot leave the
	 * stored state and the drawn icon disagreeing.
	 */
	public synchronized void setCollection(boolean isCollectionBool)
	{
		this.isCollectionBool = isCollectionBool;
		if(isCollectionBool)
		{
			isCollectionIv.setImageResource(R.drawable.cameraman_detial_have_collection);
		}
		else
		{
			isCollectionIv.setImageResource(R.drawable.cameraman_detial_no_collection);
		}
	}
	
	private Cameraman cameraman;
}
