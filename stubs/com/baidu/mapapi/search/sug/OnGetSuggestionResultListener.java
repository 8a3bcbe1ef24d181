// Stand-in for the Baidu map search SDK (not served by any registry): suggestion listener.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

	void onGetSuggestionResult(SuggestionResult result);
}
