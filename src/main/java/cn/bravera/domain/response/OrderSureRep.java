/*
 * Reply to an order confirmation, returning only an OrderID.
 */
package cn.bravera.domain.response;

public class OrderSureRep {
    public String OrderID;
}
