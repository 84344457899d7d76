/*
 * Shows a small auto-login banner with the last fast-login account name and, unless switch account
 * is tapped within two seconds, checks that account's identification and routes the result.
 * builder() inflates the view, reads the name from the save_account_fast store, sizes and places
 * the window and creates the timer, so show() must follow it. When the timer finishes, onFinish()
 * requests identification with the stored openId and then either reports through
 * GameSdkInstance.mHandlerLogin or hands off to real-name authentication.
 */
package com.game.sdk.dialog.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.bean.GameAccountIdentificationBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.instance.GameSdkInstance;
import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.authentication.GameAuthenticationLogin;
import com.game.sdk.utils.request.GameAccountStateRequest;

/**
 * 登录界面
 */
public class LoginDialog {

    private TimeCount mTimeCount;
    private Context context;
    private Display display;
    /**
     * Each LoginDialog keeps its own dialog, which show(), its timer callback and its
     * switch-account click act on.
     */
    private Dialog dialog;
    private TextView game_login_account;
    private Button game_login_switch_account;
    /**
     * Set by the switch-account click and never reset, so once set the pending timer's onFinish()
     * sends no request.
     */
    private boolean isSwitchAccount = false;

    public LoginDialog(Context context){
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public LoginDialog builder(){
        View layout = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context,"game_view_dialog_login"), null);

        game_login_account = layout.findViewById(GameGetIDUtils.getId(context,"game_login_account"));
        game_login_switch_account = layout.findViewById(GameGetIDUtils.getId(context,"game_login_switch_account"));
        game_login_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!FastClick.isFastClick(null,view))
                    return;
                isSwitchAccount = true;
                // The fast-login store is cleared before the normal login opens, so the name and
                // openId this banner read are gone; the context must be an Activity for the cast
                // below.
                GameSpUtils.clear(GamePlatformData.save_account_fast,context);
                GameSdkInstance.normalLogin((Activity) context);
                dialog.dismiss();
            }
        });

        // 2000 ms in total with 1000 ms ticks; onTick is empty, so only the finish at two seconds
        // does work.
        mTimeCount = new TimeCount(2000, 1000);

        game_login_account.setText((String) GameSpUtils.get(GamePlatformData.save_account_fast,context,"name",""));

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);

        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is 0.4 of the display when GamePlatformData.direction is true and 0.9 otherwise,
        // height 0.12 or 0.07; a 1920 by 1080 display with direction true gives 768 by 129 after
        // the int cast.
        params.width = (int) (display.getWidth() * (GamePlatformData.direction? 0.4: 0.9));
        if(GamePlatformData.direction){
            params.height = (int) (display.getHeight() * 0.12);
        }else{
            params.height = (int) (display.getHeight() * 0.07);
        }
        params.x = 0;
        // The negative y offset is the display height divided by 2.3, e.g. 1080 gives -469.
        params.y = (int) (-(display.getHeight()/2.3));
        dialog.getWindow().setAttributes(params);

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back key events with repeat count 0 are consumed, so a single back press does
                // not reach the dialog's own back handling; repeats from a held key are passed on.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });

        return this;
    }

    /**
     * 显示
     */
    public void show(){
        // Calling this before builder() fails, because the dialog and the timer are created there.
        dialog.show();
        mTimeCount.start();
    }

    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // After a switch-account tap the banner is already dismissed, so nothing more is done.
            if(isSwitchAccount)
                return;
            GameAccountStateRequest.getAccountIdentification(context, (String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "openId",""), new GameRequestInterface() {
                @Override
                public void onReqSuccess(Object data) {
                    GameAccountIdentificationBean bean = (GameAccountIdentificationBean) data;
                    // Error code "0" means a usable answer: status "0" sends what 0 with the
                    // login-ok text, otherwise exist "0" opens the authentication dialog with the
                    // returned mode and status and exist "1" runs authenticationLogin. Any other
                    // exist value leaves the banner shown and sends nothing.
                    if("0".equals(bean.getErrorcode())){
                        if("0".equals(bean.getStatus())){
                            android.os.Message msg = GameSdkInstance.mHandlerLogin.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", context.getResources().getString(GameGetIDUtils.getStringId(context,"game_login_ok")));
                            msg.setData(bundle);
                            msg.what = 0;
                            GameSdkInstance.mHandlerLogin.sendMessage(msg);
                            dialog.dismiss();
                        }else if("0".equals(bean.getExist())){//未实名
                            new AuthenticationDialog(context).builder(bean.getMode()).setStatus(bean.getStatus()).show();
                            dialog.dismiss();
                        }else if("1".equals(bean.getExist())) {//已实名
                            GameAuthenticationLogin.authenticationLogin(context);
                            dialog.dismiss();
                        }
                    }else{
                        // A non-zero error code sends what 1 with the generic login-error text.
                        android.os.Message msg = GameSdkInstance.mHandlerLogin.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", context.getResources().getString(GameGetIDUtils.getStringId(context,"game_login_error")));
                        msg.setData(bundle);
                        msg.what = 1;
                        GameSdkInstance.mHandlerLogin.sendMessage(msg);
                        dialog.dismiss();
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    // A failed request sends what 1 carrying the request's own error text.
                    android.os.Message msg = GameSdkInstance.mHandlerLogin.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", errorMsg);
                    msg.setData(bundle);
                    msg.what = 1;
                    GameSdkInstance.mHandlerLogin.sendMessage(msg);
                    dialog.dismiss();
                }
            });
        }
    }
}
