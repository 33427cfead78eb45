/*
 * Sends text, image and web-page shares to WeChat through the WeChat SDK, first checking that the
 * WeChat package is installed and otherwise showing a short toast. A single instance, built by
 * getInstance, creates and registers the SDK client once and keeps it in api. Each send method
 * reads its content from a Shareparams object, builds a WXMediaMessage and wraps it in a
 * SendMessageToWX request. The boolean argument picks between the friends-circle timeline and a
 * chat session. The static tipFlag is shared state that each send path sets to true after a
 * request goes out.
 */
package com.milelio.share.weixin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.milelio.share.logic.Shareparams;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ThirdAppManager {
	
	/**
	 * Set to true after each request is sent; nothing in this class sets it back to false.
	 */
	public static boolean tipFlag = false;
	
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	
	public final String sinaAccessToken = "SinaaccessToken";
	public final String sinaExpiresIn = "sina_expires_in";
	
	private static ThirdAppManager instance = null;
	private Context currentContext; 
	public IWXAPI api;
	private ProgressDialog progress = null;
	
	private static final int THUMB_SIZE = 150;
	
	/**
	 * Private so that instances come only from getInstance, which passes the application context.
	 */
	private ThirdAppManager(Context context){
		
		currentContext = context;
		api = WXAPIFactory.createWXAPI(currentContext, APP_ID, true);
		api.registerApp(APP_ID);
	}
	
	/**
	 * The first caller's application context is kept in the static instance, so contexts passed on
	 * later calls are ignored.
	 */
	public static ThirdAppManager getInstance(Context context) {
		
		if (instance == null) {
			instance = new ThirdAppManager(context.getApplicationContext());
		}
		
		return instance;
	}
	
	/**
	 * A bitmap takes priority over text: when weixin_icon is set, an image message is sent.
	 * Otherwise the text is sent as a text message. If both are null, nothing is sent and tipFlag
	 * is left unchanged.
	 */
	public void sendImageToWx(boolean ifToFriendsCircle,Shareparams params){
		
		
		if(isAppExist()){
		
			Bitmap bmp = params.weixin_icon;
			String text = params.weixin_message;
			String url = params.weixin_url;
			String title = params.weixin_title;
			
			if (bmp != null){
				
				WXImageObject imgObj = new WXImageObject(bmp);
				
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.mediaObject = imgObj;
				
				// scale the thumbnail so its longer side is THUMB_SIZE, keeping the aspect ratio
				float defaultscale = 0;
				float scale = 0;
				float imgwidth = bmp.getWidth();
		        float imgheight = bmp.getHeight();
		        // A square image takes the else branch. For example, 600x300 gives scale 4 and a
		        // 150x75 thumbnail, while 300x600 gives 75x150.
		        if (imgwidth > imgheight)
		        {
		            defaultscale = THUMB_SIZE;
		            scale = imgwidth / defaultscale;
		            imgwidth = defaultscale;
		            imgheight = imgheight / scale;
		        }
		        else
		        {
		        	
		        	defaultscale = THUMB_SIZE;
		            scale = imgheight / defaultscale;
		            imgheight = defaultscale;
		            imgwidth = imgwidth / scale;
		        }
		        
				// Math.max(1, ...) keeps each side at least one pixel. For example, 1000x2 scales
				// to 150x0.2, which truncates to 0 and is raised to 1.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, Math.max(1, (int)imgwidth), Math.max(1, (int)imgheight), true);
				msg.thumbData = WeiXinUtil.bmpToByteArray(thumbBmp, true);
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = ifToFriendsCircle ?SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

	
				
				api.sendReq(req);
				tipFlag = true;
				
			}else if(text != null){
				
				try {
					// The length is measured in UTF-8 bytes, not characters, so multi-byte text
					// reaches the 10240 limit sooner. If the encoding lookup throws, the text is
					// sent untrimmed.
					if (text.getBytes("utf-8").length > 10240) {
						text = WeiXinUtil.getMaxLengString(text,
								10240);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				WXTextObject textObj = new WXTextObject();
				textObj.text = text;
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = textObj;
				
				// In text mode the title goes into the description, because a text message here
				// gets no separate title.
				msg.description = title;
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("text");
				req.message = msg;
				req.scene = ifToFriendsCircle ?SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);		
				tipFlag = true;
			}
			
		}else {
			
			Toast.makeText(currentContext, "未检测到微信", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Always sends a web-page message. The thumbnail is optional and is scaled with the same
	 * longest-side-to-150 rule as in sendImageToWx.
	 */
	public void sendUrlToWeixin(boolean ifToFriendsCircle, Shareparams params) {
		
		
		if(isAppExist()){
			
			
			WXWebpageObject webpage = new WXWebpageObject( params.weixin_url );
			WXMediaMessage msg = new WXMediaMessage(webpage);
			
			Bitmap bmp = params.weixin_icon;
			if(bmp != null){
				
				float defaultscale = 0;
				float scale = 0;
				float imgwidth = bmp.getWidth();
		        float imgheight = bmp.getHeight();
		        if (imgwidth > imgheight)
		        {
		            defaultscale = THUMB_SIZE;
		            scale = imgwidth / defaultscale;
		            imgwidth = defaultscale;
		            imgheight = imgheight / scale;
		        }
		        else
		        {
		        	
		        	defaultscale = THUMB_SIZE;
		            scale = imgheight / defaultscale;
		            imgheight = defaultscale;
		            imgwidth = imgwidth / scale;
		        }
		        
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, Math.max(1, (int)imgwidth), Math.max(1, (int)imgheight), true);
				msg.thumbData = WeiXinUtil.bmpToByteArray(thumbBmp, true);
			}
			
			msg.title = params.weixin_title;
			msg.description = params.weixin_message;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = ifToFriendsCircle ?SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);		
		
			tipFlag = true;
		}else {
			
			Toast.makeText(currentContext, "未检测到微信", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Scans every installed package for a case-insensitive match on the WeChat package name. The
	 * scan returns false if the list is empty or has no match.
	 */
	public boolean isAppExist() {
		
		boolean ifAppExist = false;
		
		PackageManager pm = currentContext.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for(PackageInfo pI : packages) {
			
			if (pI.packageName.equalsIgnoreCase("com.tencent.mm")) {
				ifAppExist = true;
				break;
			}
		}
		
		
		return ifAppExist;
	}
	
	/**
	 * Builds the request id as the type prefix followed by the current time in milliseconds, such
	 * as "img" plus the millis value. A null type yields the millis alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

}
