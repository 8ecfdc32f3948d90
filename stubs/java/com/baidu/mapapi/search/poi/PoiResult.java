// Stand-in for the Baidu map search SDK's PoiResult (com.baidu.mapapi.search.poi), which no registry serves.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * One page of places found in a city, or (with AMBIGUOUS_KEYWORD) the other cities where the
 * keyword was found.
 */
public class PoiResult extends SearchResult {
	private final List<PoiInfo> allPoi;
	private final List<CityInfo> suggestCityList;

	PoiResult(ERRORNO error, List<PoiInfo> allPoi, List<CityInfo> suggestCityList) {
		this.error = error;
		this.allPoi = allPoi;
		this.suggestCityList = suggestCityList;
	}

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}

	public List<CityInfo> getSuggestCityList() {
		return suggestCityList;
	}
}
