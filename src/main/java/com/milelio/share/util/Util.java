/*
 * Static helpers used by the share screens: logging, SMS and email intents, bitmap encoding, a
 * check for an installed package, timestamp formatting, and a small SharedPreferences store with
 * one file per key. sendShare opens IpAlert's menu and turns the tapped position into an action.
 * Two positions start ShareActvity with a "flag" extra, two go to ThirdAppManager, one opens SMS
 * and one opens email. compareTimedifference reads the stored authorize time and the expiry in
 * seconds for "sina" or "tengxun", and blanks that service's stored credentials once they have
 * expired.
 */
package com.milelio.share.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.milelio.share.R;
import com.milelio.share.activity.ShareActvity;
import com.milelio.share.logic.Shareparams;
import com.milelio.share.logic.WeiBoLogic;
import com.milelio.share.renren.RenrenManager;
import com.milelio.share.sina.SinaWeibo;
import com.milelio.share.tt.TengXunWeibo;
import com.milelio.share.ui.IpAlert;
import com.milelio.share.weixin.ThirdAppManager;
import com.milelio.share.weixin.WeiXinManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Util
{

    /**
     * Null objects are skipped, so logging a missing preference value never throws.
     */
    public static void LOG(String TAG, Object obj)
    {
        if (obj != null)
            Log.i(TAG, obj.toString());
    }

    /**
     * Opens the SMS app addressed to the number through a smsto: URI, with the text prefilled
     * through the sms_body extra.
     */
    public static void ToSMS(Context context, String phonenum, String message)
    {
        Intent intentsms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phonenum));
        intentsms.putExtra("sms_body", message);
        context.startActivity(intentsms);
    }

    public static void sendShare(final Context context, final Shareparams shareparams)
    {
        IpAlert.showAlert(context, new IpAlert.OnAlertSelectId()
        {
            public void onClick(int whichButton)
            {
                // filePath stays an empty string when there is no weibo_file, so ShareActvity
                // always receives the extra, possibly empty.
                String filePath = "";
                // Positions outside 0 to 5 match no case and do nothing.
                switch (whichButton)
                {
                case 0:// 新浪
                    if (shareparams.weibo_file != null)
                        filePath = shareparams.weibo_file.getAbsolutePath();
                    Intent intentSina = new Intent(context, ShareActvity.class);
                    intentSina.putExtra("message", shareparams.weibo_message);
                    intentSina.putExtra("flag", "sina");
                    intentSina.putExtra("filePath", filePath);
                    intentSina.putExtra("html_addr", shareparams.weibo_url);
                    context.startActivity(intentSina);
                    break;
                case 1:// 腾讯微博
                    if (shareparams.weibo_file != null)
                        filePath = shareparams.weibo_file.getAbsolutePath();
                    Intent intentTT = new Intent(context, ShareActvity.class);
                    intentTT.putExtra("message", shareparams.weibo_message);
                    intentTT.putExtra("flag", "tengxun");
                    intentTT.putExtra("filePath", filePath);
                    intentTT.putExtra("html_addr", shareparams.weibo_url);
                    context.startActivity(intentTT);
                    break;
                case 2:// 微信好友
                    ThirdAppManager.getInstance(context).sendUrlToWeixin(false, shareparams);
                    break;
                case 3:// 微信朋友圈
                    ThirdAppManager.getInstance(context).sendUrlToWeixin(true, shareparams);
                    break;
                case 4:// 短信
                    ToSMS(context, shareparams.sms_phone, shareparams.sms_body);
                    break;
                case 5:// 邮件
                    ToEmail(context, shareparams.email_title, shareparams.email_message, shareparams.email_file);
                    break;
                }
            }
        });
    }

    /**
     * When shareUrltxt returns false, an alert built from string resources is shown instead of
     * sharing.
     */
    private static void Toweixin(Context context, boolean ispengyou, Shareparams shareparams)
    {
        WeiXinManager weixin = new WeiXinManager(context);
        if (!weixin.shareUrltxt(context, shareparams.weixin_title, shareparams.weixin_message,
                shareparams.weixin_url, ispengyou))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(R.string.weixin_not_exits));
            builder.setTitle(context.getResources().getString(R.string.tip));
            builder.setPositiveButton(context.getResources().getString(R.string.sure), null);
            builder.show();
        }
    }

    /**
     * The chooser lets the user pick a mail app. The recipient list is empty, and the attachment
     * is added only when the file is non-null.
     */
    public static void ToEmail(Context context, String title, String message, File file)
    {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("message/rfc822"); // 设置邮件格式
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {}); // 接收人
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title); // 主题 String
        intent.putExtra(android.content.Intent.EXTRA_TEXT, message); // 正文
        if (file != null)
        {
            intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file)); // 添加附件，附件为file对象
        }
        context.startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
    }

    /**
     * Quality is 50 with needCompress and 100 without; Android ignores the quality value for PNG.
     * With needRecycle, the bitmap is recycled after encoding, so the caller must not draw it
     * afterwards.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle, boolean needCompress, boolean isJPEG)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (isJPEG)
        {
            if (needCompress)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            else
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        else
        {
            if (needCompress)
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
            else
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        }
        if (needRecycle)
        {
            bitmap.recycle();
        }
        return baos.toByteArray();
    }

    /**
     * Scans every installed package and compares each name against the target without regard to
     * case, stopping at the first match.
     */
    public static boolean isWeixinExist(Context context)
    {
        boolean ishave = false;
        // 判断指定包的安装与否
        PackageManager manager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        for (int i = 0; i < pkgList.size(); i++)
        {
            PackageInfo pI = pkgList.get(i);
            if (pI.packageName.equalsIgnoreCase("com.tencent.mm"))
            {
                ishave = true;
                break;
            }
        }
        return ishave;
    }

    /**
     * 日期格式化显示 yyyy-MM-dd HH:mm
     *
     * @param miao 秒或毫秒时间戳
     */
    public static String getDetailTime(String miao)
    {
        // Ten digits are read as seconds and turned into milliseconds by appending three zeros;
        // any other length is parsed as milliseconds. Non-numeric input throws
        // NumberFormatException.
        if (miao.length() == 10)
        {
            miao += "000";
        }
        long temp = Long.parseLong(miao);
        // The zone is fixed to Asia/Shanghai, so the output does not follow the device's time
        // zone.
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        Locale loc = new Locale("zh", "CN");
        Date d = new Date(temp);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", loc);
        df.setTimeZone(tz);
        return df.format(d);
    }

    /**
     * Returns the spinner dialog without showing it; the caller shows and dismisses it.
     */
    public static ProgressDialog createProgressDialog(Context context)
    {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("处理中...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progressDialog;
    }

    /**
     * 比较时间大小
     *
     * @param flag sina,tengxun
     * @return true:没有过期,false:已经过期
     */
    public static boolean compareTimedifference(Context context, String flag)
    {
        if (flag.equals("sina"))
        {

            String startTime = readData("sina_authorize_time", context);

            String expires_in = readData("sina_expires_in", context);

            long now = System.currentTimeMillis();

            // No stored authorize time counts as expired.
            if (startTime.equals(""))
            {
                return false;
            }
            else
            {
                // Once the start time is non-empty, both stored values must parse as longs,
                // because a parse failure throws here.
                long start = Long.parseLong(startTime);

                long distanceTime = Long.parseLong(expires_in);
                if ((now - start) / 1000 < distanceTime)
                {
                    return true;
                }
                else
                {
                    // On expiry, token and expiry are cleared so later isEmpty checks see an
                    // unbound state, and the authorize time so a later call reads expired.
                    saveData("sina_access_token", context, "");
                    saveData("sina_expires_in", context, "");
                    saveData("sina_authorize_time", context, "");
                    return false;
                }
            }
        }
        if (flag.equals("tengxun"))
        {

            String startTime = readData("tengxun_authorize_time", context);

            String expires_in = readData("tengxun_expires_in", context);
            long now = System.currentTimeMillis();

            if (startTime.equals(""))
            {
                return false;
            }
            else
            {
                long start = Long.parseLong(startTime);

                long distanceTime = Long.parseLong(expires_in);

                // Uses the same elapsed-seconds comparison as the sina branch, but holds the
                // result in bret before returning.
                boolean bret = true;
                if ((now - start) / 1000 < distanceTime)// 没有过期
                {
                    bret = true;
                }
                else
                {
                    // The openid and the authorize time are cleared too.
                    saveData("tengxun_authorize_time", context, "");
                    saveData("tengxun_expires_in", context, "");
                    saveData("tengxun_access_token", context, "");
                    saveData("tengxun_openid", context, "");
                    bret = false;
                }

                return bret;
            }
        }
        return false;
    }

    public static void saveData(String flag, Context context, String value)
    {
        // Each key gets its own private preferences file named after the key, with the value
        // stored under that same key; commit() writes synchronously.
        SharedPreferences preferences = context.getSharedPreferences(flag, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();

        edit.putString(flag, value);
        edit.commit();
    }

    public static String readData(String flag, Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(flag, Context.MODE_PRIVATE);
        // A missing key reads as the empty string, which is what the isEmpty and equals("") checks
        // elsewhere treat as unbound or expired.
        return preferences.getString(flag, "");
    }

    public static void bind(int bindFrom, Context ctx)
    {
        // Position 0 calls SinaWeibo with empty text and 1, position 1 calls TengXunWeibo with the
        // two listeners held by WeiBoLogic, position 2 starts a Renren login, and any other value
        // is ignored.
        switch (bindFrom)
        {
        case 0:// 新浪微博
            SinaWeibo.getInstance().uploadMessage(ctx, "", 1);
            break;
        case 1:// 腾讯微博
            TengXunWeibo.getInstance().uploadMessage(ctx, "", WeiBoLogic.getInstance().tt_send_listener,
                    WeiBoLogic.getInstance().tengxun_listener, null, 0);
            break;
        case 2:
            RenrenManager.getInstance(ctx).login();
            break;
        default:
            break;
        }
    }

}
