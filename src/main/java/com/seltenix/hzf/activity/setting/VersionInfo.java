/*
 * Holds the newest version reply from the server. Only url and version have getters, so those two
 * are the fields callers can read back, and every field is null until it is set.
 */
package com.seltenix.hzf.activity.setting;

/**
 * 服务器返回的最新版本信息
 */
public class VersionInfo {
	private int id;
	private String title;
	private String content;
	private String remark;
	private String pushFlag;
	private String url;
	private String version;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setPushFlag(String pushFlag) {
		this.pushFlag = pushFlag;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
