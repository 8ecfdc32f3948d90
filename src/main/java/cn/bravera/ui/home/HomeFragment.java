/*
 * Home tab that wires navigation taps to their screens and shows an auto-scrolling banner carousel
 * with a dot indicator. initFg asks ShouyeData, built with this fragment, for the Api/Index/banner
 * channel; updateUi takes a Banner, rebuilds the image list and dots, and replaces the container's
 * content with a fresh RollViewPager. The rollViewPager field is shared by the lifecycle methods:
 * onResume starts scrolling, onStop stops it and onDestroyView drops it.
 */
package cn.bravera.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.R;
import cn.bravera.data.ShouyeData;
import cn.bravera.domain.Banner;
import cn.bravera.domain.ComDataType;
import cn.bravera.manager.ActivityGo2Impl;
import cn.bravera.tool.UILis;
import cn.bravera.ui.cameraman.CameramanFilterActivity;
import cn.bravera.ui.home.manager.BaseFragment;
import cn.bravera.ui.login.CityListActivity;
import cn.bravera.ui.login.WebViewActvity;
import cn.bravera.ui.reserve.IntroductionService;
import cn.bravera.ui.reserve.MakeAppointmentActivity;
import cn.bravera.ui.works.PictureViewLibActivity;
import cn.bravera.utils.CommonUtil;
import cn.bravera.view.RollViewPager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements UILis{
	
	@ViewInject(R.id.show_page)
	private View iv_show_page;
	
	@ViewInject(R.id.anytime)
	private View iv_anytime;
	
	@ViewInject(R.id.reservation)
	private View iv_reservation;
	
	@ViewInject(R.id.selecter)
	private View iv_selecter;
	
	@ViewInject(R.id.imageview_right)
	private ImageView iv_right;
	
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	
	/**
	 * Carousel built in updateUi; null before the first banner arrives and again after
	 * onDestroyView, which is why the lifecycle methods check it.
	 */
	private RollViewPager rollViewPager;
	 
	@ViewInject(R.id.roll_view)
	private 	RollViewPager roll_view;
	
	@ViewInject(R.id.dots_ll)
	private LinearLayout dots_ll;
	
	@ViewInject(R.id.viewpage)
	private LinearLayout viewPagerContainer;
	
	/**
	 * Dot views in banner order; the same list is handed to RollViewPager in updateUi.
	 */
	List<View> dotList = new ArrayList<View>() ;
	
	/**
	 * Banner image ids in banner order; its size sets how many dots initDot creates.
	 */
	List<String> imageUrlList = new ArrayList<String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		return super.onCreateView(R.layout.home_page_fg, inflater, container,savedInstanceState);
	}

	@Override
	protected void loadData() {
		tv_city.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ActivityGo2Impl.getInstance().go2Activity(getActivity(), CityListActivity.class);
			}
		});
		
		iv_selecter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityGo2Impl.getInstance().go2Activity(getActivity(), CameramanFilterActivity.class);
				
				
			}
		});
		
		iv_anytime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "该板块暂未开放", Toast.LENGTH_SHORT).show();
			}
		});
		
		
		iv_reservation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityGo2Impl.getInstance().go2Activity(getActivity(),MakeAppointmentActivity.class);
			}
		});
		
		
		iv_show_page.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityGo2Impl.getInstance().go2Activity(getActivity(), PictureViewLibActivity.class);
			}
		});
		
		iv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityGo2Impl.getInstance().go2Activity(getActivity(), IntroductionService.class);
			}
		});
		
	}

	@Override
	protected void initFg() 
	{ 
		ShouyeData shouyeData = new ShouyeData(this);
		ComDataType idfDtType = new ComDataType();
		idfDtType.firstParam = "Api";
		idfDtType.secondParam = "Index"; 
		idfDtType.third = "banner";
		String type = "b";
		shouyeData.initChannelData(idfDtType,type);
	}

	public void initDot() 
	{
		// Old dots are cleared first so a repeated banner response does not stack indicators; e.g.
		// three banners give three dots with only the first drawn as dot_focus.
		dots_ll.removeAllViews();
		dotList.clear();
		for (int i = 0; i < imageUrlList.size(); i++) 
	     { 
			View view = new View(activity);  
			if(i==0)
			{ 
				view.setBackgroundResource(R.drawable.dot_focus);  
			}
			else
			{
				view.setBackgroundResource(R.drawable.dot_normal); 
			} 
			dotList.add(view);  
			// Each dot is 6 dp square converted to pixels, while the 5 side margins are raw
			// pixels.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
					(CommonUtil.dip2px(activity,6.0F),CommonUtil.dip2px(activity,6.0F));
			layoutParams.setMargins(5, 0, 5,0);
			dots_ll.addView(view, layoutParams); 
	     }
	} 
  
	@Override
	public void onResume() 
	{
		// Scrolling resumes only if a carousel has been built; before the first banner there is
		// nothing to start.
		if(rollViewPager != null)
		{
			rollViewPager.startRoll();
		}
		super.onResume();
	}    
	 
	@Override
	public void updateUi(Object pInfo) 
	{
		
		final Banner banner = (Banner)pInfo;
		// Rebuilt from scratch on each response so list positions line up with banner.data, which
		// the click handler indexes by position.
		imageUrlList.clear();
		for(int i=0;i<banner.data.size();i++)
		{
			imageUrlList.add(banner.data.get(i).PhotoID); 
		}
		initDot();
		rollViewPager = new RollViewPager(activity, dotList, new RollViewPager.onPageClick() {
			@Override
			public void onclick(int position) 
			{  
				String url = banner.data.get(position).Url;
				// The target URL is passed through the static WebViewActvity.JUMP_URL, so it is
				// set before the activity is started.
				WebViewActvity.JUMP_URL = url;
				Intent intent = new Intent(getActivity(),WebViewActvity.class);
				startActivity(intent);
			}
		});
		
		rollViewPager.setImageUrlList(imageUrlList);  
		rollViewPager.startRoll();
		// Removes any earlier carousel so only the newest one sits in the container.
		viewPagerContainer.removeAllViews();
		viewPagerContainer.addView(rollViewPager);
	}  
	
	@Override
	public void onStop()
	{ 
		// Stops scrolling once the fragment is no longer visible; onResume restarts it.
		if(rollViewPager != null)
		{
			rollViewPager.stop(); //停止
		}
		super.onStop();
	} 
	@Override
	public void onDestroyView() {
		if(rollViewPager != null)
		{
			// After the reference is dropped, onResume and onStop skip the carousel until updateUi
			// builds a new one.
			rollViewPager = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onFailed(HttpException error, String msg) {
		
	}

	@Override
	public void onLoading(long count, long current) {
		
	}

	@Override
	public void onDataException(String dataException) {
		
	}
}
