package com.syvovio.hostat.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug log of the analytics SDK. Only in debuggable builds: lines go to logcat and are appended
 * to a file per day in {@code <external storage>/hostat/Logs/} (that folder is emptied by
 * {@code Hostat.init} at the first start of a day).
 */
public class Logger {

    private static boolean enabled = false;

    private static final SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public static void init(Context context) {
        if (context != null && context.getApplicationInfo() != null) {
            enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public static void log(String tag, String message) {
        if (!enabled) {
            return;
        }
        Log.d(tag, String.valueOf(message));
        writeToFile(tag, message);
    }

    private static synchronized void writeToFile(String tag, String message) {
        Writer writer = null;
        try {
            File dir = new File(Environment.getExternalStorageDirectory() + "/hostat/Logs/");
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            Date now = new Date();
            File file = new File(dir, "hostat_" + fileDateFormat.format(now) + ".log");
            writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
            writer.write(timeFormat.format(now) + " " + tag + ": " + message + "\n");
        } catch (Exception e) {
            // no storage access: logcat only
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
