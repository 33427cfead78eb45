/*
 * Each public call first runs request, which records the flag and the calling screen, shows the
 * progress dialog, points Common.interfaceUrl at the login service and empties map before putting
 * the method name. The call then adds its own fields and sends through BaseLogic.getdata. When the
 * reply arrives, resultdata closes the dialog, checks resultCode and branches on the flag saved by
 * the latest request. flag, activity and map are single shared fields, so a new request replaces
 * the state of one still in flight; only one account request is meant to run at a time.
 */
package com.seltenix.hzf.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.seltenix.hzf.activity.BaseLogic;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared singleton for registration, login and the account requests. flag is the caller's code for
 * what to do with the reply of the request started last: 1 email register, 2 login, 3/5 code for
 * phone register/login, 4 logged in by code, 7/9 code for a new password, 8 new password, 10
 * password change, 11 user info, 12 code for binding, 13 bind. The logged-in user is kept under
 * "userinfo" and restored by initUserInfo.
 */
public class RegistLogic extends BaseLogic {

	private static RegistLogic registLogic;
	/** Read by HttpUrlPost on the request thread. */
	private volatile UserInfo userInfo;
	/**
	 * Set by every request and read only by resultdata to choose the branch.
	 */
	private int flag;
	/**
	 * Screen of the latest request; success toasts show on it and most branches finish it.
	 */
	private Activity activity;
	/** 从收藏界面进入登录，登录后返回该界面 */
	private boolean isFromCollect;
	/** 请求绑定验证码的界面，绑定成功后关闭 */
	private Activity bindActivity;
	/**
	 * Values sent by editUserInfo, copied into userInfo only when flag 11 succeeds.
	 */
	private UserInfo editInfo;

	private RegistLogic() {
	}

	public static RegistLogic getRegistLogic() {
		if (registLogic == null) {
			registLogic = new RegistLogic();
		}
		return registLogic;
	}

	/**
	 * null while nobody is logged in.
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Nobody is logged in when nothing was saved ("") or the text is unparsable.
	 */
	public void initUserInfo(Activity act) {
		try {
			// parseUser fills absent keys with "" or 0, and sex with 1.
			userInfo = parseUser(new JSONObject(Util.readData("userinfo", act)));
		} catch (JSONException e) {
			userInfo = null;
		}
	}

	public void CancelUser(Activity act) {
		// Clears the user from memory and from storage, so a later initUserInfo also finds nobody.
		userInfo = null;
		Util.clearData("userinfo", act);
	}

	public void emailRegsterData(Context c, String email, String password, int flag, Activity act, boolean isFromCollect) {
		this.isFromCollect = isFromCollect;
		// request has to come before the puts because it clears map.
		request(c, flag, act, "emailRegister");
		map.put("email", email);
		map.put("password", password);
		super.getdata(c);
	}

	public void emailLoginData(Context c, String userName, String password, int flag, Activity act, boolean isFromCollect) {
		this.isFromCollect = isFromCollect;
		request(c, flag, act, "login");
		map.put("user_name", userName);
		map.put("password", password);
		super.getdata(c);
	}

	public void phoneRegster(Context c, String phone, int flag, Activity act, boolean isFromCollect) {
		this.isFromCollect = isFromCollect;
		// Only asks for a code here; the flag passed in decides which code screen follows.
		getVercode(c, phone, flag, act);
	}

	public void phoneLogin(Context c, String phone, int flag, Activity act, boolean isFromCollect) {
		this.isFromCollect = isFromCollect;
		getVercode(c, phone, flag, act);
	}

	/**
	 * 手机注册：验证码和密码
	 */
	public void sendVercode(Context c, String phone, String password, String vercode, int flag, Activity act) {
		request(c, flag, act, "phoneRegister");
		map.put("phone", phone);
		map.put("password", password);
		map.put("vercode", vercode);
		super.getdata(c);
	}

	public void LoginPhoneByVercode(Context c, String phone, String vercode, int flag, Activity act) {
		request(c, flag, act, "phoneLogin");
		map.put("phone", phone);
		map.put("vercode", vercode);
		super.getdata(c);
	}

	/**
	 * 获取绑定手机的验证码
	 */
	public void BindPhoneByVercode(Context c, String phone, int flag, Activity act) {
		// Kept so a successful bind (flag 13) can also close this screen.
		bindActivity = act;
		getVercode(c, phone, flag, act);
	}

	public void BindPhoneByVercode(Context c, String phone, String vercode, int flag, Activity act) {
		request(c, flag, act, "bindPhone");
		map.put("phone", phone);
		map.put("vercode", vercode);
		super.getdata(c);
	}

	public void findScreatVerCode(Context c, String phone, int flag, Activity act) {
		getVercode(c, phone, flag, act);
	}

	public void setNewScreatCode(Context c, String phone, String vercode, String password, int flag, Activity act) {
		request(c, flag, act, "resetPassword");
		map.put("phone", phone);
		map.put("vercode", vercode);
		map.put("password", password);
		super.getdata(c);
	}

	public void editScreatCode(Context c, String oldPassword, String newPassword, int flag, Activity act) {
		request(c, flag, act, "modifyPassword");
		map.put("password", oldPassword);
		map.put("new_password", newPassword);
		super.getdata(c);
	}

	/**
	 * The phone is not sent: it changes only by binding.
	 */
	public void editUserInfo(Context c, UserInfo info, int flag, Activity act) {
		editInfo = info;
		request(c, flag, act, "modifyUserInfo");
		map.put("user_name", info.getUser_name());
		map.put("real_name", info.getRealName());
		map.put("nick", info.getNick());
		map.put("sex", String.valueOf(info.getSex()));
		// An empty email is left out of the request; the same test decides whether the stored
		// email changes on success.
		if (!"".equals(info.getEmail())) {
			map.put("email", info.getEmail());
		}
		super.getdata(c);
	}

	/**
	 * type is the flag, which tells the server what the code is for.
	 */
	private void getVercode(Context c, String phone, int flag, Activity act) {
		request(c, flag, act, "getVercode");
		map.put("phone", phone);
		// Sent as text, so a flag of 12 goes out as type "12".
		map.put("type", String.valueOf(flag));
		super.getdata(c);
	}

	private void request(Context c, int flag, Activity act, String method) {
		this.flag = flag;
		this.activity = act;
		showPd(c);
		// Common.interfaceUrl is a shared static field, so it is set again on every request here.
		Common.interfaceUrl = "https://dataapi.payapp.example/service/API/login.do?";
		map.clear();
		map.put("method", method);
	}

	/**
	 * The user object of a reply, or of the saved text.
	 */
	private UserInfo parseUser(JSONObject obj) {
		UserInfo info = new UserInfo();
		info.setU_id(obj.optString("u_id"));
		info.setUser_name(obj.optString("user_name"));
		info.setNick(obj.optString("nick"));
		info.setRealName(obj.optString("real_name"));
		info.setSex(obj.optInt("sex", 1));
		info.setReg_type(obj.optInt("reg_type"));
		info.setEmail(obj.optString("email"));
		info.setPhone(obj.optString("phone"));
		return info;
	}

	/**
	 * Writes the same keys that parseUser reads, so initUserInfo restores this user; it needs
	 * activity set and userInfo non-null.
	 */
	private void saveUser() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("u_id", userInfo.getU_id());
			obj.put("user_name", userInfo.getUser_name());
			obj.put("nick", userInfo.getNick());
			obj.put("real_name", userInfo.getRealName());
			obj.put("sex", userInfo.getSex());
			obj.put("reg_type", userInfo.getReg_type());
			obj.put("email", userInfo.getEmail());
			obj.put("phone", userInfo.getPhone());
			Util.saveData("userinfo", activity, obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录成功：保存用户，回到收藏界面或进入账户首页
	 */
	private void loggedIn(JSONObject result, String msg) {
		userInfo = parseUser(result);
		saveUser();
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		// Coming from the collection screen, the login screen just closes, which returns there.
		if (!isFromCollect) {
			activity.startActivity(new Intent(activity, AccountHomeActivity.class));
		}
		activity.finish();
	}

	private void startVerCode(String mode) {
		Intent intent = new Intent(activity, VerCodeActivity.class);
		// map still holds the fields of the request that just finished, so this is the phone the
		// code was sent to.
		intent.putExtra("phone", (String) map.get("phone"));
		intent.putExtra("flag", mode);
		activity.startActivity(intent);
	}

	@Override
	public void resultdata(String result) {
		// Closed first so the dialog goes away even when the reply fails or cannot be parsed.
		dismissPd();
		try {
			JSONObject object = new JSONObject(result);
			// Any code other than 1000 is a failure. No flag branch runs, and the server's message
			// is shown only when there is one.
			if (object.getInt("resultCode") != 1000) {
				String errorMsg = object.optString("errorMsg");
				if (!"".equals(errorMsg)) {
					Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
				}
				return;
			}
			switch (flag) {
			case 1:
				loggedIn(object.getJSONObject("result"), "注册成功");
				break;
			case 2:
				loggedIn(object.getJSONObject("result"), "登录成功");
				break;
			case 3:
				startVerCode("register");
				break;
			case 5:
				startVerCode("login");
				break;
			case 4:
				// The code screen sits on the login or registration screen; both go too.
				if (RegistActivity.sMe != null) {
					RegistActivity.sMe.finish();
				}
				if (LoginActivity.sMe != null) {
					LoginActivity.sMe.finish();
				}
				loggedIn(object.getJSONObject("result"),
						"phoneRegister".equals(map.get("method")) ? "注册成功" : "登录成功");
				break;
			case 7:
				// Once the reset code is accepted, the new-password screen gets the phone and this
				// screen closes.
				Intent intent = new Intent(activity, SetNewScreatActivity.class);
				intent.putExtra("phone", (String) map.get("phone"));
				activity.startActivity(intent);
				activity.finish();
				break;
			case 9:
				Toast.makeText(activity, "验证码已重新发送", Toast.LENGTH_SHORT).show();
				break;
			case 8:
				Toast.makeText(activity, "密码重置成功", Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			case 10:
				Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
				break;
			case 11:
				// Only nick, real name, sex and a non-empty email are copied; user_name is sent
				// but not updated locally. Skipped if the user logged out meanwhile.
				if (userInfo != null) {
					userInfo.setNick(editInfo.getNick());
					userInfo.setRealName(editInfo.getRealName());
					userInfo.setSex(editInfo.getSex());
					if (!"".equals(editInfo.getEmail())) {
						userInfo.setEmail(editInfo.getEmail());
					}
					saveUser();
				}
				Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			case 12:
				startVerCode("bind");
				break;
			case 13:
				// The same object MyaccountActivity holds, so it shows the phone on return.
				if (userInfo != null) {
					userInfo.setPhone((String) map.get("phone"));
					saveUser();
				}
				Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
				if (bindActivity != null) {
					bindActivity.finish();
					bindActivity = null;
				}
				activity.finish();
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			// A malformed reply or a missing key is only printed, and the screen stays as it is.
			e.printStackTrace();
		}
	}
}
