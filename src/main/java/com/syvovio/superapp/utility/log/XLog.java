/*
 * Logging front end that runs only while SuperApplictacion.sShowLog is set. It turns JSON, XML, a
 * throwable or a printf-style message into text through LogFormat, wraps that in
 * LogFormat.formatBorder, and passes it to XPrinter.println with a priority and a tag that falls
 * back to TAG_ROOT when empty. The d, e, i and v shortcuts all go through msg and differ only in
 * their Log priority. intoNetLog works apart from that flag: it writes through HmLogUtil under a
 * fixed tag and keeps two timestamps in SharedPref to time steps.
 */
package com.syvovio.superapp.utility.log;

import android.text.TextUtils;
import android.util.Log;

import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.hm.logutil.HmLogUtil;

import java.util.Locale;

public class XLog {
    /**
     * Public and non-final, so a change made anywhere becomes the default tag for every later call
     * that passes a null or empty tag.
     */
    public static String TAG_ROOT = "BIND_DEVICE";
    public static void json(String json) {
        json(Log.DEBUG, null, json);
    }



    /**
     * The work happens inside the sShowLog check, so when logging is off the JSON is never
     * formatted and the call costs nothing.
     */
    public static void json(int prioriy, String tag, String json) {
        if (SuperApplictacion.sShowLog) {
            String message = LogFormat.formatBorder(
                    new String[]{LogFormat.formatJson(json)}
            );
            if (TextUtils.isEmpty(tag)) {
                tag = TAG_ROOT;
            }

            XPrinter.println(prioriy, tag, message);
        }
    }

    public static void xml(String xml) {
        xml(Log.DEBUG, null, xml);
    }

    public static void xml(int priority, String tag, String xml) {
        if (SuperApplictacion.sShowLog) {
            String message = LogFormat.formatBorder(new String[]{LogFormat.formatXml(xml)});
            if (TextUtils.isEmpty(tag)) {
                tag = TAG_ROOT;
            }

            XPrinter.println(priority, tag, message);
        }
    }

    public static void error(Throwable throwable) {
        error(null, throwable);
    }

    /**
     * Always prints at Log.ERROR; the throwable text comes from LogFormat.formatThrowable.
     */
    public static void error(String tag, Throwable throwable) {
        if (SuperApplictacion.sShowLog) {
            String message = LogFormat.formatBorder(
                    new String[]{LogFormat.formatThrowable(throwable)}
            );

            XPrinter.println(Log.ERROR, TextUtils.isEmpty(tag) ? TAG_ROOT : tag, message);
        }
    }

    /**
     * Shared by all the d/e/i/v overloads; format and args go to LogFormat.formatArgs unchanged.
     */
    private static void msg(int priority, String tag, String format, Object... args) {
        if (SuperApplictacion.sShowLog) {
            String message = LogFormat.formatBorder(new String[]{LogFormat.formatArgs(format, args)});

            XPrinter.println(priority, TextUtils.isEmpty(tag) ? TAG_ROOT : tag, message);
        }
    }

    /**
     * With two or more String arguments, Java resolves the call to the tagged overload below, so
     * d("a %s", "b") uses "a %s" as the tag.
     */
    public static void d(String format, Object... args) {
        msg(Log.DEBUG, null, format, args);
    }

    public static void d(String tag, String format, Object... args) {
        msg(Log.DEBUG, tag, format, args);
    }

    public static void e(String format, Object... args) {
        msg(Log.ERROR, null, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        msg(Log.ERROR, tag, format, args);
    }

    public static void i(String format, Object... args) {
        msg(Log.INFO, null, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        msg(Log.INFO, tag, format, args);
    }

    public static void v(String format, Object... args) {
        msg(Log.VERBOSE, null, format, args);
    }

    public static void v(String tag, String format, Object... args) {
        msg(Log.VERBOSE, tag, format, args);
    }


    /**
     * A "START_IN_NET" message resets InNetStatUtil's start time and router result to 0 and stores
     * now under both keys. Any other message reports seconds since PERFORMANCE_TIME and since
     * START_IN_NET, then moves PERFORMANCE_TIME to now. Example: start at 10000 ms, call at 12500
     * gives 2.5 and 2.5, call at 13000 gives 0.5 and 3.0.
     */
    public static void intoNetLog(String msg) {
        long nowTime = System.currentTimeMillis();
        if ("START_IN_NET".equals(msg)) {
            InNetStatUtil.get().mStartTime = nowTime;
            InNetStatUtil.get().mInNetBase.setConnectRouterResult(0);
            SharedPref.getInstance().putLong("START_IN_NET", nowTime);
            SharedPref.getInstance().putLong("PERFORMANCE_TIME", nowTime);

            HmLogUtil.d("BIND_DEVICE_TEST_TAG", msg);
        } else {
            // The double divisor keeps fractions of a second. A missing key defaults to 0, which
            // measures from the epoch.
            double outNetPerformanceTime = (nowTime - SharedPref.getInstance().getLong("PERFORMANCE_TIME", 0)) / (double) 1000;
            double allTime = (nowTime - SharedPref.getInstance().getLong("START_IN_NET", 0)) / (double) 1000;
            SharedPref.getInstance().putLong("PERFORMANCE_TIME", nowTime);

            // The time, step duration and total duration are appended to msg through the fixed
            // separator and labels in this format string.
            HmLogUtil.d("BIND_DEVICE_TEST_TAG",
                    msg + "\uff0c" + String.format(Locale.getDefault(),
                            "Time:%s\uff0c\u4e0a\u4e00\u6b65\u8017\u65f6:%s\uff0c\u5f53\u524d\u603b\u8017\u65f6:%s",
                            Kits.Date.getYmdhmsS(nowTime), outNetPerformanceTime,
                            allTime));
        }
    }
}
