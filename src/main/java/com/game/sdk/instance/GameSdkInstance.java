/*
 * Static hub between the login and pay flows and the channel module's HubAction. Messages posted
 * to the two main-looper Handlers are translated into HubAction calls, so results reach the
 * listener on the main thread. A successful login also reads back the saved openId and token,
 * informs ReYunManager, uploads a device id and asks whether to show the float view. setHubAction
 * must run before any message is handled, since both handlers call hubAction directly.
 */
package com.game.sdk.instance;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.game.sdk.bean.GameFloatBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.dialog.login.HomeDialog;
import com.game.sdk.dialog.login.LoginDialog;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUserData;
import com.game.sdk.external.HubAction;
import com.game.sdk.external.HubCode;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.report.ReYunManager;
import com.game.sdk.utils.request.GameLoginRequest;
import com.game.sdk.view.gameFloat.FloatView;
import com.game.tools.ActivityTool;

/**
 * The dialogs report login and pay results here; they are handed on to the HubAction.
 */
public class GameSdkInstance {

    /**
     * Set by GameSdk.setSdkListener, shared by both handlers and never cleared.
     */
    private static HubAction hubAction;

    /**
     * what 0: logged in (the account is in save_account_fast); what 1: failed, Bundle "msg".
     */
    public static Handler mHandlerLogin = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Taken from com.game.tools.ActivityTool, so it is whatever Activity was stored there
            // last.
            final Context context = ActivityTool.getContext();
            if (msg.what == 0) {
                // Reads back what the login flow saved rather than values carried in the message;
                // missing keys give "" instead of null.
                String openId = (String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "openId", "");
                String token = (String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "token", "");
                // onLogin goes out before the follow-up requests start, and their outcomes never
                // change it.
                hubAction.onLogin(HubCode.GAME_SDK_LOGIN_SUCCESS, new GameUserData(openId, token));
                ReYunManager.getInstance(context).setLoginSuccessBusiness(openId);
                GameLoginRequest.uploadRyDeviceId(context, new GameRequestInterface() {
                    @Override
                    public void onReqSuccess(Object result) {

                    }

                    @Override
                    public void onReqFailed(String errorMsg) {

                    }
                });
                GameLoginRequest.suspenSwitch(context, new GameRequestInterface() {
                    @Override
                    public void onReqSuccess(Object result) {
                        // status "1": the float ball is on
                        if ("1".equals(((GameFloatBean) result).getStatus())) {
                            // Shown on the Activity that is current when the reply arrives.
                            FloatView.show(ActivityTool.getActivity());
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {

                    }
                });
            } else if (msg.what == 1) {
                GameToastUtils.ShortShow(context, msg.getData().getString("msg"));
                // A failed login passes null instead of a GameUserData.
                hubAction.onLogin(HubCode.GAME_SDK_LOGIN_FAILED, null);
            }
        }
    };

    /**
     * what 0: paid; 1: not paid; 2: other answer. Bundle "orderId", "msg".
     */
    public static Handler mHandlerPay = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // orderId becomes the msg argument of onPay in both outcomes.
            String orderId = msg.getData().getString("orderId");
            if (msg.what == 0) {
                hubAction.onPay(HubCode.GAME_SDK_PAY_SUCCESS, orderId);
            } else {
                // Any what other than 0, such as 1 or 2, is reported as a failure.
                hubAction.onPay(HubCode.GAME_SDK_PAY_FAILED, orderId);
            }
        }
    };

    public static void setHubAction(HubAction action) {
        hubAction = action;
    }

    /**
     * The quick login when an account is saved, else the choice of login ways.
     */
    public static void normalLogin(Activity activity) {
        // A non-empty saved "name" selects LoginDialog; a missing key defaults to "" and so
        // selects HomeDialog.
        if (!TextUtils.isEmpty((String) GameSpUtils.get(GamePlatformData.save_account_fast, activity, "name", ""))) {
            new LoginDialog(activity).builder().show();
        } else {
            new HomeDialog(activity).builder().show();
        }
    }
}
