/*
 * A series package offered by a photographer: name, scene, prices, counts, shooting mode and cover
 * images, all as text; the sample reply in CameramanSeriesRep shows most of its keys.
 */
package cn.bravera.domain;

import java.io.Serializable;

public class Series implements Serializable {


	public String SeriesSort;
	public String SceneID;
	public String SeriesName;
	public String PhotoCount;
	public String SeriesID;
	public String SCount;
	public String Price;
	public String SceneName;
	public String MarketPrice;
	public String CDCount;
	public String RepairCount;
	public String XKCount;
	public String XKName;

	public String XCCount;
	public String XCName;
	public String SeriesPhotoID;//系列封面

	public String ModeCount;
	public String PMID;
	public String PMName;//拍摄方式(样片或者纪实)
	public String ShootCount;//开场 已拍摄的单品数
	public String Url;//封面图 开场以前

}
