// Stand-in for the Baidu map search SDK's PoiInfo (com.baidu.mapapi.search.core), which no registry serves.
package com.baidu.mapapi.search.core;

/**
 * One place: its name, its address and its city.
 */
public class PoiInfo {
	public String name;
	public String address;
	public String city;
}
