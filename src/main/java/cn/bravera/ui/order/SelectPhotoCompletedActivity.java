/*
 * Final screen after photo selection: the back key is swallowed, so the user must leave through
 * one of two links. Each link stores a tab id in MainActivity.rID and then returns to an existing
 * MainActivity, clearing every activity above it.
 */
package cn.bravera.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.bravera.R;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.ui.MainActivity;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.title.TitleView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class SelectPhotoCompletedActivity extends BaseActivity {

	@ViewInject(R.id.title_view)
	TitleView mtitle;
	@ViewInject(R.id.go_order_tv)
	TextView goOrderTv;
	@ViewInject(R.id.go_home_tv)
	TextView goHomeTv;
	@Override
	public int getLayoutID() {
		return R.layout.order_select_photo_completed_layout;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mtitle.setTitleText("选片完成");
		mtitle.removeLeftButton();
		goOrderTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				MainActivity.rID = R.id.rb_order;
				goHome();
			}
		});
		
		goHomeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				MainActivity.rID = R.id.rb_home;
				goHome();
				
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns true so it is consumed, and other keys return false without calling the
		// superclass handler.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return true;
		}else{
			return false;
		}
	}
	
	private void goHome(){
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity and removes the screens
		// above it, instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

}
