/*
 * Builds and runs an email sign-in dialog. builder() inflates the layout and wires up a
 * terms-agreement toggle with two clickable agreement links, an email field, a code field and
 * their clear buttons, then returns the instance so show() can display it. Requesting a code sends
 * the trimmed email only when it passes the email check, and on error code "0" starts a one-minute
 * countdown that locks the request button. Signing in chains three requests: code verification, an
 * account-state check and an SMS login. Each starts only from the previous one's success callback,
 * and on success the result is saved, the login dialog is opened and this one is closed. Typing in
 * either field posts a message to a handler that shows or hides that field's clear button.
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
import com.game.sdk.utils.GameEditTextUtils;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameLinkMovementMethod;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.TermsUtils;
import com.game.sdk.utils.request.GameAccountStateRequest;
import com.game.sdk.utils.request.GameLoginRequest;
import com.game.sdk.utils.request.GameVerificationCodeRequest;

public class EmailLoginDialog {
    private Context context;
    private Display display;

    private LinearLayout game_email_login_main;
    /**
     * Static, so every instance shares one Dialog. Each builder() call replaces it, and both
     * show() and the static dismiss() act on whichever was built last. It stays null until
     * builder() has run once.
     */
    private static Dialog dialog;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;

    private ImageView game_view_terms_btn;
    private TextView game_view_terms_text;

    private EditText game_ext_input_account;
    private EditText game_ext_input_verify;

    private Button game_delete_account,game_delete_verify;
    private Button game_get_verification_code;
    private Button game_email_login_ok;

    /**
     * Created in builder(), so the code button's countdown only exists after building.
     */
    private TimeCount mTimeCount;

    /**
     * Only stores the context and the default display for later sizing. No views and no dialog
     * exist until builder() runs.
     */
    public EmailLoginDialog(Context mContext) {
        this.context = mContext;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    public EmailLoginDialog builder() {
        // The layout and every view ID are resolved from name strings through GameGetIDUtils, so
        // these names must match the resource names exactly.
        View view = LayoutInflater.from(context).inflate(
                GameGetIDUtils.getLayoutId(context, "game_view_dialog_email_login"), null);

        game_email_login_main = view.findViewById(GameGetIDUtils.getId(context, "game_email_login_main"));

        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));

        game_view_terms_btn = view.findViewById(GameGetIDUtils.getId(context,"game_view_terms_btn"));
        game_view_terms_text = view.findViewById(GameGetIDUtils.getId(context, "game_view_terms_text"));

        //SpannableString为控件添加事件，必须配合 LinkMovementMethod 来监听事件
        SpannableString spannableString = new SpannableString(context.getResources().getString(GameGetIDUtils.getStringId(context,"game_terms_6"))+"《"+context.getResources().getString(GameGetIDUtils.getStringId(context,"game_terms_user_agreement"))+"》"+context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_2"))+"《"+context.getResources().getString(GameGetIDUtils.getStringId(context,"game_terms_privacy_agreement"))+"》。");
        // Span offsets are fixed character positions in the joined text. The clickable
        // user-agreement range is [7,12) and the privacy range is [15,19), while the underline and
        // color spans cover [7,13) and [14,20). They only land on the agreement titles while the
        // four resource strings keep the lengths these numbers assume, so editing any of those
        // strings means recounting every offset.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Proceeds only when FastClick.isFastClick returns true. Every click handler here
                // uses the same guard, and only the login button passes the context instead of
                // null.
                if(!FastClick.isFastClick( null, widget )){
                    return;
                }
                // Each click builds a fresh WebDialog for the agreement URL.
                WebDialog webDialog = new WebDialog(context).builder().setUrl(GameUrls.USER_AGREEMENT);
                webDialog.show();
            }
        }, 7, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //去除下划线
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the range in the paint's link color with underlining turned off.
                ds.setColor(ds.linkColor);
                //设置是否显示下划线
                ds.setUnderlineText(false);
            }
        }, 7, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置文本颜色
        ForegroundColorSpan userAgreementColorSpan = new ForegroundColorSpan(Color.parseColor(context.getResources().getString(GameGetIDUtils.getColorId(context, "game_red"))));
        // The red comes from a color resource that is read as a string and parsed by
        // Color.parseColor, so that resource must hold a parseable color string such as #RRGGBB.
        spannableString.setSpan(userAgreementColorSpan, 7, 13, 0);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(!FastClick.isFastClick( null, widget )){
                    return;
                }
                WebDialog webDialog = new WebDialog(context).builder().setUrl(GameUrls.PRIVACY_AGREEMENT);
                webDialog.show();
            }
        }, 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //去除下划线
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                //设置是否显示下划线
                ds.setUnderlineText(false);

            }
        }, 14, 20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置文本颜色
        ForegroundColorSpan privacyAgreementColorSpan = new ForegroundColorSpan(Color.parseColor(context.getResources().getString(GameGetIDUtils.getColorId(context, "game_red"))));
        spannableString.setSpan(privacyAgreementColorSpan, 14, 20, 0);
        game_view_terms_text.append(spannableString);
        //设置监听、点击跳转
        game_view_terms_text.setMovementMethod(GameLinkMovementMethod.getInstance());

        // The checkbox icon reflects the TermsUtils agreement state at build time. The click
        // listener below is the only code in this file that changes that state.
        if(!TermsUtils.getTerms(context)){
            game_view_terms_btn.setBackground(context.getResources().getDrawable(GameGetIDUtils.getDrawableId(context,"game_uncheck_cus")));
        }else{
            game_view_terms_btn.setBackground(context.getResources().getDrawable(GameGetIDUtils.getDrawableId(context,"game_check_cus")));
        }

        game_view_terms_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!FastClick.isFastClick( null, view )){
                    return;
                }
                // Flips the stored agreement and swaps the icon to match, keeping the icon and
                // TermsUtils in step. The login button reads the same TermsUtils value.
                if(TermsUtils.getTerms(context) ){

                    TermsUtils.setTerms(context,false);
                    game_view_terms_btn.setBackground(context.getResources().getDrawable(GameGetIDUtils.getDrawableId(context,"game_uncheck_cus")));
                }else{
                    TermsUtils.setTerms(context,true);
                    game_view_terms_btn.setBackground(context.getResources().getDrawable(GameGetIDUtils.getDrawableId(context,"game_check_cus")));
                }
            }
        });


        game_ext_input_account = view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_account"));
        game_ext_input_verify = view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_verify"));

        game_delete_account = view.findViewById(GameGetIDUtils.getId(context, "game_delete_account"));
        game_delete_verify = view.findViewById(GameGetIDUtils.getId(context, "game_delete_verify"));

        game_get_verification_code = view.findViewById(GameGetIDUtils.getId(context, "game_get_verification_code"));

        game_email_login_ok = view.findViewById(GameGetIDUtils.getId(context, "game_email_login_ok"));
        // 60000 ms in total with a 1000 ms tick, which gives a one-minute lockout of the code
        // button shown in whole seconds.
        mTimeCount =  new TimeCount(60000, 1000);

        game_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!FastClick.isFastClick( null, view )){
                    return;
                }
                // Only the code request checks the email format. The trimmed text is read twice,
                // once for the check and once for the request.
                if(GameEditTextUtils.isEmail(game_ext_input_account.getText().toString().trim())){
                    GameVerificationCodeRequest.smsCode(context, game_ext_input_account.getText().toString().trim(), new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object result) {
                            GameSmsCodeBean smsCodeBean = (GameSmsCodeBean) result;
                            // Error code "0" is the only response that starts the countdown. Any
                            // other code shows the server message and leaves the button usable.
                            if("0".equals(smsCodeBean.getErrorcode())){
                                mTimeCount.start();
                            }else{
                                GameToastUtils.ShortShow(context,smsCodeBean.getMsg());
                            }
                        }

                        @Override
                        public void onReqFailed(String errMsg) {
                            GameToastUtils.ShortShow(context, errMsg);
                        }
                    });
                }else{
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_email")));
                }
            }
        });

        game_email_login_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!FastClick.isFastClick( context, view )){
                    return;
                }
                // Checks run in a fixed order: agreement first, then a non-empty account, then a
                // non-empty code. Each failing case shows its own toast and stops. Unlike the code
                // button, this path does not check the account's email format.
                if(!TermsUtils.getTerms(context)){
                    GameToastUtils.ShortShow(context,context.getResources().getString(GameGetIDUtils.getStringId(context,"game_terms_select")));
                    return;
                }
                if(!TextUtils.isEmpty(game_ext_input_account.getText().toString().trim())){
                    if(!TextUtils.isEmpty(game_ext_input_verify.getText().toString().trim())){

                        final String account = game_ext_input_account.getText().toString().trim();
                        final String code = game_ext_input_verify.getText().toString().trim();
                        // Step one of three: the code is verified on its own before the account
                        // state is requested. A network or request failure at any step only shows
                        // its message.
                        GameVerificationCodeRequest.verifyCode(context, account, code, new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object result) {
                                final GameSmsCodeBean bean = (GameSmsCodeBean) result;
                                if("0".equals(bean.getErrorcode())){

                                    // The account and code sent first are used in every nested
                                    // callback, so an edit made while a request is pending changes
                                    // neither what the next step sends nor what gets saved.
                                    GameAccountStateRequest.verifyUsernameV1(context, account, new GameRequestInterface() {
                                        @Override
                                        public void onReqSuccess(Object result) {
                                            GameAccountVerifyBean accountVerifyBean = (GameAccountVerifyBean)result;
                                            // Error code "2" leads to an SMS login with the same
                                            // account and code. Every other code opens
                                            // SetLoginPasswordDialog with that account and code
                                            // instead, and this dialog stays open underneath.
                                            if("2".equals(accountVerifyBean.getErrorcode())){
                                                GameLoginRequest.smsLogin(context, account, code, new GameRequestInterface() {
                                                    @Override
                                                    public void onReqSuccess(Object result) {
                                                        GameLoginBean gameLoginBean = (GameLoginBean) result;
                                                        // On "0" the login result is stored in three places:
                                                        // the account mapped to its openId, the openId
                                                        // mapped to its token, and a fast-login record
                                                        // holding name, openId and token.
                                                        if ("0".equals(gameLoginBean.getErrorcode())) {
                                                            //保存账号信息
                                                            GameSpUtils.put(GamePlatformData.save_account,context,account,gameLoginBean.getOpenId());
                                                            //保存登录信息
                                                            GameSpUtils.put(GamePlatformData.save_account_token,context,gameLoginBean.getOpenId(),gameLoginBean.getToken());
                                                            //保存快速登录账号信息
                                                            GameSpUtils.put(GamePlatformData.save_account_fast,context,"name",account);
                                                            GameSpUtils.put(GamePlatformData.save_account_fast,context,"openId",gameLoginBean.getOpenId());
                                                            GameSpUtils.put(GamePlatformData.save_account_fast,context,"token",gameLoginBean.getToken());

                                                            // A new LoginDialog is shown before HomeDialog and
                                                            // this dialog are dismissed. Dismissing through the
                                                            // static field closes the most recently built email
                                                            // dialog.
                                                            LoginDialog loginDialog= new LoginDialog(context).builder();
                                                            loginDialog.show();
                                                            HomeDialog.dismiss();
                                                            dialog.dismiss();
                                                        }else{
                                                            GameToastUtils.ShortShow(context,gameLoginBean.getMsg());
                                                        }

                                                    }

                                                    @Override
                                                    public void onReqFailed(String errMsg) {
                                                        GameToastUtils.ShortShow(context, errMsg);
                                                    }
                                                });
                                            }else{
                                                SetLoginPasswordDialog setLoginPasswordDialog = new SetLoginPasswordDialog(context).builder(account,code);
                                                setLoginPasswordDialog.show();
                                            }
                                        }

                                        @Override
                                        public void onReqFailed(String errMsg) {
                                            GameToastUtils.ShortShow(context, errMsg);
                                        }
                                    });

                                }else{
                                    GameToastUtils.ShortShow(context,bean.getMsg());
                                }
                            }

                            // A failed request shows its message and leaves the dialog unchanged.
                            @Override
                            public void onReqFailed(String errMsg) {
                                GameToastUtils.ShortShow(context, errMsg);
                            }
                        });
                    }else{
                        GameToastUtils.ShortShow(context,context.getResources().getString(GameGetIDUtils.getStringId(context,"game_input_verify")));
                    }

                }else{
                    GameToastUtils.ShortShow(context,context.getResources().getString(GameGetIDUtils.getStringId(context,"game_input_email")));
                }
            }
        });

        game_ext_input_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Each change posts a message with code 1 and the new text length, so the clear
                // button is updated by the handler rather than inside the watcher.
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence",charSequence.length());
                Message msg = new Message();
                msg.what = 1;
                msg.setData(bundle);
                mHandler.sendMessage(msg);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        game_ext_input_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence",charSequence.length());
                Message msg = new Message();
                // Code 2 marks the code field, so the handler toggles the code field's clear
                // button instead.
                msg.what = 2;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        game_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!FastClick.isFastClick( null, view )){
                    return;
                }
                // Setting empty text fires onTextChanged with length 0, which hides this clear
                // button through the handler.
                game_ext_input_account.setText("");
            }
        });
        game_delete_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!FastClick.isFastClick( null, view )){
                    return;
                }
                game_ext_input_verify.setText("");
            }
        });

        // The shared title bar is given the email sign-in title.
        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context,"game_home_email")));

        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!FastClick.isFastClick( null, view )){
                    return;
                }
                // The return button only closes this dialog and opens nothing else.
                dialog.dismiss();
            }
        });

        // Created last, after all listeners are wired, and assigned to the static field, replacing
        // any dialog made by an earlier builder() call.
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);

        //是否点击空白区域消失
        dialog.setCanceledOnTouchOutside(false);

        //设置大小屏幕适配
        if(GamePlatformData.direction){
            // When GamePlatformData.direction is true, the panel takes 55% of the display width
            // and 75% of its height, so 1920×1080 gives 1056×810. Otherwise it takes 90% by 36%,
            // so 1080×1920 gives 972×691.
            game_email_login_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.55),
                    (int) (display.getHeight() * 0.75)));
        }else{
            game_email_login_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9),
                    (int) (display.getHeight() * 0.36)));
        }

        // Returning this allows chaining, as in new EmailLoginDialog(ctx).builder().show().
        return this;
    }

    /**
     * Requires builder() to have run first, because before that the static dialog is null.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Static and null-checked, so other dialogs can close the current email dialog without holding
     * an instance.
     */
    public static void dismiss() {
        if (null != dialog) dialog.dismiss();
    }

    /**
     * Inner class so it can reach the code button, whose text and clickability it controls for the
     * length of the countdown.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            // When time runs out, the button gets a fixed re-request label and accepts clicks
            // again.
            game_get_verification_code.setText("重新获取");
            game_get_verification_code.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            // Clickability is switched off again on every tick. The label shows whole seconds left
            // by integer division, so 45500 ms remaining displays 45.
            game_get_verification_code.setClickable(false);
            game_get_verification_code.setText(millisUntilFinished /1000 +"秒");

        }
    }

    /**
     * Created with the no-argument constructor as a field initializer, so it binds to the looper
     * of the thread that constructs this object. The watchers' messages are handled later on that
     * thread, not inline.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both message kinds carry the field length under the same key. A what of 1 means the
            // account field and 2 means the code field; any other value is ignored.
            int length = msg.getData().getInt("charSequence");
            switch (msg.what) {
                case 1:
                    //账号中的X发生变化 改变 x 的显示
                    if(length>0){
                        // Typing "a" into an empty account field sends length 1 and shows the
                        // button. Deleting it sends 0 and hides it.
                        game_delete_account.setVisibility(View.VISIBLE);
                    }else{
                        game_delete_account.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    //验证码中的X发生变化，改变 x 的显示
                    if(length>0){
                        game_delete_verify.setVisibility(View.VISIBLE);
                    }else{
                        game_delete_verify.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
}
