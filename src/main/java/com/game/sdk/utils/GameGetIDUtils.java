/*
 * Resolves resource ids from their names at runtime, so callers need no compile-time R fields;
 * each public lookup fixes one resource type and hands off to a single shared lookup.
 */
package com.game.sdk.utils;

import android.content.Context;

/**
 * Looks up the app's resource ids by type and name at runtime; 0 when no such resource exists.
 */
public class GameGetIDUtils {

    public static int getLayoutId(Context context, String name) {
        return getIdByType(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdByType(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdByType(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByType(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdByType(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdByType(context, name, "color");
    }

    public static int getRawId(Context context, String name) {
        return getIdByType(context, name, "raw");
    }

    /**
     * Searches the calling app's own package, not the android package, so system resources such as
     * the status bar height that AbScreenUtils reads are not found through here.
     */
    private static int getIdByType(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
