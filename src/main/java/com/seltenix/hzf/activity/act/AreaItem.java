/*
 * One area and its road list, as held in CityInfo.getAreaList.
 */
package com.seltenix.hzf.activity.act;

import java.util.List;

/**
 * One area of a city with its roads (business areas); roads may be null.
 */
public class AreaItem {

	private int area_id;
	private String area_name = "";
	/**
	 * Has no initial value, so it stays null until setRoadItemList; read it with a null check.
	 */
	private List<RoadItem> roadItemList;

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public List<RoadItem> getRoadItemList() {
		return roadItemList;
	}

	public void setRoadItemList(List<RoadItem> roadItemList) {
		this.roadItemList = roadItemList;
	}
}
