/*
 * Holds the chosen city; its id, name, position and priority are strings, and only the id and the
 * area list can be read back.
 */
package com.seltenix.hzf.activity.act;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen city of the base data, with its areas (the first is "全部商区").
 */
public class CityInfo {

	private String city_id = "";
	private String city_name = "";
	private String lat = "";
	private String lng = "";
	private String priority = "";
	/**
	 * Starts as an empty list; setAreaList stores the caller's list itself, so later changes to
	 * that list show here.
	 */
	private List<AreaItem> areaList = new ArrayList<AreaItem>();

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public List<AreaItem> getAreaList() {
		return areaList;
	}

	public void setAreaList(List<AreaItem> areaList) {
		this.areaList = areaList;
	}
}
