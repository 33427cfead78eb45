/*
 * Holds one road with id, name, string coordinates and a selection flag.
 */
package com.seltenix.hzf.activity.city;

public class RoadItem {
	
	public String id;
	public String name;
	public String lng;
	public String lat;
	public boolean isselect = false;

}
