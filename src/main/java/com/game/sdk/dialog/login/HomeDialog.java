/*
 * Builds the login-method picker: rows for visitor, phone, email and other login, each opening its
 * own login dialog, plus a return button that opens the account switcher. Flags in
 * GamePlatformData decide which rows appear, and the return button appears only when a saved
 * account exists. Choosing a row opens the next dialog on top without closing this one. The Dialog
 * and the return button are static, so other screens can call dismiss() and hideReturn() without
 * an instance, and both act on the most recently built picker.
 */
package com.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.report.ReYunManager;

/**
 * @des 弹框选择登陆方式
 */
public class HomeDialog {
    private Context context;
    private Display display;

    private LinearLayout game_home_main;
    private static Dialog dialog;
    private RelativeLayout game_home_visitors_main;
    private RelativeLayout game_home_phone_main;
    private RelativeLayout game_home_email_main;
    private RelativeLayout game_home_other_main;
    /**
     * Static so hideReturn() can reach it; each builder() call overwrites it.
     */
    private static RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private LinearLayout game_home_visitors;
    private LinearLayout game_home_phone;
    private LinearLayout game_home_email;
    private LinearLayout game_home_other;


    public HomeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

    }


    /**
     * Inflates the layout by name, applies the visibility rules, wires the clicks, then creates
     * and sizes the Dialog and returns this for show().
     */
    public HomeDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_home"), null);

        game_home_main = view.findViewById(GameGetIDUtils.getId(context, "game_home_main"));
        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));

        game_home_visitors_main = view.findViewById(GameGetIDUtils.getId(context, "game_home_visitors_main"));
        game_home_phone_main = view.findViewById(GameGetIDUtils.getId(context, "game_home_phone_main"));
        game_home_email_main = view.findViewById(GameGetIDUtils.getId(context, "game_home_email_main"));
        game_home_other_main = view.findViewById(GameGetIDUtils.getId(context, "game_home_other_main"));
        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_home_visitors = view.findViewById(GameGetIDUtils.getId(context, "game_home_visitors"));
        game_home_phone = view.findViewById(GameGetIDUtils.getId(context, "game_home_phone"));
        game_home_email = view.findViewById(GameGetIDUtils.getId(context, "game_home_email"));
        game_home_other = view.findViewById(GameGetIDUtils.getId(context, "game_home_other"));

        // Passes a string resource id, which TextView resolves to its text.
        game_title_tv_name.setText(GameGetIDUtils.getStringId(context, "game_selector_login"));
        // 有保存的账号时显示返回按钮
        if (!GameSpUtils.isEmpty(GamePlatformData.save_account, context))
            game_title_btn_return.setVisibility(View.VISIBLE);
        else
            game_title_btn_return.setVisibility(View.GONE);

        // A flag equal to "0" hides the whole row container, and any other value leaves the row as
        // laid out. Each flag must be non-null because equals is called on it. The other-login row
        // has no flag.
        if (GamePlatformData.IS_VISITORS.equals("0"))
            game_home_visitors_main.setVisibility(View.GONE);
        if (GamePlatformData.IS_PHONE.equals("0"))
            game_home_phone_main.setVisibility(View.GONE);
        if (GamePlatformData.IS_EMAIL.equals("0"))
            game_home_email_main.setVisibility(View.GONE);

        // Opens the account switcher on top, and this picker stays open underneath.
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClick.isFastClick(null, view))
                    return;
                new SwitchAccountDialog(context).builder().show();

            }
        });
        // Clicks are handled on the inner layouts while visibility is set on the outer containers,
        // so a hidden container also hides its clickable child.
        game_home_visitors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClick.isFastClick(null, view))
                    return;
                // 事件统计：点击游客登陆
                ReYunManager.getInstance(context).setEvent("event_1");
                // Each row builds and shows a fresh dialog on every accepted click.
                new VisitorsLoginDialog(context).builder().show();

            }
        });
        game_home_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClick.isFastClick(null, view))
                    return;
                // 事件统计：点击手机登陆
                ReYunManager.getInstance(context).setEvent("event_2");
                new PhoneLoginDialog(context).builder().show();
            }
        });
        game_home_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClick.isFastClick(null, view))
                    return;
                // Email is the only row here that reports no event.
                new EmailLoginDialog(context).builder().show();

            }
        });
        game_home_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClick.isFastClick(null, view))
                    return;
                // 事件统计：点击更多登陆
                ReYunManager.getInstance(context).setEvent("event_3");
                new OtherLoginDialog(context).builder().show();
            }
        });

        // Touches outside do not cancel, so the picker closes through the back key or the static
        // dismiss().
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // When direction is true it uses 55% of width by 75% of height, so 2400x1080 gives
        // 1320x810; portrait uses 90% by 36%.
        if (GamePlatformData.direction) {
            /*横屏*/
            game_home_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.55),
                    (int) (display.getHeight() * 0.75)));
        } else {
            /*竖屏*/
            game_home_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9),
                    (int) (display.getHeight() * 0.36)));
        }
        return this;
    }


    public void show() {
        dialog.show();
    }


    public static void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Hides the return button of the last built picker, and does nothing before any builder()
     * call.
     */
    public static void hideReturn() {
        if (game_title_btn_return != null)
            game_title_btn_return.setVisibility(View.GONE);
    }
}
