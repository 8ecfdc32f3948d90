/*
 * Collects a delivery address for an order and saves it: on start it loads any stored address for
 * the intent's OrderID, fills the form if a recipient name and phone came back, and posts the
 * edited fields when the title's right button is pressed. Both requests are registered with
 * addObserverDao under GETADDRESS or SAVEADDRESS, and that code decides what unityHandleMessage
 * does with each response. The district is chosen in a popup of three number pickers. The popup's
 * constructor writes the picker fields of this activity, so they must be read only after a popup
 * has been built.
 */
package cn.bravera.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.response.AddressRep;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.view.ProgressHUD;

import com.lidroid.xutils.view.annotation.ViewInject;

public class SelectPhotoAddressActivity extends BaseActivity{

	@ViewInject(R.id.title_address)
	TitleView title_address;
	@ViewInject(R.id.address_name)
	EditText address_name;
	@ViewInject(R.id.address_phone)
	EditText address_phone;
	@ViewInject(R.id.address_youbian)
	EditText address_youbian;
	@ViewInject(R.id.address_detailed)
	EditText address_detailed;
	@ViewInject(R.id.address_city_text)
	TextView address_city_text;
	@ViewInject(R.id.select_city_btn)
	RelativeLayout select_city_btn;
	@ViewInject(R.id.select_photo_address)
	LinearLayout select_photo_address;
	private NumberPicker np_province;
	private NumberPicker np_city;
	private NumberPicker np_area;
	private CityPickerPopupWindow cityWindow;//选择弹框
	private ProgressHUD progressHUD;
	private DataDao getAddressDao;
	private DataDao saveAddressDao;
	/**
	 * Request codes passed to addObserverDao; unityHandleMessage compares whatCode against them to
	 * tell the load response from the save response.
	 */
	private int GETADDRESS = 1;
	private int SAVEADDRESS = 2;
	private AddressRep addressRep;
	/**
	 * -1 means no district index yet, so the next popup opening derives it from the city text; the
	 * area picker's scroll listener overwrites it afterwards.
	 */
	private int areaIndex = -1;
	private String orderId = "";
	/**
	 * Concatenated as province + city + district on confirm; the two defaults together are four
	 * characters, which is the prefix skipped when the city text is parsed back.
	 */
	private String provinceStr = "北京";
	private String cityStr = "北京";
	private String areaStr = "西城区";
	private String[] province = {"北京"};
	private String[] city = {"北京"};
	private String[] area={"东城区","西城区","海淀区","朝阳区","崇文区","宣武区","丰台区","石景山区","房山区","门头沟区","通州区","顺义区","昌平区","怀柔区","平谷区","大兴区","密云区","延庆县"};

	
	@Override
	public int getLayoutID() {
		return R.layout.select_photo_address;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		title_address.setTitleText("填写收货地址");
		title_address.AddRightButton("保存");
		title_address.setRightButtonTextColor(getResources().getColor(R.color.font_color_orange));
		// Save is wired only when the "order" extra equals "order"; otherwise the title button
		// gets no listener from here.
		if(getIntent().getStringExtra("order").equals("order")){
			title_address.setRightButtonListener(clickListener);
		}
		select_city_btn.setOnClickListener(clickListener);
	}
	/**
	 * 点击事件
	 */
	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v == select_city_btn) {
				// A new popup is built on every click, and its constructor rebinds np_province,
				// np_city and np_area, so np_area below refers to this popup's picker.
				cityWindow = new CityPickerPopupWindow(SelectPhotoAddressActivity.this, clickListener);
				cityWindow.setBackgroundDrawable(new ColorDrawable(0x44000000));
				cityWindow.setWidth(LayoutParams.FILL_PARENT);
				cityWindow.setHeight(LayoutParams.FILL_PARENT);
				cityWindow.showAtLocation(select_photo_address,Gravity.CENTER, 0, 0);
				
				if(areaIndex == -1){
					// 跳过省市前缀，按区名定位选中项
					String str = address_city_text.getText().toString().substring(4,address_city_text.getText().toString().length());
					// If no district matches, the loop ends with areaIndex equal to area.length.
					for(areaIndex = 0;areaIndex<area.length;areaIndex++){
						if(str.equals(area[areaIndex].toString())){
							Log.e("LY",str+"  "+areaIndex+" "+area[areaIndex]);
							break;
						}
 					}
				}
				np_area.setValue(areaIndex);
			}else if(v.getId() == R.id.select_city_ok){
				// The district is read from the picker, which shows the restored district even when
				// it was confirmed without a scroll.
				areaStr = area[np_area.getValue()];
				address_city_text.setText(provinceStr + cityStr +areaStr);
				cityWindow.dismiss();
			}else if(v.getId() == R.id.button_right){
				saveAddress();
			}
		}
	};
	
	@Override
	public void initData(Bundle savedInstanceState) {
		getAddress();
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		// Dismisses whichever HUD was shown last, for either response code.
		progressHUD.dismiss();
		if(whatCode == GETADDRESS){
			addressRep = (AddressRep)((NetMessage)msg).data;
			// The form is filled only when both recipient name and phone are non-empty; otherwise
			// the fields keep their layout defaults.
			if(!addressRep.ReceivePerson.equals("") && !addressRep.ReceivePhone.equals("")){
				refreshView();
			}
		}
		
		if(whatCode == SAVEADDRESS){
			// Only status "1" closes the screen, returning result code 20 to the caller; any other
			// status leaves the form open with no message.
			if(msg.status.equals("1")){
				Intent intent = new Intent(SelectPhotoAddressActivity.this, SelectPhotoActivity.class);
				setResult(20, intent);
				finish();
			}
		}
	}
	
	private void refreshView(){
		address_name.setText(addressRep.ReceivePerson);
		address_phone.setText(addressRep.ReceivePhone);
		address_youbian.setText(addressRep.ReceivePostcode);
		address_detailed.setText(addressRep.ReceiveAddr);
		address_city_text.setText(addressRep.ReceiveCity);
	}
	
	/**
	 * Shows a cancellable HUD, then posts the OrderID; the response comes back through
	 * unityHandleMessage with GETADDRESS.
	 */
	private void getAddress(){
		progressHUD = ProgressHUD.show(this, "正在加载中...", true,
				true, null);
		orderId = getIntent().getStringExtra("OrderID");
		getAddressDao = new DataDao(this);
		addObserverDao(GETADDRESS,getAddressDao);
		getAddressDao.putParameter("OrderID",orderId);
		getAddressDao.setUrl(ConfigUrl.API_GETADDRESS);
		getAddressDao.setParameterizedType(NetMessage.class, AddressRep.class);
		getAddressDao.requestPost();
	}
	
	private void saveAddress(){
		// Fields are checked in form order and only the first empty one is reported; text made
		// only of spaces passes because it is not equal to "".
		if(address_name.getText().toString().equals("")){
			Toast.makeText(this, "请输入收货人姓名！", Toast.LENGTH_SHORT).show();
		}else if(address_phone.getText().toString().equals("")){
			Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
		}else if(address_youbian.getText().toString().equals("")){
			Toast.makeText(this, "请输入邮编！", Toast.LENGTH_SHORT).show();
		}else if(address_city_text.getText().toString().equals("")){
			Toast.makeText(this, "请选择收货城市！", Toast.LENGTH_SHORT).show();
		}else if(address_detailed.getText().toString().equals("")){
			Toast.makeText(this, "请输入详细地址！", Toast.LENGTH_SHORT).show();
		}else{
			progressHUD = ProgressHUD.show(this, "正在加载中...", true,true, null);
			// OrderID is read from the intent again rather than reusing the value stored during
			// loading.
			orderId = getIntent().getStringExtra("OrderID");
			saveAddressDao = new DataDao(this);
			addObserverDao(SAVEADDRESS,saveAddressDao);
			saveAddressDao.putParameter("OrderID",orderId);
			saveAddressDao.putParameter("ReceivePerson",address_name.getText().toString());
			saveAddressDao.putParameter("ReceivePhone",address_phone.getText().toString());
			saveAddressDao.putParameter("ReceiveAddr",address_detailed.getText().toString());
			saveAddressDao.putParameter("ReceiveCity",address_city_text.getText().toString());
			saveAddressDao.putParameter("ReceivePostcode",address_youbian.getText().toString());
			saveAddressDao.setUrl(ConfigUrl.API_ADDRESS);
			saveAddressDao.setParameterizedType(NetMessage.class, AddressRep.class);
			saveAddressDao.requestPost();
		}
	}
	
	/**
	 * 城市选择popupwindow
	 */
	class CityPickerPopupWindow extends PopupWindow{
		private View contentView;
		private Button select_city_ok;

		/**
		 * Inflates the picker layout, binds the outer activity's picker fields, gives each picker
		 * the range 0 to length-1 over its array, and keeps the chosen strings in sync as
		 * scrolling stops.
		 */
		public CityPickerPopupWindow(Activity context, OnClickListener itemsOnClick) {
			super();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.city_select, null);
			select_city_ok = (Button) contentView.findViewById(R.id.select_city_ok);
			np_province = (NumberPicker) contentView.findViewById(R.id.np_province);
			np_city = (NumberPicker) contentView.findViewById(R.id.np_city);
			np_area = (NumberPicker) contentView.findViewById(R.id.np_area);
			// 确定按钮
			select_city_ok.setOnClickListener(clickListener);
			np_province.getChildAt(0).setFocusable(false);
	        np_city.getChildAt(0).setFocusable(false);
	        np_area.getChildAt(0).setFocusable(false);
			
			np_province.setDisplayedValues(province);
			// Because the range starts at 0 and ends at length-1, getValue() can index the arrays
			// directly in the listeners and in the confirm handler.
			np_province.setMaxValue(province.length - 1);
			np_province.setMinValue(0);
			np_city.setDisplayedValues(city);
			np_city.setMaxValue(city.length - 1);
			np_city.setMinValue(0);
			np_area.setDisplayedValues(area);
			np_area.setMaxValue(area.length - 1);
			np_area.setMinValue(0);
			// Fields are updated only when a scroll settles into SCROLL_STATE_IDLE, so values
			// passed over during a fling are ignored.
			np_province.setOnScrollListener(new NumberPicker.OnScrollListener() {
	            @Override
	            public void onScrollStateChange(NumberPicker view, int scrollState) { 
	                switch(scrollState){   
	                case NumberPicker.OnScrollListener.SCROLL_STATE_IDLE:  
	                    //滚动停止   
	                	provinceStr = province[view.getValue()];
	                    break;   
	                }
	            }
	        });
			np_city.setOnScrollListener(new NumberPicker.OnScrollListener() {
	            @Override
	            public void onScrollStateChange(NumberPicker view, int scrollState) { 
	                switch(scrollState){   
	                case NumberPicker.OnScrollListener.SCROLL_STATE_IDLE:  
	                    //滚动停止   
	                	cityStr = city[view.getValue()];
	                    break;   
	                }
	            }
	        });
			np_area.setOnScrollListener(new NumberPicker.OnScrollListener() {
	            @Override
	            public void onScrollStateChange(NumberPicker view, int scrollState) { 
	                switch(scrollState){   
	                case NumberPicker.OnScrollListener.SCROLL_STATE_IDLE:  
	                    //滚动停止   
	                	areaStr = area[view.getValue()];
	            		// Remembering the index lets the next popup restore the picker without
	            		// parsing the city text again.
	            		areaIndex = view.getValue();
	                    break;   
	                }
	            }
	        });
			
			this.setContentView(contentView);
			this.setFocusable(true);
			// The popup fills the screen, so taps above the panel land on contentView and are
			// handled by the touch listener below.
			this.setOutsideTouchable(true);
			// 点击弹框内容区域上方时关闭
			contentView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// The panel's top edge, measured in contentView's coordinates, is the same
					// frame as event.getY().
					int height = contentView.findViewById(R.id.alert_pop_layout).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							dismiss();
						}
					}
					// Returning true consumes every touch on the backdrop, including those that do
					// not dismiss.
					return true;
				}
			});
		}

	}
}
