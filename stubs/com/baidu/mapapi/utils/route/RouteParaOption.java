// Stand-in for the Baidu map SDK (not served by any registry): start and end of a route.
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {

	LatLng start, end;
	String startName, endName;

	public RouteParaOption startPoint(LatLng start) {
		this.start = start;
		return this;
	}

	public RouteParaOption startName(String startName) {
		this.startName = startName;
		return this;
	}

	public RouteParaOption endPoint(LatLng end) {
		this.end = end;
		return this;
	}

	public RouteParaOption endName(String endName) {
		this.endName = endName;
		return this;
	}
}
