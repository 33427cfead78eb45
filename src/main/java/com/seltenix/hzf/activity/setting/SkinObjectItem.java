/*
 * Holds one entry of the skin grid: ids, image source, title, download URL and selected flag. The
 * fields are package-private, so SkinListAdapter reads them directly, and the accessors expose the
 * same fields.
 */
package com.seltenix.hzf.activity.setting;

/**
 * 皮肤对象Model
 */
public class SkinObjectItem {
	
	/** 图片ID*/
	int skinId;
	
	//本地图片资源
	int localImg;

	/** 图片地址*/
	String imgUrlString;

	/** 标题*/
	String titleString;

	/** 皮肤地址*/
	String downloadUrlString;
	
	/** 是否被选中*/
	boolean didSelected;
	
	public int getSkinId() {
		return skinId;
	}

	/**
	 * A drawable resource id, which SkinListAdapter uses only for positions 0 and 1.
	 */
	public int getLocalImg() {
		return localImg;
	}

	public void setLocalImg(int localImg) {
		this.localImg = localImg;
	}

	public void setSkinId(int skinId) {
		this.skinId = skinId;
	}

	public String getImgUrlString() {
		return imgUrlString;
	}

	public void setImgUrlString(String imgUrlString) {
		this.imgUrlString = imgUrlString;
	}

	public String getTitleString() {
		return titleString;
	}

	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}

	public String getDownloadUrlString() {
		return downloadUrlString;
	}

	public void setDownloadUrlString(String downloadUrlString) {
		this.downloadUrlString = downloadUrlString;
	}

	public boolean isDidSelected() {
		return didSelected;
	}
	
	public void setDidSelected(boolean didSelected) {
		this.didSelected = didSelected;
	}
}
