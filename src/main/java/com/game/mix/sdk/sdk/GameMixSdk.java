/*
 * Process-wide singleton that the game talks to. onCreate stores the Activity in the shared
 * com.game.tools.ActivityTool, builds the Srtt module and hands it any listener set earlier. After
 * that, the lifecycle, login, logout, report and exit methods simply forward to the module. Pay
 * works differently: it first posts the order details to the aggregation server and calls the
 * module's pay only once an order id comes back, reporting failures straight to the game's
 * listener. Each forwarding method dereferences module, so onCreate has to run first.
 */
package com.game.mix.sdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.mix.sdk.define.GlobalDefine;
import com.game.mix.sdk.define.bean.GameMixData;
import com.game.mix.sdk.define.bean.GameMixPayData;
import com.game.mix.sdk.interfaces.GameMixExitListener;
import com.game.mix.sdk.interfaces.GameMixListener;
import com.game.mix.sdk.module.IModule;
import com.game.mix.sdk.plugin.Srtt;
import com.game.mix.sdk.utils.GameMixParam;
import com.game.mix.sdk.utils.platform.ActivityTool;
import com.game.sdk.utils.http.RequestManager;

import java.util.HashMap;

/**
 * 聚合SDK入口，调用转给渠道模块Srtt
 */
public class GameMixSdk {

    public static final int Success = 0;
    public static final int Failed = 1;

    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;

    public static final int CREATE_ROLE = 1;
    public static final int ENTER_GAME = 2;
    public static final int LEVEL_UP = 3;

    /**
     * Created lazily by the synchronized getInstance, so one instance serves the whole process.
     */
    private static GameMixSdk instance;

    private IModule module;
    /**
     * Kept so that a listener set before onCreate still reaches the module once it exists, and so
     * that pay can report order failures itself.
     */
    private GameMixListener listener;

    public static synchronized GameMixSdk getInstance() {
        if (instance == null) {
            instance = new GameMixSdk();
        }
        return instance;
    }

    public void onCreate(Activity activity, int orientation) {
        // 渠道SDK初始化时就要读配置，先记下Activity
        com.game.tools.ActivityTool.init(activity);
        // A new Srtt is built on every call, so calling onCreate again replaces the module and its
        // state.
        module = new Srtt("Srtt");
        // The listener is attached before module.onCreate so that the module already has it during
        // its own initialization.
        if (listener != null) {
            module.setGameMixListener(listener);
        }
        module.onCreate(activity, orientation);
    }

    /**
     * Works in either order with onCreate: the listener is stored here and forwarded now only if
     * the module already exists.
     */
    public void setGameMixListener(GameMixListener listener) {
        this.listener = listener;
        if (module != null) {
            module.setGameMixListener(listener);
        }
    }

    public void onStart() {
        module.onStart();
    }

    public void onRestart() {
        module.onRestart();
    }

    public void onResume(Activity activity) {
        module.onResume(activity);
    }

    public void onPause(Activity activity) {
        module.onPause(activity);
    }

    public void onStop() {
        module.onStop();
    }

    public void onDestroy() {
        module.onDestroy();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        module.onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        module.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        module.onNewIntent(intent);
    }

    public void login() {
        module.login();
    }

    public void logout() {
        module.logout();
    }

    public void report(GameMixData data) {
        module.report(data);
    }

    public void exit(GameMixExitListener exitListener) {
        module.exit(exitListener);
    }

    /**
     * 先在聚合服务器创建订单，拿到订单号后再调渠道支付
     */
    public void pay(final GameMixPayData data) {
        // The order request holds the configured appId plus eight values copied from data; appName
        // is not sent.
        Context context = ActivityTool.getActivity();
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", GameMixParam.getAppId(context));
        map.put("extension", data.getExtension());
        map.put("money", data.getMoney());
        map.put("goodsName", data.getGoodsName());
        map.put("roleId", data.getRoleId());
        map.put("roleName", data.getRoleName());
        map.put("serverId", data.getServerId());
        map.put("serverName", data.getServerName());
        map.put("roleLevel", data.getRoleLevel());
        RequestManager.getInstance(context).requestAsyn(GlobalDefine.jh_pay_url, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                JSONObject json = JSON.parseObject(result);
                // On errorcode "0" the returned orderId is written into data and the same object
                // goes to the module. For example, a reply {"errorcode":"0","orderId":"A1"} leaves
                // getGame_mix_orderId() equal to "A1".
                if ("0".equals(json.getString("errorcode"))) {
                    data.setGame_mix_orderId(json.getString("orderId"));
                    module.pay(data);
                } else {
                    listener.onPay(Failed, json.getString("msg"));
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                listener.onPay(Failed, errorMsg);
            }
        });
    }
}
