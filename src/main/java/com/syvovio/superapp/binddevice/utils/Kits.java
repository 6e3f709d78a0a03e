/*
 * Nested static helper classes, whose only mutable static state is the inNetConfig values,
 * ClickUtil's last-click time and the shared Random. The postCommonEvent overloads wrap a name,
 * data and optional SN in a CommonEvent and post it on the bus from BusProvider; toJson turns such
 * an event into the object handed to the page. QrUitl.getSn reads a scanned text through
 * StringUtil.getParamByUrl. File.saveToFile works on a background thread and answers the Cordova
 * CallbackContext on the UI thread. Errors caught in toJson and saveToFile are logged through
 * ExceptionUtil under TAG.
 */
package com.syvovio.superapp.binddevice.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hm.logutil.HmLogUtil;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.superapp.uimanager.protocol.WebInvokeNative;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.utility.eventbus.IBus;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Small helpers of the V2 screens: dates, sizes, permissions, network type, QR codes, pairing
 * timings, and the common events sent to the H5 pages.
 */
public class Kits {

    /**
     * Log tag used by postCommonEvent and ExceptionUtil.
     */
    private static final String TAG = "Kits";

    /**
     * An event for the H5 pages: its name, its data and (optionally) the device it is about. It is
     * posted on the event bus; the screen that shows the H5 page hands it to the page.
     */
    public static class CommonEvent extends IBus.IEvent {
        /**
         * All fields are final, so an event is fixed once built; data may be a JSONObject, a
         * String or null.
         */
        private final String eventName;
        private final Object data;
        private final String sn;

        public CommonEvent(String eventName, Object data, String sn) {
            this.eventName = eventName;
            this.data = data;
            this.sn = sn;
        }

        public String getEventName() {
            return eventName;
        }

        public Object getData() {
            return data;
        }

        public String getSn() {
            return sn;
        }

        @Override
        public int getTag() {
            return 0;
        }

        /** {"eventName": ..., "data": ..., "sn": ...} */
        public JSONObject toJson() {
            JSONObject json = JsonUtil.getJsonObject();
            try {
                json.put("eventName", eventName);
                // Null data becomes an empty string so the "data" key is always present, while sn
                // is left out entirely when null.
                json.put("data", data == null ? "" : data);
                if (sn != null) {
                    json.put("sn", sn);
                }
            } catch (Exception e) {
                ExceptionUtil.handleException(e);
            }
            return json;
        }

        @Override
        public String toString() {
            // Renders the same JSON as toJson, e.g. {"eventName":"x","data":""} when data and sn
            // are null.
            return toJson().toString();
        }
    }

    public static void postCommonEvent(String eventName, JSONObject data) {
        // Same as the three-argument form with no sn, so this call is logged too.
        postCommonEvent(eventName, data, null);
    }

    public static void postCommonEvent(String eventName, String data) {
        // Posts directly, without the debug log that the JSONObject overloads write.
        BusProvider.getBus().post(new CommonEvent(eventName, data, null));
    }

    public static void postCommonEvent(String eventName, JSONObject data, String sn) {
        HmLogUtil.d(TAG, "postCommonEvent " + eventName);
        BusProvider.getBus().post(new CommonEvent(eventName, data, sn));
    }

    /** Firmware version byte, e.g. 0x23 gives "2.3". */
    public static String numberToVersion(byte version) {
        // Masking turns the signed byte into 0..255 before the nibbles are split. For example,
        // (byte) 0xA1 is -95, masked to 161, giving "10.1" rather than a negative major number.
        int value = version & 0xFF;
        return (value >> 4) + "." + (value & 0x0F);
    }

    /** A context whose font scale is fixed at 1, so user font sizes do not break layouts. */
    public static Context getConfigurationContext(Context context) {
        // Copies the current configuration so the original context's resources keep their own font
        // scale; only the returned context sees 1.0.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.fontScale = 1.0f;
        return context.createConfigurationContext(configuration);
    }

    /**
     * Pairing timings in seconds and the BLE signal limit; the server may change them
     * (H5 IN_NET_CONFIG).
     */
    public static class inNetConfig {
        /** The whole binding may take this long. */
        public static int BIND_ALL_TIME = 120;
        /** UDP packages to the device's hotspot are sent this long. */
        public static int SEND_UDP_PACKAGE_TIME = 60;
        /** BLE devices weaker than this (dBm) are not offered. */
        public static int BLE_SIGNAL = -80;
        /** Estimated time of the network step, shown to the user. */
        public static int NET_ESTIMATE_TIME = 60;
    }

    public static class Empty {
        /**
         * Empty means null, a zero-length CharSequence, or an empty Collection or Map. Every other
         * object, including an empty array, counts as not empty.
         */
        public static boolean check(Object object) {
            if (object == null) {
                return true;
            }
            if (object instanceof CharSequence) {
                return ((CharSequence) object).length() == 0;
            }
            if (object instanceof Collection) {
                return ((Collection<?>) object).isEmpty();
            }
            if (object instanceof Map) {
                return ((Map<?, ?>) object).isEmpty();
            }
            return false;
        }
    }

    public static class ExceptionUtil {
        /**
         * Only logs: the exception is not rethrown, so callers carry on with whatever they had.
         */
        public static void handleException(Exception e) {
            HmLogUtil.e(TAG, e, "handleException:");
        }
    }

    public static class ClickUtil {
        /**
         * Shared by every caller in the process, so an accepted click anywhere blocks all others
         * for one second.
         */
        private static long sLastClickTime;

        /** true unless the last accepted click was less than a second ago. */
        public static synchronized boolean isClickAnti() {
            long now = System.currentTimeMillis();
            // Rejected clicks leave the timestamp alone. For example, after a click accepted at
            // 5000 ms, a click at 5999 is refused and one at 6000 is taken.
            if (now - sLastClickTime < 1000) {
                return false;
            }
            sLastClickTime = now;
            return true;
        }
    }

    public static class ColorUitl {
        /**
         * Groups 1 to 3 each capture a channel of one to three digits, and spaces are allowed
         * around commas and parentheses; rgba() and percentage forms do not match.
         */
        private static final Pattern RGB = Pattern.compile("rgb\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*\\)");

        /** Writes every rgb(r, g, b) colour of the HTML as #rrggbb. */
        public static String matchRGB2HexColor(String html) {
            if (html == null) {
                return null;
            }
            Matcher matcher = RGB.matcher(html);
            StringBuffer sb = new StringBuffer();
            while (matcher.find()) {
                // Each channel is masked to 0..255, so larger values wrap: rgb(255, 0, 300)
                // becomes #ff002c. The hex text holds no $ or backslash, so appendReplacement
                // needs no quoting.
                String hex = String.format("#%02x%02x%02x", Integer.parseInt(matcher.group(1)) & 0xFF,
                        Integer.parseInt(matcher.group(2)) & 0xFF, Integer.parseInt(matcher.group(3)) & 0xFF);
                matcher.appendReplacement(sb, hex);
            }
            // Copies the text after the last match; without it, the tail of the HTML would be
            // lost.
            matcher.appendTail(sb);
            return sb.toString();
        }
    }

    public static class Date {
        private static String format(String pattern, long time) {
            // A fresh formatter per call means no formatter is shared between threads; output
            // follows the default locale and time zone.
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new java.util.Date(time));
        }

        public static String getYmd(long time) { return format("yyyy-MM-dd", time); }
        public static String getYmdhm(long time) { return format("yyyy-MM-dd HH:mm", time); }
        public static String getYmdhms(long time) { return format("yyyy-MM-dd HH:mm:ss", time); }
        public static String getYmdhmsS(long time) { return format("yyyy-MM-dd HH:mm:ss.SSS", time); }
        public static String getYm(long time) { return format("yyyy-MM", time); }
        public static String getYmZh(long time) { return format("yyyy年MM月", time); }
        public static String getMd(long time) { return format("MM-dd", time); }
        public static String getMdZh(long time) { return format("MM月dd日", time); }
        public static String getHm(long time) { return format("HH:mm", time); }
        public static String getHms(long time) { return format("HH:mm:ss", time); }
        public static String getMdhmLink(long time) { return format("MM-dd HH:mm", time); }

        /** Seconds as "mm:ss", e.g. 75 gives "01:15". */
        public static String sToms(int seconds) {
            // Minutes are not capped at 59, so 3700 gives "61:40".
            return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
        }

        /** Seconds as "HH:mm:ss". */
        public static String sToHms(Long seconds) {
            // Null counts as 0. For example, 3725 gives "01:02:05", and hours grow past 24 with no
            // day part.
            long s = seconds == null ? 0 : seconds;
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
        }

        /** "yyyy-MM-dd HH:mm:ss" to a date; null when the text does not match. */
        public static java.util.Date parse(String text) {
            if (text == null) {
                return null;
            }
            try {
                // Parsing starts at the beginning of the text and may ignore trailing text. The
                // default lenient mode rolls out-of-range fields over, so 2021-02-30 reads as 2
                // March. A ParseException, raised when no date can be read, becomes null.
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text);
            } catch (ParseException e) {
                return null;
            }
        }

        public static boolean isToday(long time) {
            return isSameDay(time, System.currentTimeMillis());
        }

        public static boolean isSameDay(long time1, long time2) {
            Calendar c1 = Calendar.getInstance();
            c1.setTimeInMillis(time1);
            Calendar c2 = Calendar.getInstance();
            c2.setTimeInMillis(time2);
            // Compares year and day of year in the default time zone, so two instants a minute
            // apart on either side of local midnight count as different days.
            return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
        }

        /** Counts down from the given seconds to 0, one value a second, on the main thread. */
        public static Observable<Integer> countDownSecond(int seconds) {
            // Negative input is treated as 0, and take(total + 1) makes the count include 0. For
            // example, 3 emits 3, 2, 1, 0 at 0, 1, 2 and 3 seconds, then completes.
            final int total = Math.max(seconds, 0);
            return Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take(total + 1)
                    .map(aLong -> total - aLong.intValue())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    public static class Dimens {
        public static int dpToPxInt(Context context, float dp) {
            // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10 dp at
            // density 2.75 is 27.5, giving 28 px. Negative values truncate toward zero after the
            // shift, so -10 dp at density 2.6 gives -25.
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        public static int dpToPx(Context context, int dp) {
            return dpToPxInt(context, dp);
        }
    }

    public static class Random {
        /**
         * One generator shared by all calls.
         */
        private static final java.util.Random RANDOM = new java.util.Random();

        /** A number from min to max, both included. */
        public static int getRandom(int min, int max) {
            // An empty or reversed range returns min instead of failing.
            if (max <= min) {
                return min;
            }
            // nextInt(n) yields 0..n-1, so adding 1 makes max reachable; for example, 3..5 uses
            // nextInt(3) to give 3, 4 or 5.
            return min + RANDOM.nextInt(max - min + 1);
        }
    }

    public static class StringUtil {
        /**
         * A one-character class of ASCII and full-width punctuation; letters, digits, spaces,
         * hyphens and underscores are not in it.
         */
        private static final String SPECIAL = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]";

        public static boolean containSpecialCharacters(String text) {
            // The pattern is recompiled on each call. One matching character anywhere is enough,
            // and null is never special.
            return text != null && Pattern.compile(SPECIAL).matcher(text).find();
        }

        /** As containSpecialCharacters, a hyphen allowed (names of Chinese, letters, digits and hyphens). */
        public static boolean containSpecialCharactersAndRung(String text) {
            return text != null && containSpecialCharacters(text.replace("-", ""));
        }

        /** Value of a query parameter of the link, or null. */
        public static String getParamByUrl(String url, String name) {
            if (url == null) {
                return null;
            }
            try {
                // Text without a query yields null. Opaque forms such as "tel:123" make
                // getQueryParameter throw, and that also ends as null.
                return Uri.parse(url).getQueryParameter(name);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static class QrUitl {
        /**
         * The device serial of a scanned code: the "sn" parameter of a link, else the text itself.
         */
        public static String getSn(String result) {
            if (result == null) {
                return null;
            }
            String sn = StringUtil.getParamByUrl(result, "sn");
            // A missing or empty "sn" parameter falls back to the whole text trimmed, so a link
            // without one comes back as the link itself.
            return TextUtils.isEmpty(sn) ? result.trim() : sn;
        }

        public static Bitmap creatQRimage(String text, int width, int height) {
            try {
                Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
                // UTF-8 lets non-ASCII text be encoded.
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
                // A row-major ARGB buffer: pixel (x, y) sits at y * width + x, matching setPixels
                // with stride width.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                return bitmap;
            } catch (WriterException e) {
                return null;
            }
        }
    }

    public static class Permission {
        /** true when all the permissions are granted. */
        public static boolean hasPermission(Context context, String... permissions) {
            // Stops at the first permission not granted; with no arguments the loop is skipped and
            // true is returned.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }

        /** Opens the system page of the app's permissions. */
        public static void openAppPermissionSetting(Context context) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package: URI selects this app's details page.
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static class NetWork {
        /** "wifi", "mobile" or "disconnect". */
        public static String getNetworkTypeName(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing manager, or no active network, is reported as "disconnect".
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "disconnect";
            }
            // Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        }
    }

    public static class Package {
        /** The activity on top of the app's task, or null. */
        public static ComponentName getTopActivityComponentName(Context context) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            // getAppTasks lists only this app's tasks, so the result is never another app's
            // activity.
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            if (tasks == null || tasks.isEmpty()) {
                return null;
            }
            try {
                // Takes the top activity of the first task. A task that has gone away can make
                // getTaskInfo throw, which is caught.
                return tasks.get(0).getTaskInfo().topActivity;
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static class File {
        /**
         * Saves a file the H5 page hands over ({"data": {"fileName", "url" or Base64 "content"}})
         * to the public Download folder; success() gets {"path": ...}.
         */
        public static void saveToFile(Activity activity, JSONObject jsonObject, Map<WebInvokeNative.ACTION, JSONObject> actionMap, CallbackContext callbackContext) {
            JSONObject data = JsonUtil.getJsonObjFromJsonObj(jsonObject, "data");
            String fileName = JsonUtil.getString(data, "fileName");
            String url = JsonUtil.getString(data, "url");
            String content = JsonUtil.getString(data, "content");
            if (fileName != null) {
                // getName keeps only the last path segment, so "../docs/a.pdf" becomes "a.pdf" and
                // the file lands directly in Downloads.
                fileName = new java.io.File(fileName).getName();
            }
            // Empty, "." or ".." names are replaced by file_ followed by the current milliseconds.
            if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
                fileName = "file_" + System.currentTimeMillis();
            }
            final java.io.File target = new java.io.File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            // The download and disk writes run on a new thread, and both outcomes are handed back
            // on the UI thread through runOnUiThread.
            new Thread(() -> {
                try {
                    URL source = TextUtils.isEmpty(url) ? null : new URL(url);
                    // Only http and https links are opened; any other scheme goes to the error
                    // callback before the file is created.
                    if (source != null && !"http".equalsIgnoreCase(source.getProtocol())
                            && !"https".equalsIgnoreCase(source.getProtocol())) {
                        throw new java.io.IOException("Unsupported link: " + url);
                    }
                    java.io.File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        // The result of mkdirs is not checked; a folder that is still missing
                        // shows up as an exception from FileOutputStream.
                        parent.mkdirs();
                    }
                    try (FileOutputStream out = new FileOutputStream(target)) {
                        // A url takes precedence over content. With neither, an empty file is
                        // written and success is still reported.
                        if (!TextUtils.isEmpty(url)) {
                            try (InputStream in = source.openStream()) {
                                byte[] buffer = new byte[4096];
                                int len;
                                // Copies in 4 KB chunks until read returns -1 at the end of the
                                // stream.
                                while ((len = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, len);
                                }
                            }
                        } else if (content != null) {
                            // Malformed Base64 throws IllegalArgumentException, which the outer
                            // catch turns into the error callback.
                            out.write(Base64.decode(content, Base64.DEFAULT));
                        }
                    }
                    JSONObject result = JsonUtil.getJsonObject();
                    JsonUtil.put(result, "path", target.getAbsolutePath());
                    activity.runOnUiThread(() -> callbackContext.success(result));
                } catch (Exception e) {
                    ExceptionUtil.handleException(e);
                    // A failure after the stream was opened can leave a partly written file at the
                    // target path.
                    activity.runOnUiThread(() -> callbackContext.error("保存失败"));
                }
            }).start();
        }
    }
}
