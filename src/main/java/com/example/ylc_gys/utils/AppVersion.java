/*
 * Reads the installed version name from the package manager; if the package lookup fails it prints
 * the stack trace and returns an empty string.
 */
package com.example.ylc_gys.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本
 */
public class AppVersion {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
