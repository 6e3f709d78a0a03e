/*
 * Saves or shares a picture given as a data-URL string, and shares web links, through WeChat.
 * saveSharePic is the entry point. With an empty title it decodes the image into a cache file and
 * either saves it to the album or hands it to one of WeChat's share screens by explicit intent.
 * With a title it builds a webpage message for the WeChat SDK, taking the thumbnail from inline
 * base64 or from a download. Both share helpers first check that WeChat is installed, and
 * otherwise only show a toast.
 */
package com.syvovio.superapp.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.syvovio.base.util.SaveUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.TimeZone;

public class PicShareUtil {

    /**
     * Package and friend-share activity used as the explicit intent target; the moments activity
     * is written inline in shareWechatMoment.
     */
    private static final String PACKAGE_WECHAT = "com.tencent.mm";
    private static final String SHARE_WECHAT = "com.tencent.mm.ui.tools.ShareImgUI";

    /**
     * A null or empty name counts as not installed; otherwise the package is present when the
     * package manager can return its application info, and NameNotFoundException means it is
     * absent.
     */
    private static boolean checkPackage(Context mContext, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            mContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void shareWechatFriend(Context context, String title, File shareFile) {
        if (checkPackage(context, PicShareUtil.PACKAGE_WECHAT)) {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName(PACKAGE_WECHAT, SHARE_WECHAT);
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            // Without an existing regular file the intent is still sent, just with no stream
            // attached.
            if (shareFile != null && shareFile.isFile() && shareFile.exists()) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, "com.syvovio.ssc.cookbook.fileprovider", shareFile);
                } else {
                    uri = Uri.fromFile(shareFile);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The friend share goes through a system chooser, while the moments share below starts
            // WeChat's screen directly.
            context.startActivity(Intent.createChooser(intent, "Share"));
        } else {//没有安装微信时的操作
            Toast.makeText(context, "您需要安装微信客户端", Toast.LENGTH_LONG).show();
        }
    }

    private static void shareWechatMoment(Context context, String title, File shareFile) {

        if (checkPackage(context, PicShareUtil.PACKAGE_WECHAT)) {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName(PACKAGE_WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            if (shareFile != null && shareFile.isFile() && shareFile.exists()) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, "com.syvovio.ssc.cookbook.fileprovider", shareFile);
                } else {
                    uri = Uri.fromFile(shareFile);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {//没有安装微信时的操作
            Toast.makeText(context, "您需要安装微信客户端", Toast.LENGTH_LONG).show();
        }
    }

    public static void saveSharePic(Context context,
                                    int type,
                                    String title,
                                    String imagePath,
                                    String webUrl,
                                    String description,
                                    boolean isSave) {

        // A null or empty title selects the local image branch; any other title selects the
        // webpage-message branch, where it becomes the message title.
        if (TextUtils.isEmpty(title)) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            // Saved files get a timestamp name in GMT+8; Calendar.MONTH counts from 0, so March
            // gives 2 and is written as 03. Shares reuse one temp name, so each share rewrites the
            // same file.
            String fileName = isSave ?
                    String.format("SmartHome_%04d%02d%02d%02d%02d%02d.jpg",
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH),
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            calendar.get(Calendar.SECOND)) :
                    "SmartHome_temp.jpg";

            File file = new File(SaveUtils.appCacheZhiHuiJiaDir(context), fileName);

            // Creating the directory and file is best effort; a failure here shows up when the
            // stream is opened and is handled by the catch below.
            if (!file.exists()) {
                try {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileOutputStream fos = null;
            try {
                // imagePath is expected to be a header, a comma, then base64 text, and only the
                // piece after the first comma is decoded. A string without a comma throws here and
                // lands in the catch.
                byte[] baseBytes = Base64.decode(imagePath.split(",")[1], Base64.DEFAULT);
                fos = new FileOutputStream(file);
                fos.write(baseBytes);
                // Closing before handing the file on puts all bytes on disk; the finally block
                // closes it again, which has no effect on an already closed stream.
                fos.close();
                if (isSave) {
                    // 保存相册等
                    SaveUtils.saveImgFileToAlbum(context, file, null);
                    Toast.makeText(context, "保存图片成功", Toast.LENGTH_LONG).show();
                } else {
                    // 调用系统分享
                    if (type == 1) {
                        PicShareUtil.shareWechatFriend(context, title, file);
                    } else if (type == 2) {
                        PicShareUtil.shareWechatMoment(context, title, file);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failures reach the user only when saving; a failed share is just logged.
                if (isSave) {
                    Toast.makeText(context, "保存图片失败", Toast.LENGTH_LONG).show();
                }
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = webUrl;
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = title;
            msg.description = description;
            byte[] buff = null;
            // Any path containing base64 is treated as an inline data URL; everything else is
            // fetched over HTTP and shrunk, and a failed download leaves thumbData null.
            if (imagePath.contains("base64")) {
                buff = base64ToByte(imagePath);
            } else {
                buff = onlineImage2byte(imagePath);
            }
            msg.thumbData = buff;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage";
            req.message = msg;
            // Type 1 sends to a chat session; every other value, not only 2, posts to the
            // timeline.
            req.scene = type == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, Constant.WEIXIN_APP_ID);
            wxapi.sendReq(req);
        }
    }

    /**
     * Decodes the text between the first and second comma, skipping a data-URL header; input
     * without a comma throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] base64ToByte(String base64) {

        return Base64.decode(base64.split(",")[1], Base64.DEFAULT);
    }

    public static byte[] onlineImage2byte(String url) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        Bitmap bitmap = null;
        Bitmap bitmapScaled = null;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.connect();
            inputStream = con.getInputStream();
            // decodeStream returns null for data it cannot decode; the scaling call then throws,
            // and the catch returns null.
            bitmap = BitmapFactory.decodeStream(inputStream);
            // The image is forced to 150 by 150 pixels whatever its aspect ratio, then
            // JPEG-encoded at quality 80 to keep the thumbnail small.
            bitmapScaled = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            outputStream = new ByteArrayOutputStream();
            bitmapScaled.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);

            return outputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block runs after toByteArray has copied the compressed bytes into the
            // returned array, so recycling the bitmaps here does not touch the result.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (bitmapScaled != null) {
                    bitmapScaled.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
