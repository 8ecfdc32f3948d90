// Stand-in for the Baidu map search SDK's SuggestionSearch (com.baidu.mapapi.search.sug), which no registry serves.
package com.baidu.mapapi.search.sug;

/**
 * Holds the suggestion listener. The app never requests suggestions, so nothing is ever sent to it.
 */
public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
