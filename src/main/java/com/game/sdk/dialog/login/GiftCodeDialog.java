/*
 * Shows a gift-code dialog filled from a GameGmBean, with the bean's type shown as the code and
 * its message as the description. The copy button puts the shown code on the clipboard, toasts a
 * confirmation, calls FloatDialog.webUpDate() and closes the dialog; the close button does the
 * same without copying. The Dialog is static, so show() and dismiss() act on the most recently
 * built one.
 */
package com.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.bean.GameGmBean;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.view.gameFloat.FloatDialog;

/**
 * @des 礼包兑换码
 */
public class GiftCodeDialog {
    private Context context;
    private Display display;

    private LinearLayout game_gift_code_main;
    /**
     * Every instance shares it, and each builder() call replaces it.
     */
    private static Dialog dialog;
    private Button game_gift_code_btn;
    private TextView game_gift_code_tex;
    private TextView game_gift_code_tex_data;
    private ImageView game_gift_code_btn_delete;


    public GiftCodeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

    }

    /**
     * bean must be non-null because its fields are read at once; returns this so the call chains
     * into show().
     */
    public GiftCodeDialog builder(GameGmBean bean) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_gift_code"), null);

        // 获取自定义Dialog布局中的控件

        game_gift_code_main = view.findViewById(GameGetIDUtils.getId(context, "game_gift_code_main"));
        game_gift_code_btn = view.findViewById(GameGetIDUtils.getId(context, "game_gift_code_btn"));
        game_gift_code_tex = view.findViewById(GameGetIDUtils.getId(context, "game_gift_code_tex"));
        game_gift_code_btn_delete = view.findViewById(GameGetIDUtils.getId(context, "game_gift_code_btn_delete"));

        game_gift_code_tex_data = view.findViewById(GameGetIDUtils.getId(context, "game_gift_code_tex_data"));
        game_gift_code_tex_data.setText(bean.getMsg());
        game_gift_code_tex.setText(bean.getType());

        game_gift_code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClick.isFastClick(null, view))
                    return;
                // Copies the trimmed text of the code view, which builder() filled from
                // bean.getType().
                onClickCopy(game_gift_code_tex.getText().toString().trim());
                // Both buttons call webUpDate() before closing, so the floating window is updated
                // whether or not the code was copied.
                FloatDialog.webUpDate();
                dialog.dismiss();

            }
        });
        game_gift_code_btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClick.isFastClick(null, view))
                    return;
                FloatDialog.webUpDate();
                dialog.dismiss();

            }
        });


        game_gift_code_main = view
                .findViewById(GameGetIDUtils.getId(context, "game_gift_code_main"));

        // Touches outside do not cancel. In landscape the dialog takes 55% of width by 75% of
        // height, in portrait 90% by 36%.
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        if (GamePlatformData.direction) {
            /*横屏*/
            game_gift_code_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.55),
                    (int) (display.getHeight() * 0.75)));
        } else {
            /*竖屏*/
            game_gift_code_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9),
                    (int) (display.getHeight() * 0.36)));
        }
        return this;
    }

    /**
     * 显示弹框
     */
    public void show() {
        // Needs builder() first, because it shows the static dialog.
        dialog.show();
    }

    /**
     * 隐藏弹框
     */
    public static void dismiss() {
        // Does nothing if no dialog has been built yet.
        if (dialog != null)
            dialog.dismiss();
    }


    /**
     * 复制到剪切板
     */
    public void onClickCopy(String text) {

        // Uses the context's clipboard service, then toasts a fixed confirmation right after
        // setting the text.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(text);
        GameToastUtils.ShortShow(context, "复制成功");
    }


}
