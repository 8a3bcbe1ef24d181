// Stand-in for the Baidu map search SDK (not served by any registry): a POI detail answer.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

	String name, address;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
