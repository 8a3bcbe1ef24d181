// Stand-in for the Baidu map search SDK (not served by any registry): a POI search answer.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {
}
