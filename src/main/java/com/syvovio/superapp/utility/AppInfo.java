/*
 * Reads the installed app's PackageInfo through the application object and exposes its version
 * code and name, with default values instead of exceptions.
 */
package com.syvovio.superapp.utility;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syvovio.superapp.SuperApplictacion;

/**
 * Version of the installed app, read from the package manager.
 */
public class AppInfo {

    private static PackageInfo getPackageInfo() {
        try {
            SuperApplictacion app = SuperApplictacion.getApplication();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // Gives 0 whenever the package info could not be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        // Gives an empty string both when the info is missing and when it has no version name.
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
