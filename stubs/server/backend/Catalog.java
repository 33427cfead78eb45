/*
 * Answers catalog calls from the Store, matching file and method and returning null when no pair
 * fits. The shop list keeps the shops that pass every filter given, where zero or empty means no
 * filter. The around variant also drops shops beyond RADIUS[distance_type], so type 1 keeps those
 * within 1000 m while the default 4 sets no limit. It then sorts, builds rows and cuts one page,
 * with the ads list attached. origin falls back to the request city's centre, or the priority-1
 * city's, when lat or lng is zero or cannot be parsed. row, page, origin and distance also serve
 * Marks.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see Server).
 * Cities and base data (place.do, start.do), shops (business.do), brands (brand.do), ads (ad.do)
 * and activity groups (activity.do), all scoped by the request's city_id.
 */
class Catalog implements Server.Area {

	static final int PAGE_SIZE = 10;
	private static final int[] RADIUS = { 500, 1000, 2000, 5000 };

	private final Store s;

	Catalog(Store s) {
		this.s = s;
	}

	@Override
	public JSONObject handle(String file, String method, Server.Req r) {
		if (file.equals("place.do") && method.equals("queryCityList")) {
			return cityList();
		} else if (file.equals("start.do") && method.equals("getBaseData")) {
			return baseData(r.p("city_name").trim());
		} else if (file.equals("business.do") && method.equals("queryBusinessList")) {
			return shopList(r, false);
		} else if (file.equals("business.do") && method.equals("getAroundBusinessList")) {
			return shopList(r, true);
		} else if (file.equals("business.do") && method.equals("queryBusinessInfo")) {
			return shopInfo(r);
		} else if (file.equals("brand.do") && method.equals("queryBrandList")) {
			return brandList(r);
		} else if (file.equals("ad.do") && method.equals("queryAdImage")) {
			JSONObject city = s.city(r.p("city_id"));
			if (city == null) {
				return Server.fail(1001, "暂无广告");
			}
			return Server.ok(new JSONObject().put("image", s.img(city.getString("searchAd"))));
		} else if (file.equals("activity.do") && method.equals("queryActivityList")) {
			return groupList(r);
		} else if (file.equals("activity.do") && method.equals("queryActivityInfo")) {
			JSONArray list = new JSONArray();
			JSONObject group = s.group(r.p("group_id"));
			if (group != null) {
				for (JSONObject a : s.activeActivities(group)) {
					JSONObject o = new JSONObject(a.toString());
					o.put("small_image", s.img("act" + a.getInt("activity_id") + ".jpg"));
					list.put(o);
				}
			}
			return Server.ok(list);
		}
		return null;
	}

	private JSONObject cityList() {
		List<JSONObject> sorted = new ArrayList<JSONObject>(s.cities);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.getString("en_name").compareTo(b.getString("en_name"));
			}
		});
		JSONArray list = new JSONArray();
		for (JSONObject c : sorted) {
			list.put(new JSONObject().put("id", c.getString("city_id")).put("name", c.getString("name"))
					.put("en_name", c.getString("en_name")).put("lat", c.get("lat").toString())
					.put("lng", c.get("lng").toString()));
		}
		return Server.ok(list);
	}

	private JSONObject baseData(String name) {
		if (name.length() == 0) {
			return Server.fail(1001, "缺少城市名称");
		}
		JSONObject city = null;
		for (JSONObject c : s.cities) {
			String n = c.getString("name");
			if (n.equals(name) || n.equals(name + "市")) {
				city = c;
			}
		}
		if (city == null) {
			return Server.fail(1001, name + "暂未开通服务");
		}
		JSONObject data = new JSONObject().put("city_id", city.getString("city_id"))
				.put("city_name", city.getString("name")).put("lat", city.get("lat").toString())
				.put("lng", city.get("lng").toString()).put("priority", city.getString("priority"))
				.put("area", city.getJSONArray("area"));
		return Server.ok(new JSONObject().put("cityData", data).put("kindData", new JSONArray(s.kinds)));
	}

	private JSONObject shopList(Server.Req r, boolean around) {
		final double[] from = origin(s, r);
		String cityId = r.p("city_id");
		int brandId = r.i("brand_id", 0), buzId = r.i("buz_area_id", 0), areaId = r.i("area_id", 0);
		int kind = r.i("kind_type", 0);
		String name = r.p("com_name").trim();
		int dt = r.i("distance_type", 4);
		int radius = around && dt >= 0 && dt < RADIUS.length ? RADIUS[dt] : 0;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject shop : s.shops) {
			JSONObject brand = s.brand(shop.getInt("brand_id"));
			if ((cityId.length() > 0 && !s.cityOf(shop).equals(cityId))
					|| (brandId > 0 && shop.getInt("brand_id") != brandId)
					|| (buzId > 0 && shop.getInt("buz_area_id") != buzId)
					|| (areaId > 0 && s.areaOf(shop) != areaId)
					|| (kind > 0 && brand.getInt("kind_id") != kind)
					|| (name.length() > 0 && !shop.getString("business_name").contains(name)
							&& !brand.getString("brand_name").contains(name))
					|| (radius > 0 && distance(from, shop) > radius)) {
				continue;
			}
			found.add(shop);
		}
		sortShops(found, r.p("order_type").equals("1"), from);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject shop : found) {
			rows.add(row(s, shop, shop.get("business_id").toString(), from));
		}
		JSONObject result = page(rows, r);
		result.put("adList", ads(cityId));
		return Server.ok(result);
	}

	/** order 1: newest first; otherwise nearest first. */
	static void sortShops(List<JSONObject> shops, final boolean newest, final double[] from) {
		Collections.sort(shops, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				if (newest) {
					return b.getString("created").compareTo(a.getString("created"));
				}
				return Double.compare(distance(from, a), distance(from, b));
			}
		});
	}

	private JSONObject shopInfo(Server.Req r) {
		JSONObject shop = s.shop(r.p("id"));
		if (shop == null) {
			return Server.fail(1001, "商户不存在");
		}
		String id = shop.get("business_id").toString();
		int kind = s.kindOf(shop);
		int praises = 0;
		for (JSONObject p : s.praises) {
			if (p.get("business_id").toString().equals(id)) {
				praises++;
			}
		}
		JSONArray images = new JSONArray();
		for (int i = 1; i <= shop.getInt("images"); i++) {
			images.put(new JSONObject().put("big_image", s.img("shop" + id + "_" + i + ".jpg")));
		}
		JSONObject o = new JSONObject().put("business_id", shop.getInt("business_id"))
				.put("business_name", shop.getString("business_name")).put("address", shop.getString("address"))
				.put("tel", shop.getString("tel")).put("praise_total", praises)
				.put("introduce", shop.getString("introduce")).put("money", shop.getString("money"))
				.put("lng", shop.getDouble("lng")).put("lat", shop.getDouble("lat")).put("kind_id", kind)
				.put("kind_name", s.kindName(kind))
				.put("favorite_flag", s.favorite(r.p("u_id"), 1, id) == null ? 0 : 1)
				.put("business_desc", shop.getString("business_desc")).put("imageList", images);
		return Server.ok(o);
	}

	private JSONObject brandList(Server.Req r) {
		String cityId = r.p("city_id");
		int kind = r.i("kind_id", 0);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject b : s.brands) {
			if ((cityId.length() > 0 && !b.getString("city_id").equals(cityId))
					|| (kind > 0 && b.getInt("kind_id") != kind)) {
				continue;
			}
			int id = b.getInt("brand_id");
			JSONObject city = s.city(b.getString("city_id"));
			rows.add(new JSONObject().put("brand_id", id).put("brand_name", b.getString("brand_name"))
					.put("logo", s.img("brand" + id + ".png")).put("city_id", city.getInt("city_id"))
					.put("city_name", city.getString("name")).put("kind_id", b.getInt("kind_id"))
					.put("kind_name", s.kindName(b.getInt("kind_id"))).put("desc", b.getString("desc"))
					.put("bus_count", s.busCount(id)));
		}
		JSONObject result = page(rows, r);
		result.put("adList", ads(cityId));
		return Server.ok(result);
	}

	private JSONArray ads(String cityId) {
		JSONArray list = new JSONArray();
		for (JSONObject a : s.ads) {
			if (cityId.length() > 0 && !a.getString("city_id").equals(cityId)) {
				continue;
			}
			int brandId = 0;
			if (a.getInt("type") == 2) {
				brandId = s.shop(a.getString("item_id")).getInt("brand_id");
			}
			list.put(new JSONObject().put("id", a.getInt("id")).put("city_id", a.getInt("city_id"))
					.put("brand_id", brandId).put("name", a.getString("name"))
					.put("image", s.img("ad" + a.getInt("id") + ".jpg"))
					.put("bus_count", brandId > 0 ? s.busCount(brandId) : 0).put("type", a.getInt("type"))
					.put("url", a.getString("url")).put("item_id", a.getString("item_id")));
		}
		return list;
	}

	private JSONObject groupList(Server.Req r) {
		String cityId = r.p("city_id");
		JSONArray list = new JSONArray();
		for (JSONObject g : s.groups) {
			if ((cityId.length() > 0 && !g.getString("city_id").equals(cityId)) || s.activeActivities(g).isEmpty()) {
				continue;
			}
			int id = g.getInt("group_id");
			JSONObject fav = s.favorite(r.p("u_id"), 2, String.valueOf(id));
			list.put(new JSONObject().put("group_id", id).put("image", s.img("group" + id + ".jpg"))
					.put("favorite_flag", fav == null ? 0 : 1).put("favorite_id", fav == null ? 0 : fav.getInt("id")));
		}
		return Server.ok(list);
	}

	/** A shop as the list parsers read it; id is the list's record id. */
	static JSONObject row(Store s, JSONObject shop, String id, double[] from) {
		JSONObject brand = s.brand(shop.getInt("brand_id"));
		int kind = brand.getInt("kind_id");
		String bid = shop.get("business_id").toString();
		return new JSONObject().put("id", id).put("business_id", bid)
				.put("business_name", shop.getString("business_name")).put("brand_name", brand.getString("brand_name"))
				.put("logo", s.img("shop" + bid + ".png")).put("money", shop.getString("money"))
				.put("address", shop.getString("address")).put("business_desc", shop.getString("business_desc"))
				.put("lng", shop.getDouble("lng")).put("lat", shop.getDouble("lat")).put("kind_id", kind)
				.put("kind_name", s.kindName(kind)).put("distanse", Math.round(distance(from, shop)));
	}

	/** One page (currentPage, PAGE_SIZE rows) of the rows, with the paging fields. */
	static JSONObject page(List<JSONObject> rows, Server.Req r) {
		int current = Math.max(1, r.i("currentPage", 1));
		int total = rows.size();
		JSONArray list = new JSONArray();
		for (int i = (current - 1) * PAGE_SIZE; i < Math.min(total, current * PAGE_SIZE); i++) {
			list.put(rows.get(i));
		}
		return new JSONObject().put("totalCount", total).put("pageSize", PAGE_SIZE)
				.put("totalPage", (total + PAGE_SIZE - 1) / PAGE_SIZE).put("currentPage", current)
				.put("next_page_url", "").put("resultList", list);
	}

	/**
	 * The device position sent with the request (Baidu bd09ll, turned into GCJ-02 like the shops),
	 * or the chosen city's centre before a fix.
	 */
	static double[] origin(Store s, Server.Req r) {
		double lat = 0, lng = 0;
		try {
			lat = Double.parseDouble(r.p("lat"));
			lng = Double.parseDouble(r.p("lng"));
		} catch (NumberFormatException e) {
			lat = 0;
		}
		if (lat == 0 || lng == 0) {
			JSONObject city = s.city(r.p("city_id"));
			if (city == null) {
				city = Store.find(s.cities, "priority", "1");
			}
			return new double[] { city.getDouble("lat"), city.getDouble("lng") };
		}
		double x = lng - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000 / 180);
		double t = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000 / 180);
		return new double[] { z * Math.sin(t), z * Math.cos(t) };
	}

	/** Great-circle metres from the point to the shop. */
	static double distance(double[] from, JSONObject shop) {
		double la1 = Math.toRadians(from[0]), la2 = Math.toRadians(shop.getDouble("lat"));
		double dLa = la2 - la1, dLo = Math.toRadians(shop.getDouble("lng") - from[1]);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
