/*
 * Opens a full-screen dialog holding a WebView for a given URL, with a close button. builder()
 * inflates the layout, applies WebView settings, keeps link navigation inside the WebView, blocks
 * long presses, stretches the content to the full display and hides the host activity's system
 * bars. setUrl then starts loading, and show displays the dialog. These calls must run in that
 * order, and the context must be an Activity because builder casts it.
 */
package com.game.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameGetIDUtils;

public class WebDialog {

    private Context context;
    private Dialog dialog;
    private RelativeLayout game_web_main;
    private WebView game_web;
    private Button game_web_close;

    private Display display;

    /**
     * The default display is captured here and read by builder for the full-screen size.
     */
    public WebDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public WebDialog builder() {
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_web"), null);
        game_web_main = view.findViewById(GameGetIDUtils.getId(context, "game_web_main"));
        game_web = view.findViewById(GameGetIDUtils.getId(context, "game_web"));
        game_web_close = view.findViewById(GameGetIDUtils.getId(context, "game_web_close"));

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyleFullscreen"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // The close button only dismisses; the WebView and its loaded page are not torn down here.
        game_web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 快速点击
                if (!FastClick.isFastClick(null, v)) {
                    return;
                }
                dialog.dismiss();
            }
        });

        WebSettings webSettings = game_web.getSettings();

        //设置WebView属性, 运行执行js脚本
        webSettings.setJavaScriptEnabled(true);
        //开启DOM storage API功能
        webSettings.setDomStorageEnabled(true);
        //允许WebView访问Content Provider
        webSettings.setAllowContentAccess(true);
        //让JavaScript可以自动打开windows
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用或禁用WebView访问文件数据
        webSettings.setAllowFileAccess(true);
        //设置WebView加载页面文本内容的列渲染算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //支持缩放
        webSettings.setSupportZoom(true);
        //设置内建的缩放控件. 若为false,则不能使用屏幕手势进行缩放.
        webSettings.setBuiltInZoomControls(false);
        //支持viewport
        webSettings.setUseWideViewPort(true);
        // 开启应用程序缓存
        webSettings.setAppCacheEnabled(true);
        //开启数据库缓存
        webSettings.setDatabaseEnabled(true);
        //启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 插件按需加载
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 是否显示水平 滚动条
        game_web.setHorizontalScrollBarEnabled(false);
        // 是否显示垂直 滚动条
        game_web.setVerticalScrollBarEnabled(false);
        game_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
        // Setting a WebViewClient whose overrides return the base-class result of false makes
        // clicked links load inside this WebView instead of handing the URL to another app. There
        // are two overloads because the WebResourceRequest form is called on API 24 and up, and
        // the String form on earlier versions.
        game_web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Returning true consumes the long press, so the WebView's own long-press handling, such
        // as text selection, does not start.
        game_web.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //屏蔽长按事件
                return true;
            }
        });

        // Width and height come from the display's pixel size rather than MATCH_PARENT; for
        // example, a 1080x2340 screen gives a 1080x2340 content area.
        game_web_main.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), display.getHeight()));
        // Casts context to Activity, so a non-Activity context throws ClassCastException here.
        hideBottomUIMenu((Activity) context);
        return this;
    }

    /**
     * Acts on the activity's decor view, not on the dialog's own window. API 12-18 receives
     * View.GONE as the visibility value. API 19 and up hides the navigation and status bars in
     * sticky immersive mode, so bars swiped in hide again on their own. API 11 and below are left
     * unchanged.
     */
    public static void hideBottomUIMenu(Activity context) {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = context.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = context.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * loadUrl starts loading immediately, before show, so builder must already have created the
     * WebView.
     */
    public WebDialog setUrl(String url) {
        game_web.loadUrl(url);
        return this;
    }

    /**
     * builder must run first, since it creates the dialog.
     */
    public void show() {
        dialog.show();
    }
}
