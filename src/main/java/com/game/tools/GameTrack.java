/*
 * Posts device events carrying the app, package and channel ids from game_config.xml plus the
 * device id. init picks the events: activation while the save_track flag is still false, then boot
 * on every call. The flag is written only in the success callback of the activation request, so a
 * failed activation is sent again at the next init.
 */
package com.game.tools;

import android.app.Activity;

import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.GamePhoneData;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.http.RequestManager;

import java.util.HashMap;

/**
 * 埋点：激活每次安装只报一次（报到后记在save_track），启动每次都报
 */
public class GameTrack {

    public static void init(Activity activity) {
        // Two init calls before the first answer both send activation, since nothing is saved
        // until success.
        if (!(Boolean) GameSpUtils.get(GamePlatformData.save_track, activity, "activate", false)) {
            track(activity, GameUrls.TRACK_ACTIVATE);
        }
        track(activity, GameUrls.TRACK_BOOT);
    }

    private static void track(final Activity activity, final String url) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", PlatformTool.GetCommonDataByTagName("appId"));
        map.put("packageId", PlatformTool.GetCommonDataByTagName("packageId"));
        map.put("channelId", PlatformTool.GetCommonDataByTagName("channelId"));
        map.put("deviceId", GamePhoneData.getDeviceUin(activity));
        RequestManager.getInstance(activity).requestAsyn(url, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                if (url.equals(GameUrls.TRACK_ACTIVATE)) {
                    GameSpUtils.put(GamePlatformData.save_track, activity, "activate", true);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
    }
}
