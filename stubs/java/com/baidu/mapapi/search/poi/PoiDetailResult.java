// Stand-in for the Baidu map search SDK's PoiDetailResult (com.baidu.mapapi.search.poi), which no registry serves.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * The details of one place. The stand-in's PoiSearch runs no detail search, so none is produced.
 */
public class PoiDetailResult extends SearchResult {
	private String name;
	private String address;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
