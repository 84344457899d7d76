/*
 * Sends debug-level messages to logcat, all under one fixed tag.
 */
package com.game.main;

import android.util.Log;

public class LogUtlis {

    private static final String TAG = "GameMain";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
