/*
 * Keeps the Activity from init and uses it to start an ACTION_VIEW intent on an update URL; init
 * must come first.
 */
package com.game.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UpdateHandler {

    private static Activity activity;

    public static void init(Activity act) {
        activity = act;
    }

    /**
     * 交给系统打开下载地址
     */
    public static void updateAPK(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
