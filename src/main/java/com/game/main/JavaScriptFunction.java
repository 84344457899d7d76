/*
 * Exposes methods that page script in a WebView can call and routes each one. Game events go
 * through GameBridge to the game module, and ad requests go to TTAdUtils. The rest act directly on
 * WebView storage, the splash view, app updates and purchase reports. Methods called from the page
 * run on a WebView thread rather than the UI thread, so bridge calls are queued through
 * GameBridge's main-looper Handler and HideSplash posts its view changes with runOnUiThread.
 * String arguments are passed on as received, except in installAPK, jumpToUrl and
 * officialPaySuccess, which parse them as JSON objects.
 */
package com.game.main;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebIconDatabase;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import com.alibaba.fastjson.JSONObject;
import com.game.sdk.utils.report.ReYunManager;
import com.game.sdk.utils.report.TouTiaoManager;
import com.game.tools.ActivityTool;
import com.game.tools.UpdateHandler;

import java.util.Arrays;

public class JavaScriptFunction {

    /**
     * Taken from the constructor's Context, which must be an Activity or the cast throws
     * ClassCastException. It seeds GameBridge and supplies the package manager and the report
     * managers.
     */
    private Activity activity;

    public JavaScriptFunction(Context context){
        activity =(Activity) context;
        LogUtlis.log("JavaScriptFunction");
    }

    @JavascriptInterface
    public void onLogin(){
        LogUtlis.log("onLogin");
        // Makes sure the bridge and its Handler exist before the static sender runs, since the
        // sender needs gameHandler set. After the first call this returns the existing bridge and
        // ignores the activity.
        GameBridge.getInstance(activity);
        GameBridge.onLogin();
    }

    @JavascriptInterface
    public void onLogout(){
        LogUtlis.log("onLogout");
        GameBridge.getInstance(activity);
        GameBridge.onLogout();
    }

    @JavascriptInterface
    public void onPay(String data){
        LogUtlis.log("onPay:"+data);
        GameBridge.getInstance(activity);
        GameBridge.onPay(data);
    }

    @JavascriptInterface
    public void onRoleCreate(String data){
        LogUtlis.log("onRoleCreate:"+data);
        GameBridge.getInstance(activity);
        GameBridge.onRoleCreate(data);
    }

    @JavascriptInterface
    public void onEnterGame(String data){
        LogUtlis.log("onEnterGame:"+data);
        GameBridge.getInstance(activity);
        GameBridge.onEnterGame(data);
    }

    @JavascriptInterface
    public void onLevelUp(String data){
        LogUtlis.log("onLevelUp:"+data);
        GameBridge.getInstance(activity);
        GameBridge.onLevelUp(data);
    }

    @JavascriptInterface
    public void ClearAllCookies(){
        // removeAllCookies exists only from API 21, so older devices keep their cookies while the
        // rest below is still cleared. The null callback means completion is not awaited.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            CookieManager.getInstance().removeAllCookies(null);
        }
        WebStorage.getInstance().deleteAllData();
        // These database calls use the context from ActivityTool rather than the stored activity.
        WebViewDatabase.getInstance(ActivityTool.getContext()).clearUsernamePassword();
        WebViewDatabase.getInstance(ActivityTool.getContext()).clearHttpAuthUsernamePassword();
        WebViewDatabase.getInstance(ActivityTool.getContext()).clearFormData();
        WebIconDatabase.getInstance().removeAllIcons();
        GeolocationPermissions.getInstance().clearAll();
    }

    @JavascriptInterface
    public void ClearAllWebViewCache(){
    }

    @JavascriptInterface
    public void RewardVideoAd(String data){
        LogUtlis.log("onRewardVideoAd:"+data);
        GameBridge.getInstance(activity);
        // Queues a fixed event name for the module, then hands the data string to the ad helper.
        // The module's onExtra runs later on the main thread, so it may run after the ad call has
        // started.
        GameBridge.onExtra("onRewardVideoAd");
        TTAdUtils.getInstance().RewardVideoAd(data);
    }

    @JavascriptInterface
    public void SplashAd(String data){
        LogUtlis.log("SplashAd:"+data);
        TTAdUtils.getInstance().SplashAd(data);
    }

    @JavascriptInterface
    public void FullScreenVideoAd(String data){
        LogUtlis.log("FullScreenVideoAd:"+data);
        TTAdUtils.getInstance().FullScreenVideoAd(data);
    }

    @JavascriptInterface
    public void BannerExpressAd(String data){
        LogUtlis.log("BannerExpressAd:"+data);
        TTAdUtils.getInstance().BannerExpressAd(data);
    }

    @JavascriptInterface
    public void InteractionAd(String data){
        LogUtlis.log("InteractionAd:"+data);
        TTAdUtils.getInstance().InteractionAd(data);
    }

    @JavascriptInterface
    public void HideSplash(){
        // View changes must happen on the UI thread, so both are posted there together in one
        // Runnable.
        ActivityTool.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityTool.getActivity().splash.setVisibility(View.GONE);
                ActivityTool.getActivity().loadingDialog.dismiss();
            }
        });
    }

    @JavascriptInterface
    public void installAPK(String data){
        LogUtlis.log("installAPK:"+data);
        try{
            // Expects an object like {"path": "..."} naming an archive on the device. A parse
            // error, missing package info or any other exception ends the method without
            // installing.
            JSONObject jsonObject = JSONObject.parseObject(data);
            String path = jsonObject.getString("path");
            // Only a build of this app, signed with its own key, is offered for installation.
            PackageManager pm = activity.getPackageManager();
            PackageInfo apk = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo returns null for a file it cannot read as a package.
            // Arrays.equals compares the signature arrays element by element, so their count and
            // order must match too.
            if (apk == null || !activity.getPackageName().equals(apk.packageName) || !Arrays.equals(apk.signatures,
                    pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures)) {
                return;
            }
            ActivityTool.installApkO(path);
        }catch (Exception e){

        }
    }

    @JavascriptInterface
    public void jumpToUrl(String data){
        LogUtlis.log("installAPK:"+data);
        try{
            // Expects {"url": "..."}. A scheme such as http, or no scheme at all, makes the check
            // below false, and then nothing happens.
            JSONObject jsonObject = JSONObject.parseObject(data);
            String path = jsonObject.getString("url");
            // The update is fetched over https only, where the server's certificate verifies the address.
            if ("https".equals(Uri.parse(path).getScheme())) {
                UpdateHandler.updateAPK(path);
            }
        }catch (Exception e){

        }
    }

    @JavascriptInterface
    public void officialPaySuccess(String data){
        LogUtlis.log("officialPaySuccess:"+data);
        try{
            // Both fields are read as strings. money must parse as an int; otherwise
            // Integer.valueOf throws before the first report and none of the three is sent.
            JSONObject jsonObject = JSONObject.parseObject(data);
            String orderid = jsonObject.getString("orderId");
            String money = jsonObject.getString("money");
            // money arrives in cents; reports use whole units
            ReYunManager.getInstance(activity).setOrder(orderid, Integer.valueOf(money)/100);
            ReYunManager.getInstance(activity).setPayment(orderid, Integer.valueOf(money)/100);
            TouTiaoManager.getInstance(activity).setPurchase(null, null, null,1,"wxofficialpay",null,Integer.valueOf(money)/100);
        }catch (Exception e){

        }
    }



}
