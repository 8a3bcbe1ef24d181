// Stand-in for the Baidu map search SDK (not served by any registry). There is no map data here; the
// app only creates, listens and destroys (it starts no POI search).
package com.baidu.mapapi.search.poi;

public class PoiSearch {

	OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
