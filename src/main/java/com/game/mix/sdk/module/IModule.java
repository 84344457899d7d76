/*
 * Abstract base for channel modules. GameMixSdk forwards its lifecycle, login, logout, report and
 * exit calls to these abstract methods, and subclasses implement them. The one concrete method
 * turns a channel login into an aggregation account. It posts the channel's local value with the
 * configured appId to GlobalDefine.jh_login_url and parses the reply with fastjson. Only errorcode
 * "0" reaches the callback; other codes and request failures are logged under the module's name,
 * and the callback is not invoked in those cases.
 */
package com.game.mix.sdk.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.mix.sdk.define.GlobalDefine;
import com.game.mix.sdk.define.bean.GameMixData;
import com.game.mix.sdk.define.bean.GameMixPayData;
import com.game.mix.sdk.interfaces.GameMixExitListener;
import com.game.mix.sdk.interfaces.GameMixListener;
import com.game.mix.sdk.interfaces.GameMixLoginInterface;
import com.game.mix.sdk.utils.GameMixParam;
import com.game.mix.sdk.utils.platform.ActivityTool;
import com.game.sdk.utils.http.RequestManager;

import java.util.HashMap;

/**
 * 渠道模块基类，GameMixSdk把调用转给它
 */
public abstract class IModule {

    /**
     * Tag for this module's log lines; GameMixSdk passes "Srtt".
     */
    private final String name;

    public IModule(String name) {
        this.name = name;
    }

    /**
     * Receives the orientation given to GameMixSdk.onCreate unchanged; GameMixSdk defines PORTRAIT
     * as 0 and LANDSCAPE as 1.
     */
    public abstract void onCreate(Activity activity, int game_mix_orientation);

    public abstract void onDestroy();

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void requestPermission(String[] permissions, String[] reasons);

    public abstract void login();

    public abstract void logout();

    public abstract void report(GameMixData data);

    public abstract void exit(GameMixExitListener listener);

    public abstract void pay(GameMixPayData data);

    public abstract void setGameMixListener(GameMixListener listener);

    public abstract void onNewIntent(Intent intent);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onRestart();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onBackPressed();

    /**
     * 渠道登录成功后到聚合服务器换取账号和token
     */
    public void GameMixLoginSuccess(String local, final GameMixLoginInterface callback) {
        // Reads the Activity stored in com.game.tools.ActivityTool, which GameMixSdk.onCreate
        // sets, so this needs onCreate to have run first.
        Context context = ActivityTool.getActivity();
        HashMap<String, String> map = new HashMap<>();
        map.put("local", local);
        map.put("appId", GameMixParam.getAppId(context));
        RequestManager.getInstance(context).requestAsyn(GlobalDefine.jh_login_url, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                JSONObject json = JSON.parseObject(result);
                if ("0".equals(json.getString("errorcode"))) {
                    callback.loginSuccess(json.getString("account"), json.getString("token"));
                } else {
                    Log.e(name, "login failed: " + json.getString("msg"));
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Log.e(name, "login failed: " + errorMsg);
            }
        });
    }
}
