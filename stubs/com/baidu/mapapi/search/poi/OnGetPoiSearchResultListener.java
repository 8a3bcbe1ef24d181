// Stand-in for the Baidu map search SDK (not served by any registry): POI search listener.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);
}
