/*
 * Builds and shows a modal hint dialog with a title, a message and one of two button rows,
 * configured through chained calls. builder(type) must run first: it inflates the layout, creates
 * the Dialog, sizes the content to a share of the display, and blocks both outside touches and the
 * back key. The setters and show() then act on the views builder looked up, and they throw
 * NullPointerException if builder was skipped. Each button handler ignores taps that FastClick
 * rejects, runs the caller's listener and then dismisses.
 */
package com.game.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameGetIDUtils;

/**
 * 提示对话框
 */
public class HintDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout game_hint_main;
    private TextView game_hint_text_title;
    private TextView game_hint_text_msg;
    private Button game_hint_btn_confirm;
    private Button game_hint_btn_return;
    private Button game_hint_btn_ok;
    private LinearLayout game_hint_ll_one;
    private LinearLayout game_hint_ll_two;

    private Display display;

    /**
     * The default display is captured once here, and builder reads its size when setting the
     * dialog dimensions.
     */
    public HintDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public HintDialog builder(int type) {
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_hint"), null);
        game_hint_main = view.findViewById(GameGetIDUtils.getId(context, "game_hint_main"));
        game_hint_text_title = view.findViewById(GameGetIDUtils.getId(context, "game_hint_text_title"));
        game_hint_text_msg = view.findViewById(GameGetIDUtils.getId(context, "game_hint_text_msg"));
        game_hint_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_hint_btn_return"));
        game_hint_btn_confirm = view.findViewById(GameGetIDUtils.getId(context, "game_hint_btn_confirm"));
        game_hint_btn_ok = view.findViewById(GameGetIDUtils.getId(context, "game_hint_btn_ok"));
        game_hint_ll_one = view.findViewById(GameGetIDUtils.getId(context, "game_hint_ll_one"));
        game_hint_ll_two = view.findViewById(GameGetIDUtils.getId(context, "game_hint_ll_two"));

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        // Tapping outside does not dismiss, and together with the key listener below this means
        // the dialog closes only through its buttons.
        dialog.setCanceledOnTouchOutside(false);

        // The default return action only dismisses; setReturnOnClickListener replaces this
        // listener.
        game_hint_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 快速点击
                if (!FastClick.isFastClick(null, v)) {
                    return;
                }
                dialog.dismiss();
            }
        });

        // Type 1 shows the single-button row and centers the message, and type 2 shows the
        // two-button row. Any other value changes the visibility of neither row.
        if (type == 1) {
            game_hint_ll_one.setVisibility(View.VISIBLE);
            game_hint_text_msg.setGravity(Gravity.CENTER);
        } else if (type == 2) {
            game_hint_ll_two.setVisibility(View.VISIBLE);
        }

        // Content size is a share of the display. On a 1920x1080 display, direction true gives
        // 1056x756 (55% by 70%), and false gives 1728x388 (90% by 36%, with 388.8 truncated by the
        // int cast).
        if (GamePlatformData.direction) {
            game_hint_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.7)));
        } else {
            game_hint_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.36)));
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the first back-key event, so back does not cancel the
                // dialog. Events from a held key, which have a repeat count, are left to default
                // handling.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });

        return this;
    }

    public HintDialog setMsg(String msg) {
        game_hint_text_msg.setText(msg);
        return this;
    }

    public HintDialog setTitle(String strTitle) {
        game_hint_text_title.setText(strTitle);
        return this;
    }

    /**
     * Sets the confirm label and listener. The caller's listener runs first and the dialog is
     * dismissed afterwards, so if that listener throws, the dialog stays open.
     */
    public HintDialog setConfirmOnClickListener(String confirmString, final View.OnClickListener mOnClickListener) {
        game_hint_btn_confirm.setText(confirmString);
        game_hint_btn_confirm.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Replaces the dismiss-only listener set in builder. The order is the same as for confirm: the
     * caller's listener runs, then the dialog is dismissed.
     */
    public HintDialog setReturnOnClickListener(String returnString, final View.OnClickListener mOnClickListener) {
        game_hint_btn_return.setText(returnString);
        game_hint_btn_return.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Unlike the other two setters, this one leaves the button label as the layout defines it.
     */
    public HintDialog setOkOnClickListener(final View.OnClickListener mOnClickListener) {
        game_hint_btn_ok.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Must follow builder, which is where the dialog is created.
     */
    public void show() {
        dialog.show();
    }
}
