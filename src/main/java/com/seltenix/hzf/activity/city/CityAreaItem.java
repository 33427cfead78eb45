/*
 * Holds one area of a city, with string coordinates and its list of roads.
 */
package com.seltenix.hzf.activity.city;

import java.util.List;

public class CityAreaItem {
	
	public String id;
	public String name;
	public String lng;
	public String lat;
	public List<RoadItem> roads;
	
	public void setRoads(List<RoadItem> roads) {
		this.roads = roads;
	}

}
