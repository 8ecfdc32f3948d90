/*
 * Reply holding a price and a cashPrice, both as text.
 */
package cn.bravera.domain.response;

public class CashDiscountRep {
    public String price;
    public String cashPrice;
}
