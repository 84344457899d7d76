/*
 * Shows the payment page in a full-screen dialog that holds a WebView, and routes every link the
 * page opens. builder() inflates the layout, sets up the WebView, loads GameUrls.PAY with the
 * order's query string and creates the dialog, so it must run before show(). The dialog is static,
 * so dismiss() closes whichever dialog was built last. The page's srttgamepay callback links and
 * the back key both call existOrder, which asks the server for the order's status, posts the
 * outcome to GameSdkInstance.mHandlerPay and closes the dialog. Wallet scheme links open in
 * outside apps through ACTION_VIEW intents, and all other links load in the WebView.
 */
package com.game.sdk.dialog.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.game.sdk.bean.GamePayBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePayData;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.instance.GameSdkInstance;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameLogUtils;
import com.game.sdk.utils.GamePhoneData;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.request.GamePayRequest;

import java.util.List;

public class PayDialog {
    private Context context;
    /**
     * One dialog is shared by every instance, so building a second PayDialog replaces the one that
     * show() and dismiss() act on.
     */
    private static Dialog dialog;
    /**
     * Captured in the constructor and used only to size the root layout to the full screen width
     * and height.
     */
    private Display display;

    private RelativeLayout game_view_pay_main;
    private WebView game_view_pay_web;
    private LinearLayout game_view_pay_loading;
    private ImageView game_view_pay_loading_iv;

    /**
     * Holds the query string that is appended to GameUrls.PAY.
     */
    private StringBuffer PaySb;

    /**
     * The context must be an Activity, because builder() casts it to Activity for hideBottomUIMenu
     * and any other context type throws ClassCastException there.
     */
    public PayDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Wires up the whole dialog and returns this for chaining into show(). orderId is sent both in
     * the page query and in later status checks. vx_url is the prefix that marks links to be
     * fetched through GamePayRequest.payUrls instead of loaded in the page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public PayDialog builder(GamePayData gamePayData, String orderId, String vx_url) {
        GameLogUtils.Log_i(gamePayData.toString());
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                GameGetIDUtils.getLayoutId(context, "game_view_dialog_pay"), null);
        game_view_pay_main = (RelativeLayout) view.findViewById(GameGetIDUtils.getId(context, "game_view_pay_main"));
        game_view_pay_web = (WebView) view.findViewById(GameGetIDUtils.getId(context, "game_view_pay_web"));
        game_view_pay_loading = (LinearLayout) view.findViewById(GameGetIDUtils.getId(context, "game_view_pay_loading"));
        game_view_pay_loading_iv = (ImageView) view.findViewById(GameGetIDUtils.getId(context, "game_view_pay_loading_iv"));
        // The spinner is a raw resource played through Glide, and it stays visible over the page
        // until loading reaches 100.
        Glide.with(context).load(GameGetIDUtils.getRawId(context, "game_loading")).diskCacheStrategy(DiskCacheStrategy.ALL).into(game_view_pay_loading_iv);

        WebSettings webSettings = game_view_pay_web.getSettings();
        // Scripts are enabled and may open windows on their own, and the page text defaults to
        // UTF-8.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        game_view_pay_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        //设置WebChromeClient类
        game_view_pay_web.setWebChromeClient(new WebChromeClient() {
            //获取加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The overlay is hidden only at exactly 100. Nothing in this class shows it again,
                // so later navigations inside the page have no spinner.
                if (newProgress == 100) {
                    //网页加载完毕 隐藏加载视图
                    game_view_pay_loading.setVisibility(View.GONE);
                }
            }
        });

        game_view_pay_web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.equals("srttgamepay://close") || url.equals("srttgamepay://cancel") || url.equals("srttgamepay://payresult/1")) {
                    existOrder(orderId);
                } else if (url.startsWith(vx_url)) {
                    //微信支付走h5接口
                    if (!isWeiXinAvailable()) {//如果未安装微信 提示先安装微信
                        GameToastUtils.ShortShow(context, "手机没有安装微信，请先安装微信");
                    } else {
                        GamePayRequest.payUrls(context, url, new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object o) {
                                GamePayBean gamePayBean = (GamePayBean) o;
                                String value = gamePayBean.getMsg();
                                String[] values = value.split("\"");
                                for (String msg : values) {
                                    if (msg.startsWith("weixin://wap/pay?")) {
                                        Intent wxIntent = new Intent();
                                        wxIntent.setAction(Intent.ACTION_VIEW);
                                        wxIntent.setData(Uri.parse(msg));
                                        context.startActivity(wxIntent);
                                    }
                                }
                            }

                            @Override
                            public void onReqFailed(String errormsg) {

                            }
                        });
                    }
                } else if (url.startsWith("weixin://wap/pay?")) {
                    if (!isWeiXinAvailable()) {//如果未安装微信 提示先安装微信
                        GameToastUtils.ShortShow(context, "手机没有安装微信，请先安装微信");
                    } else {
                        Intent wxIntent = new Intent();
                        wxIntent.setAction(Intent.ACTION_VIEW);
                        wxIntent.setData(Uri.parse(url));
                        context.startActivity(wxIntent);
                    }
                } else if (url.startsWith("alipays://platformapi/startApp?")) {
                    // The link is launched only when some activity resolves the alipays scheme. If
                    // none does, nothing happens and no toast is shown, unlike the weixin
                    // branches.
                    if (checkAliPayInstalled()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    }
                } else {
                    // Returning true below stops the WebView from navigating by itself, so
                    // ordinary links have to be loaded here explicitly.
                    view.loadUrl(url);
                }
                return true;
            }
        });

        PaySb = new StringBuffer();
        PaySb.append("/appp?title=" + gamePayData.getAppName());
        PaySb.append("&desc=" + gamePayData.getGoodsName());
        PaySb.append("&price=" + gamePayData.getMoney());
        PaySb.append("&backurl=" + "srttgamepay");
        PaySb.append("&payway=" + "2");
        PaySb.append("&appid=" + GamePlatformData.APP_ID);
        PaySb.append("&packageid=" + GamePlatformData.PACKAGE_ID);
        PaySb.append("&deviceid=" + GamePhoneData.getDeviceUin(context));
        PaySb.append("&body=" + gamePayData.getExtension());
        PaySb.append("&orderid=" + orderId);
        PaySb.append("&mch_app_id=" + GamePhoneData.GetAppName(context));
        PaySb.append("&version=" + "1");
        PaySb.append("&android=" + "1");

        // GameUrls.PAY has no path of its own, and the query begins with "/appp?", so the two join
        // into one address.
        game_view_pay_web.loadUrl(GameUrls.PAY + PaySb.toString());

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyleFullscreen"));

        // 设置布局
        dialog.setContentView(view);
        // Touches outside the dialog do nothing, so it closes only through the back key or the
        // page's callback links.
        dialog.setCanceledOnTouchOutside(false);

        // 调整dialog背景大小
        game_view_pay_main.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), display.getHeight()));

        // Hides the navigation bar and status bar on the host Activity's window, not on the
        // dialog's window.
        hideBottomUIMenu((Activity) context);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up with repeat count 0 starts a check, so the key-down of the same
                // press does not query a second time. Returning false lets the dialog's normal
                // back handling run as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_UP)
                    existOrder(orderId);
                return false;
            }
        });

        return this;
    }


    /**
     * 隐藏虚拟按键，并且全屏
     */
    public static void hideBottomUIMenu(Activity activity) {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            // API levels 12 through 18 take this branch. Level 11 and below match neither branch
            // and leave the UI unchanged.
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = activity.getWindow().getDecorView();
            // With IMMERSIVE_STICKY, a swipe shows the bars for a moment, and they hide again by
            // themselves.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Calling this before builder() throws NullPointerException, because the static dialog is
     * still null.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Static and null-safe, so any code can close the current pay dialog without holding the
     * instance.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * 判断是否安装微信
     *
     * @return true/false
     */
    public boolean isWeiXinAvailable() {
        // Scans every installed package for one fixed package name. A null package list gives
        // false.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 判断是否安装支付宝
     *
     * @return true 为已经安装
     */
    public boolean checkAliPayInstalled() {
        // Checks whether any activity handles a VIEW intent for the alipays scheme, not whether
        // one particular package is installed.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = it.resolveActivity(context.getPackageManager());
        return null != componentName;
    }

    /**
     * Maps the server's errorCode to mHandlerPay messages: "0" sends what=1 with a failure text,
     * "1" sends what=0 with a success text, and any other code sends what=2 with the code itself
     * as msg. Every message carries the orderId. If the request itself fails, no message is sent.
     */
    private void existOrder(final String orderId) {
        GamePayRequest.existOrder(context, orderId, new GameRequestInterface() {
            @Override
            public void onReqSuccess(Object o) {
                GamePayBean gamePayBean = (GamePayBean) o;
                if (gamePayBean.getErrorCode().equals("0")) {//0-支付失败 1-支付成功
                    //支付失败
                    Message msg = GameSdkInstance.mHandlerPay.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putString("msg", "支付失败");
                    msg.setData(bundle);
                    msg.what = 1;
                    GameSdkInstance.mHandlerPay.sendMessage(msg);
                } else if (gamePayBean.getErrorCode().equals("1")) {
                    //支付成功
                    Message msg = GameSdkInstance.mHandlerPay.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putString("msg", "支付成功");
                    msg.setData(bundle);
                    msg.what = 0;
                    GameSdkInstance.mHandlerPay.sendMessage(msg);
                } else {
                    Message msg = GameSdkInstance.mHandlerPay.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putString("msg", gamePayBean.getErrorCode());
                    msg.setData(bundle);
                    msg.what = 2;
                    GameSdkInstance.mHandlerPay.sendMessage(msg);
                }
            }

            @Override
            public void onReqFailed(String errormsg) {

            }
        });
        // Runs right after the request is issued, before any reply arrives, so the result reaches
        // the SDK only through mHandlerPay.
        PayDialog.dismiss();
    }

}
