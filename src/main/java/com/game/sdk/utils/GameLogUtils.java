/*
 * Writes info-level messages to logcat under the single tag Game_Sdk.
 */
package com.game.sdk.utils;

import android.util.Log;

public class GameLogUtils {

    public static void Log_i(String msg) {
        Log.i("Game_Sdk", msg);
    }
}
