/*
 * Keeps one text blob in the app's files directory. getInstance creates a single instance from the
 * application context, saveData overwrites the file with the UTF-8 bytes of the text, and getData
 * reads them back. Both methods synchronize on the instance, so a read and a write through it
 * never overlap.
 */
package com.syvovio.superapp.utility;

import android.content.Context;

import com.hm.logutil.HmLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the last home-page data the H5 page handed over, in a file of the app, so the page can
 * show it at once on the next start.
 */
public class HomeDataCacheUtil {

    private static final String TAG = "HomeDataCacheUtil";
    private static final String FILE_NAME = "home_data_cache.json";

    private static HomeDataCacheUtil sInstance;

    private final File mFile;

    private HomeDataCacheUtil(Context context) {
        // The application context keeps the singleton from holding an activity. Later getInstance
        // calls ignore the context they pass.
        mFile = new File(context.getApplicationContext().getFilesDir(), FILE_NAME);
    }

    public static synchronized HomeDataCacheUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HomeDataCacheUtil(context);
        }
        return sInstance;
    }

    public synchronized void saveData(String data) {
        try (FileOutputStream out = new FileOutputStream(mFile)) {
            // Opening the stream truncates the file, so saving null leaves an empty file, which
            // getData returns as "".
            out.write(data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            HmLogUtil.e(TAG, e, "saveData error:");
        }
    }

    /**
     * @return the saved data, or "" when nothing was saved
     */
    public synchronized String getData() {
        if (!mFile.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(mFile)) {
            // The buffer is sized from the file's length when the read starts. If the stream ends
            // early, only the bytes actually read are decoded.
            byte[] bytes = new byte[(int) mFile.length()];
            int read = 0;
            while (read < bytes.length) {
                int len = in.read(bytes, read, bytes.length - read);
                if (len < 0) {
                    break;
                }
                read += len;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read error gives "" just like a missing file, so callers cannot tell the two
            // apart.
            HmLogUtil.e(TAG, e, "getData error:");
            return "";
        }
    }
}
