/*
 * Plain holder for one shop row of a business list reply. Every String field starts as an empty
 * string, so a getter returns "" rather than null for a field that was never set, unless a setter
 * stores null. The number fields start at 0 the same way.
 */
package com.seltenix.hzf.activity.act;

/**
 * One shop row of a business list reply; lat/lng are GCJ-02 degrees, distanse is in metres.
 */
public class ShopItem {

	/**
	 * id and business_id are two separate string fields, and a setter for one never touches the
	 * other.
	 */
	private String id = "";
	private String business_name = "";
	private String logo = "";
	private String money = "";
	private String brandName = "";
	private String business_id = "";
	/**
	 * Both default to 0.0, so a row whose coordinates were never set reads as the point (0, 0) and
	 * is not marked as missing.
	 */
	private double lng;
	private double lat;
	private int kind_id;
	private String kind_name = "";
	/**
	 * Held as a long, so only whole metres are kept; a value of 1234 means 1234 metres.
	 */
	private long distanse;
	private String address = "";
	private String desc = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(String business_id) {
		this.business_id = business_id;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public int getKind_id() {
		return kind_id;
	}

	public void setKind_id(int kind_id) {
		this.kind_id = kind_id;
	}

	public void setKind_name(String kind_name) {
		this.kind_name = kind_name;
	}

	public long getDistanse() {
		return distanse;
	}

	public void setDistanse(long distanse) {
		this.distanse = distanse;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
