/*
 * A studio offering with name, description, price, availability and sort order, plus its images as
 * StudioImgage entries; both classes are Serializable, so a studio can ride inside FlowOrder.
 */
package cn.bravera.domain;

import java.io.Serializable;

public class MovieStudio implements Serializable{
	
	public String PSID;
	public String StudioName;
	public String PSDesc;
	public String AvailableCount;
	public String InUsed;
	public String Price;
	public String Sort;
	public StudioImgage img[];
	
	
	public String isTY;
	
	public class StudioImgage implements Serializable{
		public String ViewID;
		public String PSID;
		public String FilePath;
		public String InUsed;
		public String SortID;
		public String RelID;
		public String PhotoID;
	}
	
}
