// Stand-in for the Baidu map search SDK's SuggestionResult (com.baidu.mapapi.search.sug), which no registry serves.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Keyword suggestions. The stand-in's SuggestionSearch sends no request, so none is produced.
 */
public class SuggestionResult extends SearchResult {
	private List<SuggestionInfo> allSuggestions;

	public List<SuggestionInfo> getAllSuggestions() {
		return allSuggestions;
	}

	/**
	 * One suggested keyword and its city.
	 */
	public static class SuggestionInfo {
		public String key;
		public String city;
	}
}
