// Stand-in for the Baidu map SDK (not served by any registry): route planning hands the route to
// the Baidu Map app with an ACTION_VIEW Intent of its public URI scheme (baidumap://map/direction).
// Without an app for it startActivity throws ActivityNotFoundException, as with the real SDK's Intent.
package com.baidu.mapapi.utils.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapRoutePlan {

	public static void openBaiduMapDrivingRoute(RouteParaOption para, Context context) {
		Uri uri = Uri.parse("baidumap://map/direction?origin=" + place(para.start, para.startName)
				+ "&destination=" + place(para.end, para.endName) + "&coord_type=bd09ll&mode=driving&src="
				+ context.getPackageName());
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	private static String place(LatLng p, String name) {
		String s = p == null ? "" : "latlng:" + p.latitude + "," + p.longitude;
		if (name != null) {
			s = (s.length() > 0 ? s + "|" : "") + "name:" + name;
		}
		return Uri.encode(s, ":,|");
	}
}
