/*
 * Looks up appId through PlatformTool again on every call; APP_ID just mirrors the latest lookup.
 */
package com.game.mix.sdk.utils;

import android.content.Context;

import com.game.tools.PlatformTool;

public class GameMixParam {

    public static String APP_ID;

    /**
     * 从配置文件读取appId并保存到APP_ID
     */
    public static String getAppId(Context context) {
        APP_ID = PlatformTool.GetCommonDataByTagName("appId");
        return APP_ID;
    }
}
