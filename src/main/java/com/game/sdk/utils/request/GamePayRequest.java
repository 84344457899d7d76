/*
 * Drives payment: it creates an order from the pay and role data, gets a WeChat pay link for a
 * URL, and checks whether an order was paid. Each call posts a form through RequestManager and
 * returns a GamePayBean through the caller's interface on the main thread, so one bean type
 * answers all three calls.
 */
package com.game.sdk.utils.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.game.sdk.bean.GamePayBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePayData;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameRoleData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.GamePhoneData;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.http.RequestManager;

import java.util.HashMap;

public class GamePayRequest {

    /**
     * 获取支付订单
     */
    public static void requestOrderId(Context context, GamePayData payData, GameRoleData roleData, final GameRequestInterface mGameRequestInterface) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("appId", GamePlatformData.APP_ID);
        map.put("packageId", GamePlatformData.PACKAGE_ID);
        // The device id is the per-install UUID kept by GamePhoneData; it is created and saved on
        // first use, so this line may write to preferences.
        map.put("deviceId", GamePhoneData.getDeviceUin(context));
        // openId is the saved fast-login account; it is empty when nobody has logged in, and the
        // request then goes out with an empty openId.
        map.put("openId", (String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "openId", ""));
        // The pay and role fields are strings sent as given; any null one is dropped from the
        // form, not sent empty.
        map.put("money", payData.getMoney());
        map.put("goodsName", payData.getGoodsName());
        map.put("extension", payData.getExtension());
        map.put("appName", payData.getAppName());
        map.put("roleId", roleData.getRoleId());
        map.put("roleName", roleData.getRoleName());
        map.put("serverId", roleData.getServerId());
        map.put("serverName", roleData.getServerName());
        map.put("roleLv", roleData.getRoleLv());
        RequestManager.getInstance(context).requestAsyn(GameUrls.REQUEST_ORDER_ID, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GamePayBean dataBean = JSON.parseObject(result, GamePayBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 微信支付地址, msg 中含 weixin://wap/pay 链接
     */
    public static void payUrls(Context context, String url, final GameRequestInterface mGameRequestInterface) {
        final HashMap<String, String> map = new HashMap<>();
        // The pay page URL is itself a form value, so RequestManager percent-encodes its ?, & and
        // = characters.
        map.put("url", url);
        RequestManager.getInstance(context).requestAsyn(GameUrls.PAY_URLS, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GamePayBean dataBean = JSON.parseObject(result, GamePayBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 查询订单结果: errorCode "0" 未支付, "1" 已支付
     */
    public static void existOrder(Context context, String orderId, final GameRequestInterface mGameRequestInterface) {
        final HashMap<String, String> map = new HashMap<>();
        // Checks one order per call; nothing here repeats the request, so callers poll by calling
        // again.
        map.put("orderId", orderId);
        RequestManager.getInstance(context).requestAsyn(GameUrls.EXIST_ORDER, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GamePayBean dataBean = JSON.parseObject(result, GamePayBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

}
