/*
 * Stand-in for the Pangle (ByteDance) ad SDK: the ad loader. Each load is served with one plain ad,
 * handed to the listener on the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTAdNative {
    // A tap on a plain ad only reports the click; it leads nowhere.
    static final int INTERACTION_NONE = 0;
    private static final String TAG = "TTAdNative";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        mContext = context;
    }

    public void loadBannerAd(final AdSlot adSlot, final BannerAdListener listener) {
        Log.d(TAG, "banner ad for code " + adSlot.codeId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBannerAdLoad(new TTBannerAd(mContext, adSlot));
            }
        });
    }

    public void loadInteractionAd(final AdSlot adSlot, final InteractionAdListener listener) {
        Log.d(TAG, "interaction ad for code " + adSlot.codeId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInteractionAdLoad(new TTInteractionAd(adSlot));
            }
        });
    }

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface InteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(TTInteractionAd ad);
    }
}
