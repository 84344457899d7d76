/*
 * Shows a dialog that binds a phone number to an account. The user verifies the number by SMS
 * code, then moves on to a password-setting dialog. builder() inflates the layout, wires every
 * listener, and creates the Dialog, so it must run before show(). Getting a code is a chain of
 * calls: the number is checked with a username-verification request, then an SMS request is sent,
 * then a 60-second countdown locks the button. Text watchers post each field's length to a
 * Handler, which shows or hides that field's clear button. Confirming sends the phone and code for
 * verification and, on success, opens SetPerfectAccountPasswordDialog.
 */
package com.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.bean.GameAccountVerifyBean;
import com.game.sdk.bean.GameSmsCodeBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameEditTextUtils;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.report.ReYunManager;
import com.game.sdk.utils.request.GameAccountStateRequest;
import com.game.sdk.utils.request.GameVerificationCodeRequest;

public class PerfectAccountDialog {
    private Context context;
    private Display display;
    /**
     * Static, so every instance shares one Dialog: each builder() call replaces it, and both the
     * back button and the static dismiss() close whichever dialog was built last.
     */
    private static Dialog dialog;
    private LinearLayout game_perfect_account_main;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private Button game_get_verification_code;
    private Button game_perfect_account_ok;
    private EditText game_ext_input_account;
    private EditText game_ext_input_verify;
    /**
     * Created in builder() and started only after the server accepts an SMS request; its callbacks
     * drive the label and clickability of the get-code button.
     */
    private TimeCount mTimeCount;
    private Button game_delete_account;
    private Button game_delete_verify;

    // 为true时，设置密码的对话框也以isFloat方式打开
    private boolean isFloat = false;

    /**
     * Caches the default display so builder() can size the dialog as a fraction of the screen; the
     * context is also used for every resource-id lookup.
     */
    public PerfectAccountDialog(Context context) {
        super();
        this.context = context;
        WindowManager windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Returns this so calls can be chained, as in new PerfectAccountDialog(ctx).builder().show();
     * isFloat() may come before or after it, because the flag is read only when verification
     * succeeds.
     */
    public PerfectAccountDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                GameGetIDUtils.getLayoutId(context, "game_view_dialog_perfect_account"), null);
        //主页面
        game_perfect_account_main = (LinearLayout) view
                .findViewById(GameGetIDUtils.getId(context, "game_perfect_account_main"));
        //返回
        game_title_btn_return = (RelativeLayout) view
                .findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = (TextView) view
                .findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
        game_ext_input_account = (EditText) view
                .findViewById(GameGetIDUtils.getId(context, "game_ext_input_account"));
        game_ext_input_verify = (EditText) view
                .findViewById(GameGetIDUtils.getId(context, "game_ext_input_verify"));
        game_delete_account = (Button) view
                .findViewById(GameGetIDUtils.getId(context, "game_delete_account"));
        game_delete_verify = (Button) view
                .findViewById(GameGetIDUtils.getId(context, "game_delete_verify"));
        game_get_verification_code = (Button) view
                .findViewById(GameGetIDUtils.getId(context, "game_get_verification_code"));
        game_perfect_account_ok = (Button) view
                .findViewById(GameGetIDUtils.getId(context, "game_perfect_account_ok"));
        // 60000 ms total with a tick every 1000 ms, so the button counts down from about 59
        // seconds before it can be used again.
        mTimeCount = new TimeCount(60000, 1000);
        game_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When FastClick reports false, the tap is dropped, so a quick double tap cannot
                // fire two request chains.
                if (!FastClick.isFastClick(null, v)) {
                    return;
                }
                //手机
                if (GameEditTextUtils.isNumeric(game_ext_input_account.getText().toString().trim())) {
                    final String phone = game_ext_input_account.getText().toString().trim();
                    // First step of the chain: the number is checked as a username, and only an
                    // errorcode of "0" leads on to the SMS request; any other code shows the
                    // server's message and stops.
                    GameAccountStateRequest.verifyUsernameV1(context, phone, new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object result) {
                            GameAccountVerifyBean gameAccountVerifyBean = (GameAccountVerifyBean) result;
                            if ("0".equals(gameAccountVerifyBean.getErrorcode())) {
                                GameVerificationCodeRequest.smsCode(context, phone, new GameRequestInterface() {
                                    @Override
                                    public void onReqSuccess(Object result) {
                                        GameSmsCodeBean gameSmsCodeBean = (GameSmsCodeBean) result;
                                        if ("0".equals(gameSmsCodeBean.getErrorcode())) {
                                            // The countdown starts only after the SMS request
                                            // succeeds, so failed requests leave the button usable
                                            // for a retry.
                                            mTimeCount.start();
                                        } else {
                                            GameToastUtils.ShortShow(context, gameSmsCodeBean.getMsg());
                                        }
                                    }

                                    // Transport failures show their message and do not start the
                                    // countdown.
                                    @Override
                                    public void onReqFailed(String errorMsg) {
                                        GameToastUtils.ShortShow(context, errorMsg);
                                    }
                                });
                            } else {
                                GameToastUtils.ShortShow(context, gameAccountVerifyBean.getMsg());
                            }
                        }

                        // A failure of the username check shows its message, and no SMS request is
                        // made.
                        @Override
                        public void onReqFailed(String errorMsg) {
                            GameToastUtils.ShortShow(context, errorMsg);
                        }
                    });

                } else {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_phone")));
                }
            }
        });
        game_perfect_account_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isFastClick(null, v)) {
                    return;
                }
                // The event is reported before input validation, so it fires on every tap that
                // passes the fast-click gate, even when the fields are invalid.
                ReYunManager.getInstance(context).setEvent("event_8");
                //手机
                if (GameEditTextUtils.isNumeric(game_ext_input_account.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(game_ext_input_verify.getText().toString().trim())) {
                        final String phone = game_ext_input_account.getText().toString().trim();
                        final String code = game_ext_input_verify.getText().toString().trim();
                        // The phone and code are captured as final locals at tap time, so the same
                        // values are passed to the password dialog even if the fields are edited
                        // while the request is in flight.
                        GameVerificationCodeRequest.verifyCode(context, phone, code, new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object result) {
                                GameSmsCodeBean gameSmsCodeBean = (GameSmsCodeBean) result;
                                if ("0".equals(gameSmsCodeBean.getErrorcode())) {
                                    // Carries the float mode forward, so the password dialog opens
                                    // the same way this one was configured.
                                    if (isFloat) {
                                        new SetPerfectAccountPasswordDialog(context)
                                                .builder(phone, code)
                                                .isFloat()
                                                .show();
                                    } else {
                                        new SetPerfectAccountPasswordDialog(context)
                                                .builder(phone, code)
                                                .show();
                                    }
                                } else {
                                    // A non-zero errorcode (for example, a wrong or expired code)
                                    // shows the server's message and keeps this dialog open for
                                    // another try.
                                    GameToastUtils.ShortShow(context, gameSmsCodeBean.getMsg());
                                }
                            }

                            @Override
                            public void onReqFailed(String errorMsg) {
                                GameToastUtils.ShortShow(context, errorMsg);
                            }
                        });
                    } else {
                        GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_verify")));
                    }
                } else {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_phone")));
                }
            }
        });
        game_ext_input_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is passed; what=1 tells the handler that the account field
                // changed, so it updates the account clear button.
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", s.length());
                Message message =new Message();
                message.what=1;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        game_ext_input_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", s.length());
                Message message =new Message();
                // what=2 routes to the verification-code clear button; the length is carried the
                // same way as for the account field.
                message.what=2;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        game_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isFastClick(null, v)) {
                    return;
                }
                // Clearing the text fires onTextChanged with length 0, which in turn hides this
                // clear button through the handler.
                game_ext_input_account.setText("");
            }
        });
        game_delete_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isFastClick(null, v)) {
                    return;
                }
                game_ext_input_verify.setText("");
            }
        });
        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_home_perfect")));
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isFastClick(null, v)) {
                    return;
                }
                // Uses the static field, so it closes the most recently built dialog.
                dialog.dismiss();
            }
        });
        // 定义Dialog布局和参数
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        //适配横竖屏的主要代码
        if (GamePlatformData.direction) {
            game_perfect_account_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.75)));
        } else {
            game_perfect_account_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.36)));
        }
        return this;
    }

    /**
     * Receives the length messages from both text watchers; msg.what picks which clear button to
     * toggle.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            int length = bundle.getInt("charSequence");
            switch (msg.what) {     //获得发送的消息
                case 1:
                    // A non-empty field shows its clear button; GONE removes it from the layout
                    // entirely when the field is empty.
                    if (length > 0) {
                        game_delete_account.setVisibility(View.VISIBLE);
                    } else {
                        game_delete_account.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (length > 0) {
                        game_delete_verify.setVisibility(View.VISIBLE);
                    } else {
                        game_delete_verify.setVisibility(View.GONE);
                    }
                    break;
                // Other message codes are ignored, since only the two watchers post here.
                default:
                    break;
            }
        }
    };

    public void show() {
        // Throws if builder() has not run yet, because the dialog field is assigned only there.
        dialog.show();
    }

    /**
     * Sets the flag only; nothing is shown until verification succeeds in the confirm handler.
     */
    public PerfectAccountDialog isFloat() {
        isFloat = true;
        return this;
    }

    /**
     * Static, so it can close the dialog without an instance; the null check covers the case where
     * no builder() call has run yet.
     */
    public static void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * 定义一个倒计时的内部类
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            game_get_verification_code.setText("重新获取");
            game_get_verification_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is re-disabled on every tick. The seconds shown use integer division,
            // so 59500 ms remaining displays as 59.
            game_get_verification_code.setClickable(false);
            game_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
