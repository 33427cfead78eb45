/*
 * Plain holder for one activity in a group: text, image, contact, bank and website fields, plus
 * start and end times.
 */
package com.seltenix.hzf.activity.huodong;

/**
 * 活动组中的一个活动；起止时间为秒
 */
public class ActivitiesInfo {

	private int activityId;
	/**
	 * All text fields start as "", so their getters return null only if a setter stored null.
	 */
	private String title = "";
	private String content = "";
	private String image = "";
	private String attention = "";
	private String tel = "";
	private String bankName = "";
	private String website = "";
	/**
	 * Seconds, not milliseconds: multiply by 1000 before giving the value to java.util.Date or
	 * Calendar, so 1 becomes 1000 ms.
	 */
	private long startTime;
	private long endTime;

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
