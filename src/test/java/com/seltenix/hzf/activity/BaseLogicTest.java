/*
 * Sends a BaseLogic request to a local HTTP server that records each form body and answers with a
 * fixed JSON body. It checks the posted fields and their order, then a server error, then a device
 * with no network. The handler runs on the server's threads, so the list of forms is synchronized
 * and status is volatile. reply is written by the logic's callback and polled from the test thread
 * through waitFor.
 */
package com.seltenix.hzf.activity;

import static com.seltenix.hzf.AppRun.waitFor;
import static com.seltenix.hzf.AppRun.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.seltenix.hzf.AppRun;
import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.home.HomeActivity;
import com.seltenix.hzf.common.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseLogicTest {
	/**
	 * One map per request received, in arrival order.
	 */
	private final List<Map<String, String>> forms = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/**
	 * HTTP status sent with every answer; set to 500 later so the same body comes back as a
	 * failure.
	 */
	private volatile int status = 200;
	/**
	 * The last result given to resultdata; null means no answer has arrived yet.
	 */
	private String reply;

	@Test
	public void everyRequestCarriesTheDeviceCityAndPlace() throws Exception {
		HomeActivity home = AppRun.home();
		// a server that keeps what it is sent
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 5);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) {
				try {
					InputStream in = ex.getRequestBody();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					// Reads the body one byte at a time until read returns -1.
					for (int b; (b = in.read()) >= 0;) {
						body.write(b);
					}
					Map<String, String> form = new LinkedHashMap<String, String>();
					for (String pair : body.toString("UTF-8").split("&")) {
						// The pair is split at the first = only, so a value that contains = stays
						// whole; a key with no = gets an empty value. Only the values are
						// URL-decoded.
						String[] kv = pair.split("=", 2);
						form.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
					}
					forms.add(form);
					byte[] out = "{\"resultCode\":1000}".getBytes("UTF-8");
					// The declared length is the byte count of out, so it matches exactly what is
					// written; the same body goes out with a 500 as well.
					ex.sendResponseHeaders(status, out.length);
					ex.getResponseBody().write(out);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The exchange is closed even after a failure, so the client is never left
				// waiting.
				ex.close();
			}
		});
		server.start();
		try {
			BaseLogic logic = new BaseLogic() {
				@Override
				public void resultdata(String result) {
					reply = result;
				}
			};
			logic.map.put("method", "queryAdImage");
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/API/ad.do?";
			// Pointing Common.interfaceUrl at the local server makes getdata post there, as the
			// recorded forms show.
			Common.interfaceUrl = url;
			logic.getdata(home);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return reply != null;
				}
			});
			assertEquals("{\"resultCode\":1000}", reply);
			Map<String, String> form = forms.get(0);
			// The string form of the LinkedHashMap's keys checks both the field names and the
			// order in which they were sent, with the request's own method last.
			assertEquals("[mac, channel, equip_type, version, date_time, lat, lng, u_id, city_id, method]",
					form.keySet().toString());
			assertEquals(Common.The_only_software_ID, form.get("mac"));
			assertEquals("官方网站", form.get("channel"));
			assertEquals("0", form.get("equip_type"));
			assertEquals("1.0", form.get("version"));
			assertEquals("32.06", form.get("lat"));
			assertEquals("118.79", form.get("lng"));
			// u_id is empty because no one has signed in during this test.
			assertEquals("", form.get("u_id"));
			assertEquals("320100", form.get("city_id"));
			assertEquals("queryAdImage", form.get("method"));

			// the server fails
			reply = null;
			status = 500;
			logic.getdata(home);
			// On a 500 the callback is never called; a toast appears and reply stays null.
			waitForToast("网络请求超时，请稍后再试！");
			assertNull(reply);

			// no network: nothing is sent
			ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(null);
			logic.getdata(home);
			waitForToast(home.getString(R.string.network_error));
			// Two forms: the third call sent nothing to the server.
			assertEquals(2, forms.size());
		} finally {
			// Stopping with no delay in finally frees the port and the server's threads even when
			// an assertion fails.
			server.stop(0);
		}
	}
}
