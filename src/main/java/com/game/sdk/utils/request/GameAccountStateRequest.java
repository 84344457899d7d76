/*
 * Asks the server about accounts: whether a user name is taken, and an account's real-name status.
 * Each call builds a form map with the app id, posts it through RequestManager as a form, parses
 * the reply with fastjson into a bean and hands that bean to the caller's interface on the main
 * thread. Network failures reach onReqFailed with RequestManager's fixed message.
 */
package com.game.sdk.utils.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.game.sdk.bean.GameAccountIdentificationBean;
import com.game.sdk.bean.GameAccountVerifyBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.http.RequestManager;

import java.util.HashMap;

public class GameAccountStateRequest {

    /**
     * 验证帐号是否存在: errorcode "2" 已存在, "0" 未注册
     */
    public static void verifyUsernameV1(Context context, String username, final GameRequestInterface mGameRequestInterface) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("appId", GamePlatformData.APP_ID);
        // Type 2 sends the map as a URL-encoded form; a null username or APP_ID is left out of the
        // body rather than sent empty.
        RequestManager.getInstance(context).requestAsyn(GameUrls.VERIFY_USERNAME_V1, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameAccountVerifyBean dataBean = JSON.parseObject(result, GameAccountVerifyBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 实名状态
     */
    public static void getAccountIdentification(Context context, String openId, final GameRequestInterface mGameRequestInterface) {
        final HashMap<String, String> map = new HashMap<>();
        // openId is the caller's argument here, unlike certSave, which reads the saved fast-login
        // openId itself.
        map.put("openId", openId);
        map.put("appId", GamePlatformData.APP_ID);
        RequestManager.getInstance(context).requestAsyn(GameUrls.COMPULSORY_STATUS, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameAccountIdentificationBean dataBean = JSON.parseObject(result, GameAccountIdentificationBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

}
