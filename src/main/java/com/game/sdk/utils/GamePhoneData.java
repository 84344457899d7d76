package com.game.sdk.utils;

import android.content.Context;

import com.game.sdk.external.GamePlatformData;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.UUID;

public class GamePhoneData {

    /**
     * This install's device id: a random UUID made on first use and kept in the
     * sd_save_device_uin preferences file, so it stays the same across starts.
     */
    public static synchronized String getDeviceUin(Context context) {
        String uin = (String) GameSpUtils.get(GamePlatformData.sd_save_device_uin, context, "device_uin", "");
        if (uin.isEmpty()) {
            uin = UUID.randomUUID().toString();
            GameSpUtils.put(GamePlatformData.sd_save_device_uin, context, "device_uin", uin);
        }
        return uin;
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, "" when there is none.
     */
    public static String getIPAddress(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            for (NetworkInterface ni : Collections.list(interfaces)) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String GetAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
