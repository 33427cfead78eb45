/*
 * Holds one city of the city list; getQueryCityList fills every field except areas.
 */
package com.seltenix.hzf.activity.city;

import java.util.List;

public class CityItem {
	public String id;
	public String name;
	public String english_name;
	public String lng;
	public String lat;
	/**
	 * Filled only through setAreas; the city-list parser leaves it null.
	 */
	public List<CityAreaItem> areas;
	
	public void setAreas(List<CityAreaItem> areas) {
		this.areas = areas;
	}

}
