/*
 * One voucher: description, DateS and DateE, price, id and status, all as text.
 */
package cn.bravera.domain.response;

import java.io.Serializable;

public class DiscountData implements Serializable {
    public String VoucherDesc;
    public String DateS;
    public String DateE;
    public String VoucherPrice;
    public String VoucherID;
    public String status;

}
