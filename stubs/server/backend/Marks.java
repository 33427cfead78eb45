/*
 * Serves favourite and praise calls by adding to and removing from the Store's favorites and
 * praises lists, returning null for calls it does not serve. Favourites need u_id to name a stored
 * user and are added at most once per user, type and object. Praises are kept per user, or per
 * "mac:" plus the mac parameter, one per shop. The list calls walk records from the last added,
 * keep those in the request's city (any city when city_id is empty) and page them with Catalog's
 * helpers.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see Server).
 * Favourites (favorite.do; type 1 shop, 2 activity group) of the user u_id, and praises
 * (praise.do) of shops by the user, or by the device (mac) when nobody is logged in.
 */
class Marks implements Server.Area {

	private final Store s;

	Marks(Store s) {
		this.s = s;
	}

	@Override
	public JSONObject handle(String file, String method, Server.Req r) {
		String uId = r.p("u_id");
		if (file.equals("favorite.do")) {
			if (method.equals("queryBuzFavoriteList")) {
				return shopFavorites(r, uId);
			} else if (method.equals("queryGroupActivityList")) {
				return groupFavorites(r, uId);
			} else if (method.equals("addFavorite")) {
				return add(uId, r.i("type", 0), r.p("object_id").trim());
			} else if (method.equals("deleteFavorite")) {
				return delete(uId, r.i("type", 0), r.p("object_id").trim(), r.p("id").trim());
			}
		} else if (file.equals("praise.do")) {
			String who = uId.length() > 0 ? uId : "mac:" + r.p("mac");
			if (method.equals("praise")) {
				JSONObject shop = s.shop(r.p("business_id"));
				if (shop == null) {
					return Server.fail(1001, "商户不存在");
				}
				if (praise(who, shop.get("business_id").toString()) != null) {
					return Server.fail(1001, "您已经赞过了");
				}
				s.praises.add(new JSONObject().put("id", s.newId()).put("who", who)
						.put("business_id", shop.getInt("business_id")));
				return Server.ok(null);
			} else if (method.equals("qureyPraiseList")) {
				return praiseList(r, who);
			} else if (method.equals("deletePraise")) {
				JSONObject p = Store.find(s.praises, "id", r.p("id").trim());
				if (p == null || !p.getString("who").equals(who)
						|| (r.p("business_id").length() > 0 && !p.get("business_id").toString().equals(r.p("business_id").trim()))) {
					return Server.fail(1001, "点赞记录不存在");
				}
				s.praises.remove(p);
				return Server.ok(null);
			}
		}
		return null;
	}

	private JSONObject praise(String who, String businessId) {
		for (JSONObject p : s.praises) {
			if (p.getString("who").equals(who) && p.get("business_id").toString().equals(businessId)) {
				return p;
			}
		}
		return null;
	}

	private JSONObject add(String uId, int type, String objectId) {
		if (s.user(uId) == null) {
			return Server.fail(1002, "请先登录");
		}
		if ((type == 1 && s.shop(objectId) == null) || (type == 2 && s.group(objectId) == null)) {
			return Server.fail(1001, "收藏对象不存在");
		}
		if (type != 1 && type != 2) {
			return Server.fail(1001, "收藏类型错误");
		}
		if (s.favorite(uId, type, objectId) == null) {
			s.favorites.add(new JSONObject().put("id", s.newId()).put("u_id", uId).put("type", type)
					.put("object_id", Integer.parseInt(objectId)));
		}
		return Server.ok(null);
	}

	/** By the record id when one is given, else by type and object. */
	private JSONObject delete(String uId, int type, String objectId, String id) {
		if (s.user(uId) == null) {
			return Server.fail(1002, "请先登录");
		}
		JSONObject f = null;
		if (id.length() > 0) {
			f = Store.find(s.favorites, "id", id);
			if (f != null && (!f.getString("u_id").equals(uId) || (type > 0 && f.getInt("type") != type))) {
				f = null;
			}
		} else {
			f = s.favorite(uId, type, objectId);
		}
		if (f == null) {
			return Server.fail(1001, "未收藏该内容");
		}
		s.favorites.remove(f);
		return Server.ok(null);
	}

	/** The user's favourite shops in the chosen city, newest first; id = favourite record id. */
	private JSONObject shopFavorites(Server.Req r, String uId) {
		double[] from = Catalog.origin(s, r);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = s.favorites.size() - 1; i >= 0; i--) {
			JSONObject f = s.favorites.get(i);
			JSONObject shop = s.shop(f.get("object_id").toString());
			if (f.getString("u_id").equals(uId) && f.getInt("type") == 1 && shop != null && inCity(r, s.cityOf(shop))) {
				rows.add(Catalog.row(s, shop, f.get("id").toString(), from));
			}
		}
		return Server.ok(Catalog.page(rows, r));
	}

	private JSONObject groupFavorites(Server.Req r, String uId) {
		JSONArray list = new JSONArray();
		for (int i = s.favorites.size() - 1; i >= 0; i--) {
			JSONObject f = s.favorites.get(i);
			JSONObject g = s.group(f.get("object_id").toString());
			if (f.getString("u_id").equals(uId) && f.getInt("type") == 2 && g != null && inCity(r, g.getString("city_id"))) {
				list.put(new JSONObject().put("id", f.getInt("id")).put("group_id", g.getInt("group_id"))
						.put("image", s.img("group" + g.getInt("group_id") + ".jpg")));
			}
		}
		return Server.ok(new JSONObject().put("resultList", list));
	}

	/** The shops praised by the user (or device) in the chosen city, newest first; id = praise record id. */
	private JSONObject praiseList(Server.Req r, String who) {
		double[] from = Catalog.origin(s, r);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = s.praises.size() - 1; i >= 0; i--) {
			JSONObject p = s.praises.get(i);
			JSONObject shop = s.shop(p.get("business_id").toString());
			if (p.getString("who").equals(who) && shop != null && inCity(r, s.cityOf(shop))) {
				rows.add(Catalog.row(s, shop, p.get("id").toString(), from));
			}
		}
		return Server.ok(Catalog.page(rows, r));
	}

	private static boolean inCity(Server.Req r, String cityId) {
		return r.p("city_id").length() == 0 || r.p("city_id").equals(cityId);
	}
}
