package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu search SDK place search result.
 */
public class MKPoiResult {
	private ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public int getCurrentNumPois() {
		return pois.size();
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}
}
