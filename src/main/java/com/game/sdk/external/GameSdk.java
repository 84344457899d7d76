/*
 * Singleton facade that the channel module drives. setSdkListener has to come first, because it
 * stores the HubAction here and in GameSdkInstance, and init, logout and pay call it without a
 * null check. init loads settings into the static GamePlatformData fields, starts ReYunManager and
 * TouTiaoManager, and reports success. login opens the login dialogs, and pay fetches an order
 * before opening PayDialog. report posts create-role and enter-game events to tracking URLs, or
 * hands a new level to TouTiaoManager. The lifecycle hooks keep those managers and the float view
 * in step with the Activity.
 */
package com.game.sdk.external;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.game.sdk.bean.GamePayBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.dialog.pay.PayDialog;
import com.game.sdk.instance.GameSdkInstance;
import com.game.sdk.utils.GamePhoneData;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.http.RequestManager;
import com.game.sdk.utils.report.ReYunManager;
import com.game.sdk.utils.report.TouTiaoManager;
import com.game.sdk.utils.request.GamePayRequest;
import com.game.sdk.view.gameFloat.FloatView;
import com.game.tools.PlatformTool;

import java.util.HashMap;

/**
 * Entry of the login/pay SDK for the channel module. Results go back through the HubAction.
 */
public class GameSdk {
    private static GameSdk instance;

    private HubAction mHubAction;

    /**
     * Lazily created on first call; synchronized so that concurrent first calls still get one
     * instance.
     */
    public static synchronized GameSdk getInstance() {
        if (instance == null) {
            instance = new GameSdk();
        }
        return instance;
    }

    public void setSdkListener(HubAction hubAction) {
        mHubAction = hubAction;
        GameSdkInstance.setHubAction(hubAction);
    }

    /**
     * orientation: HubCode.GAME_SDK_LANDSCAPE or GAME_SDK_PORTRAIT. Reads the settings file.
     */
    public void init(Activity activity, int orientation) {
        // true only for HubCode.GAME_SDK_LANDSCAPE; any other value, including GAME_SDK_PORTRAIT,
        // is stored as false.
        GamePlatformData.direction = orientation == HubCode.GAME_SDK_LANDSCAPE;
        // Each key is looked up through PlatformTool, and the values overwrite the static fields
        // on every init.
        GamePlatformData.APP_ID = PlatformTool.GetCommonDataByTagName("appId");
        GamePlatformData.PACKAGE_ID = PlatformTool.GetCommonDataByTagName("packageId");
        GamePlatformData.IS_VISITORS = PlatformTool.GetCommonDataByTagName("IS_VISITORS");
        GamePlatformData.IS_PHONE = PlatformTool.GetCommonDataByTagName("IS_PHONE");
        GamePlatformData.IS_EMAIL = PlatformTool.GetCommonDataByTagName("IS_EMAIL");
        GamePlatformData.RY_TRACKING_ID = PlatformTool.GetCommonDataByTagName("RY_TRACKING_ID");
        GamePlatformData.TT_APP_NAME = PlatformTool.GetCommonDataByTagName("TT_APP_NAME");
        GamePlatformData.TT_AID = PlatformTool.GetCommonDataByTagName("TT_AID");
        ReYunManager.getInstance(activity).initWithKeyAndChannelId();
        // channelId is read here directly and is not kept in GamePlatformData.
        TouTiaoManager.getInstance(activity).init(GamePlatformData.TT_APP_NAME, PlatformTool.GetCommonDataByTagName("channelId"), GamePlatformData.TT_AID);
        // Sent unconditionally once the managers are started; no step above reports a failure to
        // the listener.
        mHubAction.onInit(HubCode.GAME_SDK_Init_SUCCESS);
    }

    public void login(Activity activity) {
        GameSdkInstance.normalLogin(activity);
    }

    public void logout(Activity activity) {
        // Float windows are cleared first, then the listener hears onLogout; no server call is
        // made.
        FloatView.removeAllWindow();
        mHubAction.onLogout();
    }

    /**
     * Asks the server for the order id and the WeChat pay prefix, then opens the pay page.
     */
    public void pay(final Activity activity, final GamePayData payData, GameRoleData roleData) {
        GamePayRequest.requestOrderId(activity, payData, roleData, new GameRequestInterface() {
            @Override
            public void onReqSuccess(Object result) {
                GamePayBean bean = (GamePayBean) result;
                // TextUtils.isEmpty treats both null and "" as missing, so the order counts as
                // failed even if other fields are set. msg is then both toasted and sent to onPay.
                if (!TextUtils.isEmpty(bean.getOrderId())) {
                    new PayDialog(activity).builder(payData, bean.getOrderId(), bean.getVxUrl()).show();
                } else {
                    GameToastUtils.ShortShow(activity, bean.getMsg());
                    mHubAction.onPay(HubCode.GAME_SDK_PAY_FAILED, bean.getMsg());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                GameToastUtils.ShortShow(activity, errorMsg);
                mHubAction.onPay(HubCode.GAME_SDK_PAY_FAILED, errorMsg);
            }
        });
    }

    public void report(Activity activity, GameRoleData roleData) {
        // Any other type value falls through all three branches and sends nothing.
        if (roleData.getType() == HubCode.GAME_SDK_CREATE_ROLE) {
            trackRole(activity, GameUrls.TRACK_ROLE_CREATE, roleData);
        } else if (roleData.getType() == HubCode.GAME_SDK_ENTER_GAME) {
            trackRole(activity, GameUrls.TRACK_ROLE_LOGIN, roleData);
        } else if (roleData.getType() == HubCode.GAME_SDK_LEVEL_UP) {
            // roleLv is parsed here, so "15" reaches setUpdateLevel as 15.
            TouTiaoManager.getInstance(activity).setUpdateLevel(Integer.valueOf(roleData.getRoleLv()));
        }
    }

    /**
     * Posts the role fields together with the app and package ids, the device id and the openId
     * stored in save_account_fast; the openId falls back to "" when none is saved.
     */
    private void trackRole(Activity activity, String url, GameRoleData roleData) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", GamePlatformData.APP_ID);
        map.put("packageId", GamePlatformData.PACKAGE_ID);
        map.put("deviceId", GamePhoneData.getDeviceUin(activity));
        map.put("openId", (String) GameSpUtils.get(GamePlatformData.save_account_fast, activity, "openId", ""));
        map.put("serverId", roleData.getServerId());
        map.put("serverName", roleData.getServerName());
        map.put("roleId", roleData.getRoleId());
        map.put("roleName", roleData.getRoleName());
        map.put("roleLevel", roleData.getRoleLv());
        RequestManager.getInstance(activity).requestAsyn(url, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }

    public void onResume(Activity activity) {
        TouTiaoManager.getInstance(activity).onResume(activity);
    }

    public void onPause(Activity activity) {
        TouTiaoManager.getInstance(activity).onPause(activity);
    }

    public void onDestroy(Activity activity) {
        // Float windows are removed and ReYunManager is told to exit; TouTiaoManager gets no
        // destroy call.
        FloatView.removeAllWindow();
        ReYunManager.getInstance(activity).exitSdk();
    }

    // MainActivity hands the page and float choosers their results itself.
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void requestPermission(Activity activity, String[] permissions, String[] reasons) {
        // Runtime permission requests exist from API 23; below that, permissions are granted at
        // install and nothing is requested. Results come back to the Activity's
        // onRequestPermissionsResult with GAME_SDK_PERMISSION_REQUEST_CODE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, HubCode.GAME_SDK_PERMISSION_REQUEST_CODE);
        }
    }
}
