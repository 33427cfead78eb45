package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu search SDK geocoding result.
 */
public class MKAddrInfo {
	public GeoPoint geoPt;
	public String strAddr;
}
