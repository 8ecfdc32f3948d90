/*
 * Lets the user edit their nickname and hands the result back to the calling screen. The current
 * nickname arrives as the "nickName" extra and prefills the field; the Save button trims the
 * input, rejects empty or out-of-range lengths with a toast, and otherwise finishes. Result code 3
 * with the new name is set only when the name differs from the original; an unchanged name closes
 * the screen without setting a result.
 */
package cn.bravera.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.bravera.R;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.title.TitleView;

import com.lidroid.xutils.view.annotation.ViewInject;

/** 
* @ClassName: ChangeNickNameActivity 
* @Description: 修改昵称界面 
 */
public class ChangeNickNameActivity extends BaseActivity{
	
	@ViewInject(R.id.et_nickName)
	private EditText et_nickname;
	//获取昵称
	private String nickName;
	@ViewInject(R.id.title_change_nickName)
	TitleView titleView;
	@Override
	public int getLayoutID() {
		return R.layout.activity_change_nickname;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		nickName = getIntent().getStringExtra("nickName");
		et_nickname.setText(nickName);
		titleView.setTitleText("修改昵称");
		titleView.AddRightButton("保存");
		titleView.setRightButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String changeNickName = et_nickname.getText().toString().trim();
				if (TextUtils.isEmpty(changeNickName)) {
					Toast.makeText(getActivity(), "抱歉，昵称不能为空", Toast.LENGTH_SHORT).show();
				}else
					if (changeNickName.length()<2||changeNickName.length()>8) {
						
						Toast.makeText(getActivity(), "昵称要在2-8位之间", Toast.LENGTH_SHORT).show();
					} else {
						if (!changeNickName.equals(nickName)) {
							Intent intent = new Intent();
							intent.putExtra("nickName", changeNickName);
							setResult(3, intent );
						}
						finish();
					}
				
			}
		});
		
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		
	}
	
	
	

}
