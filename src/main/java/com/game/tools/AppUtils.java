/*
 * Reads this app's own version code, version name and label from the PackageManager. The version
 * getters share getPackageInfo, which returns null when the lookup fails, so they fall back to 0
 * and an empty string.
 */
package com.game.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        // The label has no such fallback; it comes from the application info directly.
        return pm.getApplicationLabel(context.getApplicationInfo()).toString();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
