package backend;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * Part of the stand-in backend (see Server).
 * Pictures (/img/<name>.png|.jpg: one solid colour, from a trailing _rrggbb in the name or else from
 * the name's hash) and skin packages (/skin/<n>.zip: the six skin pictures in skin 106+n's colour).
 */
class Media {

	private static final Pattern IMG = Pattern.compile("/img/([A-Za-z0-9_-]+)\\.(png|jpg)");
	private static final Pattern SKIN = Pattern.compile("/skin/(\\d+)\\.zip");
	private static final Pattern RGB = Pattern.compile(".*_([0-9a-fA-F]{6})");
	/** skin picture name, width, height */
	private static final Object[][] SKIN_FILES = { { "navigation_bar_image", 320, 44 }, { "tabbar_bg_image", 320, 49 },
			{ "tabbar_btn_image", 64, 49 }, { "register_btn", 200, 40 }, { "home_skin_4", 320, 200 },
			{ "home_skin_head_4", 320, 100 } };

	private final Store s;
	private final Map<String, byte[]> cache = new ConcurrentHashMap<String, byte[]>();

	Media(Store s) {
		this.s = s;
	}

	void handle(HttpExchange ex, String path) throws IOException {
		Matcher m = IMG.matcher(path);
		if (m.matches()) {
			byte[] data = cache.get(path);
			if (data == null) {
				data = picture(colour(m.group(1)), 160, 120, m.group(2));
				cache.put(path, data);
			}
			Server.send(ex, 200, m.group(2).equals("png") ? "image/png" : "image/jpeg", data);
			return;
		}
		m = SKIN.matcher(path);
		JSONObject skin = m.matches() ? Store.find(s.skins, "id", 106 + Integer.parseInt(m.group(1))) : null;
		if (skin == null) {
			Server.send(ex, 404, "text/plain;charset=UTF-8", ("not found: " + path).getBytes("UTF-8"));
			return;
		}
		Color c = new Color(Integer.parseInt(skin.getString("color"), 16));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		for (Object[] f : SKIN_FILES) {
			zip.putNextEntry(new ZipEntry(f[0] + ".png"));
			zip.write(picture(f[0].toString().contains("btn") ? c.darker() : c, (Integer) f[1], (Integer) f[2], "png"));
			zip.closeEntry();
		}
		zip.close();
		Server.send(ex, 200, "application/zip", out.toByteArray());
	}

	private static Color colour(String name) {
		Matcher m = RGB.matcher(name);
		if (m.matches()) {
			return new Color(Integer.parseInt(m.group(1), 16));
		}
		return Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
	}

	private static byte[] picture(Color c, int w, int h, String format) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format.equals("png") ? "png" : "jpg", out);
		return out.toByteArray();
	}
}
