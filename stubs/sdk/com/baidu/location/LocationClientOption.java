package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request options (kept, not interpreted).
 */
public class LocationClientOption {
	/**
	 * Values are only stored; nothing in this stub reads them back or applies them.
	 */
	private String coorType;
	private int scanSpan;
	private boolean poiExtraInfo;
	private String addrType;
	private int poiNumber;
	private boolean disableCache;
	private String serviceName;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
