package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Sina Weibo and Tencent Weibo open APIs the share module calls: the signed-in
 * user's friends (Sina friendships/friends.json, Tencent friends/idollist) and Tencent posts
 * (t/add, t/add_pic). Any non-empty access_token is accepted.
 */
class Social {

	private static final int SINA_COUNT = 20;
	private static final int QQ_COUNT = 30;

	private final Store s;

	Social(Store s) {
		this.s = s;
	}

	/** Answers the request when its path is one of these APIs; false otherwise. */
	boolean handle(HttpExchange ex, Server.Req r) throws IOException {
		JSONObject reply;
		int status = 200;
		if (r.path.equals("/2/friendships/friends.json")) {
			if (r.p("access_token").length() == 0) {
				status = 401;
				reply = new JSONObject().put("error", "invalid_access_token").put("error_code", 21332)
						.put("request", r.path);
			} else {
				reply = sinaFriends(r);
			}
		} else if (r.path.equals("/api/friends/idollist")) {
			reply = r.p("access_token").length() == 0 ? qqError(3, 36, "access_token is invalid") : qqIdols(r);
		} else if (r.path.equals("/api/t/add") || r.path.equals("/api/t/add_pic")) {
			reply = qqPost(r, r.path.endsWith("_pic"));
		} else {
			return false;
		}
		Server.send(ex, status, "application/json;charset=UTF-8", reply.toString().getBytes("UTF-8"));
		return true;
	}

	private JSONObject sinaFriends(Server.Req r) {
		JSONArray names = s.seed.getJSONArray("sinaFriends");
		int total = names.length();
		int cursor = Math.max(0, r.i("cursor", 0));
		int count = Math.min(50, Math.max(1, r.i("count", SINA_COUNT)));
		JSONArray users = new JSONArray();
		for (int i = cursor; i < Math.min(total, cursor + count); i++) {
			users.put(new JSONObject().put("id", 2000000 + i).put("idstr", String.valueOf(2000000 + i))
					.put("screen_name", names.getString(i)).put("name", names.getString(i)));
		}
		return new JSONObject().put("users", users).put("next_cursor", cursor + count < total ? cursor + count : 0)
				.put("previous_cursor", Math.max(0, cursor - count)).put("total_number", total);
	}

	private JSONObject qqIdols(Server.Req r) {
		JSONArray idols = s.seed.getJSONArray("qqIdols");
		int start = Math.max(0, r.i("startindex", 0));
		int count = Math.min(QQ_COUNT, Math.max(1, r.i("reqnum", QQ_COUNT)));
		JSONArray info = new JSONArray();
		for (int i = start; i < Math.min(idols.length(), start + count); i++) {
			JSONObject idol = idols.getJSONObject(i);
			info.put(new JSONObject().put("name", idol.getString("name")).put("nick", idol.getString("nick"))
					.put("openid", Integer.toHexString(idol.getString("name").hashCode())).put("head", ""));
		}
		int next = start + info.length();
		JSONObject data = new JSONObject().put("timestamp", System.currentTimeMillis() / 1000)
				.put("hasnext", next < idols.length() ? 0 : 1).put("curnum", info.length()).put("nextstartpos", next)
				.put("info", info);
		return new JSONObject().put("ret", 0).put("errcode", 0).put("msg", "ok").put("data", data).put("seqid", seq());
	}

	/** A post (with a picture for add_pic) of the token's user. */
	private JSONObject qqPost(Server.Req r, boolean pic) {
		String content = r.p("content");
		if (!r.verb.equals("POST")) {
			return qqError(1, 0, "method must be POST");
		}
		if (r.p("access_token").length() == 0) {
			return qqError(3, 36, "access_token is invalid");
		}
		if (content.trim().length() == 0) {
			return qqError(1, 0, "content is empty");
		}
		if (length(content) > 140) {
			return qqError(4, 67, "content is too long");
		}
		byte[] image = r.parts.get("pic");
		if (pic && (image == null || image.length == 0)) {
			return qqError(1, 0, "pic is empty");
		}
		JSONObject post;
		synchronized (s) {
			post = new JSONObject().put("id", String.valueOf(s.newId())).put("openid", r.p("openid"))
					.put("content", content).put("pic_bytes", image == null ? 0 : image.length)
					.put("time", System.currentTimeMillis() / 1000);
			s.posts.add(post);
		}
		System.out.println("tencent post " + post);
		JSONObject data = new JSONObject().put("id", post.getString("id")).put("time", post.getLong("time"));
		return new JSONObject().put("ret", 0).put("errcode", 0).put("msg", "ok").put("data", data).put("seqid", seq());
	}

	/** Weibo length: a character of code 1-126 counts a half, any other one; rounded. */
	private static long length(String content) {
		double len = 0;
		for (int i = 0; i < content.length(); i++) {
			len += content.charAt(i) > 0 && content.charAt(i) < 127 ? 0.5 : 1;
		}
		return Math.round(len);
	}

	private static JSONObject qqError(int ret, int errcode, String msg) {
		return new JSONObject().put("ret", ret).put("errcode", errcode).put("msg", msg).put("data", JSONObject.NULL)
				.put("seqid", seq());
	}

	private static String seq() {
		return String.valueOf(System.nanoTime());
	}
}
