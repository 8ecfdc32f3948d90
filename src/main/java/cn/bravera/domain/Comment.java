/*
 * One review in CommentRep's List: reviewer, text, score, time and attached photo ids, all held as
 * strings.
 */
package cn.bravera.domain;

public class Comment {
	public String Photo;
	

		public Comment() {
			super();
		}

		public String NickName;
		public String ReviewAvg;
		public String ReviewContent;
	    public String MobilePhone;
	    public String ReviewID;
	
	 
	 public String ReviewTime;
	 public String[] ReviewPhoto;
	 
	
}
