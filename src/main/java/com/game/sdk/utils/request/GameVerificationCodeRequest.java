/*
 * Sends the two verification-code requests and hands their replies back through a
 * GameRequestInterface. Each method fills a form map, posts it asynchronously through the shared
 * RequestManager instance, parses a successful body into a GameSmsCodeBean with fastjson and
 * forwards the bean. A failure passes its message through unchanged. The answer arrives later on
 * the callback, not when the method returns.
 */
package com.game.sdk.utils.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.game.sdk.bean.GameSmsCodeBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.http.RequestManager;

import java.util.HashMap;

public class GameVerificationCodeRequest {

    /**
     * 获取验证码
     */
    public static void smsCode(Context context, String username, final GameRequestInterface mGameRequestInterface) {
        // appId is read from GamePlatformData at call time, so it goes out with whatever value
        // that field holds then.
        final HashMap<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("appId", GamePlatformData.APP_ID);
        RequestManager.getInstance(context).requestAsyn(GameUrls.SMS_CODE, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // A body that fastjson cannot parse makes parseObject throw here, so the caller's
                // onReqSuccess is not reached.
                GameSmsCodeBean dataBean = JSON.parseObject(result, GameSmsCodeBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 校验验证码
     */
    public static void verifyCode(Context context, String username, String verification, final GameRequestInterface mGameRequestInterface) {
        // Unlike smsCode, the check posts only the account and the typed code, with no appId.
        final HashMap<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("verification", verification);
        RequestManager.getInstance(context).requestAsyn(GameUrls.VERIFY_CODE, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameSmsCodeBean dataBean = JSON.parseObject(result, GameSmsCodeBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

}
