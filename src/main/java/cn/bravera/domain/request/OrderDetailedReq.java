/*
 * Request carrying only the OrderID whose details are wanted.
 */
package cn.bravera.domain.request;

public class OrderDetailedReq {
   public String OrderID;
}
