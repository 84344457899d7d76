package com.game.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.game.sdk.bean.GameGmBean;
import com.game.sdk.dialog.login.ChangePasswordDialog;
import com.game.sdk.dialog.login.GiftCodeDialog;
import com.game.sdk.dialog.login.PerfectAccountDialog;
import com.game.sdk.dialog.login.QuestionDataDialog;

/**
 * The float page's "gameSdk" object. Calls arrive on the WebView's bridge thread, so each opens
 * its dialog on the UI thread. The context is the activity FloatDialog was built with.
 */
public class GameJavaScriptFunction {

    private Context context;

    public GameJavaScriptFunction(Context context) {
        this.context = context;
    }

    // json: {"msg": description, "type": the gift code}
    @JavascriptInterface
    public void giftCode(final String json) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new GiftCodeDialog(context).builder(JSON.parseObject(json, GameGmBean.class)).show();
            }
        });
    }

    @JavascriptInterface
    public void questionData(final String id) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new QuestionDataDialog(context).builder(id).show();
            }
        });
    }

    @JavascriptInterface
    public void changePassword() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ChangePasswordDialog(context).builder().show();
            }
        });
    }

    @JavascriptInterface
    public void perfectAccount() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new PerfectAccountDialog(context).builder().isFloat().show();
            }
        });
    }
}
