// Stand-in for the Baidu location SDK (not served by any registry): the options the app sets.
package com.baidu.location;

public class LocationClientOption {

	String coorType = "gcj02";
	int scanSpan;
	boolean isNeedAddress;

	/** Only "bd09ll" is reported (the settings are bd09ll coordinates); the value is kept. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Kept only: below 1000 ms one fix per start(), which is all this stand-in gives. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
