/*
 * Holds one business area's numeric id and display name; RoadAdapter shows the name.
 */
package com.seltenix.hzf.activity.act;

public class RoadItem {

	private int buz_area_id;
	private String buz_area_name;

	public int getBuz_area_id() {
		return buz_area_id;
	}

	public void setBuz_area_id(int buz_area_id) {
		this.buz_area_id = buz_area_id;
	}

	public String getBuz_area_name() {
		return buz_area_name;
	}

	public void setBuz_area_name(String buz_area_name) {
		this.buz_area_name = buz_area_name;
	}

}
