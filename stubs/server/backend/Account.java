/*
 * Serves user and card calls from the Store it is given. handle sends login.do to user and card.do
 * to card, but card.do goes through only once u_id names a stored user; handle returns null for
 * calls it does not serve. Failures carry 1002 when a login is needed and 1001 otherwise.
 * getVercode stores six random digits under phone/purpose, valid for ten minutes, and must come
 * before the register, login, reset or bind call of that purpose. useCode drops a matching code
 * before checking its age, so each code works once. byName searches user name, e-mail and phone
 * alike, and the register, bind and profile checks use it to refuse a value that another user
 * holds.
 */
package backend;

import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see Server).
 * Users (login.do: registration, login, verification codes "sent" to the SMS outbox, password,
 * profile, phone binding) and their payment cards (card.do).
 */
class Account implements Server.Area {

	private static final long CODE_LIFE = 10 * 60 * 1000;
	private static final String[] USER_KEYS = { "user_name", "nick", "real_name", "email", "phone" };

	private final Store s;
	private final SecureRandom random = new SecureRandom();

	Account(Store s) {
		this.s = s;
	}

	@Override
	public JSONObject handle(String file, String method, Server.Req r) {
		if (file.equals("login.do")) {
			return user(method, r);
		}
		if (file.equals("card.do")) {
			if (!method.equals("queryCardList") && !method.equals("addCard") && !method.equals("deleteCard")
					&& !method.equals("queryBalance") && !method.equals("modifyPassword")) {
				return null;
			}
			JSONObject u = s.user(r.p("u_id"));
			return u == null ? Server.fail(1002, "请先登录") : card(method, r, u.getString("u_id"));
		}
		return null;
	}

	private JSONObject user(String method, Server.Req r) {
		String phone = r.p("phone").trim();
		String password = r.p("password");
		JSONObject me = s.user(r.p("u_id"));
		if (method.equals("emailRegister")) {
			String email = r.p("email").trim();
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return Server.fail(1001, "邮箱格式不正确");
			}
			if (byName(email) != null) {
				return Server.fail(1001, "该邮箱已注册");
			}
			if (password.length() < 6 || password.length() > 32) {
				return Server.fail(1001, "密码必须在6到32位之间");
			}
			return Server.ok(view(newUser(email, password, email, "", 1)));
		} else if (method.equals("login")) {
			JSONObject u = byName(r.p("user_name").trim());
			if (u == null || !u.getString("password").equals(password)) {
				return Server.fail(1001, "用户名或密码错误");
			}
			return Server.ok(view(u));
		} else if (method.equals("getVercode")) {
			return sendCode(phone, r.p("type").trim(), me);
		} else if (method.equals("phoneRegister")) {
			if (password.length() < 6 || password.length() > 32) {
				return Server.fail(1001, "密码必须在6到32位之间");
			}
			if (byName(phone) != null) {
				return Server.fail(1001, "该手机号已注册");
			}
			String err = useCode(phone, "register", r.p("vercode"));
			return err != null ? Server.fail(1001, err) : Server.ok(view(newUser(phone, password, "", phone, 0)));
		} else if (method.equals("phoneLogin")) {
			JSONObject u = byName(phone);
			if (u == null) {
				return Server.fail(1001, "该手机号未注册");
			}
			String err = useCode(phone, "login", r.p("vercode"));
			return err != null ? Server.fail(1001, err) : Server.ok(view(u));
		} else if (method.equals("resetPassword")) {
			JSONObject u = byName(phone);
			if (u == null) {
				return Server.fail(1001, "该手机号未注册");
			}
			if (password.length() < 6 || password.length() > 32) {
				return Server.fail(1001, "密码必须在6到32位之间");
			}
			String err = useCode(phone, "reset", r.p("vercode"));
			if (err != null) {
				return Server.fail(1001, err);
			}
			u.put("password", password);
			return Server.ok(null);
		} else if (method.equals("modifyPassword")) {
			String newPassword = r.p("new_password");
			if (me == null) {
				return Server.fail(1002, "请先登录");
			}
			if (!me.getString("password").equals(password)) {
				return Server.fail(1001, "原密码错误");
			}
			if (newPassword.length() < 6 || newPassword.length() > 32) {
				return Server.fail(1001, "密码必须在6到32位之间");
			}
			me.put("password", newPassword);
			return Server.ok(null);
		} else if (method.equals("modifyUserInfo")) {
			return modifyUser(me, r);
		} else if (method.equals("bindPhone")) {
			if (me == null) {
				return Server.fail(1002, "请先登录");
			}
			JSONObject other = byName(phone);
			if (other != null && other != me) {
				return Server.fail(1001, "该手机号已被其他账号绑定");
			}
			String err = useCode(phone, "bind", r.p("vercode"));
			if (err != null) {
				return Server.fail(1001, err);
			}
			me.put("phone", phone);
			return Server.ok(view(me));
		}
		return null;
	}

	/** getVercode: type 3 register, 5 login, 7/9 reset password, 12 bind to the logged-in user. */
	private JSONObject sendCode(String phone, String type, JSONObject me) {
		if (!phone.matches("1\\d{10}")) {
			return Server.fail(1001, "手机号格式不正确");
		}
		JSONObject owner = byName(phone);
		String purpose;
		if (type.equals("3")) {
			purpose = "register";
			if (owner != null) {
				return Server.fail(1001, "该手机号已注册");
			}
		} else if (type.equals("5") || type.equals("7") || type.equals("9")) {
			purpose = type.equals("5") ? "login" : "reset";
			if (owner == null) {
				return Server.fail(1001, "该手机号未注册");
			}
		} else if (type.equals("12")) {
			purpose = "bind";
			if (me == null) {
				return Server.fail(1002, "请先登录");
			}
			if (owner != null && owner != me) {
				return Server.fail(1001, "该手机号已被其他账号绑定");
			}
		} else {
			return Server.fail(1001, "验证码类型错误");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		s.codes.put(phone + "/" + purpose, new String[] { code, String.valueOf(System.currentTimeMillis() + CODE_LIFE) });
		s.outbox.put(phone, code);
		System.out.println("sms to " + phone + ": " + code);
		return Server.ok(new JSONObject().put("phone", phone));
	}

	/** Consumes the phone's code for the purpose; the error text, or null when it matched. */
	private String useCode(String phone, String purpose, String code) {
		String[] c = s.codes.get(phone + "/" + purpose);
		if (c == null || !c[0].equals(code.trim())) {
			return "验证码错误";
		}
		s.codes.remove(phone + "/" + purpose);
		if (Long.parseLong(c[1]) < System.currentTimeMillis()) {
			return "验证码已过期";
		}
		return null;
	}

	/** nick, real_name, sex, and user_name / email when given and not another user's; the phone changes only by binding. */
	private JSONObject modifyUser(JSONObject me, Server.Req r) {
		if (me == null) {
			return Server.fail(1002, "请先登录");
		}
		String name = r.p("user_name").trim(), email = r.p("email").trim();
		JSONObject other = byName(name);
		if (name.length() > 0 && other != null && other != me) {
			return Server.fail(1001, "用户名已被使用");
		}
		other = byName(email);
		if (email.length() > 0 && other != null && other != me) {
			return Server.fail(1001, "该邮箱已被使用");
		}
		if (name.length() > 0) {
			me.put("user_name", name);
		}
		for (String k : new String[] { "email", "nick", "real_name" }) {
			if (r.params.containsKey(k)) {
				me.put(k, r.p(k).trim());
			}
		}
		me.put("sex", r.i("sex", me.getInt("sex")));
		return Server.ok(view(me));
	}

	private JSONObject card(String method, Server.Req r, String uId) {
		if (method.equals("queryCardList")) {
			JSONArray list = new JSONArray();
			for (int i = s.bindings.size() - 1; i >= 0; i--) {
				JSONObject b = s.bindings.get(i);
				if (b.getString("u_id").equals(uId)) {
					list.put(new JSONObject().put("id", b.getInt("id")).put("card_id", b.getString("card_id")));
				}
			}
			return Server.ok(list);
		} else if (method.equals("addCard")) {
			String number = r.p("card_id").trim();
			if (number.length() == 0) {
				return Server.fail(1001, "卡号不能为空");
			}
			if (Store.find(s.cards, "card_id", number) == null) {
				return Server.fail(1001, "卡号不存在");
			}
			JSONObject b = Store.find(s.bindings, "card_id", number);
			if (b != null) {
				return Server.fail(1001, b.getString("u_id").equals(uId) ? "该卡已添加" : "该卡已被其他用户绑定");
			}
			b = new JSONObject().put("id", s.newId()).put("u_id", uId).put("card_id", number);
			s.bindings.add(b);
			return Server.ok(new JSONObject().put("id", b.getInt("id")).put("card_id", number));
		} else if (method.equals("deleteCard")) {
			JSONObject b = binding(uId, r.p("id"), "");
			if (b == null) {
				return Server.fail(1001, "该卡不存在");
			}
			s.bindings.remove(b);
			return Server.ok(null);
		}
		JSONObject b = binding(uId, r.p("id"), r.p("card_id").trim());
		if (b == null) {
			return Server.fail(1001, "该卡不存在");
		}
		JSONObject card = Store.find(s.cards, "card_id", b.getString("card_id"));
		if (!card.getString("password").equals(r.p("password"))) {
			return Server.fail(1001, method.equals("queryBalance") ? "密码错误" : "原密码错误");
		}
		if (method.equals("queryBalance")) {
			return Server.ok(new JSONObject().put("id", b.getInt("id")).put("card_id", b.getString("card_id"))
					.put("balance", card.getDouble("balance")));
		}
		String newPassword = r.p("new_password");
		if (!newPassword.matches("\\d{6}")) {
			return Server.fail(1001, "新密码必须为6位数字");
		}
		card.put("password", newPassword);
		return Server.ok(null);
	}

	/** The user's binding, by record id when given, else by card number. */
	private JSONObject binding(String uId, String id, String number) {
		for (JSONObject b : s.bindings) {
			if (b.getString("u_id").equals(uId) && (id.trim().length() > 0 ? b.get("id").toString().equals(id.trim())
					: b.getString("card_id").equals(number))) {
				return b;
			}
		}
		return null;
	}

	/** The user named by user name, e-mail or phone. */
	private JSONObject byName(String name) {
		if (name.length() == 0) {
			return null;
		}
		for (JSONObject u : s.users) {
			if (u.getString("user_name").equals(name) || u.getString("email").equals(name) || u.getString("phone").equals(name)) {
				return u;
			}
		}
		return null;
	}

	private JSONObject newUser(String name, String password, String email, String phone, int regType) {
		JSONObject u = new JSONObject().put("u_id", String.valueOf(s.newId())).put("user_name", name)
				.put("password", password).put("email", email).put("phone", phone).put("nick", "")
				.put("real_name", "").put("sex", 1).put("reg_type", regType);
		s.users.add(u);
		return u;
	}

	/** The user as the app reads it (no password). */
	private static JSONObject view(JSONObject u) {
		JSONObject v = new JSONObject().put("u_id", u.getString("u_id")).put("sex", u.getInt("sex"))
				.put("reg_type", u.getInt("reg_type"));
		for (String k : USER_KEYS) {
			v.put(k, u.getString(k));
		}
		return v;
	}
}
