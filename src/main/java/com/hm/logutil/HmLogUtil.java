/*
 * Keeps an app log in logcat and in per-day files, and later posts the finished files to a server.
 * Each logging call builds its text on the caller's thread, prints it to logcat when enabled, then
 * queues the file append on one single-thread executor. The upload sweep runs on the same
 * executor, so appends and sweeps never run at the same time and appends land in call order. init
 * must run first: until it sets the log folder, lines reach only logcat and no sweep is queued.
 * init and setUploadUrl each queue a sweep, so finished files wait on disk until a URL is set.
 */
package com.hm.logutil;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App log: every line goes to logcat (when shown) and to a daily file in the app's log folder
 * (one file per day, "yyyyMMdd.log"; MQTT library lines go to "mqtt_yyyyMMdd.log"). Files of
 * earlier days are sent to the upload URL (multipart field "file") and deleted once the server
 * took them; files older than KEEP_DAYS are dropped unsent.
 */
public class HmLogUtil {

    private static final String DEFAULT_TAG = "HmLog";
    /**
     * Age limit checked against each file's last-modified time: 7 days is 604,800,000 ms before
     * the sweep runs.
     */
    private static final int KEEP_DAYS = 7;

    /**
     * Null until init runs; write and uploadOldLogs copy it into a local and return early while it
     * is null.
     */
    private static File sLogDir;
    private static boolean sShowLog = true;
    private static String sUploadUrl;
    /**
     * One worker thread for all file work, so two appends to the same day file cannot interleave
     * and a sweep cannot delete a file in the middle of an append.
     */
    private static final ExecutorService sWriter = Executors.newSingleThreadExecutor();

    /**
     * @param showLog whether lines are also printed to logcat; the file is always written
     */
    public static void init(Context context, boolean showLog) {
        sShowLog = showLog;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // External app storage is tried first; getExternalFilesDir returns null when that storage
        // is unavailable, and internal app storage is used instead.
        File base = app.getExternalFilesDir(null);
        if (base == null) {
            base = app.getFilesDir();
        }
        File dir = new File(base, "hmlog");
        if (!dir.exists()) {
            // The mkdirs result is not checked; if the folder cannot be made, each later append
            // fails inside write and leaves only a logcat error.
            dir.mkdirs();
        }
        sLogDir = dir;
        // Queues a sweep for files left from earlier days; with no upload URL yet, the sweep only
        // deletes files past KEEP_DAYS.
        uploadOldLogs();
    }

    /**
     * Sets where finished log files are sent, and sends the ones waiting.
     */
    public static void setUploadUrl(String url) {
        sUploadUrl = url;
        // Each call queues another sweep; files that were uploaded have been deleted, so a
        // repeated sweep sends only what is left.
        uploadOldLogs();
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, (Object) msg);
    }

    public static void d(String tag, Object... msgs) {
        // Arguments are joined with single spaces, so d(tag, "id", 5) logs "id 5".
        String text = join(msgs);
        if (sShowLog) {
            Log.d(tag, text);
        }
        // An empty prefix selects the main day file, "yyyyMMdd.log".
        write("", "D", tag, text);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, (Object) msg);
    }

    public static void e(String tag, Object... msgs) {
        String text = join(msgs);
        if (sShowLog) {
            Log.e(tag, text);
        }
        write("", "E", tag, text);
    }

    public static void e(String tag, Throwable throwable, Object... msgs) {
        // The throwable's stack trace follows the messages on a new line; join also expands any
        // Throwable passed among msgs.
        String text = join(msgs) + "\n" + stackTrace(throwable);
        if (sShowLog) {
            Log.e(tag, text);
        }
        write("", "E", tag, text);
    }

    /**
     * Lines of the MQTT library, kept in their own file.
     */
    public static void mq(String tag, String msg) {
        if (sShowLog) {
            // String.valueOf makes a null msg print "null" in logcat; string concatenation in
            // write does the same for the file line.
            Log.d(tag, String.valueOf(msg));
        }
        // The "mqtt_" prefix sends these lines to "mqtt_yyyyMMdd.log"; the sweep handles that file
        // like the main one, since its name also ends in the day and ".log".
        write("mqtt_", "D", tag, msg);
    }

    private static String join(Object... msgs) {
        // A null varargs array, as from d(tag, (Object[]) null), logs the word null.
        if (msgs == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < msgs.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            Object msg = msgs[i];
            // A Throwable becomes its full stack trace instead of its toString; other values go
            // through append, so a null item prints "null".
            if (msg instanceof Throwable) {
                builder.append(stackTrace((Throwable) msg));
            } else {
                builder.append(msg);
            }
        }
        return builder.toString();
    }

    private static String stackTrace(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private static void write(final String prefix, final String level, final String tag, final String text) {
        // Copied once so the queued task uses the folder that was set when the line was logged.
        final File dir = sLogDir;
        if (dir == null) {
            return;
        }
        // Time and thread name are taken on the caller's thread before queueing, so each line
        // shows when and where it was logged rather than when the worker wrote it; the day file is
        // picked from that same time.
        final Date now = new Date();
        final String thread = Thread.currentThread().getName();
        sWriter.execute(new Runnable() {
            @Override
            public void run() {
                // SimpleDateFormat is not thread-safe, so each task makes its own instances
                // instead of sharing one.
                String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
                String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
                FileWriter writer = null;
                try {
                    // Opened in append mode and closed after each line, so nothing stays buffered
                    // between lines and each line is flushed when its task ends.
                    writer = new FileWriter(new File(dir, prefix + day + ".log"), true);
                    writer.write(time + " " + level + "/" + tag + " [" + thread + "] " + text + "\n");
                } catch (IOException e) {
                    // A failed write reaches logcat only; that line is lost from the file.
                    Log.e(DEFAULT_TAG, "write log failed", e);
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends each log file of an earlier day; today's file is still being written.
     */
    private static void uploadOldLogs() {
        final File dir = sLogDir;
        final String url = sUploadUrl;
        if (dir == null) {
            return;
        }
        sWriter.execute(new Runnable() {
            @Override
            public void run() {
                // A file whose name ends in today's date plus ".log" (main or mqtt_) is still
                // being written and is skipped below.
                String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                File[] files = dir.listFiles();
                if (files == null) {
                    return;
                }
                // Cutoff in ms; the 24L keeps the product in long arithmetic.
                long oldest = System.currentTimeMillis() - KEEP_DAYS * 24L * 3600L * 1000L;
                for (File file : files) {
                    String name = file.getName();
                    if (!name.endsWith(".log") || name.endsWith(today + ".log")) {
                        continue;
                    }
                    // Files older than the cutoff are deleted without being sent, even when a URL
                    // is set.
                    if (file.lastModified() < oldest) {
                        file.delete();
                        continue;
                    }
                    // A file stays for the next sweep when there is no URL or the upload fails; it
                    // is deleted only after a 2xx reply.
                    if (!TextUtils.isEmpty(url) && upload(url, file)) {
                        file.delete();
                    }
                }
            }
        });
    }

    private static boolean upload(String url, File file) {
        // The body must not contain "--" followed by this boundary, or the server would end the
        // part early.
        String boundary = "----hmlog" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // The boundary in this header must match the one written in the body below.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            // One multipart part: opening boundary, part headers, blank line, then the raw file
            // bytes.
            data.writeBytes("--" + boundary + "\r\n");
            data.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
            data.writeBytes("Content-Type: text/plain\r\n\r\n");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    data.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // The closing boundary carries a trailing "--" to end the multipart body.
            data.writeBytes("\r\n--" + boundary + "--\r\n");
            data.flush();
            data.close();
            // getResponseCode sends the request and waits for the reply; 200 or 204 returns true,
            // 302 or 500 returns false.
            int status = connection.getResponseCode();
            return status >= 200 && status < 300;
        } catch (Exception e) {
            // Any failure, including the 10 s connect or 20 s read timeout, returns false so the
            // file is kept.
            Log.d(DEFAULT_TAG, "upload log failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
