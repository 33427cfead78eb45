/*
 * Plain holder for the logged-in user; RegistLogic fills it from a reply or from the saved text
 * and writes each field back when saving.
 */
package com.seltenix.hzf.activity.account;

/**
 * 用户信息。Strings default to "" so an unbound phone reads as "" and u_id is never sent as null.
 */
public class UserInfo {
	/**
	 * The setters store whatever they get, so a null passed in replaces the "" default.
	 */
	private String u_id = "";
	private String user_name = "";
	private String nick = "";
	private String realName = "";
	/** 1 男, 0 女 */
	private int sex = 1;
	/** 1 邮箱注册, 0 手机注册 */
	private int reg_type;
	private String email = "";
	private String phone = "";

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getReg_type() {
		return reg_type;
	}

	public void setReg_type(int reg_type) {
		this.reg_type = reg_type;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
