// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry): the layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

	RefreshLayout finishRefresh(int delayed);
}
