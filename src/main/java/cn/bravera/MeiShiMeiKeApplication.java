package cn.bravera;

import android.app.Application;

import com.baidu.location.LocationClient;

/**
 * 应用对象：定位客户端和定位得到的经纬度
 */
public class MeiShiMeiKeApplication extends Application {

	public String latitude;
	public String lontitude;
	private LocationClient locationClient;

	public LocationClient getLocationClient() {
		if (locationClient == null) {
			locationClient = new LocationClient(this);
		}
		return locationClient;
	}
}
