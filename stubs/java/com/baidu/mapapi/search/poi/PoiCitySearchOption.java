// Stand-in for the Baidu map search SDK's PoiCitySearchOption (com.baidu.mapapi.search.poi), which no registry serves.
package com.baidu.mapapi.search.poi;

/**
 * What to search: a city, a keyword and a page (0-based).
 */
public class PoiCitySearchOption {
	String city;
	String keyword;
	int pageNum;

	public PoiCitySearchOption city(String city) {
		this.city = city;
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiCitySearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}
}
