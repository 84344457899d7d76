/*
 * Wraps the ByteDance AppLog SDK for the game's event reports. init sets up AppLog with the given
 * name, channel and app id and must run before the other calls. onResume and onPause forward
 * lifecycle events, and the remaining methods pass events and ids straight to AppLog or
 * GameReportHelper.
 */
package com.game.sdk.utils.report;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

import org.json.JSONObject;

public class TouTiaoUtils {
    private Context mContext;

    public TouTiaoUtils(Context context) {
        this.mContext = context;
    }

    public void init(String name,String channel,String appId) {
        // The config is built from the app id and then given the name and channel. Auto start is
        // on, so AppLog begins as soon as AppLog.init is called.
        final InitConfig config = new InitConfig(appId, "game");
        config.setAppName(name);
        config.setChannel(channel);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAutoStart(true);
        AppLog.init(mContext, config);
    }

    public void onResume() {
        AppLog.onResume(mContext);
    }

    public void onPause() {
        AppLog.onPause(mContext);
    }

    //注册
    public void setRegister(String method, boolean success) {
        GameReportHelper.onEventRegister(method, success);
    }

    //支付
    public void setPurchase(String content_type, String content_name, String content_id, int content_num, String currency, String content_group_id, boolean success, int realPrice) {
        // All values are passed through unchanged; realPrice is an int, so any fractional amount
        // must be rounded by the caller.
        GameReportHelper.onEventPurchase(content_type, content_name, content_id, content_num, currency, content_group_id, success, realPrice);
    }

    //更新等级
    public void setUpdateLevel(int level) {
        GameReportHelper.onEventUpdateLevel(level);
    }

    //自定义事件
    public void onEventV3(String eventName, JSONObject properties) {
        AppLog.onEventV3(eventName, properties);
    }

    //获取did信息
    public String getDid(){
        // Returns whatever AppLog currently holds for the device id, with no fallback.
        return AppLog.getDid();
    }

    public void setUserUniqueID(String uid){
        AppLog.setUserUniqueID(uid);
    }
}
