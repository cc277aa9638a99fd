/* Stand-in for the Baidu location SDK's LocationClientOption: how a LocationClient locates. */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType = "gcj02";
	int scanSpan;
	boolean isNeedAddress;
	LocationMode locationMode = LocationMode.Hight_Accuracy;

	public enum LocationMode {
		Hight_Accuracy,
		Battery_Saving
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between fixes; below 1000 the client locates once per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	/** The older form of setIsNeedAddress: "all" asks for the address. */
	public void setAddrType(String addrType) {
		this.isNeedAddress = "all".equals(addrType);
	}

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}
}
