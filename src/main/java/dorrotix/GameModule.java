/*
 * Bridges a JavaScript game front end to the GameMixSdk on Android. The hosting activity must be
 * given through SetActivity before the methods that use it: lifecycle forwarding, UI-thread
 * posting, the app-name lookup in pay, and exit. onInit registers one listener whose login, logout
 * and pay callbacks report back to JavaScript through GameBridge.onAndroidToJs. Pay, role-create,
 * enter-game and level-up requests arrive as JSON strings, are copied field by field into SDK data
 * objects and handed to the SDK. Enter-game also passes role details to HTProtect.setRoleInfo.
 */
package dorrotix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.game.main.GameBridge;
import com.game.mix.sdk.define.bean.GameMixData;
import com.game.mix.sdk.define.bean.GameMixPayData;
import com.game.mix.sdk.define.bean.GameMixUserData;
import com.game.mix.sdk.interfaces.GameMixExitListener;
import com.game.mix.sdk.interfaces.GameMixListener;
import com.game.mix.sdk.sdk.GameMixSdk;
import com.game.tools.AppUtils;
import com.netease.htprotect.HTProtect;

import org.json.JSONException;

public class GameModule {
    /**
     * Null until SetActivity runs; onCreate, onResume, onPause, onLogin, onLogout, onPay and
     * onExit all dereference it.
     */
    protected Activity activity;
    /**
     * Set to the account of the last successful login and empty before any login.
     */
    private String openId = "";
    public void SetActivity(Activity activity)
    {
        this.activity = activity;
    }

    //onStart
    public void onStart(){
        GameMixSdk.getInstance().onStart();
    }
    //onCreate
    public void onCreate(){
        GameMixSdk.getInstance().onCreate(activity,GameMixSdk.PORTRAIT);
    }
    //onRestart
    public void onRestart(){
        GameMixSdk.getInstance().onRestart();
    }
    //onResume
    public void onResume(){
        GameMixSdk.getInstance().onResume(activity);

    }
    //onPause
    public void onPause(){
        GameMixSdk.getInstance().onPause(activity);

    }
    //onStop
    public void onStop(){
        GameMixSdk.getInstance().onStop();

    }
    //onDestroy
    public void onDestroy(){
        GameMixSdk.getInstance().onDestroy();

    }

    public void onConfigurationChanged(Configuration newConfig) {
        GameMixSdk.getInstance().onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        GameMixSdk.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    public void onNewIntent(Intent intent) {
        GameMixSdk.getInstance().onNewIntent(intent);
    }

    //init
    public void onInit() {

        // Call this before onLogin, onLogout and onPay, because their outcomes reach the game only
        // through this listener.
        GameMixSdk.getInstance().setGameMixListener(new GameMixListener() {
            public void onInit(int code) {
            }
            @Override
            public void onLogin(int code, GameMixUserData userData) {
                // Result codes other than Success and Failed are ignored without a log line.
                if (code == GameMixSdk.Success) {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("uid",userData.getAccount());
                    jsonObject.put("token",userData.getToken());

                    openId = userData.getAccount();
                    // The account and token are put inside double-quoted JavaScript string
                    // literals; for account "u1" and token "t9" the script is
                    // javascript:loginBack("u1","t9").
                    GameBridge.onAndroidToJs("javascript:loginBack(\""+userData.getAccount()+"\",\""+userData.getToken()+"\")");
                } else if (code == GameMixSdk.Failed) {
                    Log.i("GameMixSdk", "登录失败");
                }
            }

            @Override
            public void onLogout() {
                // Tells the JavaScript side to switch account whenever the SDK reports a logout.
                GameBridge.onAndroidToJs("javascript:switchAccount()");
                Log.i("GameMixSdk", "SDK登出");
            }

            @Override
            public void onPay(int code, String orderId) {
                // The order id is only logged on success and is never passed to JavaScript.
                if (code == GameMixSdk.Success) {
                    GameBridge.onAndroidToJs("javascript:onPaySuccess()");
                    Log.i("GameMixSdk", "支付成功：" + orderId);
                } else if (code == GameMixSdk.Failed) {
                    GameBridge.onAndroidToJs("javascript:onPayFail()");
                    Log.i("GameMixSdk", "支付失败");
                }
            }
        });

    }
    //login
    public void onLogin(){
        // Runs the SDK call on the activity's UI thread, so this method can be called from any
        // thread; the result arrives later through the listener set in onInit.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameMixSdk.getInstance().login();

            }
        });
    }
    //logout
    public void onLogout(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameMixSdk.getInstance().logout();

            }
        });
    }

    //pay
    public void onPay(final String data){
        // The JSON is parsed inside the runnable, so parsing also happens on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                    // optString returns an empty string for a missing key, so absent fields become
                    // empty values; only malformed JSON throws.
                    String extension = jsonObject.optString("Extn");
                    String itemid = jsonObject.optString("itemid");
                    String GoodsName = jsonObject.optString("GoodsName");
                    // Money stays the string the caller sent, so "6.00" reaches setMoney
                    // unchanged.
                    String money = jsonObject.optString("money");
                    String RoleId = jsonObject.optString("RoleId");
                    String RoleName = jsonObject.optString("RoleName");
                    String ServerId = jsonObject.optString("ServerId");
                    String ServerName = jsonObject.optString("ServerName");
                    String RoleLevel = jsonObject.optString("RoleLevel");

                    //生成订单信息
                    GameMixPayData order=new GameMixPayData();
                    // The app name comes from the activity, not from the JSON.
                    order.setAppName(AppUtils.getAppName(activity));
                    order.setExtension(extension);
                    order.setGoodsName(GoodsName);
                    order.setServerName(ServerName);
                    order.setServerId(ServerId);
                    order.setRoleName(RoleName);
                    order.setRoleId(RoleId);
                    order.setRoleLevel(RoleLevel);
                    order.setMoney(money);
                    GameMixSdk.getInstance().pay(order);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 创建角色
     */
    public void onRoleCreate(String data){
        // Unlike onPay this runs on the calling thread, since nothing is posted to the UI thread.
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(data);

            String serverID = jsonObject.optString("ServerId");
            String serverName = jsonObject.optString("ServerName");
            String roleId = jsonObject.optString("RoleId");
            String roleName = jsonObject.optString("RoleName");
            String roleLevel= jsonObject.optString("RoleLevel");
            // CreateTime is forwarded as a string without any conversion.
            String roleCTime= jsonObject.optString("CreateTime");



            GameMixData gameMixData = new GameMixData();
            gameMixData.setType(GameMixSdk.CREATE_ROLE);
            gameMixData.setServerId(serverID);
            gameMixData.setServerName(serverName);
            gameMixData.setRoleId(roleId);
            gameMixData.setRoleName(roleName);
            gameMixData.setRoleLevel(roleLevel);
            gameMixData.setRoleCTime(roleCTime);
            GameMixSdk.getInstance().report(gameMixData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * 进入游戏
     */
    public void onEnterGame(String data) {
        // Same field mapping as onRoleCreate but typed ENTER_GAME; afterwards the role is also
        // registered with HTProtect.
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(data);

            String serverID = jsonObject.optString("ServerId");
            String serverName = jsonObject.optString("ServerName");
            String roleId = jsonObject.optString("RoleId");
            String roleName = jsonObject.optString("RoleName");
            String roleLevel= jsonObject.optString("RoleLevel");
            String roleCTime= jsonObject.optString("CreateTime");

            GameMixData gameMixData = new GameMixData();
            gameMixData.setType(GameMixSdk.ENTER_GAME);
            gameMixData.setServerId(serverID);
            gameMixData.setServerName(serverName);
            gameMixData.setRoleId(roleId);
            gameMixData.setRoleName(roleName);
            gameMixData.setRoleLevel(roleLevel);
            gameMixData.setRoleCTime(roleCTime);
            GameMixSdk.getInstance().report(gameMixData);

            // Extra details for HTProtect, passed as a JSON string with both version fields left
            // empty.
            org.json.JSONObject value = new org.json.JSONObject();
            try {
                value.put("GameVersion", "");
                value.put("AssetVersion", "");
                value.put("TransHost", "game.example");
                value.put("TransIP", "203.0.113.10");
                value.put("TransPort", "443");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //反外挂信息上报
            HTProtect.setRoleInfo(roleId, roleName, "", serverName, Integer.valueOf(serverID), value.toString());

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * 角色升级
     */
    public void onLevelUp(String data){
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(data);

            String serverID = jsonObject.optString("ServerId");
            String serverName = jsonObject.optString("ServerName");
            String roleId = jsonObject.optString("RoleId");
            String roleName = jsonObject.optString("RoleName");
            String roleLevel= jsonObject.optString("RoleLevel");
            String roleCTime= jsonObject.optString("CreateTime");


            GameMixData gameMixData = new GameMixData();
            // Only the report type differs from onRoleCreate; no HTProtect call follows.
            gameMixData.setType(GameMixSdk.LEVEL_UP);
            gameMixData.setServerId(serverID);
            gameMixData.setServerName(serverName);
            gameMixData.setRoleId(roleId);
            gameMixData.setRoleName(roleName);
            gameMixData.setRoleLevel(roleLevel);
            gameMixData.setRoleCTime(roleCTime);
            GameMixSdk.getInstance().report(gameMixData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //退出
    public void onExit(){
        // The callback ignores exitSdkSuccess: it finishes the activity and then kills the current
        // process, so nothing in this process runs after that.
        GameMixSdk.getInstance().exit(new GameMixExitListener() {
            @Override
            public void onSdkExit(boolean exitSdkSuccess) {
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    public void onExtra(String code){
        // code must be non-null, or equals throws NullPointerException.
        if (code.equals("onRewardVideoAd")){

        }
    }

}
