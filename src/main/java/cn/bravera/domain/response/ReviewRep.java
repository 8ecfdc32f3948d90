/*
 * A review reply: id, text, photo ids, per-item averages in reviewavg, and Rewavg.
 */
package cn.bravera.domain.response;

import cn.bravera.domain.ReviewTypeAvgOb;

public class ReviewRep {
    public String ReviewID;
    public String ReviewContent;
    public String[] PhotoID;
    public ReviewTypeAvgOb[] reviewavg;
    public String Rewavg;
}
