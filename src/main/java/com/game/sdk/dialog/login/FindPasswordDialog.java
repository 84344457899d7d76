/*
 * Builds and runs a password-reset dialog: the user enters an account, requests an SMS code, then
 * submits the code with a new password. Requesting a code is a two-step chain, an account check
 * followed by an SMS request, and a sent code starts a 60-second countdown that locks the code
 * button. Submitting checks the three fields in order before calling the reset request, and closes
 * the dialog only when the server answers with error code "0". Text watchers on each field post
 * messages to a handler that shows or hides that field's clear button. builder() must run before
 * show(), and the Dialog lives in a static field so the static dismiss() can close it from
 * elsewhere.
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
import com.game.sdk.bean.GamePasswordBean;
import com.game.sdk.bean.GameSmsCodeBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.report.ReYunManager;
import com.game.sdk.utils.request.GameAccountStateRequest;
import com.game.sdk.utils.request.GamePasswordRequest;
import com.game.sdk.utils.request.GameVerificationCodeRequest;

/**
 * @des 找回密码通用登陆类
 */
public class FindPasswordDialog {
    private Context context;
    private Display display;

    private LinearLayout game_find_password_main;
    /**
     * Static, so every instance shares it: each builder() call replaces it, and show() and the
     * static dismiss() act on the most recently built dialog.
     */
    private static Dialog dialog;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private Button game_delete_account;
    private Button game_delete_verify;
    private Button game_delete_password;
    private Button game_get_verification_code;
    private Button game_find_password_ok;
    private EditText game_ext_input_account;
    private EditText game_ext_input_verify;
    private EditText game_ext_input_password;
    /**
     * Drives the lockout of the code button after an SMS code is sent; a new one is created on
     * each builder() call.
     */
    private TimeCount mTimeCount;


    /**
     * Only stores the context and the default display; no views exist until builder() runs.
     */
    public FindPasswordDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

    }

    /**
     * Inflates the layout by resource name, wires every listener, creates the Dialog and sizes it,
     * then returns this so calls chain as builder().show().
     */
    public FindPasswordDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_find_password"), null);

        // 获取自定义Dialog布局中的控件
        game_find_password_main = view
                .findViewById(GameGetIDUtils.getId(context, "game_find_password_main"));

        // Views are looked up by name, so each name must match an id in the inflated layout;
        // otherwise findViewById returns null and the listener setup below throws.
        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
        game_ext_input_account = view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_account"));
        game_ext_input_verify = view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_verify"));
        game_ext_input_password = view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_password"));
        game_delete_account = view.findViewById(GameGetIDUtils.getId(context, "game_delete_account"));
        game_delete_verify = view.findViewById(GameGetIDUtils.getId(context, "game_delete_verify"));
        game_delete_password = view.findViewById(GameGetIDUtils.getId(context, "game_delete_password"));

        game_get_verification_code = view.findViewById(GameGetIDUtils.getId(context, "game_get_verification_code"));
        game_find_password_ok = view.findViewById(GameGetIDUtils.getId(context, "game_find_password_ok"));

        // 60000 ms in total with a tick every 1000 ms; a tick with 42300 ms left shows 42 seconds
        // on the code button.
        mTimeCount = new TimeCount(60000, 1000);


        game_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler returns early unless FastClick.isFastClick accepts the click
                // for this view.
                if (!FastClick.isFastClick(null, v))
                    return;
                // An empty or whitespace-only account stops here with a prompt toast, and no
                // request is made.
                if (!TextUtils.isEmpty(game_ext_input_account.getText().toString().trim())) {
                    final String account = game_ext_input_account.getText().toString().trim();
                    GameAccountStateRequest.verifyUsernameV1(context, account, new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object data) {
                            GameAccountVerifyBean bean = (GameAccountVerifyBean) data;
                            // Only error code "2" from the account check leads on to the SMS
                            // request; any other code shows the server message and no code is
                            // sent.
                            if ("2".equals(bean.getErrorcode())) {
                                // The SMS request uses the account that was checked, not what the
                                // field holds when the check returns.
                                GameVerificationCodeRequest.smsCode(context, account, new GameRequestInterface() {
                                    @Override
                                    public void onReqSuccess(Object data) {
                                        GameSmsCodeBean bean = (GameSmsCodeBean) data;
                                        if ("0".equals(bean.getErrorcode())) {
                                            // The countdown starts only when the SMS request
                                            // reports "0"; a failed send leaves the button
                                            // clickable for another try.
                                            mTimeCount.start();
                                        } else {
                                            GameToastUtils.ShortShow(context, bean.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onReqFailed(String errorMsg) {
                                        GameToastUtils.ShortShow(context, errorMsg);
                                    }
                                });
                            } else {
                                GameToastUtils.ShortShow(context, bean.getMsg());
                            }

                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            // On request failure only the message is toasted; no state changes.
                            GameToastUtils.ShortShow(context, errorMsg);
                        }
                    });

                } else {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_account")));

                }


            }
        });


        // Checks the account, then the code, then the password, and toasts a prompt for the first
        // one that fails.
        game_find_password_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isFastClick(null, v))
                    return;
                // 事件统计：点击提交
                ReYunManager.getInstance(context).setEvent("event_12");
                // The submit event above is reported on every accepted click before any field is
                // checked, so it also counts attempts with invalid input.
                if (!TextUtils.isEmpty(game_ext_input_account.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(game_ext_input_verify.getText().toString().trim())) {
                        // The trimmed password must be 6 to 12 characters long: "abcde" (5) is
                        // rejected, "abcdef" (6) and any 12-character value pass, and 13
                        // characters are rejected.
                        if (game_ext_input_password.getText().toString().trim().length() > 5 && game_ext_input_password.getText().toString().trim().length() < 13) {
                            // All three values are read and trimmed again at submit time, so the
                            // request carries what the fields hold now.
                            GamePasswordRequest.resetPassword(context, game_ext_input_account.getText().toString().trim(), game_ext_input_password.getText().toString().trim(), game_ext_input_verify.getText().toString().trim(), new GameRequestInterface() {
                                @Override
                                public void onReqSuccess(Object data) {
                                    GamePasswordBean bean = (GamePasswordBean) data;
                                    if ("0".equals(bean.getErrorcode())) {
                                        // Closes the dialog only on error code "0"; the server
                                        // message is toasted in every success callback, whatever
                                        // the code.
                                        dialog.dismiss();
                                    }
                                    GameToastUtils.ShortShow(context, bean.getMsg());
                                }

                                @Override
                                public void onReqFailed(String errorMsg) {
                                    GameToastUtils.ShortShow(context, errorMsg);

                                }
                            });
                        } else {
                            GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_password_length")));

                        }

                    } else {
                        GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_verify")));

                    }

                } else {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_account")));

                }


            }
        });

        // The three watchers only report the new text length; the handler turns it into the
        // visibility of the field's clear button, with what 1, 2 and 3 standing for account, code
        // and password.
        game_ext_input_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Bundle bundle = new Bundle();
                // The key must match the one read in handleMessage, or getInt returns 0 and the
                // button is hidden.
                bundle.putInt("charSequence", charSequence.length());
                Message message = new Message();
                message.what = 1;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        game_ext_input_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", charSequence.length());
                Message message = new Message();
                message.what = 2;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        game_ext_input_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", charSequence.length());
                Message message = new Message();
                message.what = 3;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Clearing the field fires its watcher with length 0, which in turn hides this clear
        // button.
        game_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClick.isFastClick(null, view))
                    return;
                game_ext_input_account.setText("");

            }
        });
        game_delete_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClick.isFastClick(null, view))
                    return;
                game_ext_input_verify.setText("");

            }
        });
        game_delete_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClick.isFastClick(null, view))
                    return;
                game_ext_input_password.setText("");

            }
        });


        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_other_login_find_password")));


        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClick.isFastClick(null, view))
                    return;
                dialog.dismiss();
            }
        });

        // Touches outside do not cancel the dialog, so it closes through the return button, a
        // successful reset, the back key, or the static dismiss().
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // When direction is true the landscape branch sizes the dialog to 55% of width by 75% of
        // height, so 1920x1080 gives 1056x810; portrait uses 90% by 36%, so 1080x1920 gives
        // 972x691 after truncation.
        if (GamePlatformData.direction) {
            /*横屏*/
            game_find_password_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.55),
                    (int) (display.getHeight() * 0.75)));
        } else {
            /*竖屏*/
            game_find_password_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9),
                    (int) (display.getHeight() * 0.36)));
        }
        return this;
    }


    /**
     * Shows the static dialog, so builder() must have run first on this or another instance.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Static so other screens can close the dialog without holding an instance; does nothing
     * before the first builder().
     */
    public static void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * While running it keeps the code button unclickable and shows the whole seconds left; when it
     * finishes it restores the retry text and makes the button clickable again.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            game_get_verification_code.setText("重新获取");
            game_get_verification_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Runs on every tick; CountDownTimer delivers the first tick right after start(),
            // which locks the button at once.
            game_get_verification_code.setClickable(false);
            // Integer division truncates: 59999 ms left shows 59, and 999 ms shows 0.
            game_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }


    /**
     * Created during construction with no explicit Looper, so it binds to the constructing
     * thread's Looper; the watchers post to it and it applies the visibility change on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // A missing key reads as 0, which hides the button.
            int count = bundle.getInt("charSequence");
            // Any what other than 1 to 3 is ignored.
            switch (msg.what) {

                case 1:
                    if (count > 0) {
                        game_delete_account.setVisibility(View.VISIBLE);

                    } else {
                        game_delete_account.setVisibility(View.GONE);

                    }
                    break;
                case 2:
                    if (count > 0) {
                        game_delete_verify.setVisibility(View.VISIBLE);

                    } else {
                        game_delete_verify.setVisibility(View.GONE);

                    }
                    break;
                case 3:
                    if (count > 0) {
                        game_delete_password.setVisibility(View.VISIBLE);

                    } else {
                        game_delete_password.setVisibility(View.GONE);

                    }
                    break;


            }

        }
    };
}
