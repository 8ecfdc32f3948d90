/*
 * Filter and sort values for a photographer search: range, scene, price bounds, reviews, score,
 * region, city, coordinates, shooting mode and time.
 */
package cn.bravera.domain.request;

import java.io.Serializable;

public class CameramanFilterReq implements Serializable {

	public String Range;
	public String SceneID;
	public String PriceLow;
	public String PriceTop;
	public String ReviewAvg;
	public String CustomSort;
	public String Score;
	public String OrderCount;
	public String RegionID;
	public String CityID;
	public String PMID;
	public String Time;
	public String Lat;
	public String Lng;
	
}
