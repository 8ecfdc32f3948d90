/*
 * Starts a Baidu location client when the process starts and keeps the latest latitude and
 * longitude as strings on the application object. Both fields stay null until the first location
 * callback arrives.
 */
package cn.bravera;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 应用对象：定位客户端和定位得到的经纬度
 */
public class MeiShiMeiKeApplication extends Application {

	public String latitude;
	public String lontitude;
	private LocationClient locationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		// 启动时定位，经纬度以文本保存，摄影师列表请求时带上
		getLocationClient().registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				latitude = String.valueOf(location.getLatitude());
				lontitude = String.valueOf(location.getLongitude());
			}
		});
		getLocationClient().start();
	}

	/**
	 * Creates the client on the first call and returns that same instance afterwards. This is why
	 * onCreate's two calls register the listener on, and start, one client.
	 */
	public LocationClient getLocationClient() {
		if (locationClient == null) {
			locationClient = new LocationClient(this);
		}
		return locationClient;
	}
}
