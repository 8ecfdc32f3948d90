// Stand-in for the Baidu map search SDK's PoiSearch (com.baidu.mapapi.search.poi), which no registry serves.
// The map search server can't be had here: it searches the places listed in the class-path
// resource baidu-places.txt (one place a line: city|name|address).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches the shipped places of a city for a keyword, 10 places a page. A place matches when its
 * name or address contains the keyword. The answer reaches the listener on the main thread:
 * NO_ERROR with the page; AMBIGUOUS_KEYWORD with the other cities when the city has no match but
 * others have; RESULT_NOT_FOUND when nothing matches (or the page is past the last match).
 */
public class PoiSearch {
	private static final String PLACES = "/baidu-places.txt";
	private static final int PAGE_SIZE = 10;
	private static List<PoiInfo> places;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns false, sending nothing, when there is no listener or the option lacks a city.
	 */
	public boolean searchInCity(PoiCitySearchOption option) {
		if (listener == null || option == null || option.city == null) {
			return false;
		}
		final PoiResult result = search(option);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// destroy() before the delivery drops the answer.
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static PoiResult search(PoiCitySearchOption option) {
		String city = cityName(option.city);
		String keyword = option.keyword == null ? "" : option.keyword;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		Map<String, CityInfo> elsewhere = new LinkedHashMap<String, CityInfo>();
		for (PoiInfo place : places()) {
			if (!place.name.contains(keyword) && !place.address.contains(keyword)) {
				continue;
			}
			if (cityName(place.city).equals(city)) {
				found.add(place);
			} else {
				CityInfo cityInfo = elsewhere.get(place.city);
				if (cityInfo == null) {
					cityInfo = new CityInfo();
					cityInfo.city = place.city;
					elsewhere.put(place.city, cityInfo);
				}
				cityInfo.num++;
			}
		}
		if (found.isEmpty() && !elsewhere.isEmpty()) {
			return new PoiResult(SearchResult.ERRORNO.AMBIGUOUS_KEYWORD, null,
					new ArrayList<CityInfo>(elsewhere.values()));
		}
		int from = Math.max(option.pageNum, 0) * PAGE_SIZE;
		if (from >= found.size()) {
			return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
		}
		List<PoiInfo> page = new ArrayList<PoiInfo>();
		for (PoiInfo place : found.subList(from, Math.min(from + PAGE_SIZE, found.size()))) {
			// Each answer hands out its own copies, which callers may change.
			PoiInfo copy = new PoiInfo();
			copy.name = place.name;
			copy.address = place.address;
			copy.city = place.city;
			page.add(copy);
		}
		return new PoiResult(SearchResult.ERRORNO.NO_ERROR, page, null);
	}

	/**
	 * "北京" and "北京市" name the same city.
	 */
	private static String cityName(String city) {
		String name = city.trim();
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	private static synchronized List<PoiInfo> places() {
		if (places == null) {
			List<PoiInfo> list = new ArrayList<PoiInfo>();
			InputStream in = PoiSearch.class.getResourceAsStream(PLACES);
			if (in == null) {
				throw new IllegalStateException(PLACES + " is not on the class path");
			}
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					String[] parts = line.split("\\|");
					if (parts.length < 3) {
						continue;
					}
					PoiInfo place = new PoiInfo();
					place.city = parts[0].trim();
					place.name = parts[1].trim();
					place.address = parts[2].trim();
					list.add(place);
				}
				reader.close();
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + PLACES, e);
			}
			places = list;
		}
		return places;
	}
}
