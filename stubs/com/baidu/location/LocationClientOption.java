// Stand-in for the Baidu location SDK options (vendor jar, not to be had): the stand-in LocationClient reads GPS, scan span and address type; the rest have no Android counterpart.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	int scanSpan;
	String addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	// Android gives WGS84 coordinates; no conversion is made.
	public void setCoorType(String coorType) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void disableCache(boolean disable) {
	}
}
