/*
 * Collects the choices of an order being placed: address, date, photographer, studio, series,
 * outdoor scene, production and shooting mode.
 */
package cn.bravera.domain;

import cn.bravera.domain.response.OutdoorSceneRep;

import java.io.Serializable;

public class FlowOrder implements Serializable {

	public String ShootAddr;
	/**
	 * Starts with a fixed scene id instead of null, and keeps it unless a caller assigns another.
	 */
	public String SceneID = "x003F925BE8FA4F65867083D55798BF44x";
	public String ShootDate;
	public Cameraman cameraman;
	public MovieStudio studio;
	public Series curSeries;
	public OutdoorSceneRep.OutdoorScene outdoorScene;
	public String poiName;
	public String poiAddress;
	public String content;// 需求描述
	public String PMID;
	public String PMName;// 拍摄方式
	
	public Series[] SeriesInfo;
	
	public Production curProd;// 传摄影师时生效
	
	public Production[] ProdsInfo;

}
