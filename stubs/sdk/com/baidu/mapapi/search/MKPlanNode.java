package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu search SDK route node: start or end of a route search.
 */
public class MKPlanNode {
	public GeoPoint pt;
}
