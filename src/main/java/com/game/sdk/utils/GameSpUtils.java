/*
 * Stores and reads typed values in named private preferences files. put picks the editor call from
 * the value's runtime class, and get picks the reader from the default's class, so writer and
 * reader must use the same type for a key or the read fails.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences helper; the first argument names the preferences file. Writes are committed
 * at once, so a read that follows sees them.
 */
public class GameSpUtils {

    /**
     * Each helper reopens the file by name; the platform hands back one shared instance per file
     * name, so repeated calls see each other's committed writes.
     */
    private static SharedPreferences getSp(String file, Context context) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void put(String file, Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(file, context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as Double, is stored as its toString text and must be read back
            // with a String default; a null value removes the key instead of storing anything.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }

    /**
     * Returns the stored value read in the default's type, or the default when the key is absent.
     */
    public static Object get(String file, Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(file, context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A String or null default lands here; if the key was stored as another type, this read
        // throws ClassCastException.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static Map<String, ?> getAll(String file, Context context) {
        return getSp(file, context).getAll();
    }

    public static boolean isEmpty(String file, Context context) {
        return getSp(file, context).getAll().isEmpty();
    }

    public static void remove(String file, Context context, String key) {
        getSp(file, context).edit().remove(key).commit();
    }

    public static void clear(String file, Context context) {
        getSp(file, context).edit().clear().commit();
    }
}
