// Stand-in for the Baidu map search SDK's OnGetSuggestionResultListener (com.baidu.mapapi.search.sug), which no registry serves.
package com.baidu.mapapi.search.sug;

/**
 * Receives the answers of a {@link SuggestionSearch}.
 */
public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
