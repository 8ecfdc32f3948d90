/*
 * One entry of an order list: identifiers, name, creation and shooting dates, photographer, cost,
 * paid price, series and several status fields, each held as text.
 */
package cn.bravera.domain;

public class Order {
    public String OrderID ;
    public String CreateTime ;
    public String OrderName ;
    public String PSID;
    public String StatSH ;
    public String EmplName;
    public String Status ;
    public String ModeCount;
    public String OrderCost ;
    public String StatFK ;
    public String EmplAvator ;
    public String XCCount ;
    public String NickName ;
    public String ShootDate;
    public String StatXP ;
    public String EmplID;
	public String realityPayPrice;
	public String SeriesID;
	public String SeriesName;
	public String PMName;
	public String SceneID;
	public String PhotoID;
}
