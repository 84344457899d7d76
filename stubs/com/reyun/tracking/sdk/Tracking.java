/*
 * Stand-in for the ReYun TrackingIO SDK: makes a device id (a UUID) at init and keeps the tracked
 * events in memory, one line each; nothing is sent.
 */
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Each public call formats its arguments into one line and hands it to record, which appends it
 * under the class lock and writes it to the log only after setDebugMode(true). getDeviceId returns
 * the field's initial value until initWithKeyAndChannelId runs, and each later init call replaces
 * the id with a new UUID.
 */
public class Tracking {
    private static final String TAG = "Tracking";
    private static final List<String> sEvents = new ArrayList<>();
    private static boolean sDebug;
    private static String sDeviceId = "";

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static synchronized void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
        sDeviceId = UUID.randomUUID().toString();
        record("init appKey=" + appKey + " channel=" + channelId + " deviceId=" + sDeviceId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("register " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("login " + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        record("payment " + transactionId + " " + paymentType + " " + amount + " " + currencyType);
    }

    public static void setEvent(String eventName) {
        record("event " + eventName);
    }

    public static void setOrder(String orderId, String currencyType, float amount) {
        record("order " + orderId + " " + amount + " " + currencyType);
    }

    public static void setAdShow(String adId, String adLocation, String adPosition) {
        record("adShow " + adId + " " + adLocation + " " + adPosition);
    }

    public static void setAdClick(String adId, String adPosition) {
        record("adClick " + adId + " " + adPosition);
    }

    public static void setAppDuration(long duration) {
        record("appDuration " + duration);
    }

    public static void setPageDuration(String pageName, long duration) {
        record("pageDuration " + pageName + " " + duration);
    }

    public static void exitSdk() {
        record("exit");
    }

    public static synchronized String getDeviceId() {
        return sDeviceId;
    }

    private static synchronized void record(String event) {
        sEvents.add(event);
        if (sDebug) {
            Log.d(TAG, event);
        }
    }
}
