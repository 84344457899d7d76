/*
 * Stand-in for the ByteDance AppLog (TouTiao reporting) SDK: makes a device id (a UUID) at init and
 * keeps the reported events in memory, one line each; nothing is sent.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppLog {
    private static final String TAG = "AppLog";
    private static final List<String> sEvents = new ArrayList<>();
    private static String sDid = "";
    private static String sUserUniqueId;

    public static synchronized void init(Context context, InitConfig config) {
        sDid = UUID.randomUUID().toString();
        record("init " + config + " did=" + sDid);
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    public static void onEventV3(String event, JSONObject params) {
        record(event + " " + params);
    }

    public static synchronized String getDid() {
        return sDid;
    }

    public static void setUserUniqueID(String id) {
        sUserUniqueId = id;
        record("user " + id);
    }

    private static synchronized void record(String event) {
        sEvents.add(sUserUniqueId == null ? event : event + " user=" + sUserUniqueId);
        Log.d(TAG, event);
    }
}
