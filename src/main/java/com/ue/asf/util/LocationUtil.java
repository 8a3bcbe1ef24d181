package com.ue.asf.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 当前位置
 */
public class LocationUtil {

	private Context context;

	public LocationUtil(Context context) {
		this.context = context;
	}

	/**
	 * 最近一次定位的"纬度,经度"，没有定位时返回null；无定位权限时抛出异常
	 */
	public String getLocation() throws Exception {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null) {
				return location.getLatitude() + "," + location.getLongitude();
			}
		}
		return null;
	}

}
