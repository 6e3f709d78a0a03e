/*
 * Builds a Uri for a file path, picking the form the running Android version accepts.
 */
package com.syvovio.superapp.binddevice.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class UriUtil {
    public static Uri getFileUri(Context context, String imgPath) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android 7.0及以上uri方案修改
            // The authority is the package name plus ".fileprovider", and it must match a
            // FileProvider declared in the app manifest.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(imgPath));
        } else {
            uri = Uri.fromFile(new File(imgPath));
        }
        return uri;
    }
}
