/*
 * Shows a web page inside a dialog that slides in from the left in landscape or from the bottom in
 * portrait, and hides the floating window while the page is open. builder(url) hides the floating
 * window and inflates the layout chosen by GamePlatformData.direction. It then configures the
 * WebView with a JavaScript bridge and file chooser, loads the url and creates the dialog; show
 * then displays it. The WebView and the dialog are static, so the static webUpDate and dismiss act
 * on the most recently built instance. Closing through the close area or the back key brings the
 * floating window back.
 */
package com.game.sdk.view.gameFloat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.HubCode;
import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameJavaScriptFunction;

public class FloatDialog {
    /**
     * This field is static so that webUpDate can reach it. Each builder call replaces it, and
     * before the first builder call it is still null.
     */
    private static WebView game_float_view_web;
    private View game_float_view_view;
    public LinearLayout game_ll_bg_dialog;
    private Context context;
    public static Dialog dialog;
    private Display display;
    private LinearLayout game_float_view_main;
    private LinearLayout game_float_gif_loading;
    private ImageView game_float_gif_loading_iv;
    /**
     * These hold pending file-chooser callbacks. They are public and static so that whoever
     * receives the GAME_SDK_IMG activity result can deliver the chosen file; this class only
     * stores them.
     */
    public static ValueCallback<Uri> sUploadMessage;
    public static ValueCallback<Uri[]> mUploadMessage;
    /**
     * builder sets this flag so that the first completed page load runs reloadNow once before the
     * loading overlay is hidden.
     */
    private boolean isFirst;

    public FloatDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();
    }

    @SuppressLint({"SetJavaScriptEnabled", "WrongConstant"})
    public FloatDialog builder(String url) {
        isFirst = true;
        // The floating window is hidden as soon as the dialog is built, not when it is shown.
        FloatView.hideFloatWindow();
        View view;
        // When direction is true, this selects the landscape layout and, further down, the
        // left-side full-screen dialog. When it is false, it selects the portrait layout and a
        // bottom dialog.
        if (GamePlatformData.direction == true) {
            view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_float_view_landscape"), null);
        } else {
            view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_float_view_portrait"), null);
        }

        game_float_view_main = view.findViewById(GameGetIDUtils.getId(context, "game_float_view_main"));
        game_float_view_web = view.findViewById(GameGetIDUtils.getId(context, "game_float_view_web"));
        game_float_view_view = view.findViewById(GameGetIDUtils.getId(context, "game_float_view_view"));
        game_float_gif_loading_iv = view.findViewById(GameGetIDUtils.getId(context, "game_float_gif_loading_iv"));
        game_float_gif_loading = view.findViewById(GameGetIDUtils.getId(context, "game_float_gif_loading"));
        game_ll_bg_dialog = view.findViewById(GameGetIDUtils.getId(context, "game_ll_bg_dialog"));
        // The loading animation is the raw resource game_loading, drawn by Glide and shown until
        // the page finishes loading.
        Glide.with(context).load(GameGetIDUtils.getRawId(context, "game_loading")).diskCacheStrategy(DiskCacheStrategy.ALL).into(game_float_gif_loading_iv);
        // Tapping this view closes the dialog and restores the floating window, the same as the
        // back key does.
        game_float_view_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isFastClick(null, v)) return;
                FloatView.showFloatWindow();
                dialog.dismiss();
            }
        });

        WebSettings webSettings = game_float_view_web.getSettings();
        //支持js交互
        webSettings.setJavaScriptEnabled(true);
        //开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持文件访问
        webSettings.setAllowFileAccess(true);
        //网页布局适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setLoadWithOverviewMode(true);
        game_float_view_web.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        game_float_view_web.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        game_float_view_web.setBackgroundColor(Color.TRANSPARENT);
        game_float_view_web.getBackground().setAlpha(0); //设置填充透明度范围为0-255，0为最透明
        // Page scripts reach GameJavaScriptFunction through the global JavaScript object named
        // gameSdk.
        game_float_view_web.addJavascriptInterface(new GameJavaScriptFunction(context), "gameSdk");

        game_float_view_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example trace: builder sets isFirst to true. The first time progress reaches
                // 100, the flag is cleared and reloadNow is run in the page. On any later 100, the
                // loading gif is hidden at once and the background 500 ms after.
                if (newProgress == 100) {
                    if (isFirst == true) {
                        isFirst = false;
                        FloatDialog.webUpDate();
                    } else {
                        game_float_gif_loading.setVisibility(View.GONE);
                        // new Handler() binds to the looper of the thread running this callback,
                        // so the delayed hide runs on that same thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                game_ll_bg_dialog.setVisibility(View.GONE);
                            }
                        }, 500);
                    }
                }
            }

            // These overloads are not part of the public WebChromeClient API. Older WebView
            // versions look them up by name, which is why they carry no @Override; each one stores
            // the single-Uri callback.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                sUploadMessage = uploadMsg;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                sUploadMessage = uploadMsg;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                sUploadMessage = uploadMsg;
                openFileChooseProcess();
            }

            // Returning true tells the WebView that this client will answer filePathCallback
            // itself. Here the callback is only stored in mUploadMessage.
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadMessage = filePathCallback;
                openFileChooseProcess();
                return true;
            }
        });
        // Both overrides defer to the default behaviour, which returns false, so links load inside
        // this WebView and do not leave the dialog.
        game_float_view_web.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        game_float_view_web.loadUrl(url);

        if (GamePlatformData.direction == true) {
            dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyleFullscreen"));
        } else {
            dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "bottom_dialog_bg_style"));
        }

        // In landscape the window is pinned to the left at full width and height. In portrait it
        // is pinned to the bottom, and its height follows the content.
        if (GamePlatformData.direction == true) {
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.LEFT);
            dialogWindow.setWindowAnimations(GameGetIDUtils.getStyleId(context, "show_dialog_left_animStyle"));  //添加动画
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(GameGetIDUtils.getStyleId(context, "show_dialog_bottom_animStyle"));  //添加动画
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.setContentView(view);
        // The content root is still sized to the whole display, for example 2340 by 1080 in
        // landscape, whatever window layout was set above.
        game_float_view_main.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), display.getHeight()));

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first event of a back press acts, because its repeat count is 0. It
                // restores the floating window, closes the dialog and consumes the key; other keys
                // fall through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {//是返回键，不过滤
                    FloatView.showFloatWindow();
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        return this;
    }

    /**
     * The context must be an Activity, because the result comes back through
     * startActivityForResult under HubCode.GAME_SDK_IMG. Only image types are offered in the
     * chooser.
     */
    private void openFileChooseProcess() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "File Chooser"), HubCode.GAME_SDK_IMG);
    }

    public void show() {
        dialog.show();
    }

    /**
     * The null check lets this be called before any dialog has been built.
     */
    public static void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Runs the page's reloadNow function in the static WebView, so builder must have run first.
     */
    public static void webUpDate() {
        game_float_view_web.loadUrl("javascript:reloadNow()");
    }
}
