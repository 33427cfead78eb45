/*
 * Plain holder for one plug-in entry with an id, image, title and url; the strings start as "" and
 * only id has no getter.
 */
package com.seltenix.hzf.activity.plug;

/**
 * One life-service plug-in; an empty url means it is not online yet.
 */
public class PlugInfo {

	private int id;
	private String image = "";
	private String title = "";
	private String url = "";

	public void setId(int id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
