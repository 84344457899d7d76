/*
 * Shows a consent dialog for the user agreement and privacy policy, from which the user can only
 * accept or exit the app. builder() assembles the message from string resources into one
 * SpannableString and makes two bracketed ranges open WebDialog pages for GameUrls.USER_AGREEMENT
 * and GameUrls.PRIVACY_AGREEMENT. It also sizes the dialog the same way HintDialog does.
 * setOkOnClickListener wires up acceptance, while the exit button finishes the activity and ends
 * the process. builder must be called before setOkOnClickListener and show, and the context must
 * be an Activity.
 */
package com.game.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Process;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameLinkMovementMethod;

/**
 * 用户协议和隐私政策对话框
 */
public class TermsDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout game_terms_main;
    private TextView game_terms_text_msg;
    private Button game_terms_btn_ok;
    private Button game_terms_btn_exit;

    private Display display;

    public TermsDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public TermsDialog builder() {
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_terms"), null);
        game_terms_main = view.findViewById(GameGetIDUtils.getId(context, "game_terms_main"));
        game_terms_text_msg = view.findViewById(GameGetIDUtils.getId(context, "game_terms_text_msg"));
        game_terms_btn_ok = view.findViewById(GameGetIDUtils.getId(context, "game_terms_btn_ok"));
        game_terms_btn_exit = view.findViewById(GameGetIDUtils.getId(context, "game_terms_btn_exit"));

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // Exit casts context to Activity, so a non-Activity context throws ClassCastException
        // here. Dismissing before finish keeps the dialog window from outliving its activity.
        // System.exit runs only if the process is still alive after killProcess.
        game_terms_btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 快速点击
                if (!FastClick.isFastClick(null, v)) {
                    return;
                }
                dialog.dismiss();
                ((Activity) context).finish();
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        });

        // The message runs as game_terms_1, then the user agreement title in 《》, then
        // game_terms_2, then the privacy title in 《》, then game_terms_3, with game_terms_4 and
        // game_terms_5 each on its own line.
        SpannableString spannableString = new SpannableString(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_1"))
                + "《" + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_user_agreement")) + "》"
                + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_2"))
                + "《" + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_privacy_agreement")) + "》"
                + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_3"))
                + "\n" + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_4"))
                + "\n" + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_5")));
        // The span offsets below are fixed numbers, not computed from the strings. They line up
        // only when game_terms_1 is 5 characters, game_terms_2 is 1 character and both titles are
        // 4 characters. In that case 《 is at 5, the title at 6-9, 》 at 10, game_terms_2 at 11, 《
        // at 12, the privacy title at 13-16 and 》 at 17. The clickable range 6-10 covers the title
        // alone, while the styled range 5-11 includes the brackets.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 快速点击
                if (!FastClick.isFastClick(null, widget)) {
                    return;
                }
                new WebDialog(context).builder().setUrl(GameUrls.USER_AGREEMENT).show();
            }
        }, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Overrides drawing so this range takes the paint's link color with no underline, even
        // though it is an UnderlineSpan.
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 5, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Tints the same 5-11 range orange; flag 0 leaves the span's insertion behavior at the
        // default.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFEA135")), 5, 11, 0);
        // Same handling as above for the privacy title: clickable at 13-17 and styled with its
        // brackets at 12-18.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 快速点击
                if (!FastClick.isFastClick(null, widget)) {
                    return;
                }
                new WebDialog(context).builder().setUrl(GameUrls.PRIVACY_AGREEMENT).show();
            }
        }, 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 12, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFEA135")), 12, 18, 0);
        // The message is appended, so any text the layout already puts in this view stays in front
        // of it.
        game_terms_text_msg.append(spannableString);
        // ClickableSpan taps reach onClick only when the TextView has a movement method that
        // dispatches them. Without this line the links would render but do nothing.
        game_terms_text_msg.setMovementMethod(GameLinkMovementMethod.getInstance());

        // Uses the same sizing rule as HintDialog: 55% by 70% of the display when direction is
        // true, and 90% by 36% otherwise.
        if (GamePlatformData.direction) {
            game_terms_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.7)));
        } else {
            game_terms_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.36)));
        }

        // The back key is consumed as in HintDialog, so the only ways out are the ok and exit
        // buttons.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });

        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Accept path: the caller's listener runs, then the dialog closes. Nothing here stores the
     * user's consent.
     */
    public TermsDialog setOkOnClickListener(final View.OnClickListener mOnClickListener) {
        game_terms_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 快速点击
                if (!FastClick.isFastClick(null, v)) {
                    return;
                }
                mOnClickListener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }
}
