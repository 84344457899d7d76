/*
 * Builds the form parameters for each account request, posts them with RequestManager.requestAsyn,
 * and hands the response back through the caller's GameRequestInterface. Each method fills a fresh
 * HashMap with the fixed app identifiers from GamePlatformData, and most also add the device id
 * from GamePhoneData before adding their own credential fields. On success the body string is
 * parsed with fastjson into a bean, usually GameLoginBean, and passed to onReqSuccess. On failure
 * the error text goes to onReqFailed unchanged. The methods keep no state of their own, so they
 * can be called in any order.
 */
package com.game.sdk.utils.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.game.sdk.bean.GameFloatBean;
import com.game.sdk.bean.GameLoginBean;
import com.game.sdk.bean.GameSyLoginBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.GameEditTextUtils;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GamePhoneData;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.http.RequestManager;
import com.game.sdk.utils.report.ReYunManager;
import com.game.sdk.utils.report.TouTiaoManager;

import java.util.HashMap;

public class GameLoginRequest {

    /**
     * 初始化其它登录
     */
    public static void GameOtherLogin(Context context, String name, String password, final GameRequestInterface mGameRequestInterface) {
        // The name is routed by its shape: an email goes to emailLogin, and a string
        // GameEditTextUtils.isNumeric accepts goes to mobileLogin. The email check runs first, so
        // a string that passes both checks takes the email route.
        if (GameEditTextUtils.isEmail(name)) {
            emailLogin(context, name, password, mGameRequestInterface);
        } else if (GameEditTextUtils.isNumeric(name)) {
            mobileLogin(context, name, password, mGameRequestInterface);
        } else {
            // Neither check passed, so the failure is reported straight from this call with no
            // network request. The message is the localized string resource looked up by the name
            // game_input_password_ok.
            mGameRequestInterface.onReqFailed(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_password_ok")));
        }
    }

    /**
     * 邮箱登录
     */
    private static void emailLogin(Context context, String email, String pass, final GameRequestInterface mGameRequestInterface) {
        // Email and phone logins send the same fields, except for the key that holds the account
        // name.
        final HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("password", pass);
        map.put("deviceId", GamePhoneData.getDeviceUin(context));
        map.put("appId", GamePlatformData.APP_ID);
        map.put("packageId", GamePlatformData.PACKAGE_ID);
        // The result comes back only through this ReqCallBack. The 2 is the same request argument
        // that most methods in this file pass.
        RequestManager.getInstance(context).requestAsyn(GameUrls.EMAIL_LOGIN, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // The body must be JSON that fastjson can map onto GameLoginBean before the caller
                // sees anything.
                GameLoginBean dataBean = JSON.parseObject(result, GameLoginBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 手机登录
     */
    private static void mobileLogin(Context context, String phone, String pass, final GameRequestInterface mGameRequestInterface) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", pass);
        map.put("deviceId", GamePhoneData.getDeviceUin(context));
        map.put("appId", GamePlatformData.APP_ID);
        map.put("packageId", GamePlatformData.PACKAGE_ID);
        // This callback has the same shape as the one in emailLogin: it parses into GameLoginBean
        // on success and forwards the message on failure.
        RequestManager.getInstance(context).requestAsyn(GameUrls.MOBILE_LOGIN, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameLoginBean dataBean = JSON.parseObject(result, GameLoginBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 验证码登录
     */
    public static void smsLogin(Context context, String username, String verification, final GameRequestInterface mGameRequestInterface) {
        // Unlike the password logins, the name goes under "username" with no email or digit check,
        // together with the verification code.
        final HashMap<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("verification", verification);
        map.put("deviceId", GamePhoneData.getDeviceUin(context));
        map.put("appId", GamePlatformData.APP_ID);
        map.put("packageId", GamePlatformData.PACKAGE_ID);
        RequestManager.getInstance(context).requestAsyn(GameUrls.SMS_LOGIN, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameLoginBean dataBean = JSON.parseObject(result, GameLoginBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 注册
     */
    public static void register(Context context, String name, String password, String verification, final GameRequestInterface mGameRequestInterface) {
        // Registration sends appId but no packageId, and it adds the device id after the
        // credentials.
        final HashMap<String, String> map = new HashMap<>();
        map.put("appId", GamePlatformData.APP_ID);
        // Anything that is not an email is sent as "phone", and there is no numeric check here, so
        // "abc" would be posted as a phone value.
        if (GameEditTextUtils.isEmail(name)) {
            map.put("email", name);
        } else {
            map.put("phone", name);
        }
        map.put("password", password);
        map.put("verification", verification);
        map.put("deviceId", GamePhoneData.getDeviceUin(context));
        RequestManager.getInstance(context).requestAsyn(GameUrls.REGISTER, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameLoginBean dataBean = JSON.parseObject(result, GameLoginBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 快速登录
     */
    public static void visitLogin(Context context, final GameRequestInterface mGameRequestInterface) {
        // No user input is needed, because the device is the only identity sent.
        final HashMap<String, String> map = new HashMap<>();
        map.put("appId", GamePlatformData.APP_ID);
        map.put("packageId", GamePlatformData.PACKAGE_ID);
        // The same getDeviceUin value goes under both deviceId and deviceUin, so the server
        // receives it twice under two keys.
        map.put("deviceId", GamePhoneData.getDeviceUin(context));
        map.put("deviceUin", GamePhoneData.getDeviceUin(context));
        RequestManager.getInstance(context).requestAsyn(GameUrls.VISIT_LOGIN, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameLoginBean dataBean = JSON.parseObject(result, GameLoginBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 帐号绑定
     */
    public static void bind(Context context, String phone, String password, String verification, final GameRequestInterface mGameRequestInterface) {
        // Binding sends the phone, password and verification code together with the device id,
        // again under both deviceId and deviceUin.
        final HashMap<String, String> map = new HashMap<>();
        map.put("appId", GamePlatformData.APP_ID);
        map.put("packageId", GamePlatformData.PACKAGE_ID);
        map.put("phone", phone);
        map.put("password", password);
        map.put("verification", verification);
        map.put("deviceId", GamePhoneData.getDeviceUin(context));
        map.put("deviceUin", GamePhoneData.getDeviceUin(context));
        RequestManager.getInstance(context).requestAsyn(GameUrls.BIND, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameLoginBean dataBean = JSON.parseObject(result, GameLoginBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * token登录
     */
    public static void tokenLogin(Context context, String token, final GameRequestInterface mGameRequestInterface) {
        // Logs in with a token the caller passes in. This method neither reads nor stores the
        // token.
        final HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("deviceId", GamePhoneData.getDeviceUin(context));
        map.put("appId", GamePlatformData.APP_ID);
        map.put("packageId", GamePlatformData.PACKAGE_ID);
        RequestManager.getInstance(context).requestAsyn(GameUrls.TOKEN_LOGIN, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameLoginBean dataBean = JSON.parseObject(result, GameLoginBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 闪验一键登录
     */
    public static void shanyanLogin(Context context, String data, final GameRequestInterface mGameRequestInterface) {
        // The one-tap login also sends the device IP from GamePhoneData and the separate
        // SY_APP_ID. The data string is passed through exactly as given.
        final HashMap<String, String> map = new HashMap<>();
        map.put("appId", GamePlatformData.APP_ID);
        map.put("packageId", GamePlatformData.PACKAGE_ID);
        map.put("deviceId", GamePhoneData.getDeviceUin(context));
        map.put("ip", GamePhoneData.getIPAddress(context));
        map.put("shanyan_appId", GamePlatformData.SY_APP_ID);
        map.put("data", data);
        RequestManager.getInstance(context).requestAsyn(GameUrls.SHANYAN_V2_LOGIN, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // This success path yields a GameSyLoginBean, not a GameLoginBean, so the caller's
                // onReqSuccess must handle that type.
                GameSyLoginBean dataBean = JSON.parseObject(result, GameSyLoginBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 悬浮球开关状态
     */
    public static void suspenSwitch(Context context, final GameRequestInterface mGameRequestInterface) {
        // Only appId and packageId are sent. No device id is included in this request.
        final HashMap<String, String> map = new HashMap<>();
        map.put("appId", GamePlatformData.APP_ID);
        map.put("packageId", GamePlatformData.PACKAGE_ID);
        RequestManager.getInstance(context).requestAsyn(GameUrls.SUSPEN_SWITCH, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // Callers receive a GameFloatBean here, which is the third bean type returned in
                // this file.
                GameFloatBean dataBean = JSON.parseObject(result, GameFloatBean.class);
                mGameRequestInterface.onReqSuccess(dataBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 上传热云id和头条id
     */
    public static void uploadRyDeviceId(Context context, final GameRequestInterface mGameRequestInterface) {
        // Both ids are read from the reporting wrappers at call time, and either one may be null
        // or empty.
        String reYundeviceId = ReYunManager.getInstance(context).getDeviceId();
        String toutiaodeviceId = TouTiaoManager.getInstance(context).getDid();
        // The upload happens only when both ids are present and non-empty. Otherwise the method
        // returns without a request and without calling either callback.
        if (reYundeviceId != null && !reYundeviceId.isEmpty() && toutiaodeviceId != null && !toutiaodeviceId.isEmpty()) {
            final HashMap<String, String> map = new HashMap<>();
            map.put("appId", GamePlatformData.APP_ID);
            map.put("rydeviceId", reYundeviceId);
            map.put("ttdeviceId", toutiaodeviceId);
            // openId is read from the shared preferences named by save_account_fast, with "" given
            // as the default. The cast expects the stored value to be a String.
            map.put("openId", (String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "openId", ""));
            // This request passes 1 where every other method in this file passes 2.
            RequestManager.getInstance(context).requestAsyn(GameUrls.UPLOAD_RY_DEVICEID, 1, map, new RequestManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {

                }

                @Override
                public void onReqFailed(String errorMsg) {
                    // Only failures from this request are reported to the caller.
                    mGameRequestInterface.onReqFailed(errorMsg);
                }
            });
        }
    }

}
