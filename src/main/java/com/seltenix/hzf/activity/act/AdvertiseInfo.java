/*
 * Holds one ad from a reply. Only the city, image, type, url and item id can be read back; id,
 * brand and shop count are stored with no getter.
 */
package com.seltenix.hzf.activity.act;

/**
 * One ad: type 1 opens the activity group item_id, 2 the business item_id, 3 the web page url.
 */
public class AdvertiseInfo {

	private int id;
	private int cityId;
	private int brandId;
	private String brandName = "";
	private String image = "";
	private int busCount;
	private int type;
	private String url = "";
	/**
	 * Kept as a string, "" when unset, for whichever of the two targets the type names.
	 */
	private String item_id = "";

	public void setId(int id) {
		this.id = id;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setBusCount(int busCount) {
		this.busCount = busCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}
}
