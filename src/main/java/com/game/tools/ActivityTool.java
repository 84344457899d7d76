/*
 * Keeps the Activity passed to init and uses it as the context, as MainActivity, and to start the
 * APK installer. init has to run before any other method, and getActivity's cast fails when the
 * stored activity is not a MainActivity.
 */
package com.game.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.game.main.MainActivity;

import java.io.File;

public class ActivityTool {

    private static Activity activity;

    public static void init(Activity act) {
        activity = act;
    }

    public static Context getContext() {
        return activity;
    }

    public static MainActivity getActivity() {
        return (MainActivity) activity;
    }

    /**
     * 安装apk；8.0以上没有安装未知应用的权限时先打开设置页，结果由MainActivity的10086处理后再次调用
     */
    public static void installApkO(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            // The path is parked in a static field of MainActivity so the retry after the settings
            // screen knows which file to install.
            MainActivity.apkURL = path;
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 10086);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
