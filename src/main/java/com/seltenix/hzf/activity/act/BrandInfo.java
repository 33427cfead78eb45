/*
 * Holds one brand of a brand list; the city id, kind id and kind name are stored but have no
 * getter. String fields start as "", so a missing value reads as empty, not null.
 */
package com.seltenix.hzf.activity.act;

/**
 * One brand of a brand list reply; busCount is its number of shops in the city.
 */
public class BrandInfo {

	private int cityId;
	private String logo = "";
	private int brandId;
	private String brandName = "";
	private int kindId;
	private String kindName = "";
	private String cityName = "";
	private String desc = "";
	/**
	 * Taken as the reply sends it; 0 when never set.
	 */
	private int busCount;

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setKindId(int kindId) {
		this.kindId = kindId;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getBusCount() {
		return busCount;
	}

	public void setBusCount(int busCount) {
		this.busCount = busCount;
	}
}
