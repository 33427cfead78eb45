// Stand-in for the old Sina Weibo SDK (com.weibo.sdk.android): the ordered parameters of an API call.
package com.weibo.sdk.android;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class WeiboParameters {
	private final List<String> keys = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();

	public void add(String key, String value) {
		keys.add(key);
		values.add(value);
	}

	public int size() {
		return keys.size();
	}

	public String getKey(int i) {
		return keys.get(i);
	}

	public String getValue(int i) {
		return values.get(i);
	}

	/** key=value&... with UTF-8 URL encoding */
	public String encodeUrl() {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < keys.size(); i++) {
				if (i > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(keys.get(i), "UTF-8")).append('=')
						.append(URLEncoder.encode(values.get(i) == null ? "" : values.get(i), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
