/*
 * Adapts the channel's `GameSdk` to the mix SDK's `IModule` contract. `onCreate` registers a
 * `HubAction` listener that turns `HubCode` results into `GameMixSdk.Success` or `Failed` calls on
 * `mGameMixListener`, then initialises `GameSdk` for the requested orientation. Lifecycle, login,
 * logout, report and pay calls are forwarded to `GameSdk`, mostly with `ActivityTool`'s current
 * activity. `setGameMixListener` must run before any SDK callback arrives, because the login,
 * logout and pay callbacks call the listener directly.
 */
package com.game.mix.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.mix.sdk.define.bean.GameMixData;
import com.game.mix.sdk.define.bean.GameMixPayData;
import com.game.mix.sdk.define.bean.GameMixUserData;
import com.game.mix.sdk.interfaces.GameMixExitListener;
import com.game.mix.sdk.interfaces.GameMixListener;
import com.game.mix.sdk.interfaces.GameMixLoginInterface;
import com.game.mix.sdk.module.IModule;
import com.game.mix.sdk.sdk.GameMixSdk;
import com.game.mix.sdk.utils.platform.ActivityTool;
import com.game.sdk.external.GamePayData;
import com.game.sdk.external.GameRoleData;
import com.game.sdk.external.GameSdk;
import com.game.sdk.external.GameUserData;
import com.game.sdk.external.HubAction;
import com.game.sdk.external.HubCode;

public class Srtt extends IModule
{

    /**
     * The module name is passed unchanged to `IModule`.
     */
    public Srtt(String name)
    {
        super(name);
    }


    @Override
    public void onCreate(Activity activity, int game_mix_orientation)
    {
        // The listener is registered before `init`, so every callback from initialisation onward
        // has somewhere to go.
        GameSdk.getInstance().setSdkListener(new HubAction()
        {
            // The init result is ignored, and nothing is forwarded to the mix listener.
            @Override
            public void onInit(int code)
            {

            }

            @Override
            public void onLogin(int code, GameUserData data)
            {
                // Only the explicit success and failure codes are handled. Any other login code is
                // dropped without notifying the listener.
                if (code == HubCode.GAME_SDK_LOGIN_SUCCESS)//登录成功
                {
                    // Builds a JSON string by concatenation. For example, openId `abc` and token
                    // `t1` give `{"openId":"abc","token":"t1"}`.
                    String local = "{\"openId\":\"" + data.getOpenId() + "\",\"token\":\"" + data.getToken() + "\"}";
                    // The string goes to the inherited `GameMixLoginSuccess`. Its `loginSuccess`
                    // callback supplies the account and token that are reported as a successful
                    // login.
                    GameMixLoginSuccess(local, new GameMixLoginInterface()
                    {
                        @Override
                        public void loginSuccess(String account, String token)
                        {
                            GameMixUserData loginData = new GameMixUserData();
                            loginData.setAccount(account);
                            loginData.setToken(token);
                            mGameMixListener.onLogin(GameMixSdk.Success, loginData);
                        }
                    });
                }
                else if (code == HubCode.GAME_SDK_LOGIN_FAILED)//登录失败
                {
                    // A failed login is reported with null user data, so listeners must accept
                    // null here.
                    mGameMixListener.onLogin(GameMixSdk.Failed, null);

                }
            }

            @Override
            public void onLogout()//注销成功,游戏展示登录界面
            {
                // A logout from the channel is passed straight through so the game can show its
                // login screen.
                mGameMixListener.onLogout();
            }

            @Override
            public void onPay(int code, String msg)
            {
                // The channel's message is forwarded with both results. Pay codes other than
                // success or failure are ignored.
                if (code == HubCode.GAME_SDK_PAY_SUCCESS)//支付成功
                {
                    mGameMixListener.onPay(GameMixSdk.Success, msg);
                }
                else if (code == HubCode.GAME_SDK_PAY_FAILED)//支付失败
                {
                    mGameMixListener.onPay(GameMixSdk.Failed, msg);
                }
            }
        });
        // The mix orientation is translated to the channel's code. Any other value skips `init`
        // entirely.
        if (game_mix_orientation == GameMixSdk.PORTRAIT)
        {
            GameSdk.getInstance().init(activity, HubCode.GAME_SDK_PORTRAIT);//竖屏
        }
        else if (game_mix_orientation == GameMixSdk.LANDSCAPE)
        {
            GameSdk.getInstance().init(activity, HubCode.GAME_SDK_LANDSCAPE);//横屏
        }
    }

    @Override
    public void onDestroy()
    {
        // This uses `ActivityTool`'s current activity, because `onDestroy` receives none.
        GameSdk.getInstance().onDestroy(ActivityTool.getActivity());
    }

    @Override
    public void onResume(Activity activity)
    {
        GameSdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity)
    {
        GameSdk.getInstance().onPause(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results are forwarded for every request code. `GameSdk` decides which belong to it.
        GameSdk.getInstance().onActivityResult(ActivityTool.getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void requestPermission(String[] permissions, String[] reasons)
    {
        // Permission requests and their reasons go through the channel SDK.
        GameSdk.getInstance().requestPermission(ActivityTool.getActivity(), permissions, reasons);
    }

    @Override
    public void login()
    {
        GameSdk.getInstance().login(ActivityTool.getActivity());
    }

    @Override
    public void logout()
    {
        GameSdk.getInstance().logout(ActivityTool.getActivity());
    }

    @Override
    public void report(GameMixData data)
    {
        // The mix report type is mapped to the channel's role event type.
        GameRoleData roleData = new GameRoleData();
        // A type other than create-role, enter-game or level-up leaves the role type unset, but
        // the report is still sent.
        if (data.getType() == GameMixSdk.CREATE_ROLE)
        {
            roleData.setType(HubCode.GAME_SDK_CREATE_ROLE);//创建角色
        }
        else if (data.getType() == GameMixSdk.ENTER_GAME)
        {
            roleData.setType(HubCode.GAME_SDK_ENTER_GAME);//进入游戏/选择角色
        }
        else if (data.getType() == GameMixSdk.LEVEL_UP)
        {
            roleData.setType(HubCode.GAME_SDK_LEVEL_UP);//角色升级
        }
        roleData.setServerName(data.getServerName());
        roleData.setServerId(data.getServerId());
        roleData.setRoleName(data.getRoleName());
        roleData.setRoleId(data.getRoleId());
        roleData.setRoleLv(data.getRoleLevel());
        GameSdk.getInstance().report(ActivityTool.getActivity(), roleData);
    }

    @Override
    public void exit(GameMixExitListener listener)
    {
        // Exit is confirmed at once with `true`, and no channel exit step runs.
        listener.onSdkExit(true);
    }

    @Override
    public void pay(GameMixPayData data)
    {
        // The payment carries role details with the type fixed to create-role.
        GameRoleData roleData = new GameRoleData();
        roleData.setType(HubCode.GAME_SDK_CREATE_ROLE);//创建角色
        roleData.setServerName(data.getServerName());
        roleData.setServerId(data.getServerId());
        roleData.setRoleName(data.getRoleName());
        roleData.setRoleId(data.getRoleId());
        roleData.setRoleLv(data.getRoleLevel());
        GamePayData payData = new GamePayData();
        payData.setMoney(data.getMoney());
        payData.setAppName(data.getAppName());
        // The mix order ID travels in the payment's extension field.
        payData.setExtension(data.getGame_mix_orderId());
        payData.setGoodsName(data.getGoodsName());
        GameSdk.getInstance().pay(ActivityTool.getActivity(), payData, roleData);
    }

    @Override
    public void setGameMixListener(GameMixListener listener)
    {
        mGameMixListener = listener;
    }

    /**
     * Set by `setGameMixListener` and used by every login, logout and pay callback registered in
     * `onCreate`.
     */
    private GameMixListener mGameMixListener;


    /**
     * This and the remaining lifecycle hooks have no work to do for this channel.
     */
    @Override
    public void onNewIntent(Intent intent)
    {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {

    }

    @Override
    public void onRestart()
    {

    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onStop()
    {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

    }

    @Override
    public void onBackPressed()
    {

    }
}
