/*
 * Builds and runs a phone-number login dialog: the user enters a number, requests an SMS code,
 * then submits the number and the code. Submission chains three requests in order: the code is
 * checked, then the account state is queried, then either an SMS login runs and saves its
 * credentials to preferences or a password-setting dialog opens. A terms checkbox backed by
 * TermsUtils must be ticked before submission goes ahead. Text watchers post messages to a Handler
 * that shows or hides the clear buttons, and a 60-second CountDownTimer locks the code button
 * after a code is sent. The Dialog sits in a static field, so builder() must run before show(),
 * and the static dismiss() closes the most recently built one.
 */
package com.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.bean.GameAccountVerifyBean;
import com.game.sdk.bean.GameLoginBean;
import com.game.sdk.bean.GameSmsCodeBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.dialog.WebDialog;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameEditTextUtils;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameLinkMovementMethod;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.TermsUtils;
import com.game.sdk.utils.report.ReYunManager;
import com.game.sdk.utils.request.GameAccountStateRequest;
import com.game.sdk.utils.request.GameLoginRequest;
import com.game.sdk.utils.request.GameVerificationCodeRequest;

/**
 * Keeps its views as fields so the anonymous listeners, the timer and the handler set up in
 * builder() can still reach them after builder() returns.
 */
public class PhoneLoginDialog {
    private Context context;
    /**
     * Static, so each builder() call replaces it, and dismiss() (also called by the login success
     * path) closes only the latest instance; it stays null until builder() runs.
     */
    private static Dialog dialog;
    /**
     * Read only at the end of builder() to size the main layout as a fraction of the screen.
     */
    private Display display;
    private LinearLayout game_phone_login_main;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private ImageView game_view_terms_btn;
    private TextView game_view_terms_text;
    private EditText game_ext_input_account;
    private EditText game_ext_input_verify;
    private Button game_delete_account;
    private Button game_delete_verify;
    private Button game_get_verification_code;
    private Button game_phone_login_ok;
    private TimeCount mTimeCount;

    /**
     * Only resolves the default display; no views exist until builder() inflates them.
     */
    public PhoneLoginDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the layout, finds each view by resource name through GameGetIDUtils, wires every
     * listener, then creates the Dialog and returns this so show() can be chained.
     */
    public PhoneLoginDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                GameGetIDUtils.getLayoutId(context, "game_view_dialog_phone_login"), null);
        game_phone_login_main = (LinearLayout)
                view.findViewById(GameGetIDUtils.getId(context, "game_phone_login_main"));
        game_title_btn_return = (RelativeLayout)
                view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = (TextView)
                view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
        game_view_terms_btn = (ImageView)
                view.findViewById(GameGetIDUtils.getId(context, "game_view_terms_btn"));
        game_view_terms_text = (TextView)
                view.findViewById(GameGetIDUtils.getId(context, "game_view_terms_text"));
        // Assembles the terms sentence from four string resources with the two titles in brackets.
        // The spans below use fixed character offsets into this text, so they cover the titles
        // only while those strings keep the lengths the offsets were chosen for.
        final SpannableString spanText_terms = new SpannableString(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_6")) + "《" + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_user_agreement")) + "》" + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_2")) + "《" + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_privacy_agreement")) + "》。");
        // Characters 8 to 12 become a link that opens the user agreement URL in a WebDialog.
        spanText_terms.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Goes on only when FastClick.isFastClick returns true; a rejected tap does
                // nothing.
                if (!FastClick.isFastClick(null, view)) {
                    return;
                }
                new WebDialog(context).builder().setUrl(GameUrls.USER_AGREEMENT).show();
            }
        }, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Paints the range 7 to 13, one character wider on each side than the link, in the paint's
        // link colour and turns off the underline this span would otherwise draw.
        spanText_terms.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 7, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Adds a fixed colour over the same 7 to 13 range as the span above.
        spanText_terms.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB15C")), 7, 13, 0);
        // Characters 15 to 19 link to the privacy agreement, styled over 14 to 20 in the same way
        // as the first title.
        spanText_terms.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (!FastClick.isFastClick(null, view)) {
                    return;
                }
                new WebDialog(context).builder().setUrl(GameUrls.PRIVACY_AGREEMENT).show();
            }
        }, 15, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText_terms.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 14, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText_terms.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB15C")), 14, 20, 0);
        // Appends rather than replaces, so any text the layout already put in this view stays in
        // front.
        game_view_terms_text.append(spanText_terms);
        // Without a movement method the TextView does not pass touches to the ClickableSpans, and
        // the links would not respond.
        game_view_terms_text.setMovementMethod(GameLinkMovementMethod.getInstance());
        // The icon is set from the stored terms flag, so the choice carries over between dialogs.
        if (!TermsUtils.getTerms(context)) {
            game_view_terms_btn.setBackground(context.getResources().getDrawable(
                    GameGetIDUtils.getDrawableId(context, "game_uncheck_cus")));
        } else {
            game_view_terms_btn.setBackground(context.getResources().getDrawable(
                    GameGetIDUtils.getDrawableId(context, "game_check_cus")));
        }
        game_view_terms_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isFastClick(null, v)) {
                    return;
                }
                // Flips the stored flag and the icon together; the login button reads the stored
                // flag, not the icon.
                if (TermsUtils.getTerms(context)) {
                    TermsUtils.setTerms(context, false);
                    game_view_terms_btn.setBackground(context.getResources().getDrawable(
                            GameGetIDUtils.getDrawableId(context, "game_uncheck_cus")));
                } else {
                    TermsUtils.setTerms(context, true);
                    game_view_terms_btn.setBackground(context.getResources().getDrawable(
                            GameGetIDUtils.getDrawableId(context, "game_check_cus")));
                }
            }
        });
        game_ext_input_account = view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_account"));
        game_ext_input_verify = view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_verify"));
        game_delete_account = view.findViewById(GameGetIDUtils.getId(context, "game_delete_account"));
        game_delete_verify = view.findViewById(GameGetIDUtils.getId(context, "game_delete_verify"));
        game_get_verification_code = view.findViewById(GameGetIDUtils.getId(context, "game_get_verification_code"));
        game_phone_login_ok = view.findViewById(GameGetIDUtils.getId(context, "game_phone_login_ok"));
        // 60000 ms in total with 1000 ms ticks, so the code button counts down for about 60
        // seconds; one instance is built here and reused for every send.
        mTimeCount = new PhoneLoginDialog.TimeCount(60000, 1000);
        game_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isFastClick(null, v)) {
                    return;
                }
                // Only a trimmed, numeric entry is sent for a code; anything else shows the
                // enter-phone prompt.
                if (GameEditTextUtils.isNumeric(game_ext_input_account.getText().toString().trim())) {
                    GameVerificationCodeRequest.smsCode(context, game_ext_input_account.getText().toString().trim(), new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object result) {
                            GameSmsCodeBean game_smsCode_bean = (GameSmsCodeBean) result;
                            // The countdown starts only on error code "0"; any other code shows
                            // the server's message and leaves the button usable.
                            if ("0".equals(game_smsCode_bean.getErrorcode())) {
                                mTimeCount.start();
                            } else {
                                GameToastUtils.ShortShow(context, game_smsCode_bean.getMsg());
                            }
                        }

                        // A failed request shows its message and leaves the dialog as it is.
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
        game_phone_login_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only FastClick check here that passes the context instead of null.
                if (!FastClick.isFastClick(context, v)) {
                    return;
                }
                // The event is reported before the terms and input checks, so refused attempts are
                // counted too.
                ReYunManager.getInstance(context).setEvent("event_9");
                // With the terms unticked, submission stops at a toast and no request is sent.
                if (!TermsUtils.getTerms(context)) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_select")));
                    return;
                }
                // Both fields only have to be non-empty here; unlike the code button, the number
                // is not checked for being numeric.
                if (!TextUtils.isEmpty(game_ext_input_account.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(game_ext_input_verify.getText().toString().trim())) {
                        final String phone = game_ext_input_account.getText().toString().trim();
                        final String code = game_ext_input_verify.getText().toString().trim();
                        // Step one of the chain: the server checks the code, and only error code
                        // "0" moves on to the account-state query.
                        GameVerificationCodeRequest.verifyCode(context, phone, code, new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object result) {
                                GameSmsCodeBean game_verifyCode_bean = (GameSmsCodeBean) result;
                                if ("0".equals(game_verifyCode_bean.getErrorcode())) {
                                    // Each callback uses the phone and code read when the button
                                    // was pressed, not what the fields hold when it runs.
                                    GameAccountStateRequest.verifyUsernameV1(context, phone, new GameRequestInterface() {
                                        @Override
                                        public void onReqSuccess(Object result) {
                                            GameAccountVerifyBean game_verify_bean = (GameAccountVerifyBean) result;
                                            // Error code "2" leads to an SMS login with the same
                                            // phone and code. Any other code in a successful reply
                                            // opens SetLoginPasswordDialog instead and leaves this
                                            // dialog open.
                                            if ("2".equals(game_verify_bean.getErrorcode())) {
                                                GameLoginRequest.smsLogin(context, phone, code, new GameRequestInterface() {
                                                    @Override
                                                    public void onReqSuccess(Object result) {
                                                        GameLoginBean game_login_bean = (GameLoginBean) result;
                                                        if ("0".equals(game_login_bean.getErrorcode())) {
                                                            // Saves phone to openId in save_account, openId to
                                                            // token in save_account_token, and name, openId and
                                                            // token entries in save_account_fast. All of this is
                                                            // written before LoginDialog is built.
                                                            GameSpUtils.put(GamePlatformData.save_account, context, phone, game_login_bean.getOpenId());
                                                            GameSpUtils.put(GamePlatformData.save_account_token, context, game_login_bean.getOpenId(), game_login_bean.getToken());
                                                            GameSpUtils.put(GamePlatformData.save_account_fast, context, "name", phone);
                                                            GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId", game_login_bean.getOpenId());
                                                            GameSpUtils.put(GamePlatformData.save_account_fast, context, "token", game_login_bean.getToken());
                                                            // Opens LoginDialog first, then closes HomeDialog
                                                            // and this dialog through the static field.
                                                            new LoginDialog(context).builder().show();
                                                            HomeDialog.dismiss();
                                                            dialog.dismiss();
                                                        } else {
                                                            GameToastUtils.ShortShow(context, game_login_bean.getMsg());
                                                        }
                                                    }

                                                    @Override
                                                    public void onReqFailed(String errorMsg) {
                                                        GameToastUtils.ShortShow(context, errorMsg);
                                                    }
                                                });
                                            } else {
                                                // Hands the checked phone and code to the password
                                                // dialog so it can finish the account from there.
                                                new SetLoginPasswordDialog(context).builder(phone, code).show();
                                            }
                                        }

                                        @Override
                                        public void onReqFailed(String errorMsg) {
                                            GameToastUtils.ShortShow(context, errorMsg);
                                        }
                                    });
                                } else {
                                    // A rejected code shows the server message; the fields keep
                                    // their contents so the user can retry.
                                    GameToastUtils.ShortShow(context, game_verifyCode_bean.getMsg());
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
        // Reports the account field's new length as message 1; the Handler decides whether the
        // clear button shows.
        game_ext_input_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new Bundle and Message are made on every change, each carrying only the
                // length.
                Bundle bundle = new Bundle();
                //利用Bundle对象存储需要传递的数据
                bundle.putInt("charSequence", s.length());
                //新建一个消息对象
                Message message = new Message();
                message.what = 1;
                //把bundle对象赋值给消息
                message.setData(bundle);
                mHandler.sendMessage(message);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // The same as the account watcher but with message 2, so the Handler toggles the verify
        // clear button instead.
        game_ext_input_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Bundle bundle = new Bundle();
                //利用Bundle对象存储需要传递的数据
                bundle.putInt("charSequence", s.length());
                //新建一个消息对象
                Message message = new Message();
                message.what = 2;
                //把bundle对象赋值给消息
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
                // Clearing fires the watcher with length 0, which makes the Handler hide this
                // clear button again.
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
        // Sets the shared title bar's text for this dialog.
        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_home_phone")));
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isFastClick(null, v)) {
                    return;
                }
                // Return only closes the dialog; the countdown timer is not cancelled here.
                dialog.dismiss();
            }
        });
        // 定义Dialog布局和参数
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        // Touches outside do not close the dialog, so it closes only through the return button, a
        // successful login or dismiss().
        dialog.setCanceledOnTouchOutside(false);
        // 调整dialog背景大小
        if (GamePlatformData.direction) {
            game_phone_login_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.75)));
        } else {
            game_phone_login_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.36)));
        }
        return this;
    }

    /**
     * Requires builder() to have run first, since it uses the static dialog field that builder()
     * sets.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Does nothing if no dialog has been built yet; otherwise closes the most recent one.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Drives the code button's countdown text and locks the button through the outer class's
     * field.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // At the end, puts a fixed resend label on the button and makes it clickable again.
            game_get_verification_code.setText("重新获取");
            game_get_verification_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Makes the button unclickable on every tick and shows whole seconds left by integer
            // division, for example 59400 ms shows 59.
            game_get_verification_code.setClickable(false);
            game_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Created in a field initializer with the no-argument constructor, so it uses the Looper of
     * the thread that constructs the dialog and handles the watchers' messages there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // Bundle.getInt returns 0 when the key is missing, which hides the matching button.
            int length = bundle.getInt("charSequence");
            // Message 1 belongs to the account field and message 2 to the verify field; any other
            // value is ignored.
            switch (msg.what) {
                case 1:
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
            }
        }
    };
}
