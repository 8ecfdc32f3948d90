/*
 * Full detail of one order: photographer, series and scene, address and shooting date, order code
 * and status, photo access, costs, and per-item review averages in reviewavg. Every scalar is a
 * string, so prices such as SeriesPrice, OrderCost and realityPayPrice must be parsed before any
 * arithmetic.
 */
package cn.bravera.domain.response;

import cn.bravera.domain.ReviewTypeAvgOb;

public class OrderDetailedRep {

    public String CreateTime;
    public String EmplAvator;
    public String EmplID;
    public String PostName;
    public String IsAuthen;
    public String ReceiveAddr;
    public String LevelName;
    public String SeriesPrice;
    public String MarketPrice;
    public String Mobile;
    public String PhotoID;
    public String EmplName;
    public String OrderDesc;
    public String SceneID;
    public String SeriesID;
    public String SeriesName;
    public String ShootAddr;
    public String ShootDate;
    public String PhotoPwd;
    public String ShootDateType;
    public String OrderCode;
    public String PhotoUrl;
    public String Status;
    public String Statusname;
    public String OrderID;
    public String OrderName;
    public String SeriesDesc;
    public String OrderCost;
    public String ModeID;
	public String realityPayPrice;
	public String SceneName;

    public ReviewTypeAvgOb[] reviewavg;
}
