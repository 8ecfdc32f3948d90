/*
 * Values sent to confirm an order: photographer, scene, address, mode, date, studio, customer,
 * series, city and description.
 */
package cn.bravera.domain.request;

public class OrderSureReq {

    public String  EmplID ;
    public String SceneID;
    public String ShootAddr;

    public String ModeID;
    public String ShootDate;

    public String PSID;
    public String CustomerID;

    public String  SeriesID ;
    public String  CityID ;

    public String  content;
}
