/*
 * Stand-in for the NetEase HTProtect anti-cheat SDK: the receiver HTProtect reports its findings to
 * (code 2 = root found).
 */
package com.netease.htprotect;

public class NetHeartBeat {
    public interface InfoReceiver {
        void onReceive(int code, String info);
    }
}
