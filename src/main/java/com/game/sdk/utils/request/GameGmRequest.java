/*
 * Talks to the support-question service: it fetches one question's details, adds text to a
 * question and rates the answer, each keyed by the question id. All three post a form through
 * RequestManager, parse the reply into GameGmBean and pass it to the caller's interface, so one
 * bean type carries every answer. Failures pass RequestManager's message through unchanged.
 */
package com.game.sdk.utils.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.game.sdk.bean.GameGmBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.http.RequestManager;

import java.util.HashMap;

public class GameGmRequest {

    /**
     * 问题详情
     */
    public static void issuePls(Context context, String id, final GameRequestInterface mGameRequestInterface) {
        final HashMap<String, String> map = new HashMap<>();
        // No app id or account is sent; the question id alone selects the record.
        map.put("id", id);
        RequestManager.getInstance(context).requestAsyn(GameUrls.ISSUE_PLS, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // Reaching here only means HTTP 2xx; the server's own result sits inside the bean,
                // and callers must check it.
                GameGmBean dataBean = JSON.parseObject(result, GameGmBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 补充问题
     */
    public static void gmCcSubmit(Context context, String id, String msgContext, final GameRequestInterface mGameRequestInterface) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        // msgContext is the text the player adds; URL encoding in RequestManager takes care of
        // spaces, & and non-ASCII characters.
        map.put("msgContext", msgContext);
        RequestManager.getInstance(context).requestAsyn(GameUrls.GM_CC_SUBMIT, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameGmBean dataBean = JSON.parseObject(result, GameGmBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 评价
     */
    public static void issueEvaluate(Context context, String id, String evaluateLevel, final GameRequestInterface mGameRequestInterface) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        // evaluateLevel is sent as the string given, with no range check here, so the caller
        // decides which levels are allowed.
        map.put("evaluateLevel", evaluateLevel);
        RequestManager.getInstance(context).requestAsyn(GameUrls.ISSUE_EVALUATE, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameGmBean dataBean = JSON.parseObject(result, GameGmBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

}
