/*
 * Static helpers for activities and for launching other apps. The window helpers set system-UI
 * flags so content draws under a transparent status bar, and setPaddingBottom pads the content
 * view by the navigation bar's height when a bar shows. The launch helpers open URLs with
 * ACTION_VIEW and prefer a shop's installed app over its web link. They also build WeChat SDK
 * requests for mini-programs and shares. Each WeChat helper first gets a registered IWXAPI and
 * stops with a toast when WeChat is not installed.
 */
package com.syvovio.superapp.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.hm.logutil.HmLogUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Window look of the screens, the phone's model, and opening other apps (shops, WeChat).
 */
public class AppUtil {

    private static final String TAG = "AppUtil";

    /**
     * Lets the layout run under a transparent status bar (the screens add the status-bar height
     * themselves).
     *
     * @param darkStatusText dark status-bar icons, for light pages
     * @param fullScreen     hide the status and navigation bars (landscape video)
     */
    public static void setActivityDisplayMode(Activity activity, boolean darkStatusText, boolean fullScreen) {
        // A null activity is ignored, so callers need not check.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets the content extend under the status
        // bar while keeping the insets stable when bars show or hide.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (fullScreen) {
            // IMMERSIVE_STICKY hides the bars again after a swipe shows them briefly.
            // LAYOUT_HIDE_NAVIGATION lets the layout use the navigation bar's area too.
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        // LIGHT_STATUS_BAR exists only from API 23, so on older systems the status icons stay
        // light whatever darkStatusText says.
        if (darkStatusText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // setStatusBarColor only takes effect when the translucent-status flag is cleared and the
        // system-bar-backgrounds flag is set, so these two steps must come first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // The new flags replace the decor view's earlier visibility flags, so a later call without
        // fullScreen shows the bars again.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Keeps the content above the navigation bar: the content view gets its height as bottom
     * padding.
     */
    public static void setPaddingBottom(Activity activity) {
        if (activity == null) {
            return;
        }
        // android.R.id.content is the parent of the activity's layout. Its left, top and right
        // padding are kept, and only the bottom changes.
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // Stays 0 when the dimension is unknown or no bar shows. That also clears any bottom
        // padding set by an earlier call.
        int navigationBarHeight = 0;
        // Looks up the framework's navigation_bar_height dimension by name. An id of 0 means the
        // system does not define it.
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0 && hasNavigationBar(activity)) {
            navigationBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), navigationBarHeight);
    }

    private static boolean hasNavigationBar(Activity activity) {
        // A bar hidden by the current system-UI flags counts as absent, so fullscreen pages get no
        // padding.
        int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
            return false;
        }
        // Reads the framework's config_showNavigationBar boolean by name. The result is false when
        // the system does not define it.
        int id = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && activity.getResources().getBoolean(id);
    }

    /** e.g. "HUAWEI P30" */
    public static String getPhoneMarketName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** e.g. "Android 10" */
    public static String getPhoneSystemVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Opens a link in the app that handles it (or the browser).
     */
    public static void openApp(Context context, String url) {
        // A null context or an empty URL does nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a context that is not an activity, such as the application, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only a missing handler is caught. It is logged and nothing visible happens.
            HmLogUtil.e(TAG, e, "openApp error:");
        }
    }

    /**
     * Shows a product in a shop app: the shop's own link when its app (package platformType) is
     * installed, else the shop's web page.
     */
    public static void openThirdApp(Activity activity, String productId, String deviceUrl, String appUrl, String platformType) {
        HmLogUtil.d(TAG, "openThirdApp productId=" + productId + ", platformType=" + platformType);
        // The shop's own link is tried only when a package name and deviceUrl are given and that
        // package is installed. setPackage sends the intent to that app alone.
        if (!TextUtils.isEmpty(platformType) && !TextUtils.isEmpty(deviceUrl) && isAppInstalled(activity, platformType)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deviceUrl));
                intent.setPackage(platformType);
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                // When the installed app cannot take the link, the code falls through to the web
                // fallback below.
                HmLogUtil.e(TAG, e, "openThirdApp error:");
            }
        }
        // The fallback prefers appUrl. When appUrl is empty, deviceUrl goes to whichever handler
        // the system picks.
        if (!TextUtils.isEmpty(appUrl)) {
            openApp(activity, appUrl);
        } else {
            openApp(activity, deviceUrl);
        }
    }

    /**
     * A NameNotFoundException from the package manager means the package is not installed. Flag 0
     * asks for no extra details.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static IWXAPI getWxApi(Context context) {
        // The application context keeps the API object from holding the activity. registerApp runs
        // on every call, before the object is returned.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), Constant.WEIXIN_APP_ID);
        api.registerApp(Constant.WEIXIN_APP_ID);
        return api;
    }

    /**
     * Opens a WeChat mini-program.
     *
     * @param appid original id of the mini-program
     * @param url   page path inside it
     */
    public static void openMiniApp(Activity activity, String appid, String url) {
        IWXAPI api = getWxApi(activity);
        // Without WeChat installed, a toast is shown and no request is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("请先安装微信");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // The WeChat SDK takes the mini-program's original id in its userName field.
        req.userName = appid;
        req.path = url;
        // Always launches the released version of the mini-program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Shares a web link to WeChat.
     *
     * @param type 0 to a chat, 1 to the moments
     */
    public static void shareLinkToWechat(Activity activity, String title, String content, int type, String link) {
        IWXAPI api = getWxApi(activity);
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("请先安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag is "webpage" followed by the current millisecond clock, which tells one request
        // from another.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Any type other than 1, including 0, goes to a chat.
        req.scene = type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Shares a family invitation as a mini-program card to a WeChat chat; the card picture is
     * fetched from imageUrl first.
     */
    public static void shareFamilyInviteToWechat(Activity activity, String title, String path, String imageUrl) {
        IWXAPI api = getWxApi(activity);
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("请先安装微信");
            return;
        }
        // The thumbnail download is network I/O, so the whole request is built and sent on a new
        // thread. The caller returns before the share starts.
        new Thread(() -> {
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.webpageUrl = path;
            miniProgram.path = path;
            miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            WXMediaMessage msg = new WXMediaMessage(miniProgram);
            msg.title = title;
            // download gives null for an empty URL or any failure, and the request is still sent
            // with that null thumbnail.
            msg.thumbData = download(imageUrl);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "miniProgram" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }).start();
    }

    /**
     * Reads the whole response body into memory in 4 KB chunks. Any exception, including a
     * 5-second connect or read timeout, is logged and gives null.
     */
    private static byte[] download(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            HmLogUtil.e(TAG, e, "download share image error:");
            return null;
        } finally {
            // Disconnecting in finally releases the connection whether the read succeeded or not.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
