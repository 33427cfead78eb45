/*
 * Static helpers: log output, distance and timestamp formatting, string storage in
 * SharedPreferences, a blocking connectivity probe, opening a link, hiding the soft keyboard and
 * reading a raw text resource. The methods share no state and none calls another, so they may be
 * used in any order. Those taking a Context or Activity need a live one.
 */
package com.seltenix.hzf.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.seltenix.hzf.R;

import java.io.EOFException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Util {
	public static final int NO_APP = 0, APP = 1, ACTIVITIES_DETAIL = 2;

	/**
	 * Logs at info level; a null obj throws NullPointerException.
	 */
	public static void LOG(String TAG, Object obj) {
		android.util.Log.i(TAG, obj.toString());
	}

	/**
	 * Input is read as metres. Examples: 150000 gives ">100KM", 100000 gives "100.0KM", 2500 gives
	 * "2.5KM" and 1000 gives "1000M"; the two middle branches format the same way.
	 */
	public static String getDistance(long distance) {
		String text = "";
		DecimalFormat df = new DecimalFormat("#0.0");
		if (distance > 100000) {
			text = ">100KM";
		} else if (distance > 10000) {
			text = df.format(distance / 1000.00) + "KM";
		} else if (distance > 1000) {
			text = df.format(distance / 1000.00) + "KM";
		} else {
			text = distance + "M";
		}
		return text;
	}

	/**
	 * The flag names both the preferences file and the key inside it; commit writes synchronously.
	 */
	public static void saveData(String flag, Context context, String str) {
		SharedPreferences share = context.getSharedPreferences(flag,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(flag, str);
		edit.commit();
	}

	public static String readData(String flag, Context context) {
		SharedPreferences share = context.getSharedPreferences(flag,
				Context.MODE_PRIVATE);
		// Returns an empty string when nothing has been saved under this flag.
		return share.getString(flag, "");
	}

	public static void clearData(String flag, Context context) {
		SharedPreferences share = context.getSharedPreferences(flag,
				Context.MODE_PRIVATE);
		// Removes every key in the file named by flag, not just the one saveData wrote.
		share.edit().clear().commit();
	}

	/**
	 * 检测网络连接
	 * @return
	 */
	public static boolean checkInternetConnection() {	
		// Performs a blocking HTTP GET on the calling thread, waiting up to 30 seconds to connect.
		// Returns true only for a 200 response and false for any other status or exception;
		// EOFException is discarded silently.
		boolean result = false;
		try {
			URL url = new URL("http://connectivity-check.example/");
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			urlConn.setRequestMethod("GET");
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.setRequestProperty("Content-type",
					"text/html; charset=utf-8");
			urlConn.setConnectTimeout(30000);
			urlConn.connect();
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				result = true;
			}
		} catch (EOFException e) {
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 集合活动详情时间格式处理
	 * 
	 * @param miao
	 * @return
	 */
	public static String getDetailTime(String miao) {
		// A 10-digit value is taken as seconds and padded to milliseconds: "1500000000" becomes
		// 1500000000000. Other lengths are used as milliseconds, and non-numeric text throws
		// NumberFormatException.
		long millis = Long.parseLong(miao.length() == 10 ? miao + "000" : miao);
		// Output is always in Asia/Shanghai time, whatever the device zone.
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		Locale loc = new Locale("zh", "CN");
		Date d = new Date(millis);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", loc);
		df.setTimeZone(tz);
		return df.format(d);
	}

	/**
	 * 打开指定网络链接
	 * @param context
	 * @param url
	 */
	public static void startbro(Context context, String url) {
		// Null or empty URLs are ignored; otherwise the system chooses an activity for the view
		// intent.
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		}
	}
	
	/**
	 * Parses a yyyy.MM.dd string at midnight in the default zone and returns whole seconds since
	 * the epoch as text. Empty input or a parse failure gives an empty string.
	 */
	public static String getTime(String user_time) {
		String re_time = "";
		if(!TextUtils.isEmpty(user_time)){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			Date d;
			try {
				d = sdf.parse(user_time);
				long millis = d.getTime();
				re_time = String.valueOf(millis/1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		return re_time;
	}
	
	/**
	 * Reverse of getTime: seconds are multiplied by 1000 and formatted as yyyy.MM.dd in the
	 * default zone; 0 yields an empty string.
	 */
	public static String getStrTime(long cc_time) {
		String re_StrTime = "";
		if(cc_time != 0){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			re_StrTime = sdf.format(new Date(cc_time*1000));
		}
		return re_StrTime;
	}
	
	public static void hidekeyboard(Activity activity){
		InputMethodManager imm = (InputMethodManager)activity. getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm!=null){
			try{
				// getCurrentFocus returns null when no view has focus; the resulting exception is
				// caught and printed, leaving the keyboard as it was.
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * 直接从raw文件夹下读取文件
	 * @param activiy
	 * @return
	 */
	public static String getStringFromRaw(Activity activiy) {  
	    String result = "";    
	    try {    
	        // Reads the whole about resource into a buffer sized by available() and decodes it as
	        // UTF-8; any exception yields an empty string.
	        InputStream in = activiy.getResources().openRawResource(R.raw.about);    
	        //获取文件的字节数    
	        int lenght = in.available();    
	           //创建byte数组    
	        byte[]  buffer = new byte[lenght];    
	        //将文件中的数据读到byte数组中    
	        in.read(buffer);    
	        result = new String(buffer,"utf-8");   
	        in.close();
	    } catch (Exception e) {    
	        e.printStackTrace();    
	    }    
	    return  result;  
	} 
}
