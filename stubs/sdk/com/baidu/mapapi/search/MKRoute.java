package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu search SDK route: the points it passes, in order.
 */
public class MKRoute {
	private ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();

	MKRoute(GeoPoint start, GeoPoint end) {
		points.add(start);
		points.add(end);
	}

	public ArrayList<GeoPoint> getArrayPoints() {
		return points;
	}
}
