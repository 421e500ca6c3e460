package com.almeza.app.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInfoHelper {

    /**
     * Returns null for a package that is not installed.
     */
    public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName) {
        try {
            // Flags 0 ask only for the basic package info.
            return packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
