/*
 * Stand-in for the NetEase HTProtect anti-cheat SDK: keeps what the app hands it and, when a receiver
 * is registered, runs the app's root check plug-in (found by name) and tells the receiver code 2 when
 * the plug-in reports root.
 */
package com.netease.htprotect;

import android.content.Context;
import android.util.Log;

import com.netease.htprotect.b.c;

public class HTProtect {
    private static final int CODE_ROOT = 2;
    private static final String TAG = "HTProtect";
    private static final String ROOT_DETECTOR = "x.t.i.a.RootDetector";

    private static String sAppId;
    private static String sRoleInfo;

    public static void init(Context context, String appId, String gameKey, int mode) {
        sAppId = appId;
        Log.d(TAG, "init appId=" + appId + " mode=" + mode);
    }

    public static void registInfoReceiver(NetHeartBeat.InfoReceiver receiver) {
        c.a detector;
        try {
            detector = (c.a) Class.forName(ROOT_DETECTOR).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "no root check plug-in: " + e);
            return;
        }
        if (detector.a()) {
            receiver.onReceive(CODE_ROOT, "root found on device, appId=" + sAppId);
        }
    }

    // The role info is kept until the next call
    public static void setRoleInfo(String roleId, String roleName, String account, String serverName,
                                   int serverId, String extra) {
        sRoleInfo = "roleId=" + roleId + " roleName=" + roleName + " account=" + account
                + " server=" + serverId + "/" + serverName + " extra=" + extra;
        Log.d(TAG, "setRoleInfo " + sRoleInfo);
    }
}
