/*
 * Hosts the game as a web page in one WebView and forwards each activity lifecycle callback to
 * GameBridge. onCreate builds the view and a loading dialog, then runs initData, initWebView and
 * loadUrl in that order only once the stored "terms" flag is true: at once, after the TermsDialog
 * OK click, or from a 3-second polling timer when showTerms is not "0". File pickers opened by the
 * page park their callbacks in static fields, which onActivityResult answers once and clears. The
 * WebView and deviceID are static so the static LoginHandler can reload the page with the query
 * that loadUrl builds.
 */
package com.game.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.egret.openadsdk.sdk.TTAdManagerHolder;
import com.game.mix.sdk.utils.GameMixParam;
import com.game.mix.sdk.utils.tools.GameMixSpUtils;
import com.game.sdk.dialog.TermsDialog;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.HubCode;
import com.game.sdk.utils.GamePhoneData;
import com.game.sdk.view.gameFloat.FloatDialog;
import com.game.sdk.view.gameFloat.FloatView;
import com.game.tools.ActivityTool;
import com.game.tools.AppUtils;
import com.game.tools.GameTrack;
import com.game.tools.PlatformTool;
import com.game.tools.UpdateHandler;
import com.netease.htprotect.HTProtect;
import com.netease.htprotect.NetHeartBeat;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MainActivity extends Activity {
	/**
	 * Base page address; loadUrl and LoginHandler append the same query string to it.
	 */
	private static String testUrl= "https://h5.game.example/client/index_android.html";
	/**
	 * Static so LoginHandler can reach it; initView looks it up only while null, and onDestroy
	 * sets it back to null.
	 */
	private static WebView tencent_webview;

	/**
	 * Empty until loadUrl runs; LoginHandler's reload reuses whatever value it holds.
	 */
	private static String deviceID = "";
	/**
	 * Only created when showTerms is not "0"; cancelled when the flag turns true or in onDestroy.
	 */
	private Timer timer;

	//js回调相关参数
	public static ValueCallback<Uri> sUploadMessage;
	/**
	 * sUploadMessage holds the callback from the openFileChooser variants and mUploadMessage the
	 * one from onShowFileChooser; each is answered once and reset to null.
	 */
	public static ValueCallback<Uri[]> mUploadMessage;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		LogUtlis.log("onCreate start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
		GameBridge.getInstance(this).onCreate();
        GameBridge.getInstance(this).onInit();
        ActivityTool.init(this);
		initView();
		UpdateHandler.init(this);
		// With "0" this activity asks for consent itself; with any other value nothing here sets
		// the flag, and the timer only waits for it to become true.
		if (PlatformTool.GetCommonDataByTagName("showTerms").equals("0")){
			// Read from the "game_save_phone_data" store under key "terms", defaulting to false,
			// so a first launch shows the dialog.
			if ((Boolean) GameMixSpUtils.get("game_save_phone_data", this, "terms", false)) {
				// 已同意协议
				initData();
				initWebView();
				loadUrl();
			} else {
				//Dialog
				new TermsDialog(this).builder().setOkOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The acceptance is saved before the setup runs so later launches take
							// the branch above and skip the dialog.
							GameMixSpUtils.put("game_save_phone_data", MainActivity.this, "terms", true);
							initData();
							initWebView();
							loadUrl();
						}
					}).show();
			}
		} else {
			// poll every 3 seconds until the terms have been accepted
			timer = new Timer();
			// Delay 0 and period 3000 ms: the first check runs at once, then every 3 seconds on
			// the timer thread, so the check and setup are posted to the UI thread where the
			// WebView must be used.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if ((Boolean) GameMixSpUtils.get("game_save_phone_data", MainActivity.this, "terms", false)) {
								// Cancelling stops further ticks so the setup is not repeated on
								// the next check.
								timer.cancel();
								initData();
								initWebView();
								loadUrl();
							}
						}
					});
				}
			}, 0, 3000);
		}

		LogUtlis.log("onCreate end");
    }

	private void initView() {
		try {
			if (null == tencent_webview) {
				tencent_webview = findViewById(R.id.tencent_webview);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		// The dialog is a quarter of the display in each direction, e.g. 1080×1920 gives 270×480,
		// centered with an x offset of 20.
		splash = findViewById(R.id.splash);
		loadingDialog = new LoadingDialog(this);
		Window mWindow = loadingDialog.getWindow();
		final WindowManager.LayoutParams params = mWindow.getAttributes();
		params.x = 20;
		params.width = mWindow.getWindowManager().getDefaultDisplay().getWidth() / 4;
		params.height = mWindow.getWindowManager().getDefaultDisplay().getHeight() / 4;
		mWindow.setAttributes(params);
		mWindow.setGravity(Gravity.CENTER);
		loadingDialog.show();
	}

	/**
	 * HTProtect is started with nestAppId and nestGameKey from the platform data and a final
	 * argument of 1, and its receiver is registered right after; the ad manager and GameTrack
	 * follow.
	 */
	public void initData() {

        HTProtect.init(
				this,
                PlatformTool.GetCommonDataByTagName("nestAppId"),
				PlatformTool.GetCommonDataByTagName("nestGameKey"),
				1);

        HTProtect.registInfoReceiver(new MyInfoReceiver());


		TTAdManagerHolder.init(this);
		GameTrack.init(this);

	}


	@SuppressWarnings("deprecation")
	private void initWebView() {
		// These settings must be in place before loadUrl, which is why onCreate always calls this
		// method first.
		WebSettings webSettings = tencent_webview.getSettings();
		webSettings.setJavaScriptEnabled(true); // 启用js
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
		webSettings.setAllowContentAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setGeolocationEnabled(true);

		// Page scripts reach this object's methods under the global name TSH5.
		tencent_webview.addJavascriptInterface(new JavaScriptFunction(this), "TSH5");

		// Every navigation stays in this WebView and is also handed to the cache interceptor with
		// the current user agent; returning true tells the WebView the load was handled here.
		tencent_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				WebViewCacheInterceptorInst.getInstance()
						.loadUrl(url,view.getSettings().getUserAgentString());
				return true;
			}
		});

		tencent_webview.setWebChromeClient(new WebChromeClient() {
			// These openFileChooser overloads are not part of WebChromeClient's public API, so no
			// code here calls them; the WebView looks them up by name on older platform versions.
			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				LogUtlis.log("openFileChooser 2");
				sUploadMessage = uploadMsg;
				openFileChooseProcess();
			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType) {
				LogUtlis.log("openFileChooser 1");

				sUploadMessage = uploadMsgs;
				openFileChooseProcess();
			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				LogUtlis.log("openFileChooser 3");
				sUploadMessage = uploadMsg;

				openFileChooseProcess();
			}


			// Returning true takes ownership of filePathCallback, which must later be answered,
			// here in onActivityResult, or the page's file input stays blocked.
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				LogUtlis.log("openFileChooser 4:" + filePathCallback.toString());
				mUploadMessage = filePathCallback;

				openFileChooseProcess();
				return true;
			}

		});
	}


	private void openFileChooseProcess() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		MainActivity.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 100);
	}


	/**
	 * The time parameter is the current millisecond count, so each call yields a distinct query.
	 */
	private void loadUrl() {
		deviceID = GamePhoneData.getDeviceUin(this);
		String path = testUrl
				+ "?appId=" + GameMixParam.getAppId(this)
				+ "&packageid=" + PlatformTool.GetCommonDataByTagName("packageId")
				+ "&channelId=" + PlatformTool.GetCommonDataByTagName("channelId")
				+ "&deviceId=" + deviceID
				+ "&time=" + System.currentTimeMillis()
				+ "&versionCode=" + AppUtils.getVersionCode(ActivityTool.getContext())
				+ "&versionName=" + AppUtils.getVersionName(ActivityTool.getContext());
		LogUtlis.log("path ==" + path);
		LogUtlis.log("Appid ==" + GameMixParam.APP_ID);
		tencent_webview.loadUrl(path);
		WebViewCacheInterceptorInst.getInstance().loadUrl(path,tencent_webview.getSettings().getUserAgentString());
		// The view is shown only after the load has been started.
		tencent_webview.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtlis.log("onStart");
		GameBridge.getInstance(this).onStart();
	}
	
	@Override
    protected void onStop() {
    	super.onStop();
		LogUtlis.log("onStop");
		GameBridge.getInstance(this).onStop();
    }

	@Override
	protected void onDestroy() {
		// The timer may still be polling if the terms were never accepted.
		if (timer != null) {
			timer.cancel();
		}

		// Loading stops, children and the client are dropped and cookie sync stops before destroy;
		// clearing the static field lets the next onCreate look the view up again.
		try {
			if (null != tencent_webview) {
				tencent_webview.stopLoading();
				tencent_webview.removeAllViewsInLayout();
				tencent_webview.removeAllViews();
				tencent_webview.setWebViewClient(null);
				CookieSyncManager.getInstance().stopSync();
				tencent_webview.destroy();
				tencent_webview = null;
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
        finally {
			// Running in finally ensures the superclass and GameBridge teardown happen even if the
			// WebView cleanup throws.
			super.onDestroy();
			GameBridge.getInstance(this).onDestroy();
		}
		LogUtlis.log("onDestroy");
	}

	@Override
    protected void onPause() {
        super.onPause();
		LogUtlis.log("onPause");
        GameBridge.getInstance(this).onPause();
		// Besides pausing the WebView, the page's own onPause() script function is called through
		// GameBridge; onResume mirrors this.
		tencent_webview.onPause();
		GameBridge.onAndroidToJs("javascript:onPause()");
    }

	@Override
    protected void onResume() {
        super.onResume();
		LogUtlis.log("onResume");
        GameBridge.getInstance(this).onResume();
		tencent_webview.onResume();
		GameBridge.onAndroidToJs("javascript:onResume()");
    }

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtlis.log("onRestart");
		GameBridge.getInstance(this).onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtlis.log("onNewIntent");
		GameBridge.getInstance(this).onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtlis.log("onConfigurationChanged");
		GameBridge.getInstance(this).onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtlis.log("onActivityResult");
		// Only RESULT_OK and RESULT_CANCELED are handled; any other result code leaves pending
		// callbacks as they are.
		if (resultCode == RESULT_OK ) {
			switch (requestCode){
				case 100:
					if (null != sUploadMessage) {
						// With no returned Intent the callback receives null.
						Uri result = data == null ? null : data.getData();
						sUploadMessage.onReceiveValue(result);
						sUploadMessage = null;
					}

					if (null != mUploadMessage) {
						Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
						// The callback always gets a one-element array, {null} when no data came
						// back.
						mUploadMessage.onReceiveValue(new Uri[]{result});
						mUploadMessage = null;
					}
					break;
				// Installs from the static apkURL, which is "" unless set elsewhere.
				case 10086:
					ActivityTool.installApkO(apkURL);
					break;
				// Answers FloatDialog's pending callbacks in the same way as case 100.
				case HubCode.GAME_SDK_IMG:
					if(FloatDialog.sUploadMessage != null){
						Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
						FloatDialog.sUploadMessage.onReceiveValue(result);
						FloatDialog.sUploadMessage = null;

					}

					if(FloatDialog.mUploadMessage != null){
						Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
						FloatDialog.mUploadMessage.onReceiveValue(new Uri[]{result});
						FloatDialog.mUploadMessage = null;

					}
					break;

			}
		} else if (resultCode == RESULT_CANCELED) {
			if (null != sUploadMessage) {
				sUploadMessage.onReceiveValue(null);
				sUploadMessage = null;
			}

			if (null != mUploadMessage) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}

			if(FloatDialog.sUploadMessage != null){
				FloatDialog.sUploadMessage.onReceiveValue(null);
				FloatDialog.sUploadMessage = null;
			}

			if (null != FloatDialog.mUploadMessage) {
				FloatDialog.mUploadMessage.onReceiveValue(null);
				FloatDialog.mUploadMessage = null;
			}
		}
		// Checked regardless of resultCode; a toast reports whether every permission in PERMS is
		// now held.
		if (requestCode == 16061 ){
			if (EasyPermissions.hasPermissions(this, PERMS)){
				Toast.makeText(this, "权限申请成功!", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this, "权限申请失败!", Toast.LENGTH_SHORT).show();
			}
		}
		// Every result is passed on to GameBridge after the local handling above.
		GameBridge.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Time of the last back press that showed the toast; 0 makes the first press always show it.
	 */
	private long mExitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second press within 2000 ms exits, e.g. a press at 10000 shows the toast, one at
			// 11500 exits, while one at 12500 would toast again; back is always consumed and other
			// keys return false.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();

			} else {
				LogUtlis.log("onExit");
				FloatView.removeAllWindow();
				FloatView.hideFloatWindow();
				GameBridge.getInstance(this).onExit();
			}
			return true;
		}
		return false;
	}

	/**
	 * what 0 loads the URL in the bundle's "data" entry, 1 reloads the base page with loadUrl's
	 * parameters but appId from GamePlatformData.APP_ID, and 2 only logs; cases 0 and 1 need
	 * tencent_webview to be set.
	 */
	public static Handler LoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				tencent_webview.loadUrl(msg.getData().getString("data"));
				WebViewCacheInterceptorInst.getInstance().loadUrl(msg.getData().getString("data")
						,tencent_webview.getSettings().getUserAgentString());
				LogUtlis.log(msg.getData().getString("data") );
			}else if (msg.what == 1){
				tencent_webview.loadUrl(testUrl
						+ "?appId=" + GamePlatformData.APP_ID
						+ "&packageid=" + PlatformTool.GetCommonDataByTagName("packageId")
						+ "&channelId=" + PlatformTool.GetCommonDataByTagName("channelId")
						+ "&deviceId=" + deviceID
						+ "&time=" + System.currentTimeMillis()
						+ "&versionCode=" + AppUtils.getVersionCode(ActivityTool.getContext())
						+ "&versionName=" + AppUtils.getVersionName(ActivityTool.getContext()));
				LogUtlis.log(testUrl
						+ "?appId=" + GamePlatformData.APP_ID
						+ "&packageid=" + PlatformTool.GetCommonDataByTagName("packageId")
						+ "&channelId=" + PlatformTool.GetCommonDataByTagName("channelId")
						+ "&deviceId=" + deviceID
						+ "&time=" + System.currentTimeMillis()
						+ "&versionCode=" + AppUtils.getVersionCode(ActivityTool.getContext())
						+ "&versionName=" + AppUtils.getVersionName(ActivityTool.getContext()));
			}else if (msg.what == 2){
				LogUtlis.log("截图");
			}
	    };
	};

	public static String apkURL = "";

	private class MyInfoReceiver implements NetHeartBeat.InfoReceiver {

        private String TAG = MyInfoReceiver.class.getSimpleName();

        @Override
        public void onReceive(int code, String info) {

            // Only code 2 is acted on, building a JSON object from nestGameKey, the received info
            // and fixed ids; other codes are ignored.
            if (code == 2) {
                JSONObject object = new JSONObject();
                try {
                    object.put("key", PlatformTool.GetCommonDataByTagName("nestGameKey"));
                    object.put("input", info);
                    object.put("appId", "2");
                    object.put("packageId", "1");
                    object.put("openId", "2");

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    }


	public ImageView splash;
	public LoadingDialog loadingDialog;
	/**
	 * Checked after request code 16061 in onActivityResult.
	 */
	private final String[] PERMS = {Manifest.permission.READ_PHONE_STATE , Manifest.permission.READ_EXTERNAL_STORAGE};

}
