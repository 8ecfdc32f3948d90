/*
 * Cash balance reply with its exchange records; list starts empty, not null.
 */
package cn.bravera.domain.response;

import java.util.ArrayList;
import java.util.List;

public class CashTicketRep {
    public String CashBalance;
    public List<CashList> list = new ArrayList<CashList>();
}
