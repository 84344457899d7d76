/*
 * Resets an account password with a verification code. The user name, new password and code are
 * posted as a form through RequestManager, and the parsed GamePasswordBean or the failure message
 * reaches the caller's interface on the main thread.
 */
package com.game.sdk.utils.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.game.sdk.bean.GamePasswordBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.http.RequestManager;

import java.util.HashMap;

public class GamePasswordRequest {

    /**
     * 重置密码
     */
    public static void resetPassword(Context context, String username, String password, String verification, final GameRequestInterface mGameRequestInterface) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        // RequestManager leaves a null value out of the form, so the server then receives the
        // request without that field.
        map.put("verification", verification);
        RequestManager.getInstance(context).requestAsyn(GameUrls.RESET_PASSWORD, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GamePasswordBean dataBean = JSON.parseObject(result, GamePasswordBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

}
