/*
 * A works reply with two lists: list holds Works items, each a photo with size, photographer,
 * series and price, and scene holds FilterInfo entries shaped like the scene sample above. Both
 * are inner classes, not static, and every value is a string.
 */
package cn.bravera.domain.response;

import java.util.ArrayList;

public class WorksRep {

	public ArrayList<Works> list ;
	public ArrayList<FilterInfo> scene ;

	public class Works {
		public String WDesc;
		public String SeriesID;
		public String FilePath;
		public String EmplAvator;
		/**
		 * Height and width arrive as strings, so parse them before any size arithmetic.
		 */
		public String PhotoHeight;
		public String CollectionCount;
		public String EmplName;
		public String LevelName;
		public String PhotoWidth;
		public String RelID;
		public String SeriesName;
		public String SceneID;
		public String EmplID;
		public String Price;
	}
//"ShootType":"1",
// "PhotoID":"000000000c2b465db88b10996a2cc9c3",
// "InUsed":"1",
// "SDesc":"拍摄地",
// "IsTY":"0",
// "Url":"",
// "CityID":"CT10DC022B4E4841DBAE3C980C909091AE",
// "PageType":"0",
// "SceneSort":"1",
// "SceneName":"影棚",
// "SceneID":"x013E8B3327395F9CCE93013730441E49LX7"
	public class FilterInfo {
		public String ShootType;
		public String PhotoID;
		public String InUsed;
		public String SDesc;
		public String IsTY;
		public String Url;
		public String CityID;
		public String PageType;
		public String SceneSort;
		public String SceneName;
		public String SceneID;
		/**
		 * Price is an extra field that the scene sample above does not show.
		 */
		public String Price;
	}
}
