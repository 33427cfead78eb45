/*
 * Holds the detail of one shop for display: name, address, phone, praise count, introduction,
 * price text, kind, position, favourite state and picture links. Strings start as "" and numbers
 * as 0, so an unfilled field reads as empty.
 */
package com.seltenix.hzf.activity.act;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail of one shop (queryBusinessInfo); lat/lng are GCJ-02 degrees.
 */
public class BusinessInfo {

	private String businessName = "";
	private String address = "";
	private String tel = "";
	private int praiseTotal;
	private String introduce = "";
	/**
	 * Price is kept as text, exactly as it was set.
	 */
	private String money = "";
	private int businessId;
	/**
	 * Longitude, paired with lat; both stay 0 when no position was set.
	 */
	private double lng;
	private int kindId;
	private String kindName = "";
	private double lat;
	/**
	 * Favourite state as an int code, 0 until set.
	 */
	private int favoriteFlag;
	private String desc = "";
	/**
	 * There is no setter: callers add links to the list that getImageUrl returns, which is this
	 * live list, not a copy.
	 */
	private List<String> imageUrl = new ArrayList<String>();

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getPraiseTotal() {
		return praiseTotal;
	}

	public void setPraiseTotal(int praiseTotal) {
		this.praiseTotal = praiseTotal;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getBusinessId() {
		return businessId;
	}

	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getKindId() {
		return kindId;
	}

	public void setKindId(int kindId) {
		this.kindId = kindId;
	}

	public String getKindName() {
		return kindName;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public int getFavoriteFlag() {
		return favoriteFlag;
	}

	public void setFavoriteFlag(int favoriteFlag) {
		this.favoriteFlag = favoriteFlag;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<String> getImageUrl() {
		return imageUrl;
	}
}
