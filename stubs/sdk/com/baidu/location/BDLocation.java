package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's position fix.
 */
public class BDLocation {
	private double latitude;
	private double longitude;
	private String city;

	public BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}
}
