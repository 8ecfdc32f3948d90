/*
 * A sellable product with name, photo, making days, city, price and photo counts, plus detail
 * entries; Detail is a private nested class, so only this class can name its type.
 */
package cn.bravera.domain;

import java.io.Serializable;

public class Production implements Serializable {


	private class Detail implements Serializable {
		public String PhotoID;
		public String InUsed;
		public String RelID;
		public String ProdID;
		public String PropName;
	}

	public String ProdID;
	public String ProdName;
	public String PhotoID;
	public String MakeDays;
	
	public String CityID;
	public String Price;
	
	public String PCount;
	public String PhotoCount;
	public String BackCount;
	public String CoverCount;
	public String InUsed;
	public String AllowSaled;//是否允许二次销售 0是

	public Detail[] detail;
}
