// Stand-in for the Baidu map search SDK's OnGetPoiSearchResultListener (com.baidu.mapapi.search.poi), which no registry serves.
package com.baidu.mapapi.search.poi;

/**
 * Receives the answers of a {@link PoiSearch}, on the main thread.
 */
public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
