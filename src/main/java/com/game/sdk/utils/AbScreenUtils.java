package com.game.sdk.utils;

import android.content.Context;

public class AbScreenUtils {

    /**
     * The system status bar height in pixels, 0 when the system does not define one.
     */
    public static int getStatusHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
