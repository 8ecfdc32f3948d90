/*
 * Shows a city picker whose list is filled in initView with one entry, Beijing (北京). Tapping any
 * row just closes the screen without returning a result or recording the choice. No network
 * requests are made, so the data and message callbacks are empty.
 */
package cn.bravera.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bravera.R;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.login.adapter.CityListAdapter;
import cn.bravera.ui.title.TitleView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市列表 界面
 * 
 */
public class CityListActivity extends BaseActivity {
	
	@ViewInject(R.id.lv_city_list)
	ListView lv_city_list;
	private CityListAdapter cityListAdapter;//选择城市适配器
	@ViewInject(R.id.city_list_title)
	TitleView city_list_title;
	/**
	 * The adapter is given this same list, so entries added here before binding are what the
	 * picker shows.
	 */
	private List<String> list = new ArrayList<String>();

	@Override
	public int getLayoutID() {
		return R.layout.my_city;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		city_list_title.setTitleText("选择城市");
		list.add("北京");
		cityListAdapter = new CityListAdapter(this, list);
		lv_city_list.setAdapter(cityListAdapter);

		lv_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Closes without calling setResult, so the caller receives no chosen city.
				finish();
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
