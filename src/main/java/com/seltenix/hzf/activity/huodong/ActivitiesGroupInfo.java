/*
 * Holds one activity group for display: its poster image, group id and favourite state, each set
 * one by one.
 */
package com.seltenix.hzf.activity.huodong;

/**
 * 活动组：海报图片、组id、是否收藏（0 未收藏，1 已收藏）及收藏记录id
 */
public class ActivitiesGroupInfo {

	private String image = "";
	private int groupId;
	/**
	 * Per the class comment only 0 and 1 are meaningful here; the int default of 0 means a new
	 * object reads as not favourited.
	 */
	private int favoriteFlag;
	private int favoriteId;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getFavoriteFlag() {
		return favoriteFlag;
	}

	public void setFavoriteFlag(int favoriteFlag) {
		this.favoriteFlag = favoriteFlag;
	}

	public int getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(int favoriteId) {
		this.favoriteId = favoriteId;
	}
}
