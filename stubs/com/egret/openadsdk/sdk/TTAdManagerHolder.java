/*
 * Stand-in for the Egret ad glue (openadsdk): holds the one ad manager of the app.
 */
package com.egret.openadsdk.sdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

public class TTAdManagerHolder {
    private static TTAdManager sManager;

    public static void init(Context context) {
        if (sManager == null) {
            sManager = new TTAdManager();
        }
    }

    public static TTAdManager get() {
        return sManager;
    }
}
