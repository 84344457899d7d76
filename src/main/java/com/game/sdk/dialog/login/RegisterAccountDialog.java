/*
 * Builds and runs an Android dialog where a user registers an account with an SMS verification
 * code and a password, then is logged in. builder() inflates the layout by resource name, wires
 * every view and listener, and creates the Dialog. show() and the static dismiss() act on that
 * Dialog, so builder() must run first. Getting a code first checks the account with the server,
 * then requests the SMS and starts a 60-second countdown on the button. Submitting validates the
 * three fields, registers, logs in with the same credentials, saves the returned openId and token
 * to preferences, and swaps this dialog for the login dialog.
 */
package com.game.sdk.dialog.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameLinkMovementMethod;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.TermsUtils;
import com.game.sdk.utils.request.GameAccountStateRequest;
import com.game.sdk.utils.request.GameLoginRequest;
import com.game.sdk.utils.request.GameVerificationCodeRequest;

public class RegisterAccountDialog {

    private Context context;
    /**
     * Static, so every instance shares one Dialog. Each builder() call replaces it, and show(),
     * the static dismiss(), the return button and the success path all act on the most recently
     * built one.
     */
    private static Dialog dialog;
    /**
     * Default display from the window service, read in builder() to size the panel as a fraction
     * of its width and height.
     */
    private Display display;

    private LinearLayout game_register_password_main;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;

    private TextView game_view_terms_text;
    private ImageView game_view_terms_btn;

    private EditText game_ext_input_account;
    private EditText game_ext_input_verify;
    private EditText game_ext_input_password;

    private Button game_delete_account;
    private Button game_delete_verify;
    private Button game_delete_password;

    private Button game_get_verification_code;
    private Button game_find_password_ok;

    /**
     * Countdown for the get-code button. It is created in builder() and started only after the SMS
     * request answers with errorcode "0".
     */
    private TimeCount mTimeCount;

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs
     * this object. msg.what picks the field (1 account, 2 verify, 3 password), and the
     * "charSequence" int is that field's current length. A length above zero shows the field's
     * clear button and zero hides it; any other what value is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            int length = bundle.getInt("charSequence");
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
                case 3:
                    if (length > 0) {
                        game_delete_password.setVisibility(View.VISIBLE);
                    } else {
                        game_delete_password.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Only stores the context and the display; no view exists until builder() runs.
     */
    public RegisterAccountDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Each call inflates a fresh view and a fresh Dialog, so listeners attach to new views. It
     * returns this so calls can chain into show().
     */
    public RegisterAccountDialog builder() {
        // 获取Dialog布局
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_register_account"), null);

        game_register_password_main = view.findViewById(GameGetIDUtils.getId(context, "game_register_password_main"));
        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));

        game_view_terms_text = view.findViewById(GameGetIDUtils.getId(context, "game_view_terms_text"));
        game_view_terms_btn = view.findViewById(GameGetIDUtils.getId(context, "game_view_terms_btn"));

        game_ext_input_account = view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_account"));
        game_ext_input_verify = view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_verify"));
        game_ext_input_password = view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_password"));

        game_delete_account = view.findViewById(GameGetIDUtils.getId(context, "game_delete_account"));
        game_delete_verify = view.findViewById(GameGetIDUtils.getId(context, "game_delete_verify"));
        game_delete_password = view.findViewById(GameGetIDUtils.getId(context, "game_delete_password"));

        game_get_verification_code = view.findViewById(GameGetIDUtils.getId(context, "game_get_verification_code"));
        game_find_password_ok = view.findViewById(GameGetIDUtils.getId(context, "game_find_password_ok"));

        // 60000 ms in total with 1000 ms ticks gives roughly sixty onTick calls before onFinish.
        mTimeCount = new TimeCount(60000, 1000);

        // The text joins four resource strings with bracket characters between them. The spans
        // below use fixed character offsets into this result, so changing the length of any of
        // those strings shifts which characters the links cover.
        SpannableString spannableString = new SpannableString(context.getResources().getString(
                GameGetIDUtils.getStringId(context, "game_terms_6")) +
                "《" + context.getResources().getString(
                GameGetIDUtils.getStringId(context, "game_terms_user_agreement")) + "》" +
                context.getResources().getString(
                        GameGetIDUtils.getStringId(context, "game_terms_2")) + "《" +
                context.getResources().getString(
                        GameGetIDUtils.getStringId(context, "game_terms_privacy_agreement")) + "》。");
        // 服务条款 超链接
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // When FastClick.isFastClick returns false the tap is dropped and nothing opens.
                // The same guard starts every click handler in this class.
                if (!FastClick.isFastClick(null, widget)){
                    return;
                }
                // Each accepted tap opens a new WebDialog on the user agreement URL. The clickable
                // range is characters 8 to 11, since the end offset is exclusive.
                new WebDialog(context)
                        .builder()
                        .setUrl(GameUrls.USER_AGREEMENT)
                        .show();
            }
        }, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Covers characters 7 to 12, one character wider on each side than the clickable span. It
        // paints with the paint's link colour and turns underlining off for that range.
        spannableString.setSpan(new UnderlineSpan() {
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 7, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Adds a fixed ARGB colour over the same 7 to 12 range as the span above.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFEA135")), 7, 13, 0);

        //隐私政策链接
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!FastClick.isFastClick(null, widget)){
                    return;
                }
                new WebDialog(context)
                        .builder()
                        .setUrl(GameUrls.PRIVACY_AGREEMENT)
                        .show();
            }
        }, 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Styles characters 14 to 19, again one character wider on each side than the privacy
        // link's clickable range.
        spannableString.setSpan(new UnderlineSpan() {
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 14, 20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFEA135")), 14, 20, 0);

        game_view_terms_text.append(spannableString);
        // A TextView needs a movement method before taps on a ClickableSpan reach its onClick;
        // GameLinkMovementMethod supplies it here.
        game_view_terms_text.setMovementMethod(GameLinkMovementMethod.getInstance());

        // The icon starts from the stored terms flag, so a choice made earlier shows as checked or
        // unchecked when the dialog opens.
        if (!TermsUtils.getTerms(context)) {
            game_view_terms_btn.setBackground(context.getResources().getDrawable(GameGetIDUtils
                    .getDrawableId(context, "game_uncheck_cus")));
        } else {
            game_view_terms_btn.setBackground(context.getResources().getDrawable(GameGetIDUtils
                    .getDrawableId(context, "game_check_cus")));
        }

        game_view_terms_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!FastClick.isFastClick(null, v)){
                    return;
                }
                // Flips the flag held by TermsUtils first, then sets the matching icon, keeping
                // the two in step. The state lives in TermsUtils, not in a field of this class.
                if (TermsUtils.getTerms(context)) {
                    TermsUtils.setTerms(context, false);
                    game_view_terms_btn.setBackground(context.getResources().getDrawable(GameGetIDUtils
                            .getDrawableId(context, "game_uncheck_cus")));
                } else {
                    TermsUtils.setTerms(context, true);
                    game_view_terms_btn.setBackground(context.getResources().getDrawable(GameGetIDUtils
                            .getDrawableId(context, "game_check_cus")));
                }
            }
        });

        game_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isFastClick(null, v)){
                    return;
                }
                // Verification runs in two steps. First the account is checked, then the SMS code
                // is requested, both with the trimmed account text read once at the click.
                if (!TextUtils.isEmpty(game_ext_input_account.getText().toString().trim())) {
                    final String account = game_ext_input_account.getText().toString().trim();
                    // 验证帐号是否存在
                    GameAccountStateRequest.verifyUsernameV1(context, account, new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object result) {
                            GameAccountVerifyBean gameAccountVerifyBean = (GameAccountVerifyBean) result;
                            // Only an errorcode of "0" leads on to requesting the SMS code. Any
                            // other code shows the server's message instead.
                            if ("0".equals(gameAccountVerifyBean.getErrorcode())) {
                                // The SMS request reuses the same final account string, so edits
                                // to the field while the first request runs don't change which
                                // account the code is sent for.
                                GameVerificationCodeRequest.smsCode(context, account, new GameRequestInterface() {
                                    @Override
                                    public void onReqSuccess(Object result) {
                                        GameSmsCodeBean bean = (GameSmsCodeBean) result;
                                        if ("0".equals(bean.getErrorcode())) {
                                            // The countdown starts only here. A failed check or
                                            // SMS request leaves the button clickable for another
                                            // try.
                                            mTimeCount.start();
                                        } else {
                                            GameToastUtils.ShortShow(context, bean.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onReqFailed(String errorMsg) {
                                        // A transport-level failure shows its error string as a
                                        // short toast; no retry is made.
                                        GameToastUtils.ShortShow(context, errorMsg);
                                    }
                                });
                            } else {
                                GameToastUtils.ShortShow(context, gameAccountVerifyBean.getMsg());
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            GameToastUtils.ShortShow(context, errorMsg);
                        }
                    });
                } else {
                    // An empty or whitespace-only account stops before any request and shows a
                    // prompt toast.
                    GameToastUtils.ShortShow(context, context.getResources().getString(
                            GameGetIDUtils.getStringId(context, "game_input_account")));
                }
            }
        });

        game_find_password_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isFastClick(null, v)){
                    return;
                }
                // Checks run in order: account, then code, then password. The first one that fails
                // shows its own toast, so each tap gives at most one message.
                if (!TextUtils.isEmpty(game_ext_input_account.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(game_ext_input_verify.getText().toString().trim())) {
                        // The trimmed length must be 6 to 12. A 5-character password fails the >5
                        // test and a 13-character one fails the <13 test; both show the length
                        // toast. Trimming happens before counting, so leading and trailing spaces
                        // are neither counted nor sent.
                        if (game_ext_input_password.getText().toString().trim().length() > 5
                                && game_ext_input_password.getText().toString().trim().length() < 13) {
                            // Account and password are captured as finals because the nested login
                            // callback sends them again after registration. The verification code
                            // is read and trimmed directly inside the register call.
                            final String account = game_ext_input_account.getText().toString().trim();
                            final String password = game_ext_input_password.getText().toString().trim();
                            // 完成注册并登录
                            GameLoginRequest.register(context, account,
                                    password,
                                    game_ext_input_verify.getText().toString().trim(),
                                    new GameRequestInterface() {
                                        @Override
                                        public void onReqSuccess(Object result) {
                                            // Registration success alone doesn't log in. Only
                                            // errorcode "0" leads to the login call, and that call
                                            // must also succeed before anything is saved.
                                            GameLoginBean bean = (GameLoginBean) result;
                                            if ("0".equals(bean.getErrorcode())) {
                                                // 调用登录接口
                                                GameLoginRequest.GameOtherLogin(context,
                                                        account,
                                                        password,
                                                        new GameRequestInterface() {
                                                            @Override
                                                            public void onReqSuccess(Object result) {
                                                                // This bean shadows the outer one and holds the
                                                                // login response, whose openId and token are saved
                                                                // below.
                                                                GameLoginBean bean = (GameLoginBean) result;
                                                                // Only a login with errorcode "0" saves data and
                                                                // switches dialogs. Otherwise the server message is
                                                                // shown and this dialog stays open with its fields
                                                                // intact.
                                                                if ("0".equals(bean.getErrorcode())) {
                                                                    // 登录成功
                                                                    GameSpUtils.put(GamePlatformData.save_account, context,
                                                                            account,
                                                                            bean.getOpenId());
                                                                    // Together with the call above, this stores the
                                                                    // account with its openId and the openId with its
                                                                    // token. Under save_account_fast it then stores the
                                                                    // fixed names name, openId and token with their
                                                                    // values.
                                                                    GameSpUtils.put(GamePlatformData.save_account_token, context,
                                                                            bean.getOpenId(),
                                                                            bean.getToken());

                                                                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "name",
                                                                            account);
                                                                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId",
                                                                            bean.getOpenId());
                                                                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "token",
                                                                            bean.getToken());

                                                                    // The login dialog is shown first; only then are the
                                                                    // home dialog, the other-login dialog and this
                                                                    // dialog dismissed.
                                                                    new LoginDialog(context).builder().show();
                                                                    HomeDialog.dismiss();
                                                                    OtherLoginDialog.dismiss();
                                                                    dialog.dismiss();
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
                                            GameToastUtils.ShortShow(context, errorMsg);
                                        }
                                    });
                        } else {
                            GameToastUtils.ShortShow(context, context.getResources().getString(
                                    GameGetIDUtils.getStringId(context, "game_input_password_length")));
                        }
                    } else {
                        GameToastUtils.ShortShow(context, context.getResources().getString(
                                GameGetIDUtils.getStringId(context, "game_input_verify")));
                    }
                } else {
                    GameToastUtils.ShortShow(context, context.getResources().getString(
                            GameGetIDUtils.getStringId(context, "game_input_account")));
                }
            }
        });

        // Each watcher reports the new length from onTextChanged through the Handler rather than
        // changing the button directly. The before and after hooks are left empty.
        game_ext_input_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", s.length());
                Message message = new Message();
                message.what = 1;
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
                Message message = new Message();
                message.what = 2;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        game_ext_input_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", s.length());
                Message message = new Message();
                message.what = 3;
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
                if (!FastClick.isFastClick(null, v)){
                    return;
                }
                // Clearing the text fires the account watcher with length 0, which hides this
                // clear button again.
                game_ext_input_account.setText("");
            }
        });

        game_delete_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isFastClick(null, v)){
                    return;
                }
                // Same as for the account field: the verify watcher then receives length 0 and
                // hides this button.
                game_ext_input_verify.setText("");
            }
        });

        game_delete_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isFastClick(null, v)){
                    return;
                }
                // Same again for the password field and its clear button.
                game_ext_input_password.setText("");
            }
        });

        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_register_account")));

        // 返回
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isFastClick(null, v)){
                    return;
                }
                // Closes the static dialog, which is the one built last.
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        // Touches outside the dialog don't close it. The back key still can, since cancelable is
        // left at the Dialog default.
        dialog.setCanceledOnTouchOutside(false);

        // 调整dialog背景大小
        if (GamePlatformData.direction) {
            game_register_password_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.75)));
        } else {
            game_register_password_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.36)));
        }

        return this;
    }

    /**
     * Throws NullPointerException if no instance has run builder(), since the static dialog is
     * still null. Otherwise it shows the last-built dialog.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Does nothing when no dialog has been built yet. Otherwise it closes the shared static
     * dialog, whichever instance built it.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * An inner, non-static class, so its callbacks can reach the get-code button of the enclosing
     * instance.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override

        public void onFinish() {

            // After the last tick, restores a fixed label and makes the button clickable again, so
            // a new code can be requested.
            game_get_verification_code.setText("重新获取");

            game_get_verification_code.setClickable(true);

        }

        @SuppressLint("SetTextI18n")

        @Override

        public void onTick(long millisUntilFinished) {

            // Disables clicks on every tick, so the button's listener gets no taps while the
            // countdown runs.
            game_get_verification_code.setClickable(false);

            // Integer division drops the remainder, so 59400 ms left shows 59, followed by a fixed
            // suffix.
            game_get_verification_code.setText(millisUntilFinished / 1000 + "秒");

        }

    }

}
