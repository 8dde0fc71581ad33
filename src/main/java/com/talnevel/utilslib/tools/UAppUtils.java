/*
 * Reads versionName from this app's package info; a missing name and a failed lookup both give an
 * empty string.
 */
package com.talnevel.utilslib.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App 信息
 */
public class UAppUtils {

    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
