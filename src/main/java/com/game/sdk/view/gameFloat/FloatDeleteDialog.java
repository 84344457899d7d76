/*
 * Shows a full-screen confirmation dialog with a hide button and a cancel button. Each button runs
 * the caller's listener and then closes the dialog. Calls must go in the order builder, then the
 * button setters, then show, because builder creates the dialog and looks up the buttons that the
 * other methods use.
 */
package com.game.sdk.view.gameFloat;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameGetIDUtils;

public class FloatDeleteDialog {

    private Context context;
    private RelativeLayout game_float_delete_main;
    private Display display;
    private Dialog dialog;
    private Button game_float_delete_cancel, game_float_delete_hidden;

    /**
     * Only the default display is captured here. The views and the dialog are created later, in
     * builder.
     */
    public FloatDeleteDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();
    }

    public FloatDeleteDialog builder() {
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_float_delete"), null);
        game_float_delete_main = view.findViewById(GameGetIDUtils.getId(context, "game_float_delete_main"));
        game_float_delete_hidden = view.findViewById(GameGetIDUtils.getId(context, "game_float_delete_hidden"));
        game_float_delete_cancel = view.findViewById(GameGetIDUtils.getId(context, "game_float_delete_cancel"));

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyleFullscreen"));
        dialog.setContentView(view);
        // Touching outside the dialog does not close it; the two buttons do.
        dialog.setCanceledOnTouchOutside(false);
        // The root layout is stretched to the full display size in pixels, for example 1080 by
        // 2340, so the dialog covers the screen.
        game_float_delete_main.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), display.getHeight()));
        return this;
    }

    public FloatDeleteDialog setDleteButton(final View.OnClickListener listener) {
        game_float_delete_hidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is dropped unless FastClick.isFastClick returns true. The listener
                // runs before the dialog is dismissed, so it can still use the dialog's views.
                if (!FastClick.isFastClick(null, v)) return;
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public FloatDeleteDialog setCancelButton(final View.OnClickListener listener) {
        game_float_delete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isFastClick(null, v)) return;
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;

    }

    public void show() {
        dialog.show();
    }

}
