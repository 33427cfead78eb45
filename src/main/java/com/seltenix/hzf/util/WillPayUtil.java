/*
 * Static helpers used across the app: toasts, preference reads and writes, a token splitter, MD5
 * hex digests, bitmap encoding, URL path extraction, screen metrics and a mobile proxy lookup. The
 * toast methods, saveData and readData all go through Common.currentActivity, and so does
 * compareTimedifference through them, so it must be set first. compareTimedifference builds on
 * saveData and readData, which keep each flag in its own preferences file. saveDataToXml and
 * readDataFromXml instead share one file named "setting". getMetrics writes its results into
 * static fields of Common rather than returning them.
 */
package com.seltenix.hzf.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.common.Constant;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

public class WillPayUtil {

	/**
	 * Looks up the string resource through the current activity and shows it briefly, so
	 * Common.currentActivity must be non-null when this is called.
	 */
	public static void ToastSHORT(int stringid) {
		Toast.makeText(Common.currentActivity,
				Common.currentActivity.getResources().getString(stringid),
				Toast.LENGTH_SHORT).show();
	}

	public static void ToastLONG(int stringid) {
		Toast.makeText(Common.currentActivity,
				Common.currentActivity.getResources().getString(stringid),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * time is passed straight to Toast.makeText as the duration, so Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG are the values it takes.
	 */
	public static void Toast(int stringid, int time) {
		Toast.makeText(Common.currentActivity,
				Common.currentActivity.getResources().getString(stringid), time)
				.show();
	}

	/**
	 * The same URL always gives the same 32-character lowercase hex name, and null or empty input
	 * gives "" just as getDigest does.
	 */
	public static String getImgFileName(String url) {
		return WillPayUtil.getDigest(url);
	}

	/**
	 * max of -1 never equals the counter, so there is no token limit. With preserveAllTokens
	 * false, runs of separators collapse: split2("a,,b", ",") yields ["a", "b"], and a leading or
	 * trailing separator adds no empty token.
	 */
	public static String[] split2(String str, String separatorChars) {
		return splitWorker(str, separatorChars, -1, false);
	}

	public static String getHttpFileName(String url) {
		String name = null;
		try {
			URL temp = new URL(url);
			name = temp.getFile().substring(1);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * Scans the string once. start marks where the current token began, and match is set once a
	 * non-separator character has been seen since then. A token is added at a separator only after
	 * such characters, or at every separator when preserveAllTokens is true. sizePlus1 counts
	 * tokens, and when it reaches max the rest of the string becomes the last token.
	 */
	private static String[] splitWorker(String str, String separatorChars,
			int max, boolean preserveAllTokens) {
		if (str == null) {
			return null;
		}
		int len = str.length();
		if (len == 0) {
			return new String[] { "" };
		}
		Vector list = new Vector();
		int sizePlus1 = 1;
		int i = 0, start = 0;
		boolean match = false;
		boolean lastMatch = false;
		if (separatorChars == null) {
			// Null separator means split on line breaks and tabs
			while (i < len) {
				if (str.charAt(i) == '\r' || str.charAt(i) == '\n'
						|| str.charAt(i) == '\t') {
					if (match || preserveAllTokens) {
						lastMatch = true;
						if (sizePlus1++ == max) {
							i = len;
							lastMatch = false;
						}
						list.addElement(str.substring(start, i));
						match = false;
					}
					start = ++i;
					continue;
				}
				lastMatch = false;
				match = true;
				i++;
			}
		} else if (separatorChars.length() == 1) {
			// Optimise 1 character case
			char sep = separatorChars.charAt(0);
			while (i < len) {
				if (str.charAt(i) == sep) {
					if (match || preserveAllTokens) {
						lastMatch = true;
						if (sizePlus1++ == max) {
							i = len;
							lastMatch = false;
						}
						list.addElement(str.substring(start, i));
						match = false;
					}
					start = ++i;
					continue;
				}
				lastMatch = false;
				match = true;
				i++;
			}
		} else {
			// standard case
			int end = 0;
			while (i < len) {
				// end clamps the candidate window to len so substring stays in bounds. A separator
				// cut short at the end can then never equal separatorChars.
				if (i + separatorChars.length() < len) {
					end = i + separatorChars.length();
				} else {
					end = len;
				}
				// The indexOf check is a cheap filter, so only characters that occur in the
				// separator pay for the substring compare. With "::", "a::b" matches at index 1,
				// emits "a" and moves i to 3.
				if (separatorChars.indexOf(str.charAt(i)) >= 0
						&& separatorChars.equals(str.substring(i, end))) {
					if (match || preserveAllTokens) {
						lastMatch = true;
						if (sizePlus1++ == max) {
							i = len;
							lastMatch = false;
						}
						list.addElement(str.substring(start, i));
						match = false;
					}
					// i skips the whole separator, so its later characters are not tested as the
					// start of a new match.
					start = (i += separatorChars.length());
					continue;
				}
				lastMatch = false;
				match = true;
				i++;
			}
		}
		// Flushes the text after the last separator. With preserveAllTokens, a trailing separator
		// leaves lastMatch true and adds a final empty token.
		if (match || preserveAllTokens && lastMatch) {
			list.addElement(str.substring(start, i));
		}
		String[] tokens = new String[list.size()];
		list.copyInto(tokens);
		return tokens;
	}

	/**
	 * Encodes the whole bitmap into memory: isJPEG picks JPEG over PNG, and needCompress picks
	 * quality 50 instead of 100.
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap, boolean needCompress,
			boolean isJPEG) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (isJPEG) {
			if (needCompress) {
				bitmap.compress(CompressFormat.JPEG, 50, baos);
			} else {
				bitmap.compress(CompressFormat.JPEG, 100, baos);
			}
		} else {
			if (needCompress) {
				bitmap.compress(CompressFormat.PNG, 50, baos);
			} else {
				bitmap.compress(CompressFormat.PNG, 100, baos);
			}
		}
		return baos.toByteArray();
	}

	/**
	 * Returns the MD5 of the string's bytes in the platform default charset as lowercase hex, two
	 * digits per byte, so 32 characters in all.
	 */
	public static String getDigest(String data) {
		if (data != null && !"".equals(data)) {
			byte[] btInput = data.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = null;
			try {
				mdInst = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得密文
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式
			StringBuffer sb = new StringBuffer();
			for (byte i = 0; i < md.length; i++) {
				// Masking with 0xff maps a negative byte into 0..255, so -1 becomes 255 and prints
				// as "ff" instead of a sign-extended value.
				int val = md[i] & 0xff;
				// Integer.toHexString drops a leading zero, so 0x0a would print as "a". Padding
				// keeps every byte at two digits.
				if (val < 16)
					sb.append("0");
				sb.append(Integer.toHexString(val));
			}
			return sb.toString();
		} else {
			return "";
		}

	}

	/**
	 * 保存全局用的数据
	 * 
	 * @param key
	 * @param context
	 * @param value
	 */
	public static void saveDataToXml(String key, Context context, String value) {
		// Every key written here shares the "setting" preferences file, and commit writes
		// synchronously before returning.
		SharedPreferences preferences = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * 读取全局参数
	 * 
	 * @param flag
	 * @param context
	 * @return 保存的值
	 */
	public static String readDataFromXml(String flag, Context context) {
		SharedPreferences preferences = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		String str = null;
		// Unset keys read back as "0" for last_time and themenum, and as "true" for every other
		// key. A stored "true" therefore reads the same as a missing one.
		if (flag.equals("last_time") || flag.equals("themenum")) {
			str = preferences.getString(flag, "0");
		} else {
			str = preferences.getString(flag, "true");
		}
		return str;
	}

	/**
	 * 保存用户信息
	 * 
	 * @param flag
	 * @param str
	 */
	public static void saveData(String flag, String str) {

		// The flag names both the preferences file and the key inside it, so each flag lives in
		// its own file, and readData must use the same flag to find it.
		SharedPreferences preferences = Common.currentActivity
				.getSharedPreferences(flag, Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putString(flag, str);
		edit.commit();
	}

	/**
	 * 读取用户数据
	 * 
	 * @param flag
	 * @return 保存的值
	 */
	public static String readData(String flag) {
		SharedPreferences preferences = Common.currentActivity
				.getSharedPreferences(flag, Context.MODE_PRIVATE);
		String str = null;
		// A missing value reads as "", which compareTimedifference treats as never authorized.
		str = preferences.getString(flag, "");
		return str;
	}

	/**
	 * Returns true while a "sina" or "tengxun" token is within expires_in seconds of its stored
	 * authorize time. Once expired, it clears the token fields and the authorize time (so a later
	 * call reads expired) and returns false. Any other flag, or no stored authorize time, returns
	 * false.
	 */
	public static boolean compareTimedifference(String flag) {
		String last_authorize_time = "";
		String expires_in = "";
		long current_time;
		long err_time = 0;
		long distance_time = 0;
		boolean succes_bool = true;
		if (flag.equals("sina")) {
			last_authorize_time = readData("sina_authorize_time");
			expires_in = readData("sina_expires_in");
			if (!last_authorize_time.equals("")) {
				current_time = System.currentTimeMillis();
				// The stored time is in milliseconds and expires_in is in seconds. Stored
				// 1,000,000 and now 4,601,000 give 3,600,000 ms, or 3600 s, which is valid for
				// expires_in 7200 and expired for 3600. Integer division drops the fraction, so
				// 3599.9 s counts as 3599.
				err_time = current_time - Long.parseLong(last_authorize_time);
				distance_time = Long.parseLong(expires_in);
				if ((err_time / 1000) < distance_time) {
					succes_bool = true;
				} else {
					saveData("sina_access_token", "");
					saveData("sina_expires_in", "");
					saveData("sina_authorize_time", "");
					succes_bool = false;
				}
				return succes_bool;
			}
		}

		if (flag.equals("tengxun")) {
			String tmsp_authorize_time = "";
			String tmsp_expires_in = "";
			tmsp_authorize_time = readData("tengxun_authorize_time");
			tmsp_expires_in = readData("tengxun_expires_in");
			if (!tmsp_authorize_time.equals("")) {
				current_time = System.currentTimeMillis();
				err_time = current_time - Long.parseLong(tmsp_authorize_time);
				distance_time = Long.parseLong(tmsp_expires_in);
				if ((err_time / 1000) < distance_time) {
					succes_bool = true;
				} else {
					// Besides the token, expiry and authorize time, the tengxun path also clears
					// the stored openid.
					saveData("tengxun_expires_in", "");
					saveData("tengxun_access_token", "");
					saveData("tengxun_openid", "");
					saveData("tengxun_authorize_time", "");
					succes_bool = false;

				}
				return succes_bool;
			}

		}
		return false;
	}

	/**
	 * Stores the default display's width, height and density in Common's static fields, so code
	 * that reads those fields relies on this having run.
	 */
	public static void getMetrics(Activity a) {

		DisplayMetrics dm = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Common.Screen_width = dm.widthPixels;
		Common.Screen_height = dm.heightPixels;
		Common.density = dm.density;

	}

	/**
	 * Returns "" on Wi-Fi or with no active network. Otherwise it returns the proxy column of the
	 * preferred APN row, or "" when that row or value is absent.
	 */
	public static String getProxy(Context con) {
		String proxyhost = "";
		ConnectivityManager cm = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network is handled like Wi-Fi, so the APN table is queried only on a non-Wi-Fi
		// connection.
		if (info == null || info.getType() == ConnectivityManager.TYPE_WIFI) {
			proxyhost = "";
		} else {
			Cursor cusor = con.getContentResolver().query(
					Constant.PREFERRED_APN_URI, null, null, null, null);
			if (cusor != null && cusor.getCount() > 0) {
				cusor.moveToFirst();
				// Only the first row of the query result is read.
				proxyhost = cusor.getString(cusor.getColumnIndex("proxy"));
				cusor.close();
				if (proxyhost == null) {
					proxyhost = "";
				}
			}
		}

		return proxyhost;
	}
}
