/*
 * Records app usage events and turns each one into a tagged text record, which it hands to
 * LogSendManager. getInstance creates a single instance, and its constructor runs init. init
 * counts launches per day in Prefs, reads device and package details, lists a log directory and
 * starts a 60-second heartbeat timer. startWithAppId and setLocation together decide when the init
 * report goes out: whichever runs second sends it, and if setLocation has not run within 12
 * seconds of startWithAppId, a timer task sends it instead. Start/end pairs for events and pages
 * share start times through Prefs keys built from the label or page name.
 */
package com.syvovio.hostat;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.hostat.util.DeviceInfo2;
import com.syvovio.hostat.util.Logger;
import com.syvovio.hostat.common.AppContextHolder;
import com.syvovio.hostat.common.Location2;
import com.syvovio.hostat.common.Prefs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Hostat {

    /**
     * Created on the first getInstance call, so it keeps the Context of that first caller.
     */
    private static Hostat instance;

    private String initMessage;

    private String appName = "";

    private String appVersion = "";

    private String appId = "";

    /**
     * Name from the latest pageviewStartWithName call, reported as from() by the next page start.
     * While it is empty, the next page start reports root() instead.
     */
    private String lastPage = "";

    /**
     * Seconds since the epoch, taken once in init and appended to every record, so all records
     * from one run carry the same value.
     */
    public String sequence = "";

    private DeviceInfo2 deviceInfo;

    /**
     * Set by setLocation when it runs before startWithAppId, so that startWithAppId sends the init
     * report at once.
     */
    private boolean locationReady = false;

    /**
     * Set by startWithAppId, so that a later setLocation sends the init report directly instead of
     * waiting.
     */
    private boolean started = false;

    /**
     * Listed once in init; startWithAppId uploads every path found here.
     */
    String logDir = Environment.getExternalStorageDirectory().getPath() + "/hostat/log/";

    /**
     * Raw list of path strings filled by scanLogFiles. It stays null until init reaches
     * scanLogFiles.
     */
    private List logFiles = null;

    Context context;

    /**
     * Marks that the init report has been sent. initTask and setLocation check it before sending.
     */
    boolean initSent = false;

    String packageName;
    /**
     * Day-level Prefs key for the per-day launch counter in init.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);


    /**
     * 定时器
     */
    Timer timer = new Timer(true);


    /**
     * Any exception from init is printed and swallowed, so getInstance still returns an object
     * even if init stopped partway.
     */
    private Hostat(Context context) {
        try {
            this.context = context;
            init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds records as header + #uid[..]#appid[..]#type[..]#data[..]#sequence[..]. For example,
     * type "02" with data "eventid(a),eventLabel(b)" becomes
     * "<header>#uid[<uid>]#appid[<appId>]#type[02]#data[eventid(a),eventLabel(b)]#sequence[<sequence>]".
     * Any exception, including a null deviceInfo, gives an empty string.
     */
    private String buildMessage(String type, String data) {
        try {
            Logger.log("hostat_sdk", deviceInfo.getHeader() + data);
            String uid = deviceInfo.getUid();
            return deviceInfo.getHeader() + "#uid[" + uid + "]" + "#appid[" + appId + "]" + "#type[" + type + "]#data[" + data + "]#sequence[" + sequence + "]";
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("hostat_sdk", "getComm失败" + e.getMessage());
            return "";
        }
    }


    /**
     * 启动后第一个消息
     */
    final void sendInitReport() {
        // newer becomes 1 only the first time a report is built for a given version name, tracked
        // by the Prefs key "version" + name, e.g. "version1.2".
        int newer = 0;
        String versopm = "version" + getVersionName();
        Prefs.getBoolean(context, versopm, false);
        if (!Prefs.getBoolean(context, versopm, false)) {
            Prefs.putBoolean(context, versopm, true);
            newer = 1;
        }
        // The init report is sent with type "01" and carries the province code last set by
        // setLocation, or whatever Location2.province holds if setLocation never ran.
        initMessage = buildMessage("01", "version(" + getVersionName() + "),os(" + deviceInfo.getOsVersion() + "),dev(" + deviceInfo.getDeviceModel() + "),ratio(" + deviceInfo.getScreenWidth() + "*" + deviceInfo.getScreenHeight() + "),brand(" + deviceInfo.getBrand() + "),province(" + Location2.province + "),new(" + newer + "),sdk_version(2)");
        sendMessage(initMessage);
    }

    //设备上下文初始化
    private void initContext(Context context) {
        if (context != null) {
            // Only the application context is stored, not the caller's context.
            AppContextHolder.getInstance().setContext(context.getApplicationContext());
        }
    }

    /**
     * Each record gets a fresh LogSendManager. Exceptions are swallowed so tracking calls never
     * throw, and a null context drops the record.
     */
    private void sendMessage(String data) {
        try {
            if (context != null) {
                new LogSendManager(context).checkAndSend(data);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 心跳统计
     */
    final void sendHeartbeat() {
        // Sent only by heartbeatTask, while the app is in the foreground.
        sendMessage(buildMessage("08", "name(heartbeat)"));
    }

    /**
     * Collects every direct entry of the directory, subdirectories included. When listFiles
     * returns null (missing or unreadable directory), the list stays empty.
     */
    private void scanLogFiles(String dirPath) {
        logFiles = new ArrayList<>();
        File file = new File(dirPath);
        File[] files = file.listFiles();
        if (files != null)
            for (File f : files) {
                logFiles.add(f.getPath());
            }
    }


    private long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }



    private void uploadLogFile(String file) {

        // Returns immediately, because uploadFile does its work on a new thread.
        new LogSendManager(context).uploadFile(file, deviceInfo.getBrand(), getVersionName(), appId, deviceInfo.getUid());
    }

    /**
     * Returns "" when the package lookup fails.
     */
    private String getVersionName() {
        String version = "";

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
            int versionCode = pi.versionCode;


        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return version;
    }

    /**
     * Needs an exact match on the full name including its suffix, e.g. "四川省" gives "51". Any other
     * string, or null, gives "unknown".
     */
    private String getProvinceCode(String provinceName) {
        String codes = "unknown";
        Map<String, String> provinceCodes = new HashMap<String, String>();
        provinceCodes.put("北京市", "11");
        provinceCodes.put("天津市", "12");
        provinceCodes.put("河北省", "13");
        provinceCodes.put("山西省", "14");
        provinceCodes.put("内蒙古自治区", "15");
        provinceCodes.put("辽宁省", "21");
        provinceCodes.put("吉林省", "22");
        provinceCodes.put("黑龙江省", "23");
        provinceCodes.put("上海市", "31");
        provinceCodes.put("江苏省", "32");
        provinceCodes.put("浙江省", "33");
        provinceCodes.put("安徽省", "34");
        provinceCodes.put("福建省", "35");
        provinceCodes.put("江西省", "36");
        provinceCodes.put("山东省", "37");
        provinceCodes.put("河南省", "41");
        provinceCodes.put("湖北省", "42");
        provinceCodes.put("湖南省", "43");
        provinceCodes.put("广东省", "44");
        provinceCodes.put("广西壮族自治区", "45");
        provinceCodes.put("海南省", "46");
        provinceCodes.put("重庆市", "50");
        provinceCodes.put("四川省", "51");
        provinceCodes.put("贵州省", "52");
        provinceCodes.put("云南省", "53");
        provinceCodes.put("西藏自治区", "54");
        provinceCodes.put("陕西省", "61");
        provinceCodes.put("甘肃省", "62");
        provinceCodes.put("青海省", "63");
        provinceCodes.put("宁夏回族自治区", "64");
        provinceCodes.put("新疆维吾尔自治区", "65");
        provinceCodes.put("台湾省", "71");
        provinceCodes.put("香港特别行政区", "81");
        provinceCodes.put("澳门特别行政区", "82");

        for (String key : provinceCodes.keySet()) {
            if (key.equals(provinceName) == true) {
                codes = provinceCodes.get(key);
            }
        }
        return codes;
    }

    /**
     * The context matters only on the first call; later calls return the same instance and ignore
     * their argument.
     */
    public static Hostat getInstance(Context context) {
        if (instance == null) {
            instance = new Hostat(context);
        }
        return instance;
    }

    /**
     * 事件结束打点
     *
     * @param eventId    事件 ID
     * @param eventLabel 事件 label
     */
    public void eventEnd(String eventId, String eventLabel) {
        Logger.log("hostat_sdk", "-------eventEnd------" + eventLabel);
        // The duration in seconds is now minus the start time stored by eventStart under "event" +
        // label. For example, a start at 1000 and an end at 1045 gives 45. It is 0 when no start
        // was stored.
        long timestamp = 0;
        Long time1 = Prefs.getLong(context, "event" + eventLabel, 0L);
        Long time2 = currentTimeSeconds();
        if (time1 > 0 && time2 > 0) {
            timestamp = time2 - time1;
        }

        // A duration above 86400 seconds (one day) is reported as 0.
        if (timestamp > 86400) {
            timestamp = 0;
        }


        // The start key is not reset here, so repeated eventEnd calls all measure from the same
        // eventStart.
        sendMessage(buildMessage("04", "eventid(" + eventId + "),eventLabel(" + eventLabel + "),timestamp(" + timestamp + ")"));


    }

    /**
     * 事件开始打点
     *
     * @param eventId    事件 ID
     * @param eventLabel 事件 label
     */
    public void eventStart(String eventId, String eventLabel) {
        Logger.log("hostat_sdk", "-------eventStart------" + eventLabel);
        // The key uses the label, not the event id, so an end call pairs with a start that has the
        // same label even when the ids differ.
        Prefs.putLong(context, "event" + eventLabel, currentTimeSeconds());
        sendMessage(buildMessage("03", "eventid(" + eventId + "),eventLabel(" + eventLabel + ")"));

    }

    public void init(Context context) {
        // A count of 0 means this is the first launch today; only then is the /hostat/Logs/
        // directory under external storage deleted.
        int number = Prefs.getInt(context, dateFormat.format(new Date()), 0);
        if (number == 0) {
            //当天首次启动时清理日志目录
            LogSendManager.deleteDir(Environment.getExternalStorageDirectory() + "/hostat/Logs/");
        }
        number = number + 1;
        Prefs.putInt(context, dateFormat.format(new Date()), number);
        Logger.init(context);
        initContext(context);
        scanLogFiles(logDir);

        sequence = currentTimeSeconds() + "";

        deviceInfo = DeviceInfo2.getInstance(context);

        PackageManager pm = context.getPackageManager();
        packageName = context.getPackageName();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the lookup failed, appVersion and appName stay "".
        if (pi != null) {
            appVersion = pi.versionName;
            appName = pi.applicationInfo.loadLabel(pm).toString();
        }
        // The first heartbeat check runs after 60 seconds and then every 60 seconds on the timer's
        // thread.
        timer.schedule(heartbeatTask, 60000, 60000);//延时60秒后执行，每60秒执行一次

    }

    /**
     * 心跳定时器
     */
    TimerTask heartbeatTask = new TimerTask() {
        public void run() {
            // getMyMemoryState fills the info for this process, so heartbeats go out only while it
            // is in the foreground.
            ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(processInfo);
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                sendHeartbeat();
            }
        }
    };

    /**
     * 初始化打点定时器
     */
    TimerTask initTask = new TimerTask() {
        public void run() {
            // Skips sending when setLocation has already sent the report during the 12-second
            // wait.
            if (initSent == false) {
                initSent = true;
                sendInitReport();
            }

        }
    };

    /**
     * 普通事件打点
     *
     * @param eventId    事件 ID
     * @param eventLabel 事件 label
     */
    public void logEvent(String eventId, String eventLabel) {
        Logger.log("hostat_sdk", "-------logEvent------" + eventLabel);
        // One-off event with type "02" and no duration.
        sendMessage(buildMessage("02", "eventid(" + eventId + "),eventLabel(" + eventLabel + ")"));

    }


    /**
     * 页面结束统计
     *
     * @param pageName 页面名称
     */
    public void pageviewEndWithName(String pageName) {

        long timestamp = 0;
        // Measured the same way as eventEnd, using the key "page" + pageName.
        Long time1 = Prefs.getLong(context, "page" + pageName, 0L);
        Long time2 = currentTimeSeconds();
        Logger.log("hostat_sdk", "-------pageviewEndWithName------" + pageName + "time1--" + time1 + "time2---" + time2);
        if (time1 > 0 && time2 > 0) {
            timestamp = time2 - time1;
        }

        if (timestamp > 86400) {
            timestamp = 0;
        }
        // Clearing the start means a second end without a new start reports 0.
        Prefs.putLong(context, "page" + pageName, 0L);

        sendMessage(buildMessage("06", "name(" + pageName + "),timestamp(" + timestamp + ")"));


    }

    /**
     * 页面初始统计
     *
     * @param pageName 页面名称
     */
    public void pageviewStartWithName(String pageName) {
        Logger.log("hostat_sdk", "-------pageviewStartWithName------" + pageName);

        Prefs.putLong(context, "page" + pageName, currentTimeSeconds());

        // The first page start reports root(A). A later start of B reports name(B),from(A).
        String pars = TextUtils.isEmpty(lastPage) ? "root(" + pageName + ")" : "name(" + pageName + "),from(" + lastPage + ")";
        lastPage = pageName;
        sendMessage(buildMessage("05", pars));


    }


    public void setLocation(String city) {
        // Has no effect once the init report has been sent.
        if (initSent == false) {

            // Null, empty or the literal text "null" gives "unknown". A name missing from the
            // table also gives "unknown".
            if (!TextUtils.isEmpty(city) && !"null".equals(city)) {
                Location2.province = getProvinceCode(city);
            } else {
                Location2.province = "unknown";
            }

            if (started) {
                initSent = true;
                sendInitReport();
            } else {
                locationReady = true;

            }
        }
    }

    /**
     * 初始化打点
     *
     * @param s 项目 APPID
     */
    public void startWithAppId(String s) {

        Logger.log("hostat_sdk", "-------初始化------" + s);

        // An empty id keeps the previous appId.
        if (!TextUtils.isEmpty(s)) {
            appId = s;
        }

        if (locationReady) {
            initSent = true;
            sendInitReport();
        } else {
            // Scheduling the same TimerTask twice throws IllegalStateException, so the started
            // flag limits it to the first call.
            if (!started) {
                timer.schedule(initTask, 12000);
            }
            started = true;
        }
        // Every call uploads all files listed at init, each on its own thread.
        for (int i = 0; i < logFiles.size(); i++) {
            uploadLogFile((String) logFiles.get(i));
        }
    }


    public void webviewStartLoadWithRequest(String url) {
        Logger.log("hostat_sdk", "-------webviewStartLoadWithRequest------" + url);
        //打标记
        sendMessage(buildMessage("07", url));

    }
}
