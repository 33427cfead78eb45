package backend;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see Server).
 * The backend's data: the seed (seed.json on the class path) and the state requests change
 * (users, codes, favourites, praises, cards and their bindings, devices, posts). Callers hold its lock.
 */
class Store {

	final JSONObject seed;
	final String imgBase;
	final String skinBase;
	final List<JSONObject> cities, kinds, brands, shops, ads, groups, skins, plugs;
	final List<JSONObject> users, cards, bindings, favorites, praises;
	final List<JSONObject> posts = new ArrayList<JSONObject>();
	/** buz_area_id -> {area_id, city_id} */
	final Map<Integer, int[]> buzAreas = new HashMap<Integer, int[]>();
	/** phone/purpose -> {code, expiry ms} */
	final Map<String, String[]> codes = new HashMap<String, String[]>();
	/** phone -> latest code "sent" by SMS */
	final Map<String, String> outbox = new HashMap<String, String>();
	/** mac -> {push_flag} */
	final Map<String, JSONObject> devices = new HashMap<String, JSONObject>();
	private int nextId = 1000;

	private Store(JSONObject seed) {
		this.seed = seed;
		imgBase = seed.getString("imgBase");
		skinBase = seed.getString("skinBase");
		cities = list(seed, "cities");
		kinds = list(seed, "kinds");
		brands = list(seed, "brands");
		shops = list(seed, "shops");
		ads = list(seed, "ads");
		groups = list(seed, "groups");
		skins = list(seed, "skins");
		plugs = list(seed, "plugs");
		users = list(seed, "users");
		cards = list(seed, "cards");
		bindings = list(seed, "bindings");
		favorites = list(seed, "favorites");
		praises = list(seed, "praises");
		for (JSONObject city : cities) {
			JSONArray areas = city.getJSONArray("area");
			for (int i = 0; i < areas.length(); i++) {
				JSONObject area = areas.getJSONObject(i);
				JSONArray buz = area.getJSONArray("buz_area");
				for (int j = 0; j < buz.length(); j++) {
					buzAreas.put(buz.getJSONObject(j).getInt("buz_area_id"),
							new int[] { area.getInt("area_id"), Integer.parseInt(city.getString("city_id")) });
				}
			}
		}
	}

	static Store load() throws Exception {
		InputStream in = Store.class.getResourceAsStream("seed.json");
		return new Store(new JSONObject(new String(Server.readAll(in), "UTF-8")));
	}

	private static List<JSONObject> list(JSONObject seed, String key) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = seed.getJSONArray(key);
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	/** The first object of the list whose field (compared as text) equals the value, or null. */
	static JSONObject find(List<JSONObject> l, String key, Object value) {
		String v = String.valueOf(value);
		for (JSONObject o : l) {
			if (o.has(key) && o.get(key).toString().equals(v)) {
				return o;
			}
		}
		return null;
	}

	int newId() {
		return ++nextId;
	}

	String img(String name) {
		return imgBase + name;
	}

	JSONObject city(String cityId) {
		return find(cities, "city_id", cityId);
	}

	JSONObject brand(int brandId) {
		return find(brands, "brand_id", brandId);
	}

	JSONObject shop(String businessId) {
		return find(shops, "business_id", businessId.trim());
	}

	JSONObject group(String groupId) {
		return find(groups, "group_id", groupId.trim());
	}

	JSONObject user(String uId) {
		return uId.length() == 0 ? null : find(users, "u_id", uId);
	}

	String cityOf(JSONObject shop) {
		return String.valueOf(buzAreas.get(shop.getInt("buz_area_id"))[1]);
	}

	int areaOf(JSONObject shop) {
		return buzAreas.get(shop.getInt("buz_area_id"))[0];
	}

	int kindOf(JSONObject shop) {
		return brand(shop.getInt("brand_id")).getInt("kind_id");
	}

	String kindName(int kindId) {
		JSONObject k = find(kinds, "kind_id", kindId);
		return k == null ? "" : k.getString("kind_name");
	}

	/** Shops of the brand in its city. */
	int busCount(int brandId) {
		int n = 0;
		for (JSONObject s : shops) {
			if (s.getInt("brand_id") == brandId) {
				n++;
			}
		}
		return n;
	}

	JSONObject favorite(String uId, int type, String objectId) {
		for (JSONObject f : favorites) {
			if (f.getString("u_id").equals(uId) && f.getInt("type") == type
					&& f.get("object_id").toString().equals(objectId)) {
				return f;
			}
		}
		return null;
	}

	/** Active activities (end_time not passed) of a group. */
	List<JSONObject> activeActivities(JSONObject group) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		long now = System.currentTimeMillis() / 1000;
		JSONArray a = group.getJSONArray("activities");
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getLong("end_time") >= now) {
				l.add(a.getJSONObject(i));
			}
		}
		return l;
	}
}
