/*
 * Both calls pass straight through to GameSpUtils with the same file name, key and default, so
 * data written through either class is readable through the other.
 */
package com.game.mix.sdk.utils.tools;

import android.content.Context;

import com.game.sdk.utils.GameSpUtils;

/**
 * 与SDK共用同一个存储（GameSpUtils）
 */
public class GameMixSpUtils {

    public static void put(String fileName, Context context, String key, Object value) {
        GameSpUtils.put(fileName, context, key, value);
    }

    public static Object get(String fileName, Context context, String key, Object defaultValue) {
        return GameSpUtils.get(fileName, context, key, defaultValue);
    }
}
