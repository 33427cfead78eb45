/*
 * Builds card-service requests and parses their JSON replies, all through one process-wide
 * singleton. Each request method clears the inherited parameter map, points the shared
 * Common.interfaceUrl at the card endpoint, fills in a method name and its arguments, records
 * requestFlag, and then calls getdata. When the base class hands the reply to resultdata, the flag
 * becomes the Message.what sent to the registered Handler, with the raw reply as obj, so the
 * receiver can pick the matching parse method. Every parse method treats only resultCode 1000 as
 * success and returns what it built if the JSON is bad.
 */
package com.seltenix.hzf.activity.account;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.seltenix.hzf.activity.BaseLogic;
import com.seltenix.hzf.common.Common;
import com.seltenix.hzf.common.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayCardLogic extends BaseLogic {

	/**
	 * The single shared instance, created lazily by getInstance; the synchronized getter keeps two
	 * threads from each creating one.
	 */
	private static PayCardLogic instance;

	/**
	 * Receiver for reply messages, replaced on every setHandler call, so only the latest caller
	 * gets replies; when it is null, replies are dropped after the dialog is dismissed.
	 */
	private Handler handler;

	/**
	 * Tag of the latest request: 0 list, 1 add, 2 delete, 3 balance, 4 password. It is -1 until
	 * the first request and is read when the reply arrives.
	 */
	private int requestFlag = -1;

	private PayCardLogic() {

	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public static synchronized PayCardLogic getInstance() {
		if (instance == null) {
			instance = new PayCardLogic();
		}
		return instance;
	}

	/**
	 * Turns a card-list reply into one PayCardInfo per element of the result array, and keys
	 * missing from an element leave that field at its default. A missing or non-1000 code gives an
	 * empty list, and a JSON error midway returns the cards parsed so far; for example, a
	 * malformed third element yields two entries.
	 */
	public List<PayCardInfo> parseCardList(String resultData) {
		List<PayCardInfo> dataList = new ArrayList<PayCardInfo>();
		try {
			JSONObject object = new JSONObject(resultData);
			if (object.has("resultCode")) {
				if (object.getInt("resultCode") == 1000) {
					JSONArray array = object.getJSONArray("result");
					for (int j = 0; j < array.length(); j++) {
						PayCardInfo info = new PayCardInfo();
						JSONObject obj = array.getJSONObject(j);
						if (obj.has("id")) {
							info.setId(obj.getInt("id"));
						}
						if (obj.has("card_id")) {
							info.setCard(obj.getString("card_id"));
						}
						dataList.add(info);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * Reads the single result object of a balance reply into a new PayCardInfo with id, card and
	 * balance. On a non-1000 code it toasts errorMsg unless it is empty. It returns null in that
	 * case, when resultCode is absent, or on a JSON error, so callers must check for null.
	 */
	public PayCardInfo parseQueryMoney(Context context,String resultData){
		PayCardInfo info=null;
		try {
			JSONObject object = new JSONObject(resultData);
			if (object.has("resultCode")) {
				if (object.getInt("resultCode") == 1000) {
					JSONObject obj = object.getJSONObject("result");
					info = new PayCardInfo();
					if (obj.has("id")) {
						info.setId(obj.getInt("id"));
					}
					if (obj.has("card_id")) {
						info.setCard(obj.getString("card_id"));
					}
					if (obj.has("balance")) {
						info.setMoney(obj.getDouble("balance"));
					}
				} else {
					String str = object.getString("errorMsg");
					if (!str.equals("")) {
						Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Same flow as parseQueryMoney but without the balance field, for the reply to addPayCardList.
	 */
	public PayCardInfo parseAddCard(Context context,String resultData){
		PayCardInfo info=null;
		try {
			JSONObject object = new JSONObject(resultData);
			if (object.has("resultCode")) {
				if (object.getInt("resultCode") == 1000) {
					JSONObject obj = object.getJSONObject("result");
					info = new PayCardInfo();
					if (obj.has("id")) {
						info.setId(obj.getInt("id"));
					}
					if (obj.has("card_id")) {
						info.setCard(obj.getString("card_id"));
					}
				} else {
					String str = object.getString("errorMsg");
					if (!str.equals("")) {
						Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Returns 1 and shows a success toast when the delete reply carries code 1000, otherwise 0; a
	 * non-empty errorMsg is shown as a toast.
	 */
	public int deleteWillCard(Context context,String resultData){
		int flag=0;
		try {
			JSONObject object = new JSONObject(resultData);
			if (object.has("resultCode")) {
				if (object.getInt("resultCode") == 1000) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					flag=1;
				} else {
					String str = object.getString("errorMsg");
					if (!str.equals("")) {
						Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Same 1-or-0 contract as deleteWillCard, applied to the modifyPassword reply.
	 */
	public int parseChangePassword(Context context,String resultData){
		int flag=0;
		try {
			JSONObject object = new JSONObject(resultData);
			if (object.has("resultCode")) {
				if (object.getInt("resultCode") == 1000) {
					Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
					flag=1;
				} else {
					String str = object.getString("errorMsg");
					if (!str.equals("")) {
						Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public void getPayCardList(Context con) {
		// Only the list request opens the progress dialog, while resultdata dismisses it for every
		// reply.
		showPd(con);
		// The flag must be set before getdata so that resultdata tags the reply with it.
		requestFlag = 0;
		Common.interfaceUrl = "https://dataapi.payservice.example/pay/API/" + Constant.CARD;
		// The map is inherited and reused, so clearing it drops keys left by the previous request,
		// such as password or card_id.
		map.clear();
		map.put("method", Constant.queryCardList);
		super.getdata(con);
	}
	
	public void queryMoney(Context con,String card_id,String password,String id) {
		requestFlag = 3;
		Common.interfaceUrl = "https://dataapi.payservice.example/pay/API/" + Constant.CARD;
		map.clear();
		map.put("method", Constant.queryBalance);
		map.put("password", password);
		map.put("card_id", card_id);
		map.put("id", id);
		super.getdata(con);
	}
	
	public void changePassword(Context con,String oldpassword,String newPassword,String card_id) {
		requestFlag = 4;
		Common.interfaceUrl = "https://dataapi.payservice.example/pay/API/" + Constant.CARD;
		map.clear();
		// The method name is a literal here, while the other requests take theirs from Constant.
		map.put("method", "modifyPassword");
		map.put("password", oldpassword);
		map.put("new_password", newPassword);
		map.put("card_id", card_id);
		super.getdata(con);
	}
	
	public void addPayCardList(Context con,String card_id) {
		requestFlag = 1;
		Common.interfaceUrl = "https://dataapi.payservice.example/pay/API/" + Constant.CARD;
		map.clear();
		map.put("method", Constant.addCard);
		map.put("card_id", card_id);
		super.getdata(con);
	}
	
	public void deleteCard(Context con, String id) {
		requestFlag = 2;
		Common.interfaceUrl = "https://dataapi.payservice.example/pay/API/" + Constant.CARD;
		map.clear();
		map.put("method", Constant.deleteCard);
		map.put("id", id);
		super.getdata(con);
	}
	

	@Override
	public void resultdata(String result) {
		super.resultdata(result);
		dismissPd();
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(requestFlag, result));
		}
	}
}
