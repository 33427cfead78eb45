package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see Server).
 * Version (system.do), skins (skin.do), plug-ins (plug.do) and the device's push settings (device.do).
 */
class Settings implements Server.Area {

	private final Store s;

	Settings(Store s) {
		this.s = s;
	}

	@Override
	public JSONObject handle(String file, String method, Server.Req r) {
		if (file.equals("system.do") && method.equals("versionCheck")) {
			return Server.ok(s.seed.getJSONObject("version"));
		} else if (file.equals("skin.do") && method.equals("querySkinList")) {
			int page = Math.max(1, r.i("currentPage", 1));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * Catalog.PAGE_SIZE; i < Math.min(s.skins.size(), page * Catalog.PAGE_SIZE); i++) {
				JSONObject skin = s.skins.get(i);
				int n = skin.getInt("id") - 106;
				list.put(new JSONObject().put("id", skin.getInt("id")).put("skin_title", skin.getString("skin_title"))
						.put("skin_url", s.img("skin" + n + "_" + skin.getString("color") + ".png"))
						.put("download_url", s.skinBase + n + ".zip"));
			}
			return Server.ok(list);
		} else if (file.equals("plug.do") && method.equals("qureyPlugList")) {
			JSONArray list = new JSONArray();
			for (JSONObject p : s.plugs) {
				list.put(new JSONObject().put("id", p.getInt("id")).put("image", s.img("plug" + p.getInt("id") + ".png"))
						.put("title", p.getString("title")).put("url", p.getString("url")));
			}
			return Server.ok(list);
		} else if (file.equals("device.do") && method.equals("updatePushFlag")) {
			String mac = r.p("mac");
			if (mac.length() == 0) {
				return Server.fail(1001, "缺少设备号");
			}
			if (!r.p("push_flag").equals("0") && !r.p("push_flag").equals("1")) {
				return Server.fail(1001, "参数错误");
			}
			s.devices.put(mac, new JSONObject().put("push_flag", r.p("push_flag")));
			return Server.ok(null);
		}
		return null;
	}
}
