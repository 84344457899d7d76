/*
 * Stand-in for the ByteDance AppLog (TouTiao reporting) SDK: the game events, reported through
 * AppLog.onEventV3.
 */
package com.bytedance.applog;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        JSONObject params = new JSONObject();
        try {
            params.put("method", method);
            params.put("success", success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3("register", params);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum,
                                       String currency, String contentGroupId, boolean success, int realPrice) {
        JSONObject params = new JSONObject();
        try {
            params.put("content_type", contentType);
            params.put("content_name", contentName);
            params.put("content_id", contentId);
            params.put("content_num", contentNum);
            params.put("currency", currency);
            params.put("content_group_id", contentGroupId);
            params.put("success", success);
            params.put("real_price", realPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3("purchase", params);
    }

    public static void onEventUpdateLevel(int level) {
        JSONObject params = new JSONObject();
        try {
            params.put("level", level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3("update_level", params);
    }
}
