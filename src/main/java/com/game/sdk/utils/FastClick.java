package com.game.sdk.utils;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drops repeated taps: a click on a view within 500 ms of the last accepted click on the same view
 * is refused. The context is not used and may be null.
 */
public class FastClick {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static final Map<View, Long> lastClickTimes = new WeakHashMap<>();

    /**
     * @return true when the click may go on
     */
    public static synchronized boolean isFastClick(Context context, View view) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(view);
        if (last != null && now - last < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTimes.put(view, now);
        return true;
    }
}
