/*
 * Collects device, build, locale and network attributes into static fields, assigns a persistent
 * random install ID, and sends them as a JSON check-in to a fixed analytics domain. Init must run
 * first. It records the context, loads the queued request array from a cache file, and calls
 * Profile. Profile fills the attributes, starts an asynchronous server-time sync, and schedules
 * two timer tasks; these post messages to a Handler that restarts a batch thread or writes the
 * cache. getTime derives a clock from elapsedRealtime plus the last network timestamp, and the
 * remaining helpers check event parameters and format them as text, '|'-joined lists or JSON, with
 * fixed defaults for optional values.
 */
package com.loopj.android.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so the class acts as one process-wide instance; the fields below are shared
 * by Init, the timer callbacks, the check-in and the time sync.
 */
public class MobileHelper {

    /**
     * Location and cell values are copied into the check-in attributes as they are; this class
     * reads them but never assigns them.
     */
    static public double latitude;
    static public double longitude;
    static public int lac;
    static public int cellid;

    /**
     * Copied into cid by Profile and sent as the top-level "cid" field of the check-in.
     */
    private final static String _CUSTOMER_ID = "YOUR_CUSTOMER_ID";

    /**
     * Copied into domain by Profile; the check-in URL is this base plus "/AddUser.do".
     */
    public static final String _HTTP_DOMAIN = "https://bd.analytics.example";

    /**
     * Set by Profile as width*height in pixels, for example 1080*1920.
     */
    static public String resolution;

    /**
     * Name of the private SharedPreferences file used by save and restore; also the log tag in two
     * catch blocks.
     */
    static private final String KEY = "MobileAgent";
    public static String imsi;
    public static String mac;
    /**
     * Preference keys, one per IdType, to which save and restore map each identifier type.
     */
    static private final String TOKENE = "MobileAgent_imei";
    static private final String TOKENS = "MobileAgent_imsi";
    static private final String TOKENM = "MobileAgent_mac";
    static private final String TOKENU = "MobileAgent_uuid";
    //增加设备参数收集
    public static String imei;
    /**
     * Of the telephony fields, spn, msisdn, mcc, mcc_mnc, sim_mcc_mnc, phone_type, svn and the mms
     * values are only read here. They stay null, and so drop out of the check-in JSON, until
     * something assigns them.
     */
    public static String spn;
    public static String uuid;
    public static String msisdn;
    public static String mcc;
    public static String mcc_mnc;
    public static String sim_mcc_mnc;
    public static String phone_type;
    public static String svn;
    public static String tma;
    public static String tmc;
    public static String tmd;
    public static String cid;
    public static String uid;
    public static String gid;
    public static String sid;
    public static String mms_ua;
    public static String mms_ua_prof_url;
    public static String model;
    public static String device;
    public static String brand;
    public static String buildID;
    public static String manufacturer;
    public static String product;
    public static String channel;
    /**
     * Hardware feature flags filled by getConfigs through PackageManager.hasSystemFeature.
     */
    public static boolean havebt;
    public static boolean havewifi;
    public static boolean havegps;
    public static boolean havegravity;
    public static String language;
    /**
     * Result of isRootedPhone, set in getConfigs and reported under the isjailbroken key.
     */
    public static boolean isjailbroken;

    /**
     * network_ts is a wall-clock or server time in milliseconds, and boot_ts is the
     * elapsedRealtime taken when Profile ran; getTime combines the two.
     */
    public static long network_ts;
    public static long boot_ts;

    /**
     * handler is created in Profile on the thread that calls Init. The timer tasks post to it, so
     * batchPoster and serialize run on that thread rather than on the Timer thread.
     */
    static private Handler handler;
    /**
     * Shared by both timer tasks; they run one after another on the single Timer thread, and each
     * overwrites it with a fresh Message before sending.
     */
    static private Message msg;
    static private Timer timer;
    static private TimerTask report_task;
    static private TimerTask cache_task;
    public static final String VERSION = "1.0.0.00";
    public static final String TAG = "MobileHelper";
    public static final String ostype = "Android";
    public static final String defaultBrowser = "";
    public static final String flashversion = "";
    public static final boolean javasupport = false;
    /**
     * Fallback values in milliseconds (30 s and 180 s), used when the manifest meta-data gives 0
     * or omits the key.
     */
    public static final int def_sid_refresh_interval = 30000;
    public static final int def_report_interval = 180000;
    public static boolean is_roaming = false;
    public static int sid_refresh_interval = def_sid_refresh_interval;
    public static int report_interval = def_report_interval;

    /**
     * Report policies selectable through manifest meta-data; this class assigns report_policy but
     * never branches on it.
     */
    public enum reportType {
        at_launch,
        by_interval,
        by_return
    }

    /**
     * Chosen by getConfigs from the CH_REPORT_POLICY meta-data; unrecognised text keeps by_return.
     */
    public static reportType report_policy = reportType.by_return;
    /**
     * Queue of pending requests as a JSON array. deserialize replaces it during Init and serialize
     * writes it out every 30 s, so it must be non-null before the cache task first fires.
     */
    public static JSONArray requests;
    /**
     * The internal-storage cache name is this prefix plus the package name, used when external
     * storage is not mounted.
     */
    private final static String CACHE_FILENAME_PREFIX = "ch_cached_";
    /**
     * Resolved once at class load from the external storage directory; serialize and deserialize
     * use it only while that medium is mounted.
     */
    private final static String CACHE_FILENAME_SDCARD = Environment.getExternalStorageDirectory() + File.separator
            + "mobileagent" + File.separator + "cached.txt";
    public static final int tiemdelay = 2000;

    public static String domain;

    /**
     * Set only at the end of a successful Profile; Init checks it so that later calls do nothing.
     */
    public static boolean initialized = false;

    public static String app_version = "";

    public static JSONArray sent = new JSONArray();

    /**
     * Handler on the current batch thread. batchPoster quits its looper before replacing it, so at
     * most one thread started by that method keeps running.
     */
    static private Handler batchProchandler;

    /**
     * Becomes true after the first server Date header is parsed; Profile resets it to false so
     * each profiling run syncs once.
     */
    public static boolean sync_ts = false;//true:联网服务器时间同步一次

    /**
     * Selects which preference key save and restore use.
     */
    private static enum IdType {
        MAC, IMEI, IMSI, UUID,
    }

    /**
     * Context kept by Init for serialize and deserialize, which need it for the internal-storage
     * cache.
     */
    public static Context cntx = null;
    /**
     * Set to the same millisecond value as network_ts, both by Profile and by a successful time
     * sync.
     */
    public static long onUserLeaveHint = 0;
    public static int ActivitiesCount = 0;
    public static Context cntxUserLeavecene = null;

    /**
     * Thread that serves as its own Handler callback; every message delivered to it is only
     * logged.
     */
    static class BatchProcessingThread extends HandlerThread implements Handler.Callback {
        public BatchProcessingThread(String name) {
            super(name);
            Log.i(TAG, "Batch processing...");
        }

        /**
         * Returning true marks the message as handled, so no further dispatch happens.
         */
        @Override
        public boolean handleMessage(Message msg) {
            Log.e("Batch processing", msg.toString());
            return true;
        }
    }

    /**
     * Starts a fresh minimum-priority batch thread on each report tick (message 1). The previous
     * looper is quit first so the old thread can end. getLooper waits until the new thread has
     * prepared its looper, which is why start must come before it.
     */
    public static void batchPoster() {
        if (batchProchandler != null) {
            batchProchandler.getLooper().quit();
        }
        HandlerThread ht = new BatchProcessingThread("BatchProcessingThread");
        ht.setPriority(Thread.MIN_PRIORITY);
        ht.start();
        batchProchandler = new Handler(ht.getLooper(), (Handler.Callback) ht);
    }

    /**
     * Does its whole job in the constructor, on the thread that creates it. If any network is
     * connected, it builds the check-in JSON from the static attributes and posts it; if not,
     * nothing is sent or queued.
     */
    static class CheckingInTask extends HandlerThread implements Handler.Callback {
        public CheckingInTask(String name) {
            super(name);
            Log.d(TAG, "MobileHelper: checking in...");
            if (isNetworkAvailable(cntx)) {
                // params holds the top-level fields and attr the nested device attributes. In
                // org.json, putting a null value removes the key, so attributes that were never
                // collected are left out of the body rather than sent as null.
                JSONObject params = new JSONObject();
                JSONObject attr = new JSONObject();
                try {
                    attr.put("spn", spn);
                    attr.put("device", device);
                    attr.put("brand", brand);
                    attr.put("product", product);
                    attr.put("manufacturer", manufacturer);
                    attr.put("buildID", buildID);
                    attr.put("model", model);
                    attr.put("resolution", resolution);
                    attr.put("mms_ua", mms_ua);
                    attr.put("mms_ua_prof_url", mms_ua_prof_url);
                    attr.put("imei", imei);
                    attr.put("imsi", imsi);
                    attr.put("msisdn", msisdn);
                    attr.put("mcc", mcc);
                    attr.put("mcc_mnc", mcc_mnc);
                    attr.put("sim_mcc_mnc", sim_mcc_mnc);
                    attr.put("phone_type", phone_type);
                    attr.put("svn", svn);
                    attr.put("uuid", uuid);
                    // Only Wi-Fi is told apart; every other active network type, and no active
                    // network at all, are reported with the cellular label.
                    attr.put("network", isWiFiAvailable(cntx) ? "WiFi" : "2G/EDGE/3G/4G");
                    attr.put("os", ostype);
                    // A null MAC becomes an empty string, so this key is always present.
                    attr.put("mac", mac instanceof String ? mac : "");
                    attr.put("language", language);
                    attr.put("flashversion", flashversion);
                    attr.put("javasupport", javasupport);
                    attr.put("defaultBrowser", defaultBrowser);
                    attr.put("havebt", havebt);
                    attr.put("havewifi", havewifi);
                    attr.put("havegps", havegps);
                    attr.put("havegravity", havegravity);
                    attr.put("cellid", cellid);
                    attr.put("lac", lac);

                    attr.put("longitude", longitude);
                    attr.put("latitude", latitude);
                    attr.put("isjailbroken", isjailbroken);

                    params.put("gid", gid);
                    params.put("cid", cid);
                    // uid is sent empty here, whatever the static uid field holds.
                    params.put("uid", "");
                    // cp carries the same msisdn value as the attribute of that name.
                    params.put("cp", msisdn);
                    params.put("attr", attr);
                    params.put("channel", channel);
                    params.put("version", app_version);
                    // Whole seconds from getTime, truncated; for example, 1,234,567 ms becomes
                    // "1234".
                    params.put("timestamp", String.valueOf((long) (getTime() / 1000.0)));
                    params.put("ignore_domain", String.valueOf(1));
                    params.put("store", String.valueOf(1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // domain is set in Profile, which Init runs before checkIn, so on the Init path it
                // is non-null here.
                String urlString = domain + "/AddUser.do";

                StringEntity entity;
                try {
                    // The body is the JSON text of params; both the entity and the post call
                    // declare application/json.
                    entity = new StringEntity(params.toString());
                    entity.setContentType(new BasicHeader("Content-Type", "application/json"));

                    // The first argument is null instead of a context. The callbacks only log, so
                    // the result of the check-in changes no state.
                    MobileAgent.post(null, urlString, entity, "application/json",
                            new JsonHttpResponseHandler() {
                                public void onSuccess(int httpcode, Header[] headers, JSONArray response) {
                                    try {
                                        Log.i(TAG, response.toString());
                                    } catch (Exception e) {
                                        Log.e(KEY, e.toString());
                                    }
                                }

                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    Log.i(TAG, "onSuccess ");
                                }

                                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                                    Log.i(TAG, " onFailure" + e.toString());
                                }

                                @Override
                                public void onFinish() {
                                    Log.i(TAG, "onFinish");
                                }

                            });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            Log.e("Checking in", msg.toString());
            return true;
        }
    }

    /**
     * Creating the CheckingInTask performs the check-in synchronously in its constructor, on the
     * caller's thread. The thread is then started, given a Handler that is not kept, and quit at
     * once, so it lives only long enough to prepare and end its looper.
     */
    public static void checkIn() {
        HandlerThread ht = new CheckingInTask("CheckingIn");
        ht.setPriority(Thread.MIN_PRIORITY);
        ht.start();
        new Handler(ht.getLooper(), (Handler.Callback) ht);
        ht.quit();
    }

    /**查询服务器时间,用服务器时间初始化网络时间*/
    public static void syncTimeStamp(Context context) {
        // Takes the server time from the Date response header of a request to TIMESTAMP_SERVICE.
        // It runs only while sync_ts is false and a network is connected, so once a Date has been
        // applied, later calls do nothing.
        Log.d(TAG, ":\tsyncTimeStamp");
        //只要联网前都同步一次
        if (!sync_ts && isNetworkAvailable(context)) {
            // No query parameters are sent; the time comes from the headers, not the body.
            MobileAgent.get(TIMESTAMP_SERVICE, null, new JsonHttpResponseHandler() {
                public void onSuccess(int httpcode, Header[] headers, String response) {
                    try {
                        Log.i(TAG, response);
                    } catch (Exception e) {
                        Log.e(KEY, e.toString());
                    }
                }

                // The Date header is read in the failure callback that receives a String body.
                // Headers are scanned in order, and the name must equal "Date" exactly.
                public void onFailure(int httpcode, Header[] headers, String response, Throwable e) {
                    Log.i(TAG, " onFailure" + e.toString());
                    Date nt;
                    // the server time is taken from the response's Date header
                    for (int i = 0; i < headers.length; i++) {
                        if (headers[i].getName().equals("Date")) {
                            Log.i(TAG, "Date: " + headers[i].getValue());
                            nt = parse(headers[i].getValue());
                            // The first header that parses sets network_ts, onUserLeaveHint and
                            // sid to the server time and stops the scan. boot_ts keeps the value
                            // Profile gave it, so getTime then returns that server time plus the
                            // time elapsed since Profile.
                            if (!sync_ts && (nt instanceof Date)) {
                                network_ts = onUserLeaveHint = nt.getTime();
                                sid = String.valueOf(network_ts);
                                sync_ts = true;
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    Log.i(TAG, "onFinish");
                }

            });
        }

    }

    /**
     * Plain-HTTP address that is queried only for its Date header.
     */
    private static final String TIMESTAMP_SERVICE = "http://www.baidu.com";

    /**
     * Takes the text starting at the first "timestamp" up to the next '&', then parses what
     * follows '='. For "a=1&timestamp=170&b=2" the steps give "timestamp=170&b=2", then
     * "timestamp=170", then 170. A null url gives 0. A url with no "timestamp", or none followed
     * by '&', makes substring throw, and a value beyond the int range throws
     * NumberFormatException.
     */
    private static int getTimeStamp(String url) {
        int timeStamp = 0;
        if (url instanceof String) {
            String param = url.substring(url.indexOf("timestamp"));
            param = param.substring(0, param.indexOf("&"));

            timeStamp = Integer.valueOf(param.substring(param.indexOf("=") + 1));
        }

        return timeStamp;
    }

    /**
     * Splits each "key=value" entry at its first '=', so "a=b=c" gives key "a" and value "b=c". A
     * later duplicate key replaces the earlier one, and an entry without '=' makes substring(0,
     * -1) throw.
     */
    private static Map<String, String> buildParamsMap(String params[]) {

        int count_i;
        String pKey;
        String pVal;
        Map<String, String> map = new HashMap<String, String>();

        for (count_i = 0; count_i < params.length; count_i++) {
            pKey = params[count_i].substring(0, params[count_i].indexOf("="));
            pVal = "";
            pVal += params[count_i].substring(params[count_i].indexOf("=") + 1);
            map.put(pKey, pVal);
        }
        return map;
    }

    /**
     * Same splitting rule as buildParamsMap, but the pairs go into a RequestParams for the HTTP
     * client instead of a map.
     */
    private static RequestParams buildRequestParams(String params[]) {
        int count_i;
        String pKey;
        String pVal;
        RequestParams rp = new RequestParams();
        for (count_i = 0; count_i < params.length; count_i++) {

            pKey = params[count_i].substring(0, params[count_i].indexOf("="));
            pVal = "";
            pVal += params[count_i].substring(params[count_i].indexOf("=") + 1);

            rp.put(pKey, pVal);
        }

        return rp;
    }

    /**
     * Fills the app version, channel, intervals, report policy, feature flags, language and root
     * flag from PackageManager and the manifest meta-data. Any exception, such as a missing
     * package, is printed and leaves the remaining fields as they were.
     */
    public static void getConfigs(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
                app_version = pinfo.versionName;
                ApplicationInfo appinfo = pm.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (appinfo != null && appinfo.metaData != null) {
                    channel = appinfo.metaData.getString("CH_CHANNEL");
                    // Bundle.getInt returns 0 for a missing key, so an absent entry and an
                    // explicit 0 both fall back to the defaults.
                    sid_refresh_interval = appinfo.metaData.getInt("CH_SESSION_TIMEOUT_MILLIS");
                    if (0 == sid_refresh_interval) {
                        sid_refresh_interval = def_sid_refresh_interval;
                    }
                    report_interval = appinfo.metaData.getInt("CH_REPORT_INTERVAL_MILLIS");
                    if (0 == report_interval) {
                        report_interval = def_report_interval;
                    }
                    String reportcfg = appinfo.metaData.getString("CH_REPORT_POLICY");
                    // The comparison ignores case; a null or unmatched value leaves report_policy
                    // unchanged.
                    if (reportcfg instanceof String) {
                        if (reportcfg.equalsIgnoreCase("at_launch")) {
                            report_policy = reportType.at_launch;
                        } else if (reportcfg.equalsIgnoreCase("by_interval")) {
                            report_policy = reportType.by_interval;
                        } else if (reportcfg.equalsIgnoreCase("by_return")) {
                            report_policy = reportType.by_return;
                        }
                    }
                }
                // These run even when there is no meta-data, as long as PackageManager was found.
                havebt = pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
                havewifi = pm.hasSystemFeature(PackageManager.FEATURE_WIFI);
                havegps = pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
                havegravity = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
                language = context.getResources().getConfiguration().locale.getLanguage();
                isjailbroken = isRootedPhone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the request queue as one line of JSON text. The old cache is deleted first, so an
     * empty queue leaves no file at all. When external storage is mounted, the file under
     * mobileagent is used; otherwise a private internal file named with the package.
     */
    public static void serialize() {
        Log.d(TAG, ":\tserialize");
        PrintStream ps = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(CACHE_FILENAME_SDCARD);
            if (file.exists()) {
                file.delete();
            }
            if (requests.length() > 0) {
                // Creates the mobileagent directory on the first write; without it, opening the
                // FileOutputStream fails with FileNotFoundException.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                try {
                    ps = new PrintStream(new FileOutputStream(file));
                    ps.print(requests.toString());

                } catch (final FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (null != ps) {
                        ps.close();
                    }
                }
            }
        } else {
            try {
                // Needs cntx, which Init sets before the timer can call this method.
                cntx.deleteFile(CACHE_FILENAME_PREFIX + cntx.getPackageName());
                if (requests.length() > 0) {
                    FileOutputStream fos = cntx.openFileOutput(CACHE_FILENAME_PREFIX
                            + cntx.getPackageName(), Context.MODE_PRIVATE);
                    try {
                        fos.write(requests.toString().getBytes());
                    } finally {
                        fos.close();
                    }
                }
            } catch (FileNotFoundException e1) {
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Reads back what serialize wrote, choosing the location by the current external storage
     * state. Lines are joined with no separator, which keeps single-line JSON intact. A missing or
     * unreadable file, or text that is not a JSON array, yields a new empty array, so requests is
     * never null afterwards.
     */
    public static void deserialize() {
        Log.d(TAG, ":\tdeserialize");
        StringBuilder jsoncache = new StringBuilder();
        String line;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(CACHE_FILENAME_SDCARD);
            // With no file, jsoncache stays empty and the JSONException path below sets an empty
            // array.
            if (file.exists()) {
                BufferedReader reader = null;
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    reader = new BufferedReader(new InputStreamReader(fis));
                    while (true) {
                        if ((line = reader.readLine()) != null) {
                            jsoncache.append(line);
                        } else {
                            break;
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The reader and the stream are closed separately, each in its own try, so a
                    // failure closing one does not skip the other.
                    if (null != reader) {
                        try {
                            reader.close();
                        } catch (Exception ee) {
                        }
                    }
                    if (null != fis) {
                        try {
                            fis.close();
                        } catch (Exception ee) {
                        }
                    }
                }
            }
        } else {
            FileInputStream in = null;
            BufferedReader reader = null;
            try {
                in = cntx.openFileInput(CACHE_FILENAME_PREFIX + cntx.getPackageName());
                reader = new BufferedReader(new InputStreamReader(in));
                while (true) {
                    if ((line = reader.readLine()) != null) {
                        jsoncache.append(line);
                    } else {
                        break;
                    }
                }
            } catch (FileNotFoundException e1) {
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                if (null != reader) {
                    try {
                        reader.close();
                    } catch (Exception ee) {
                    }
                }
                if (null != in) {
                    try {
                        in.close();
                    } catch (Exception ee) {
                    }
                }
            }

        }
        try {
            // An empty string fails JSONArray parsing, and that is how a first run ends with an
            // empty queue.
            requests = new JSONArray(jsoncache.toString());
        } catch (JSONException e) {
            requests = new JSONArray();
        }
    }

    /**
     * Sets up the session, the device profile and the timers; returns false only when context is
     * null, since instanceof is false for null. The timestamps are set before syncTimeStamp, so
     * getTime works while the sync is pending. getConfigs reads the intervals before the timers
     * are scheduled with them.
     */
    private static boolean Profile(Context context) {
        Log.d(TAG, ":\tProfile");
        if (!(context instanceof Context)) {
            Log.e(TAG, "required context parameter is invalid at the initialization stage of MobileAgent.");
            return initialized;
        }
        // boot_ts and network_ts are taken together, so at this moment getTime equals the wall
        // clock. For example, with boot_ts 5,000 and a later elapsedRealtime of 65,000, getTime
        // gives network_ts plus 60,000.
        boot_ts = android.os.SystemClock.elapsedRealtime();
        network_ts = onUserLeaveHint = new Date().getTime();
        sid = String.valueOf(network_ts);
        // sid is the session start in milliseconds; a successful sync replaces it with the server
        // time.
        sync_ts = false;

        //同步服务器时间
        syncTimeStamp(context);
        //初始化配置项
        getConfigs(context);
        //硬编追踪参数
        cid = _CUSTOMER_ID;
        domain = _HTTP_DOMAIN;
        // Fixed tracking keys; this class only stores them.
        tma = "bfd.bdm.rec.android.tma";
        tmc = "bfd.bdm.rec.android.tmc";
        tmd = "bfd.bdm.rec.android.tmd";

        // The identifiers are read from preferences only for logging; restore gives null for any
        // that was never saved.
        Log.d(TAG, "MobileAgent:\nMAC:\t" + restore(context, IdType.MAC) + "\nIMEI:\t" + restore(context, IdType.IMEI) +
                "\nIMSI:\t" + restore(context, IdType.IMSI) + "\nUUID:\t" + restore(context, IdType.UUID));
        // A stored UUID carries over between launches. Only when none exists is a new one made: a
        // random UUID with its dashes removed, 32 hex characters, which is then saved.
        uuid = restore(context, IdType.UUID);
        //首次安装1.先读取缓存文件2.标识整个应用的ID的同时，也标记为设备ID gid
        if (null == uuid || uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            uuid = uuid.replace("-", "");
            if (null != uuid && !uuid.isEmpty()) {
                save(context, IdType.UUID, uuid);
                if (null == gid || gid.isEmpty()) {
                    gid = uuid;
                }
            }
        }
        // gid always ends up equal to uuid, whether restored or new, which overrides the
        // assignment inside the branch.
        gid = uuid;
        //应用用户id，默认在初始化后为空
        uid = "";
        Log.d(TAG, "MobileAgent:\nMAC:\t" + restore(context, IdType.MAC) + "\nIMEI:\t" + restore(context, IdType.IMEI) +
                "\nIMSI:\t" + restore(context, IdType.IMSI) + "\nUUID:\t" + restore(context, IdType.UUID));

        manufacturer = android.os.Build.MANUFACTURER;
        model = android.os.Build.MODEL;
        device = android.os.Build.DEVICE;
        buildID = android.os.Build.DISPLAY;
        brand = android.os.Build.BRAND;
        product = android.os.Build.PRODUCT;
        resolution = String.valueOf(context.getResources().getDisplayMetrics().widthPixels)
                + '*' + String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
        // A new Timer starts its own background thread, and both tasks below run on it in turn.
        timer = new Timer();
        // Built with the no-argument constructor, this Handler binds to the looper of the thread
        // calling Init, so that thread must have one, as the main thread does. what 1 restarts the
        // batch thread and what 2 writes the cache.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    batchPoster();
                } else if (msg.what == 2) {
                    serialize();
                }
            }
        };

        report_task = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer thread, so it only hands message 1 to handler instead of
                // calling batchPoster directly.
                msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
        cache_task = new TimerTask() {

            @Override
            public void run() {
                // Same hand-off for message 2, so serialize runs on the handler's thread.
                msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        };

        // Both tasks first fire 30 s after Init. Reporting then repeats every report_interval (180
        // s by default) and caching every 30 s. schedule uses fixed delay, so a late run pushes
        // the following ones later.
        timer.schedule(report_task, 30000L, report_interval);
        timer.schedule(cache_task, 30000L, 30000L);
        // initialized is set last, after the timers exist.
        initialized = true;
        return true;
    }

    /**
     * Runs the setup once per process: while initialized is false, it stores the context, loads
     * the cached queue, profiles the device and then checks in. Later calls return true without
     * doing anything. A failed Profile returns false and leaves initialized false, so a later call
     * tries again.
     */
    public static boolean Init(Context context) {
        boolean bInited = true;

        if (!initialized) {
            cntx = context;
            deserialize();
            if (Profile(context)) {
                checkIn();
            } else {
                bInited = false;
            }
        }

        return bInited;
    }

    /*
     * Stores the identifier of the given type in the shared preferences.
     * Returns whether the value was committed.
     */
    private static boolean save(Context context, IdType type, String value) {

        // A null value is refused without touching the preferences.
        if (null == value) {
            return false;
        }

        // Every IdType uses the same private preferences file; only the key differs.
        SharedPreferences savedSession =
                context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = savedSession.edit();

        switch (type) {
            case MAC:
                editor.putString(TOKENM, value);
                break;
            case IMEI:
                editor.putString(TOKENE, value);
                break;
            case IMSI:
                editor.putString(TOKENS, value);
                break;
            case UUID:
                editor.putString(TOKENU, value);
                break;
            default:
                break;
        }

        // commit writes synchronously and reports whether the write succeeded.
        return editor.commit();
    }

    /*
     * Reads the stored identifier of the given type.
     * Returns null if none was saved.
     */
    private static String restore(Context context, IdType type) {
        // Returns null for any type whose key has no saved value. The default branch reads the MAC
        // key and is reached by no current IdType value.
        SharedPreferences savedSession =
                context.getSharedPreferences(KEY, Context.MODE_PRIVATE);

        String result;
        switch (type) {
            case MAC:
                result = savedSession.getString(TOKENM, null);
                break;
            case IMEI:
                result = savedSession.getString(TOKENE, null);
                break;
            case IMSI:
                result = savedSession.getString(TOKENS, null);
                break;
            case UUID:
                result = savedSession.getString(TOKENU, null);
                break;
            default:
                result = savedSession.getString(TOKENM, null);
                break;
        }

        return result;

    }

    /**
     * check an executable system su command
     *
     * @return true if executable
     */
    private static boolean canExecuteSuCommand() {
        // Tries to start an su process and destroys it at once; if exec succeeds, an su binary was
        // found. If exec throws IOException, the fixed system path is checked instead.
        try {
            // destroy() also closes the process's streams.
            Runtime.getRuntime().exec("su").destroy();
            return true;
        } catch (IOException e) {
            return new File("/system/bin/su").exists();
        }
    }

    private static boolean hasSuperuserApk() {
        return new File("/system/app/Superuser.apk").exists();
    }

    private static boolean isTestKeyBuild() {
        String tags;
        tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    /**
     * Check if the run device has root
     */
    private static boolean isRootedPhone() {
        // True if any of the three checks holds. They short-circuit in order, so a successful su
        // launch skips the file and tag checks.
        return canExecuteSuCommand() || hasSuperuserApk() || isTestKeyBuild();
    }

    /**
     * Looks only at the active network; with none active the info is null, and the result is
     * false.
     */
    public static boolean isWiFiAvailable(Context context) {
        boolean avail = false;
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();

        if (info instanceof NetworkInfo && info.getType() == ConnectivityManager.TYPE_WIFI) {
            avail = true;
        }
        return avail;
    }

    /**
     * Check if there is any connectivity
     *
     * @param context the context used to reach the connectivity service
     * @return true if any network is connected
     */
    public static boolean isNetworkAvailable(Context context) {
        // Walks every network the ConnectivityManager reports and returns true at the first one in
        // the CONNECTED state. A missing service, a null array or no connected entry gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo[] info = cm.getAllNetworkInfo();
        if (info != null) {
            for (int count = 0; count < info.length; count++) {
                if (info[count].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * The time elapsed since Profile recorded boot_ts, added to network_ts. Before Profile runs
     * both are 0, so the result is just elapsedRealtime.
     */
    public static long getTime() {
        return SystemClock.elapsedRealtime() - boot_ts + network_ts;
    }

    /**
     * One formatter per thread, since SimpleDateFormat keeps parse state and must not be shared
     * across threads. It reads the HTTP-date layout with English day and month names, and UTC as
     * the default zone.
     */
    private static final ThreadLocal<DateFormat> STANDARD_DATE_FORMAT =
            new ThreadLocal<DateFormat>() {
                @Override
                protected DateFormat initialValue() {
                    DateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                    rfc1123.setTimeZone(TimeZone.getTimeZone("UTC"));
                    return rfc1123;
                }
            };

    /**
     * Fallback layouts, tried in this order when the standard layout fails; the first that parses
     * wins.
     */
    private static final String[] BROWSER_COMPATIBLE_DATE_FORMATS = {
            "EEEE, dd-MMM-yy HH:mm:ss zzz",
            "EEE MMM d HH:mm:ss yyyy",
            "EEE, dd-MMM-yyyy HH:mm:ss z",
            "EEE, dd-MMM-yyyy HH-mm-ss z",
            "EEE, dd MMM yy HH:mm:ss z",
            "EEE dd-MMM-yyyy HH:mm:ss z",
            "EEE dd MMM yyyy HH:mm:ss z",
            "EEE dd-MMM-yyyy HH-mm-ss z",
            "EEE dd-MMM-yy HH:mm:ss z",
            "EEE dd MMM yy HH:mm:ss z",
            "EEE,dd-MMM-yy HH:mm:ss z",
            "EEE,dd-MMM-yyyy HH:mm:ss z",
            "EEE, dd-MM-yyyy HH:mm:ss z",
            "EEE MMM d yyyy HH:mm:ss z"
    };

    /**
     * Parses an HTTP date string, first with the per-thread standard format and then with each
     * fallback layout in turn, and returns null when none parses. Each fallback builds a new
     * SimpleDateFormat in the device's default zone, which matters only for the one layout that
     * has no zone field.
     */
    public static Date parse(String value) {

        Date date = null;
        try {
            date = STANDARD_DATE_FORMAT.get().parse(value);
        } catch (ParseException ignore) {
            ignore.printStackTrace();
            for (String formatString : BROWSER_COMPATIBLE_DATE_FORMATS) {
                try {
                    date = new SimpleDateFormat(formatString, Locale.US).parse(value);
                    break;
                } catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    continue;
                }
            }
        }

        return date;
    }

    //验证方法
    public static boolean IsValidReqString(String Str) {
        // Required string: false for null or empty, with an error logged.
        boolean bIsValid = true;

        if (!(Str instanceof String) || Str.isEmpty()) {
            bIsValid = false;
            Log.e(TAG, "Invalid parameter not satisfying rule applied (required str).");
        }

        return bIsValid;
    }

    /**
     * The required builders return their input unchanged or as text, with no check; the matching
     * IsValidReq method is where rejection happens.
     */
    public static String reqStringBuilder(String Str) {
        return Str;
    }

    /**
     * Optional validators in this class always return true and only log. Here the inner check runs
     * only on non-empty text, which it accepts, so nothing is logged either.
     */
    public static boolean IsValidOptString(String Str) {
        boolean bIsValid = true;
        if (Str instanceof String && !Str.isEmpty()) {
            if (!IsValidReqString(Str)) {
                Log.w(TAG, "Invalid parameter not satisfying rule applied (optional str).");
            }
        }

        return bIsValid;
    }

    /**
     * Returns the literal "empty string" for null or empty input, and otherwise the input itself;
     * empty input also logs the required-string error.
     */
    public static String optStringBuilder(String Str) {
        String buildStr = "empty string";

        if ((Str instanceof String) && IsValidReqString(Str)) {
            buildStr = Str;
        }

        return buildStr;
    }

    public static boolean IsValidReqEmail(String Email) {
        boolean bIsValid = true;

        if ((Email instanceof String) && !Email.isEmpty()) {
            Pattern pattern = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(Email);
            bIsValid = matcher.matches();
        } else {
            bIsValid = false;
            Log.e(TAG, "Invalid parameter not satisfying rule applied (required email).");
        }

        return bIsValid;
    }

    public static String reqEmailBuilder(String Email) {
        return Email;
    }

    /**
     * Returns true even when the address fails the pattern; a bad non-empty address only adds a
     * warning.
     */
    public static boolean IsValidOptEmail(String Email) {
        boolean bIsValid = true;

        if (Email instanceof String && !Email.isEmpty()) {
            if (!IsValidReqEmail(Email)) {
                Log.w(TAG, "Invalid parameter not satisfying rule applied (optional email).");
            }
        }

        return bIsValid;
    }

    /**
     * Puts a fixed placeholder address in place of null, empty or malformed input.
     */
    public static String optEmailBuilder(String Email) {
        String buildEmail = "someone@mail.example";

        if ((Email instanceof String)
                && !Email.isEmpty()
                && IsValidReqEmail(Email)
                ) {
            buildEmail = Email;
        }

        return buildEmail;
    }

    /**
     * Required list: false for null or empty.
     */
    public static boolean IsValidReqList(List<String> ls) {
        boolean bIsValid = true;

        if (!(ls instanceof List) || ls.isEmpty()) {
            bIsValid = false;
            Log.e(TAG, "Invalid parameter not satisfying rule applied (required list).");
        }

        return bIsValid;
    }

    /**
     * Joins the elements with '|' and trims the trailing separator: ["a","b"] gives "a|b", and an
     * empty list gives "". A null element is appended as the text "null".
     */
    public static String reqListBuilder(List<String> lstrList) {
        String strlist = "";

        for (Iterator<String> itr = lstrList.iterator(); itr.hasNext(); ) {
            strlist += itr.next();
            strlist += "|";
        }
        if (strlist.endsWith("|")) {
            strlist = strlist.substring(0, strlist.length() - 1);
        }

        return strlist;
    }

    public static boolean IsValidOptList(List<String> ls) {
        boolean bIsValid = true;

        // Warns only on null; an empty list passes without a warning.
        if (!(ls instanceof List)) {
            Log.w(TAG, "Invalid parameter not satisfying rule applied (optional list).");
        }

        return bIsValid;
    }

    /**
     * Null or empty gives ""; otherwise the joined form.
     */
    public static String optListBuilder(List<String> lstrList) {
        String strlist = "";

        if ((lstrList instanceof List) && !lstrList.isEmpty()) {
            strlist = reqListBuilder(lstrList);
        }

        return strlist;
    }

    /**
     * The boolean and number builders all return String.valueOf, so the optional and required
     * forms produce the same text, and their validators accept every value.
     */
    public static String reqBooleanBuilder(boolean bool) {
        return String.valueOf(bool);
    }

    public static String optBooleanBuilder(boolean bool) {
        return String.valueOf(bool);
    }

    public static boolean IsValidOptBoolean(boolean bool) {
        return true;
    }

    public static boolean IsValidReqBoolean(boolean bool) {
        return true;
    }

    public static String reqInt64Builder(long int64) {
        return String.valueOf(int64);
    }

    public static String optInt64Builder(long int64) {
        return String.valueOf(int64);
    }

    public static boolean IsValidOptInt64(long int64) {
        return true;
    }

    public static boolean IsValidReqInt64(long int64) {
        return true;
    }

    public static String optInt32Builder(int int32) {
        return String.valueOf(int32);
    }

    public static String reqInt32Builder(int int32) {
        return String.valueOf(int32);
    }

    public static boolean IsValidOptInt32(int int32) {
        return true;
    }

    public static boolean IsValidReqInt32(int int32) {
        return true;
    }

    public static String reqIntBuilder(int Int) {
        return String.valueOf(Int);
    }

    public static String optIntBuilder(int Int) {
        return String.valueOf(Int);
    }

    public static boolean IsValidOptInt(int Int) {
        return true;
    }

    public static boolean IsValidReqInt(int Int) {
        return true;
    }

    public static String reqDoubleBuilder(double dbl) {
        return String.valueOf(dbl);
    }

    public static String optDoubleBuilder(double dbl) {
        return String.valueOf(dbl);
    }

    public static boolean IsValidOptDouble(double dbl) {
        return true;
    }

    public static boolean IsValidReqDouble(double dbl) {
        return true;
    }

    /**
     * Required URL: false only for null.
     */
    public static boolean IsValidReqUrl(URL url) {
        boolean bIsValid = true;

        if (!(url instanceof URL)) {
            bIsValid = false;
            Log.e(TAG, "Invalid parameter not satisfying rule applied (required url).");
        }

        return bIsValid;
    }

    public static String reqUrlBuilder(URL url) {
        return url.toString();
    }

    public static boolean IsValidOptUrl(URL url) {
        boolean bIsValid = true;

        if (!(url instanceof URL)) {
            Log.w(TAG, "Invalid parameter not satisfying rule applied (optional url).");
        }

        return bIsValid;
    }

    /**
     * Null is replaced by a fixed default URL string.
     */
    public static String optUrlBuilder(URL url) {
        String strUrl = "http://www.google.com";

        if (url instanceof URL) {
            strUrl = url.toString();
        }

        return strUrl;
    }

    /**
     * Required JSON object: false only for null.
     */
    public static boolean IsValidReqJson(JSONObject js) {
        boolean bIsValid = true;

        if (!(js instanceof JSONObject)) {
            bIsValid = false;
            Log.e(TAG, "Invalid parameter not satisfying rule applied (required json).");
        }

        return bIsValid;
    }

    public static String reqJsonBuilder(JSONObject js) {
        return js.toString();
    }

    public static boolean IsValidOptJson(JSONObject js) {
        boolean bIsValid = true;

        if (!(js instanceof JSONObject)) {
            Log.w(TAG, "Invalid parameter not satisfying rule applied (optional json).");
        }

        return bIsValid;
    }

    /**
     * The default for null is the text of an array holding one empty array, "[[]]".
     */
    public static String optJsonBuilder(JSONObject js) {
        String strJson = new JSONArray().put(new JSONArray()).toString();

        if (js instanceof JSONObject) {
            strJson = js.toString();
        }

        return strJson;
    }

    public static boolean IsValidReqBuyList(List<Properties> lsProp) {
        boolean bIsValid = true;

        if (!(lsProp instanceof List) || lsProp.isEmpty()) {
            bIsValid = false;
            Log.e(TAG, "Invalid parameter not satisfying rule applied (required buylist).");
        }

        return bIsValid;
    }

    /**
     * Turns each Properties into an object with keys "i", "p" and "n", taken from itemid, price
     * and num, with "iid", 0 and 0 when absent. For example, itemid=7, price=2.5, num=3 gives
     * [{"i":"7","p":2.5,"n":3}]. A price or num that is not numeric throws NumberFormatException,
     * which the JSONException catch does not cover.
     */
    public static String reqBuyListBuilder(List<Properties> lsProp) {
        JSONArray items = new JSONArray();

        for (Iterator<Properties> itr = lsProp.iterator(); itr.hasNext(); ) {
            Properties p = itr.next();
            JSONObject item = new JSONObject();
            try {
                item.put("i", p.getProperty("itemid", "iid"));
                item.put("p", Double.valueOf(p.getProperty("price", "0")));
                item.put("n", Integer.valueOf(p.getProperty("num", "0")));
                items.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return items.toString();
    }

    /**
     * Warns on null only, and still returns true.
     */
    public static boolean IsValidOptBuyList(List<Properties> lsProp) {
        boolean bIsValid = true;

        if (!(lsProp instanceof List)) {
            Log.w(TAG, "Invalid parameter not satisfying rule applied (optional buylist).");
        }

        return bIsValid;
    }

    /**
     * Null or empty gives "[]".
     */
    public static String optBuyListBuilder(List<Properties> lsProp) {
        String strItems;

        if ((lsProp instanceof List) && !lsProp.isEmpty()) {
            strItems = reqBuyListBuilder(lsProp);
        } else {
            JSONArray items = new JSONArray();
            strItems = items.toString();
        }

        return strItems;
    }

    /**
     * Requires a non-null pair with both members set; instanceof is false for a null member.
     */
    public static boolean IsValidReqIntPair(Pair<Integer, Integer> ip) {
        boolean bIsValid = true;

        if (!(ip instanceof Pair)
                || !(ip.first instanceof Integer)
                || !(ip.second instanceof Integer)
                ) {
            bIsValid = false;
            Log.e(TAG, "Invalid parameter not satisfying rule applied (required integer pair).");
        }

        return bIsValid;
    }

    /**
     * Joins with '*': (3, 4) gives "3*4", the same form as resolution.
     */
    public static String reqIntPairBuilder(Pair<Integer, Integer> ip) {
        return String.valueOf(ip.first) + "*" + String.valueOf(ip.second);
    }

    public static boolean IsValidOptIntPair(Pair<Integer, Integer> ip) {
        boolean bIsValid = true;

        if (!(ip instanceof Pair)) {
            Log.w(TAG, "Invalid parameter not satisfying rule applied (optional integer pair).");
        }

        return bIsValid;
    }

    /**
     * Falls back to "0*0" unless the pair and both members are present.
     */
    public static String optIntPairBuilder(Pair<Integer, Integer> ip) {
        String buildStr = "0*0";

        if ((ip instanceof Pair)
                && (ip.first instanceof Integer)
                && (ip.second instanceof Integer)
                ) {
            buildStr = reqIntPairBuilder(ip);
        }

        return buildStr;
    }

    public static boolean IsValidReqIntPairList(List<Pair<Integer, Integer>> pl) {
        boolean bIsValid = true;

        if (!(pl instanceof List) || pl.isEmpty()) {
            bIsValid = false;
            Log.e(TAG, "Invalid parameter not satisfying rule applied (required iplist).");
        }

        return bIsValid;
    }

    /**
     * Each pair becomes first:second, joined by '|': [(1,2),(3,4)] gives "1:2|3:4".
     */
    public static String reqIntPairListBuilder(List<Pair<Integer, Integer>> plList) {
        String strlist = "";
        Pair<Integer, Integer> p;
        for (int i = 0; i < plList.size(); i++) {
            p = plList.get(i);
            strlist += String.valueOf(p.first) + ':' + String.valueOf(p.second);
            strlist += "|";
        }
        if (strlist.endsWith("|")) {
            strlist = strlist.substring(0, strlist.length() - 1);
        }

        return strlist;
    }

    public static boolean IsValidOptIntPairList(List<Pair<Integer, Integer>> pl) {
        boolean bIsValid = true;

        if (!(pl instanceof List)) {
            Log.w(TAG, "Invalid parameter not satisfying rule applied (optional iplist).");
        }

        return bIsValid;
    }

    /**
     * Only null gets the "0:0" default; an empty list passes through and yields "".
     */
    public static String optIntPairListBuilder(List<Pair<Integer, Integer>> plList) {
        String buildStr = "0:0";
        if ((plList instanceof List)) {

            buildStr = reqIntPairListBuilder(plList);
        }

        return buildStr;
    }

    public static boolean IsValidReqStrIntList(List<Pair<String, Integer>> pl) {
        boolean bIsValid = true;

        if (!(pl instanceof List) || pl.isEmpty()) {
            bIsValid = false;
            Log.e(TAG, "Invalid parameter not satisfying rule applied (required strintlist).");
        }

        return bIsValid;
    }

    /**
     * Same as the integer pair list, but the first member is text: [("x",5)] gives "x:5".
     */
    public static String reqStrIntListBuilder(List<Pair<String, Integer>> plList) {
        String strlist = "";
        Pair<String, Integer> p;
        for (int i = 0; i < plList.size(); i++) {
            p = plList.get(i);
            strlist += p.first + ':' + String.valueOf(p.second);
            strlist += "|";
        }
        if (strlist.endsWith("|")) {
            strlist = strlist.substring(0, strlist.length() - 1);
        }

        return strlist;
    }

    public static boolean IsValidOptStrIntList(List<Pair<String, Integer>> pl) {
        boolean bIsValid = true;

        if (!(pl instanceof List)) {
            Log.w(TAG, "Invalid parameter not satisfying rule applied (optional strintlist).");
        }

        return bIsValid;
    }

    /**
     * Only null gets the "id:0" default; an empty list gives "".
     */
    public static String optStrIntListBuilder(List<Pair<String, Integer>> plList) {
        String buildStr = "id:0";
        if ((plList instanceof List)) {

            buildStr = reqStrIntListBuilder(plList);
        }

        return buildStr;
    }

    public static boolean IsValidReqIntList(List<Integer> il) {
        boolean bIsValid = true;

        if (!(il instanceof List) || il.isEmpty()) {
            bIsValid = false;
            Log.e(TAG, "Invalid parameter not satisfying rule applied (required intlist).");
        }

        return bIsValid;
    }

    /**
     * Joins the int values with '|': [1,2,3] gives "1|2|3"; a null element throws on intValue.
     */
    public static String reqIntListBuilder(List<Integer> ilList) {
        String strlist = "";
        for (Iterator<Integer> itr = ilList.iterator(); itr.hasNext(); ) {
            strlist += String.valueOf(itr.next().intValue());
            strlist += "|";
        }
        if (strlist.endsWith("|")) {
            strlist = strlist.substring(0, strlist.length() - 1);
        }

        return strlist;
    }

    public static boolean IsValidOptIntList(List<Integer> il) {
        boolean bIsValid = true;

        if (!(il instanceof List)) {
            Log.w(TAG, "Invalid parameter not satisfying rule applied (optional intlist).");
        }

        return bIsValid;
    }

    public static String optIntListBuilder(List<Integer> ilList) {
        String strlist = "";
        if ((ilList instanceof List) && !ilList.isEmpty()) {
            strlist = reqIntListBuilder(ilList);
        }

        return strlist;
    }

    public static boolean IsValidReqCoordList(List<Pair<Double, Double>> cl) {
        boolean bIsValid = true;

        if (!(cl instanceof List) || cl.isEmpty()) {
            bIsValid = false;
            Log.e(TAG, "Invalid parameter not satisfying rule applied (required coordlist).");
        }

        return bIsValid;
    }

    /**
     * Each coordinate pair becomes first,second in Double text, and the pairs are joined by '|':
     * [(1.5, 2.0)] gives "1.5,2.0".
     */
    public static String reqCoordListBuilder(List<Pair<Double, Double>> clList) {
        String strlist = "";
        Pair<Double, Double> p;
        for (int i = 0; i < clList.size(); i++) {
            p = clList.get(i);
            strlist += String.valueOf(p.first) + ',' + String.valueOf(p.second);
            strlist += "|";
        }
        if (strlist.endsWith("|")) {
            strlist = strlist.substring(0, strlist.length() - 1);
        }

        return strlist;
    }

    public static boolean IsValidOptCoordList(List<Pair<Double, Double>> cl) {
        boolean bIsValid = true;

        if (!(cl instanceof List)) {
            Log.w(TAG, "Invalid parameter not satisfying rule applied (optional coordlist).");
        }

        return bIsValid;
    }

    /**
     * Null or empty gives "".
     */
    public static String optCoordListBuilder(List<Pair<Double, Double>> clList) {
        String strlist = "";
        if ((clList instanceof List) && !clList.isEmpty()) {
            strlist = reqCoordListBuilder(clList);
        }

        return strlist;
    }

}
