/*
 * One shop category from the city base data: a numeric id with a display name, where the name
 * stays null until it is set.
 */
package com.seltenix.hzf.activity.city;

/**
 * 城市基础数据中的商户分类
 */
public class KindInfo {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
