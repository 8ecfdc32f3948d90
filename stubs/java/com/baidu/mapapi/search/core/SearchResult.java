// Stand-in for the Baidu map search SDK's SearchResult (com.baidu.mapapi.search.core), which no registry serves.
package com.baidu.mapapi.search.core;

/**
 * Base of every search answer: error tells whether the search found anything.
 */
public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
	}

	public ERRORNO error;
}
