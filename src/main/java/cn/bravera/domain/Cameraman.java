/*
 * Describes one photographer as plain string fields, including price, level, review and collection
 * counts, with ReviewTypeAvg holding one average per review item. It is Serializable, so FlowOrder
 * can carry it.
 */
package cn.bravera.domain;

import java.io.Serializable;

public class Cameraman implements Serializable {

	 public String Range;
	 public String EmplID;
	 public String ReviewSum;
	 public String Score;
	 public String EmplName;
	 public String LevelName;
	 public String CollectionCount;
	 public String MarketPrice;
	 public String LevelID;
	 public String IsCollection;
	 public String NickName;
	 public String EmplAvator;
	 public String OrderCount;
	 
	 public String Price;// 传作家,显示为最低价
	 public String LowPrice;// 传作家,显示为起始价；或者传摄影师显示为最低价
	 public String CityID;//城市
	 public String IsAuthen;//是否认证，0未认证，1已认

	 public String pgType;//0未认证1已认证,系列包跳转页面类型 显示相应的文字
	 
	public String ReviewAvg;
	public String FWCity;

	public ReviewTypeAvgOb[] ReviewTypeAvg;
	
}
