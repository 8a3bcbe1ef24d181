// Stand-in for the Baidu location SDK (not served by any registry). There is no positioning here:
// start() reports, once and on the main thread, the place these system properties give (bd09ll):
//   baidu.location.latitude   default 39.915119
//   baidu.location.longitude  default 116.403963
//   baidu.location.province   default 北京市
//   baidu.location.city       default 北京市
//   baidu.location.cityCode   default 131 (Baidu's city code; set it empty to report a fix without a city)
//   baidu.location.district   default 东城区
//   baidu.location.address    default 东长安街 (street address, getStreet())
// Province, city, city code, district and address are given only when the option asks for the address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = locate();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}

	private BDLocation locate() {
		boolean a = option.isNeedAddress;
		return new BDLocation(Double.parseDouble(System.getProperty("baidu.location.latitude", "39.915119")),
				Double.parseDouble(System.getProperty("baidu.location.longitude", "116.403963")),
				a ? System.getProperty("baidu.location.province", "北京市") : null,
				a ? System.getProperty("baidu.location.city", "北京市") : null,
				a ? System.getProperty("baidu.location.cityCode", "131") : null,
				a ? System.getProperty("baidu.location.district", "东城区") : null,
				a ? System.getProperty("baidu.location.address", "东长安街") : null);
	}
}
