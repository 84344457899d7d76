/*
 * Stand-in for the NetEase HTProtect anti-cheat SDK: the su binaries and root manager files a root
 * check looks for.
 */
package com.netease.htprotect.b;

public class e {
    public static final String[] a = {
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/su/bin/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/system/app/Superuser.apk",
            "/data/adb/magisk"
    };
}
