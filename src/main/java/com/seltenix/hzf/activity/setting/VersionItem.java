/*
 * Carries one flag saying whether an update is needed.
 */
package com.seltenix.hzf.activity.setting;

/**
 * 版本信息
 *
 */
public class VersionItem {

	boolean needToupdate;

	public boolean isNeedToupdate() {
		return needToupdate;
	}

	public void setNeedToupdate(boolean needToupdate) {
		this.needToupdate = needToupdate;
	}

}
