/*
 * Stand-in for the Egret ad glue (openadsdk): a short Toast.
 */
package com.egret.openadsdk.sdk;

import android.content.Context;
import android.widget.Toast;

public class TToast {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
