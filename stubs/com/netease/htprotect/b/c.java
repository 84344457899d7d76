/*
 * Stand-in for the NetEase HTProtect anti-cheat SDK: the base of a check plug-in (such as the app's
 * RootDetector); a() answers true when the check finds something.
 */
package com.netease.htprotect.b;

public class c {
    public static abstract class a {
        public abstract boolean a();
    }
}
