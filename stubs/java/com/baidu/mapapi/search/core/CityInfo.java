// Stand-in for the Baidu map search SDK's CityInfo (com.baidu.mapapi.search.core), which no registry serves.
package com.baidu.mapapi.search.core;

/**
 * A city suggested when a keyword is found elsewhere, with how many places matched there.
 */
public class CityInfo {
	public String city;
	public int num;
}
