/*
 * Builds and runs a guest-login dialog: builder() inflates the layout, wires the terms text and
 * checkbox, fires a guest-login request right away and sizes the panel, after which show()
 * displays it. The first request's result is kept in mGameLoginBean; on success it goes through
 * mHandler to show the guest name, and on error it shows a toast and closes the dialog. The enter
 * button reuses that stored result or asks again, then saves the account and token and opens
 * LoginDialog. Both action buttons stop until the terms box, kept in TermsUtils, is checked.
 * builder() must run before show() or the static dialog field is not yet set.
 */
package com.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.bean.GameLoginBean;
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
import com.game.sdk.utils.report.ReYunManager;
import com.game.sdk.utils.request.GameLoginRequest;

/**
 * Every instance writes to the same static Dialog, so the static dismiss() closes whichever
 * instance was built last.
 */
public class VisitorsLoginDialog {
    
    private LinearLayout game_visitors_login_main;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private ImageView game_view_terms_btn;
    private TextView game_view_terms_text;
    private TextView game_visitors_login_name;
    private Button game_visitors_login_perfect, game_visitors_login_fast;
    
    private Display display;
    /**
     * Static so that other classes can close this screen through dismiss() without holding the
     * instance; it stays null until builder() has run.
     */
    private static Dialog dialog;
    private Context context;
    /**
     * Holds the first guest-login response; it stays null until that request succeeds, and the
     * enter button checks it before deciding whether to ask again.
     */
    private GameLoginBean mGameLoginBean;
    
    /**
     * Keeps the display here because builder() sizes the main panel as a fraction of the screen.
     */
    public VisitorsLoginDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }
    
    /**
     * Must be called before show(), since it creates the Dialog that show() and dismiss() use, and
     * it starts a network request every time it is called.
     */
    public VisitorsLoginDialog builder() {
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_visitors_login"), null);
    
        game_visitors_login_main = view.findViewById(GameGetIDUtils.getId(context, "game_visitors_login_main"));//控制尺寸
        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));//返回按钮
        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));//标题
        game_view_terms_btn = view.findViewById(GameGetIDUtils.getId(context, "game_view_terms_btn"));//服务条款单选
        game_view_terms_text = view.findViewById(GameGetIDUtils.getId(context, "game_view_terms_text"));//服务条款内容
        // The span offsets below are fixed character positions, so this text must keep its shape:
        // with a 7-character game_terms_6, the 《 sits at index 7, a 4-character user-agreement
        // name fills 8 to 11 and 》 is at 12; a 1-character game_terms_2 then puts the second 《 at
        // 14, the name at 15 to 18 and 》 at 19.
        String termsText = context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_6")) + "《" +
                context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_user_agreement")) + "》" +
                context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_2")) + "《" +
                context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_privacy_agreement")) + "》。";
        SpannableString spanableInfo = new SpannableString(termsText);
        // The clickable range 8 to 12 covers only the agreement name, not the brackets around it.
        spanableInfo.setSpan(new ClickableSpan() {//用户协议点击
            @Override
            public void onClick(View view) {
                // isFastClick returning false means the tap is ignored; the same guard is used on
                // every listener in this dialog.
                if (!FastClick.isFastClick(null, view)) {
                    return;
                }
                new WebDialog(context).builder().setUrl(GameUrls.USER_AGREEMENT).show();
            }
        }, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Covers 7 to 13, the name together with both brackets; it clears the underline that the
        // ClickableSpan turns on and paints in the link colour instead.
        spanableInfo.setSpan(new UnderlineSpan() {//去掉下划线，使用链接颜色
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 7, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The colour is opaque (alpha FF), and this span sets the final text colour over both the
        // brackets and the name.
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFEA135")), 7, 13,
                0);//修改颜色
        // Opens the privacy page; its clickable range 15 to 19 matches the second name in the
        // layout traced above.
        spanableInfo.setSpan(new ClickableSpan() {//隐私协议点击
            @Override
            public void onClick(View view) {
                if (!FastClick.isFastClick(null, view)) {
                    return;
                }
                new WebDialog(context).builder().setUrl(GameUrls.PRIVACY_AGREEMENT).show();
            }
        }, 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new UnderlineSpan() {//去掉下划线，使用链接颜色
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 14, 20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFEA135")), 14, 20,
                0);//修改颜色
        // append adds to any text the layout already holds for this view, so the offsets are
        // counted within the new string only.
        game_view_terms_text.append(spanableInfo);
        // Without a movement method the ClickableSpans would not receive taps.
        game_view_terms_text.setMovementMethod(GameLinkMovementMethod.getInstance());
        // The checkbox image is set from the stored terms flag, so a choice made earlier is shown
        // when the dialog opens.
        if (!TermsUtils.getTerms(context)) {//控制服务条款点击
            game_view_terms_btn.setBackground(context.getResources()
                    .getDrawable(GameGetIDUtils.getDrawableId(context, "game_uncheck_cus")));
        } else {
            game_view_terms_btn.setBackground(context.getResources()
                    .getDrawable(GameGetIDUtils.getDrawableId(context, "game_check_cus")));
        }
        game_view_terms_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClick.isFastClick(null, view)) {
                    return;
                }
                // Each tap flips the stored flag and swaps the drawable to match, so the flag and
                // the image stay in step.
                if (TermsUtils.getTerms(context)) {
                    TermsUtils.setTerms(context, false);
                    game_view_terms_btn.setBackground(context.getResources()
                            .getDrawable(GameGetIDUtils.getDrawableId(context, "game_uncheck_cus")));
                } else {
                    TermsUtils.setTerms(context, true);
                    game_view_terms_btn.setBackground(context.getResources()
                            .getDrawable(GameGetIDUtils.getDrawableId(context, "game_check_cus")));
                }
            }
        });
        game_visitors_login_name = view.findViewById(GameGetIDUtils.getId(context, "game_visitors_login_name"));//游客名字显示
        game_visitors_login_perfect = view.findViewById(GameGetIDUtils.getId(context, "game_visitors_login_perfect"));//完善账号
        game_visitors_login_fast =
                view.findViewById(GameGetIDUtils.getId(context, "game_visitors_login_fast"));//立即进入
        // The guest login starts as soon as the dialog is built, so its result is often ready
        // before the user taps Enter; it uses the static dialog when it fails.
        GameLoginRequest.visitLogin(context, new GameRequestInterface() {
            @Override
            public void onReqSuccess(Object result) {
                // Stores the result even when the errorcode is not "0"; the enter button checks
                // the errorcode again before using it.
                mGameLoginBean = (GameLoginBean) result;
                if ("0".equals(mGameLoginBean.getErrorcode())) {
                    // Updates the name label through mHandler instead of setting it here, so the
                    // view is changed on the thread that created the Handler.
                    mHandler.sendEmptyMessage(1);
                } else {
                    GameToastUtils.ShortShow(context, mGameLoginBean.getMsg());
                    // On a server error the whole guest screen closes after the toast, so the user
                    // cannot act on a failed result.
                    dialog.dismiss();
                }
            }
        
            @Override
            public void onReqFailed(String errorMsg) {
                GameToastUtils.ShortShow(context, errorMsg);
                // A request failure also shows its message and closes the dialog.
                dialog.dismiss();
            }
        });
        game_visitors_login_perfect.setOnClickListener(new View.OnClickListener() {//完善账号
            @Override
            public void onClick(View view) {
                if (!FastClick.isFastClick(null, view)) {
                    return;
                }
                // The analytics event fires before the terms check, so it is recorded even when
                // the click is then refused.
                ReYunManager.getInstance(context).setEvent("event_4");
                if (!TermsUtils.getTerms(context)) {
                    GameToastUtils.ShortShow(context,
                            context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_select")));
                    return;
                }
                // Opens the account-completion dialog on top and leaves this dialog open behind
                // it.
                new PerfectAccountDialog(context).builder().show();
            }
        });
        game_visitors_login_fast.setOnClickListener(new View.OnClickListener() {//立即进入
            @Override
            public void onClick(View view) {
                // This guard passes the context instead of null, unlike the other listeners in
                // this dialog.
                if (!FastClick.isFastClick(context, view)) {
                    return;
                }
                ReYunManager.getInstance(context).setEvent("event_5");
                if (!TermsUtils.getTerms(context)) {
                    GameToastUtils.ShortShow(context,
                            context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_select")));
                    return;
                }
                
                // Three paths lead to a login: a stored success is used at once, while a stored
                // error or a missing result (request still pending or failed) starts a new
                // request.
                if (mGameLoginBean != null) {
                    if ("0".equals(mGameLoginBean.getErrorcode())) { //如果已经请求到数据直接处理
                        // The account is saved under three stores: nickname to openId, openId to
                        // token, and the fixed keys name, openId and token for the quick guest
                        // account.
                        GameSpUtils.put(GamePlatformData.save_account, context, mGameLoginBean.getNickname(),
                                mGameLoginBean.getOpenId());
                        GameSpUtils.put(GamePlatformData.save_account_token, context, mGameLoginBean.getOpenId(),
                                mGameLoginBean.getToken());
                        GameSpUtils.put(GamePlatformData.save_account_fast, context, "name",
                                mGameLoginBean.getNickname());
                        GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId",
                                mGameLoginBean.getOpenId());
                        GameSpUtils.put(GamePlatformData.save_account_fast, context, "token",
                                mGameLoginBean.getToken());
                        // LoginDialog is opened before HomeDialog and this dialog are closed.
                        new LoginDialog(context).builder().show();
                        HomeDialog.dismiss();
                        dialog.dismiss();
                    } else {//数据没请求到，重新请求
                        // A retry is sent when the first response had an error; its result is not
                        // saved to mGameLoginBean, so every later tap sends a new request.
                        GameLoginRequest.visitLogin(context, new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object result) {
                                GameLoginBean visitLoginBean = (GameLoginBean) result;
                                if ("0".equals(visitLoginBean.getErrorcode())) {
                                    GameSpUtils.put(GamePlatformData.save_account, context,
                                            visitLoginBean.getNickname(), visitLoginBean.getOpenId());
                                    GameSpUtils.put(GamePlatformData.save_account_token, context,
                                            visitLoginBean.getOpenId(), visitLoginBean.getToken());
                                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "name",
                                            visitLoginBean.getNickname());
                                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId",
                                            visitLoginBean.getOpenId());
                                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "token",
                                            visitLoginBean.getToken());
                                    new LoginDialog(context).builder().show();
                                    HomeDialog.dismiss();
                                    dialog.dismiss();
                                } else {
                                    // Unlike the first request, a failed retry only shows a toast
                                    // and leaves the dialog open so the user can try again.
                                    GameToastUtils.ShortShow(context, visitLoginBean.getMsg());
                                }
                            }
    
                            @Override
                            public void onReqFailed(String errorMsg) {
                                GameToastUtils.ShortShow(context, errorMsg);
                            }
                        });
                    }
                } else {//数据没请求到，重新请求
                    // Reached when the first request has not yet returned or never succeeded; it
                    // does the same save and dialog change as the branch above.
                    GameLoginRequest.visitLogin(context, new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object result) {
                            GameLoginBean visitLoginBean = (GameLoginBean) result;
                            if ("0".equals(visitLoginBean.getErrorcode())) {
                                GameSpUtils.put(GamePlatformData.save_account, context, visitLoginBean.getNickname(),
                                        visitLoginBean.getOpenId());
                                GameSpUtils.put(GamePlatformData.save_account_token, context,
                                        visitLoginBean.getOpenId(), visitLoginBean.getToken());
                                GameSpUtils.put(GamePlatformData.save_account_fast, context, "name",
                                        visitLoginBean.getNickname());
                                GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId",
                                        visitLoginBean.getOpenId());
                                GameSpUtils.put(GamePlatformData.save_account_fast, context, "token",
                                        visitLoginBean.getToken());
                                new LoginDialog(context).builder().show();
                                HomeDialog.dismiss();
                                dialog.dismiss();
                            } else {
                                GameToastUtils.ShortShow(context, visitLoginBean.getMsg());
                            }
                        }
    
                        @Override
                        public void onReqFailed(String errorMsg) {
                            GameToastUtils.ShortShow(context, errorMsg);
                        }
                    });
                }
                
            }
        });
        game_title_tv_name.setText(
                context.getResources().getString(GameGetIDUtils.getStringId(context, "game_home_visitors")));
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {//返回按钮
            @Override
            public void onClick(View view) {
                if (!FastClick.isFastClick(null, view)) {
                    return;
                }
                dialog.dismiss();
            }
        });
        // The dialog is created only here, after the first request was sent; the callbacks above
        // use this static field.
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        // Taps outside the dialog do not close it; only the return button or a login result does.
        dialog.setCanceledOnTouchOutside(false);
        // A true direction flag gives a wide, tall panel, for example 1920×1080 gives 1056×810;
        // otherwise 90% by 36% is used, so 1080×1920 gives 972×691 after the cast truncates.
        if (GamePlatformData.direction) {//控制横竖版本
            game_visitors_login_main.setLayoutParams(
                    new FrameLayout.LayoutParams((int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.75)));
        } else {
            game_visitors_login_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9),
                    (int) (display.getHeight() * 0.36)));
        }
        return this;
    }
    
    public void show() {
        // Fails if builder() has not run first, because the dialog is still null then.
        dialog.show();
    }
    
    public static void dismiss() {
        // The null check lets callers close this screen even if no instance has ever been built.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    
    /**
     * Created when the instance is constructed, so it posts to the looper of the thread that made
     * this object.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 is sent only after a successful first request, so mGameLoginBean is
                // set when this case runs; the label shows the game_visitors_name prefix followed
                // by the nickname.
                case 1:
                    game_visitors_login_name.setText(
                            context.getResources().getString(GameGetIDUtils.getStringId(context, "game_visitors_name"))
                                    + mGameLoginBean.getNickname());
                    break;
            }
        }
    };
}
