/*
 * Creates time-named files in the app cache and copies finished files into shared storage, then
 * reports the resulting Uri (or null on failure) through notify. From Android 10 (Q), saveFile
 * inserts a MediaStore row with a relative folder and streams the file into it, deleting the row
 * if the copy fails. On older versions it copies into the public folder itself and asks the media
 * scanner to index the copy. saveBitmapToAlbum writes a cache jpg first and then takes the image
 * path, so each public save method ends in exactly one listener call.
 */
package com.syvovio.base.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.hm.logutil.HmLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the app: its cache folder "ZhiHuiJia" (pictures and videos taken or recorded before
 * they are kept), and copies into the phone's album (Pictures/ZhiHuiJia, Movies/ZhiHuiJia) and
 * Download/ZhiHuiJia.
 */
public class SaveUtils {

    private static final String TAG = "SaveUtils";
    private static final String DIR_NAME = "ZhiHuiJia";

    /**
     * Told where a saved file is now (null when saving failed).
     */
    public interface SaveListener {
        void onSaved(Uri uri);
    }

    /**
     * The app's cache folder (external cache when there is one), created when missing.
     */
    public static File appCacheZhiHuiJiaDir(Context context) {
        // getExternalCacheDir returns null when shared storage is not available; falling back to
        // the internal cache means the method always returns a folder.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The public Download/ZhiHuiJia folder.
     */
    public static File getDownloadZhiHuiJiaDir() {
        // Only saveFileToDownload below Q writes here directly; from Q on, downloads go through
        // MediaStore instead.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A new (not yet existing) jpg file in the app cache, named by the current time.
     */
    public static File newImageFileInAppCache(Context context) {
        // Milliseconds in the name keep files made within the same second apart; a time of
        // 13:02:03.004 gives a name ending in "_130203_004.jpg".
        return new File(appCacheZhiHuiJiaDir(context), "IMG_" + timeName(System.currentTimeMillis()) + ".jpg");
    }

    /**
     * A new mp4 file in the app cache, named by the current time.
     */
    public static File newVideoFileInAppCache(Context context) {
        return newVideoFileInAppCache(context, new Date());
    }

    /**
     * An mp4 file in the app cache named by the given time, e.g. of an alarm video.
     */
    public static File newVideoFileInAppCache(Context context, Date time) {
        return new File(appCacheZhiHuiJiaDir(context), "VID_" + timeName(time.getTime()) + ".mp4");
    }

    /**
     * Locale.US keeps the digits ASCII whatever the device locale; a fresh formatter per call
     * means none is shared between threads.
     */
    private static String timeName(long time) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(time));
    }

    public static void saveImgFileToAlbum(Context context, File file, SaveListener listener) {
        // A duration of 0 leaves out the DURATION column for pictures.
        Uri uri = saveFile(context, file, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_PICTURES, mimeType(file, "image/jpeg"), 0);
        notify(listener, uri);
    }

    /**
     * @param duration length of the video in ms
     */
    public static void saveVideoToAlbum(Context context, File file, long duration, SaveListener listener) {
        // The duration is only written as the MediaStore DURATION column from Q on; the older
        // file-copy path ignores it.
        Uri uri = saveFile(context, file, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES, mimeType(file, "video/mp4"), duration);
        notify(listener, uri);
    }

    public static void saveBitmapToAlbum(Context context, Bitmap bitmap, SaveListener listener) {
        File file = newImageFileInAppCache(context);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 95; the jpg stays in the app cache after the album copy, as nothing
            // here removes it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            HmLogUtil.e(TAG, e, "saveBitmapToAlbum");
            notify(listener, null);
            return;
        } finally {
            close(out);
        }
        saveImgFileToAlbum(context, file, listener);
    }

    public static void saveFileToDownload(Context context, File file, SaveListener listener) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = saveFile(context, file, MediaStore.Downloads.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_DOWNLOADS, mimeType(file, "application/octet-stream"), 0);
        } else {
            File target = new File(getDownloadZhiHuiJiaDir(), file.getName());
            uri = copy(file, target) ? Uri.fromFile(target) : null;
        }
        notify(listener, uri);
    }

    /**
     * Copies the file into the shared collection (folder dirType/ZhiHuiJia).
     */
    private static Uri saveFile(Context context, File file, Uri collection, String dirType, String mimeType, long duration) {
        // A null or missing source gives a null Uri, which listeners receive as a failed save.
        if (file == null || !file.exists()) {
            HmLogUtil.d(TAG, "nothing to save", file);
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            // For example "Pictures/ZhiHuiJia" for images or "Movies/ZhiHuiJia" for videos.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, dirType + File.separator + DIR_NAME);
            if (duration > 0) {
                values.put(MediaStore.MediaColumns.DURATION, duration);
            }
            Uri uri = resolver.insert(collection, values);
            if (uri == null) {
                return null;
            }
            OutputStream out = null;
            InputStream in = null;
            try {
                out = resolver.openOutputStream(uri);
                in = new FileInputStream(file);
                // The input stream opened just above is still closed by the finally block on this
                // early return.
                if (out == null) {
                    return null;
                }
                copy(in, out);
                return uri;
            } catch (IOException e) {
                HmLogUtil.e(TAG, e, "saveFile");
                // Removes the row inserted above so a half-written entry does not stay in the
                // collection.
                resolver.delete(uri, null, null);
                return null;
            } finally {
                close(in);
                close(out);
            }
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(dirType), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // FileOutputStream truncates an existing file of the same name, so an earlier copy is
        // overwritten.
        File target = new File(dir, file.getName());
        if (!copy(file, target)) {
            return null;
        }
        Uri uri = Uri.fromFile(target);
        // Without this broadcast the copy would not show in the gallery until the next system
        // scan.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        return uri;
    }

    private static String mimeType(File file, String fallback) {
        // "IMG_x.jpg" gives extension "jpg" and type "image/jpeg"; an empty or unknown extension
        // gives null, so the fallback is used.
        String extension = MimeTypeMap.getFileExtensionFromUrl(file == null ? "" : file.getName());
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        return type != null ? type : fallback;
    }

    /**
     * Any IOException while opening or copying is logged and reported as false; a partly written
     * target is not removed here.
     */
    private static boolean copy(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            copy(in, out);
            return true;
        } catch (IOException e) {
            HmLogUtil.e(TAG, e, "copy");
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // read returns -1 only at end of stream, so a short read just writes fewer bytes this
        // round.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }

    /**
     * A failure while closing is swallowed, so it never changes the result of the save.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A null listener is skipped, so callers may pass none.
     */
    private static void notify(SaveListener listener, Uri uri) {
        if (listener != null) {
            listener.onSaved(uri);
        }
    }
}
