/*
 * Stand-in for the Pangle (ByteDance) ad SDK: the manager the ad loaders come from.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
