package cn.bravera;

import android.app.Application;

/**
 * 应用对象：保存定位得到的经纬度
 */
public class MeiShiMeiKeApplication extends Application {

	public String latitude;
	public String lontitude;
}
