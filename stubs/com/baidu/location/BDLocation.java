// Stand-in for the Baidu location SDK (not served by any registry): one fix, read from the settings
// LocationClient documents.
package com.baidu.location;

public class BDLocation {

	private final double latitude, longitude;
	private final String province, city, cityCode, district, street;

	BDLocation(double latitude, double longitude, String province, String city, String cityCode, String district, String street) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.cityCode = cityCode;
		this.district = district;
		this.street = street;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	/** The whole street address is in getStreet(), so the number part is empty (null without address). */
	public String getStreetNumber() {
		return street == null ? null : "";
	}
}
