/*
 * Submits a real-name certification for the account saved by fast login. The type, name and ID
 * card number are posted as a form, and the parsed GameAuthenticationBean or the failure message
 * reaches the caller's interface on the main thread.
 */
package com.game.sdk.utils.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.game.sdk.bean.GameAuthenticationBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.http.RequestManager;

import java.util.HashMap;

public class GameAuthenticationRequest {

    /**
     * 实名认证
     */
    public static void certSave(Context context, String type, String name, String idCard, final GameRequestInterface mGameRequestInterface) {
        final HashMap<String, String> map = new HashMap<>();
        // The openId comes from the save_account_fast preferences file; with no saved login it is
        // an empty string, and the request still goes out with that empty openId.
        map.put("openId", (String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "openId", ""));
        map.put("type", type);
        map.put("name", name);
        map.put("idCard", idCard);
        RequestManager.getInstance(context).requestAsyn(GameUrls.CERT_SAVE, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameAuthenticationBean dataBean = JSON.parseObject(result, GameAuthenticationBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

}
