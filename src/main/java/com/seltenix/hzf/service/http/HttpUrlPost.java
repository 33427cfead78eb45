/*
 * Sends a synchronous form-encoded POST to Common.interfaceUrl and returns the response body as
 * one string, or null on failure. The form carries fixed device, location, user and city fields
 * plus the caller's map. The call blocks the calling thread until a response arrives or a
 * 15-second timeout expires.
 */
package com.seltenix.hzf.service.http;

import com.seltenix.hzf.activity.account.RegistLogic;
import com.seltenix.hzf.activity.account.UserInfo;
import com.seltenix.hzf.activity.act.CityInfo;
import com.seltenix.hzf.activity.city.CityLogic;
import com.seltenix.hzf.common.Common;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * <p>描述：通过HttpClient发送同步post请求</p>
 *
 */
public class HttpUrlPost {

	/**
	 * HttpURLConnection连接超时时长
	 * 10s
	 */
	public static final int CONNECTION_TIMEOUT_INT = 10 * 1000;
	/**
	 * HttpURLConnection读取超时时长
	 * 10s
	 */
	public static final int READ_TIMEOUT_INT = 10 * 1000;

	/**
	 * 通过URL发送http的post请求
	 * @param map
	 * @throws EOFException
	 */
	public static String httpPost(Map<String, Object> map) throws EOFException{

		HttpPost httpPost = new HttpPost(Common.interfaceUrl);
		StringBuffer requestUrl = new StringBuffer(Common.interfaceUrl);
		HttpClient client = new DefaultHttpClient();

		// 连接超时时间
		client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 15000);
		// 读取超时时间
		client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 15000);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		//发送的参数集，以键值对方式提交
		NameValuePair mac = new BasicNameValuePair("mac", Common.The_only_software_ID);
		requestUrl.append("mac="+Common.The_only_software_ID);
		params.add(mac);
		NameValuePair channel = new BasicNameValuePair("channel", Common.channel);
		requestUrl.append("&channel="+Common.channel);
		params.add(channel);
		NameValuePair equip_type = new BasicNameValuePair("equip_type", "0");
		requestUrl.append("&equip_type=0");
		params.add(equip_type);
		NameValuePair version = new BasicNameValuePair("version", Common.engine_version);
		requestUrl.append("&version=2.0");
		params.add(version);
		NameValuePair date_time = new BasicNameValuePair("date_time",
				String.valueOf(System.currentTimeMillis()));
		requestUrl.append("&date_time="+String.valueOf(System.currentTimeMillis()));
		params.add(date_time);
		NameValuePair lat = new BasicNameValuePair("lat",
				String.valueOf(Common.latitude));
		requestUrl.append("&lat="+String.valueOf(Common.latitude));
		params.add(lat);
		NameValuePair lng = new BasicNameValuePair("lng",
				String.valueOf(Common.longitude));
		requestUrl.append("&lng="+String.valueOf(Common.longitude));
		params.add(lng);
		// u_id and city_id default to empty strings when no user or city is set, so both fields
		// are always sent.
		String u_id = "";
		UserInfo userInfo = RegistLogic.getRegistLogic().getUserInfo();
		if(userInfo != null){
			u_id = userInfo.getU_id();
		}
		NameValuePair userId = new BasicNameValuePair("u_id",
				u_id);
		requestUrl.append("&u_id="+u_id);
		params.add(userId);
		String city_id ="";
		CityInfo cityInfo = CityLogic.getActLogic().getCityInfo();
		if(cityInfo != null){
			city_id = cityInfo.getCity_id();
		}
		NameValuePair cityId = new BasicNameValuePair("city_id",
				city_id);
		requestUrl.append("&city_id="+city_id);
		params.add(cityId);

		// Each map value is cast to String, so a non-String value throws ClassCastException to the
		// caller before anything is sent. A key that repeats a fixed field, such as "mac", is sent
		// twice.
		for(Map.Entry<String, Object> entry : map.entrySet()) {
			NameValuePair param = new BasicNameValuePair(entry.getKey(), (String) entry.getValue());
			requestUrl.append("&"+entry.getKey() + "=" + entry.getValue());
			params.add(param);
		}

		try {
			// Parameters are URL-encoded as UTF-8 into the request body.
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpRes = client.execute(httpPost);
			// Only status 200 yields a body; any other status or any exception ends in null.
			if (httpRes.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Lines are joined without separators, so a body of "a\nb" returns "ab". The
				// reader uses the platform default charset.
				BufferedReader buffer = new BufferedReader(
						new InputStreamReader(httpRes.getEntity().getContent()));
				StringBuilder sb = new StringBuilder();
				String s = buffer.readLine();
				while (s != null) {
					sb.append(s);
					s = buffer.readLine();
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection manager is shut down on every path, after the body has been fully
			// read.
			client.getConnectionManager().shutdown();
		}
		return null;
	}

}
