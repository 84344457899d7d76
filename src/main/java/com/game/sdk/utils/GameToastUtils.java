/*
 * Shows a short toast with the given text on the given context.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class GameToastUtils {

    public static void ShortShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
