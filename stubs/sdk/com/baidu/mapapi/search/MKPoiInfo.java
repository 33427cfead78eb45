package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu search SDK place.
 */
public class MKPoiInfo {
	public GeoPoint pt;
	public String name;
}
