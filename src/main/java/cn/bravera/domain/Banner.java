/*
 * ShouyeData parses channel replies into this type and hands it to the UI listener; data holds one
 * Data entry per item, with every value kept as text.
 */
package cn.bravera.domain;

import java.util.ArrayList;

public class Banner {
    public ArrayList<Data> data;


    public class Data {
        public String ADID;
        public String ADTitle;
        public String CreatTime;
        public String PhotoID;
        public String Url;
        public String PhotoIDS;
        public String IsUsed;
        public String ADType;
        public String Sort;
		/**
		 * CreatTime and CreateTime are both reply keys.
		 */
		public String CreateTime;
    }

}
