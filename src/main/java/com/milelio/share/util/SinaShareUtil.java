/*
 * Shares text and an optional bitmap to Weibo through the Weibo share SDK, logging in first when
 * no token is stored. uploadMessage and bindWeibo read the stored token and expiry through Util.
 * If either value is empty, they start a WeiboAuth login, and its listener saves the returned
 * values and, for a send, continues into startSend and sendWeibo. unBindWeibo blanks the stored
 * values. A single static instance keeps the activity, message and bitmap across the login round
 * trip, and initShareApi must run before any send or handResult because it creates the shared API
 * object.
 */
package com.milelio.share.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.milelio.share.activity.ShareActvity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.exception.WeiboShareException;

public class SinaShareUtil
{
    /**
     * Permissions requested at login, joined into one comma-separated string that is passed to
     * WeiboAuth.
     */
    public static final String SCOPE = "email," + "direct_messages_read," + "direct_messages_write," +
            "friendships_groups_read," +
            "friendships_groups_write," +
            "statuses_to_me_read," +
            "follow_app_official_microblog," +
            "invitation_write";

    /**
     * Passed to the auth listener: FLAG_BIND only shows a success toast, while FLAG_SEND goes on
     * to send the pending message.
     */
    private static final int FLAG_BIND = 1;
    private static final int FLAG_SEND = 2;

    /**
     * The first getInstance call wins: the activity passed then is kept until destroy() clears
     * this field, and later calls get the old instance even when they pass another activity.
     */
    private static SinaShareUtil instance;
    ShareActvity context;
    /**
     * Static and created by initShareApi; startSend and handResult dereference it, so they need
     * initShareApi to have run.
     */
    static IWeiboShareAPI iWeiboShareAPI;
    String sina_access_token;
    String sina_expires_in;
    Oauth2AccessToken accessToken;
    String uid;
    String userName;
    /**
     * Holds the pending share across the login round trip, so the send that follows a successful
     * login uses the text and bitmap given to uploadMessage.
     */
    String message = "";
    Bitmap bitmap = null;
    WeiboAuth weiboAuth = null;

    private SinaShareUtil(ShareActvity activity)
    {
        this.context = activity;
    }

    public static SinaShareUtil getInstance(ShareActvity activity)
    {
        if (instance == null)
            instance = new SinaShareUtil(activity);
        return instance;
    }

    public void initShareApi(Bundle savedInstanceState)
    {
        iWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_SINA_APP_KEY");
        if (iWeiboShareAPI.isWeiboAppInstalled() == false)
        {
            iWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener()
            {
                @Override
                public void onCancel()
                {
                    Toast.makeText(context, "下载被取消", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // A non-null saved state means the activity is being recreated, so any response carried in
        // its intent is handed to the SDK together with the activity.
        if (savedInstanceState != null)
        {
            iWeiboShareAPI.handleWeiboResponse(context.getIntent(), context);
        }
    }

    /**
     * An empty or null message shows a toast and stops. Otherwise the message and bitmap are
     * stored before the login check, because a send after login reads them from the fields.
     */
    public void uploadMessage(String message, Bitmap bitmap)
    {
        if (!TextUtils.isEmpty(message))
        {
            this.message = message;
            this.bitmap = bitmap;
            // 检查是否绑定
            sina_access_token = Util.readData("sina_access_token", context);
            sina_expires_in = Util.readData("sina_expires_in", context);
            Util.LOG("=====================sina_access_token", sina_access_token);
            Util.LOG("=====================sina_expires_in", sina_expires_in);
            // Only emptiness is tested here; a stored token is used without checking whether it
            // has expired.
            if (TextUtils.isEmpty(sina_access_token) || TextUtils.isEmpty(sina_expires_in))
            {
                // 绑定新浪微博
                loginSina(FLAG_SEND);
            }
            else
            {
                startSend();
            }
        }
        else
        {
            Toast.makeText(context, "分享内容不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same stored-token check as uploadMessage, but logs in with FLAG_BIND, so no message
     * is sent.
     */
    public void bindWeibo()
    {
        // 检查是否绑定
        sina_access_token = Util.readData("sina_access_token", context);
        sina_expires_in = Util.readData("sina_expires_in", context);
        Util.LOG("=====================sina_access_token", sina_access_token);
        Util.LOG("=====================sina_expires_in", sina_expires_in);
        if (TextUtils.isEmpty(sina_access_token) || TextUtils.isEmpty(sina_expires_in))
        {
            // 绑定新浪微博
            loginSina(FLAG_BIND);
        }
        else
        {
            Toast.makeText(context, "已经绑定微博", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the static instance is cleared; the static iWeiboShareAPI keeps its value, and the next
     * getInstance builds a new instance around the activity it is given.
     */
    public void destroy()
    {
        instance = null;
    }

    public void unBindWeibo()
    {
        // 检查是否绑定
        sina_access_token = Util.readData("sina_access_token", context);
        sina_expires_in = Util.readData("sina_expires_in", context);
        Util.LOG("=====================sina_access_token", sina_access_token);
        Util.LOG("=====================sina_expires_in", sina_expires_in);

        // The state counts as already unbound only when both values are empty; if only one is
        // empty, all three keys are still blanked.
        if (TextUtils.isEmpty(sina_access_token) && TextUtils.isEmpty(sina_expires_in))
        {
            Toast.makeText(context, "已经是解绑状态", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Empty strings are what the isEmpty checks read as unbound, and the authorize time so
            // a later expiry check reads expired. sina_uid and the username keys keep their values.
            Util.saveData("sina_access_token", context, "");
            Util.saveData("sina_expires_in", context, "");
            Util.saveData("sina_authorize_time", context, "");
            Toast.makeText(context, "解绑成功", Toast.LENGTH_SHORT).show();
        }

    }

    private TextObject getShareText()
    {
        TextObject textObject = new TextObject();
        textObject.text = message;
        return textObject;
    }

    private ImageObject getImageObj()
    {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    private void startSend()
    {
        try
        {
            // When the environment check returns false or throws WeiboShareException, nothing is
            // sent, and the exception is only printed.
            if (iWeiboShareAPI.checkEnvironment(true))
            {
                iWeiboShareAPI.registerApp();
                sendWeibo();
            }
        }
        catch (WeiboShareException e)
        {
            e.printStackTrace();
        }
    }

    private void sendWeibo()
    {
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        multiMessage.textObject = getShareText();
        // The image part is attached only when a bitmap was given, so a text-only share sends just
        // the TextObject.
        if (bitmap != null)
            multiMessage.imageObject = getImageObj();
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = multiMessage;
        iWeiboShareAPI.sendRequest(request);
        Util.LOG("=================>sendRequest", "sendRequest");
    }

    /**
     * Each login builds a new WeiboAuth, and the flag travels in the listener to decide what
     * follows a successful login.
     */
    private void loginSina(final int flag)
    {
        weiboAuth = new WeiboAuth(context, "YOUR_SINA_APP_KEY", "http://www.sharedemo.example", SCOPE);
        weiboAuth.anthorize(new MyWeiboAuthLstener(flag));
    }

    /**
     * Passes an intent returned to the activity on to the SDK; iWeiboShareAPI must already exist.
     */
    public void handResult(Intent intent)
    {
        Util.LOG("=================>handResult", "handResult");
        iWeiboShareAPI.handleWeiboResponse(intent, context);
    }

    class MyWeiboAuthLstener implements WeiboAuthListener
    {
        private int flag;

        public MyWeiboAuthLstener(int flag)
        {
            super();
            this.flag = flag;
        }

        /**
         * Cancelling only logs; the pending message and bitmap stay in the fields until the next
         * uploadMessage overwrites them.
         */
        @Override
        public void onCancel()
        {
            Util.LOG("=================>onCancel", "onCancel");
        }

        @Override
        public void onComplete(Bundle values)
        {
            Util.LOG("=================>onComplete", "onComplete");
            // Each value is saved through Util.saveData, which uses the key as its preferences
            // file name, so sina_username and sina_userName end up as two separate files holding
            // the same name.
            sina_access_token = values.getString("access_token");
            sina_expires_in = values.getString("expires_in");
            uid = values.getString("uid");
            userName = values.getString("userName");
            Util.saveData("sina_username", context, userName);
            // 保存数据
            Util.saveData("sina_access_token", context, sina_access_token);
            Util.saveData("sina_expires_in", context, sina_expires_in);
            Util.saveData("sina_uid", context, uid);
            Util.saveData("sina_userName", context, userName);
            accessToken = new Oauth2AccessToken(sina_access_token, sina_expires_in);
            Util.LOG("=================>sina_access_token", sina_access_token);
            // The follow-up runs only when the token built from the returned values is valid;
            // otherwise the values stay saved and nothing else happens.
            if (accessToken.isSessionValid())
            {
                if (flag == FLAG_SEND)
                {
                    startSend();
                }
                if (flag == FLAG_BIND)
                    Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onWeiboException(WeiboException e)
        {
            Util.LOG("=================>onWeiboException", e.toString());
        }
    }
}
