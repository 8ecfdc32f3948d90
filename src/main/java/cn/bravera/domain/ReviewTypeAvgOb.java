/*
 * Average score for one named review item, used by Cameraman, OrderDetailedRep and ReviewRep.
 */
package cn.bravera.domain;

import java.io.Serializable;

public class ReviewTypeAvgOb implements Serializable{
	public String Avg;
	public String ItemName;
}
