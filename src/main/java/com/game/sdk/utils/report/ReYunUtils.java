/*
 * Forwards each call to the static ReYun Tracking API. ReYunManager builds it by reflection
 * through its public (Context) constructor and finds its methods by name and parameter types, so
 * renaming a method or changing its signature silently turns that report off.
 */
package com.game.sdk.utils.report;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.reyun.tracking.sdk.Tracking;

public class ReYunUtils {
    private Context mContext;

    public ReYunUtils(Context context) {
        this.mContext = context;
    }

    public void setDebugMode(boolean isDebug) {
        Tracking.setDebugMode(isDebug);
    }

    public void initWithKeyAndChannelId(String reyunTrackingId) {
        // The stored context must be an Activity, because a plain Context would throw
        // ClassCastException here; the channel id is always "_default_".
        Tracking.initWithKeyAndChannelId(((Activity) mContext).getApplication(), reyunTrackingId, "_default_");
    }

    public void setRegisterWithAccountID(String uid) {
        Tracking.setRegisterWithAccountID(uid);
    }

    public void setLoginSuccessBusiness(String uid) {
        Tracking.setLoginSuccessBusiness(uid);
    }

    public void setPayment(String paymentId, float payment) {
        // The payment type "h5pay" and the currency "CNY" are fixed here, so callers pass only the
        // id and the amount.
        Tracking.setPayment(paymentId, "h5pay", "CNY", payment);
    }

    public void setEvent(String eventName) {
        // Each event name is logged under the TrackingIO tag before it is sent.
        Log.w("TrackingIO", "eventName=" + eventName);
        Tracking.setEvent(eventName);
    }

    public void setOrder(String orderId, float totalFee) {
        // The currency is fixed to CNY.
        Tracking.setOrder(orderId, "CNY", totalFee);
    }

    public void setAdShow(String adId, String adLocation, String adPosition) {
        Tracking.setAdShow(adId, adLocation, adPosition);
    }

    public void setAdClick(String adId, String adPosition) {
        Tracking.setAdClick(adId, adPosition);
    }

    public void setAppDuration(long duration) {
        Tracking.setAppDuration(duration);
    }

    public void setPageDuration(String activityName, long duration) {
        Tracking.setPageDuration(activityName, duration);
    }

    public void exitSdk() {
        Tracking.exitSdk();
    }

    public String getDeviceId() {
        return Tracking.getDeviceId();
    }
}
