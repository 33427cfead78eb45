// Stand-in for the Tencent Weibo client code the share module carried: calls the open API on a background
// thread (GET with a query, POST as a form, or multipart with the picture "pic") and reports the body.
package com.milelio.share.tt;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public class AsyncTengXunWeiboRunner extends AsyncTask<Void, Void, String> {

	public interface RequestListener {
		void onComplete(String response);

		void onError(WeiboException e);
	}

	private final String url;
	private final WeiboParameters params;
	private final String httpMethod;
	private final RequestListener listener;
	private final InputStream pic;
	private WeiboException error;

	/**
	 * The context and flag arguments are not used in this stub.
	 */
	public AsyncTengXunWeiboRunner(Context context, String url, WeiboParameters params, String httpMethod,
			RequestListener listener, InputStream pic, String flag) {
		this.url = url;
		this.params = params;
		this.httpMethod = httpMethod;
		this.listener = listener;
		this.pic = pic;
	}

	@Override
	protected String doInBackground(Void... args) {
		try {
			return openUrl(url, httpMethod, params, pic);
		} catch (IOException e) {
			error = new WeiboException(e.toString());
		} catch (WeiboException e) {
			error = e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (error != null) {
			listener.onError(error);
		} else {
			listener.onComplete(result);
		}
	}

	/** One API call; a status other than 200 is a WeiboException carrying the status and the body. */
	public static String openUrl(String url, String method, com.weibo.sdk.android.WeiboParameters params,
			InputStream pic) throws IOException, WeiboException {
		// Any method other than GET, in any letter case, is sent as POST; with GET the encoded
		// parameters go into the URL and no body is written.
		boolean get = "GET".equalsIgnoreCase(method);
		String query = params.encodeUrl();
		HttpURLConnection conn = (HttpURLConnection) new URL(get ? url + "?" + query : url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(get ? "GET" : "POST");
		if (!get) {
			conn.setDoOutput(true);
			OutputStream out;
			if (pic != null) {
				Charset utf8 = Charset.forName("UTF-8");
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, utf8);
				for (int i = 0; i < params.size(); i++) {
					entity.addPart(params.getKey(i), new StringBody(params.getValue(i) == null ? "" : params.getValue(i), utf8));
				}
				// The picture is always labelled image/jpeg and named pic.jpg, whatever its real
				// format.
				entity.addPart("pic", new InputStreamBody(pic, "image/jpeg", "pic.jpg"));
				conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				out = conn.getOutputStream();
				entity.writeTo(out);
			} else {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
			}
			out.close();
		}
		int code = conn.getResponseCode();
		InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
		}
		conn.disconnect();
		String result = body.toString("UTF-8");
		// Only exactly 200 counts as success; a 201, for example, also throws with its body.
		if (code != HttpURLConnection.HTTP_OK) {
			throw new WeiboException("HTTP " + code + ": " + result);
		}
		return result;
	}
}
