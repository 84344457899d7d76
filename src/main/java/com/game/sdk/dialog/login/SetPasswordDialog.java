/*
 * Builds a dialog that resets an account's password with a verification code: the user types the
 * new password twice and, after local checks, a reset request goes out with the account and code
 * passed to builder(). builder() inflates the layout, wires both fields with their clear buttons
 * plus the confirm and back buttons, and creates the Dialog, so it has to run before show(). On a
 * response with errorcode "0" this dialog and two other dialogs close, and the server message is
 * shown either way. Text changes in the two fields reach mHandler as what 1 or what 2, each
 * toggling its own clear button.
 */
package com.game.sdk.dialog.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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

import com.game.sdk.bean.GamePasswordBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.report.ReYunManager;
import com.game.sdk.utils.request.GamePasswordRequest;

/**
 * 设置新密码Dialog
 * 用验证码重置账号密码
 */

public class SetPasswordDialog {

    /**
     * Used for resources, requests, toasts and event reporting; the constructor also reads the
     * default display from it.
     */
    private Context context;
    private Dialog dialog;//添加一个Dialog
    /**
     * Read once in the constructor; builder() sizes the panel from its width and height at that
     * moment.
     */
    private Display display;//定义一个Display

    private LinearLayout game_set_password_main;//整个背景
    private RelativeLayout game_title_btn_return;//返回
    private TextView game_title_tv_name;//标题
    private EditText game_ext_input_new_password;//新密码输入
    private EditText game_ext_input_new_password_again;//再次输入新密码
    private Button game_delete_new_password;//删除密码输入
    private Button game_delete_new_password_again;//删除密码输入
    private Button game_set_password_ok;//确定按钮

    public SetPasswordDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressLint("InflateParams")
    public SetPasswordDialog builder(final String account, final String code) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context,
                "game_view_dialog_set_password"), null);
        // Ids are resolved by name at runtime through GameGetIDUtils, so each name must exist in
        // the inflated layout, or findViewById returns null and the listener setup below fails.
        game_set_password_main = view.findViewById(GameGetIDUtils.getId(context, "game_set_password_main"));
        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
        game_ext_input_new_password = view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_new_password"));
        game_ext_input_new_password_again = view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_new_password_again"));
        game_delete_new_password = view.findViewById(GameGetIDUtils.getId(context, "game_delete_new_password"));
        game_delete_new_password_again = view.findViewById(GameGetIDUtils.getId(context, "game_delete_new_password_again"));
        game_set_password_ok = view.findViewById(GameGetIDUtils.getId(context, "game_set_password_ok"));
        //确定按钮事件
        game_set_password_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click that FastClick.isFastClick rejects is dropped before the event report
                // and any checks.
                if (!FastClick.isFastClick(null, view)) return;
                //上报事件
                ReYunManager.getInstance(context).setEvent("event_13");
                // Checks run in order and stop at the first failure: first field trimmed length 6
                // to 12, then second field non-empty, then equality. With "abc123" and "abc124"
                // the first two checks pass and the mismatch toast shows; the second field needs
                // no length check of its own because equality forces the same length.
                if ((game_ext_input_new_password.getText().toString().trim().length() <= 5)
                        || game_ext_input_new_password.getText().toString().trim().length() >= 13) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(
                            GameGetIDUtils.getStringId(context, "game_input_password_length")));
                } else if (game_ext_input_new_password_again.getText().toString().trim().length() <= 0) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(
                            GameGetIDUtils.getStringId(context, "game_input_new_password_again")));
                } else {
                    //判断两次是否相等
                    if (game_ext_input_new_password.getText().toString().trim().equals(
                            game_ext_input_new_password_again.getText().toString().trim())) {
                        // Sends the trimmed second field, which here equals the trimmed first
                        // field; leading and trailing spaces are never part of the password.
                        GamePasswordRequest.resetPassword(context, account, game_ext_input_new_password_again.getText().toString().trim(),
                                code, new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object bean) {
                                GamePasswordBean gamePasswordBean = (GamePasswordBean) bean;
                                // Comparing from the literal treats a null errorcode as failure
                                // instead of throwing.
                                if ("0".equals(gamePasswordBean.getErrorcode())) {
                                    // Closes the two other password dialogs through their static
                                    // dismiss methods before this one, so none of them stays open
                                    // after a reset.
                                    FindPasswordDialog.dismiss();
                                    ChangePasswordDialog.dismiss();
                                    dialog.dismiss();
                                }
                                // Runs on both branches, so success and a server-side rejection
                                // both show the server message; on rejection this dialog stays
                                // open.
                                GameToastUtils.ShortShow(context, gamePasswordBean.getMsg());
                            }

                            @Override
                            public void onReqFailed(String errMsg) {
                                // Transport failures only show the error text and leave every
                                // dialog open.
                                GameToastUtils.ShortShow(context, errMsg);
                            }
                        });
                    } else {
                        GameToastUtils.ShortShow(context, context.getResources().getString(
                                GameGetIDUtils.getStringId(context, "game_input_password_equals")));
                    }
                }
            }
        });
        //监听密码输入内容
        game_ext_input_new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Bundle bundle = new Bundle();
                // Reports the raw, untrimmed length, so a field holding only spaces still shows
                // its clear button.
                bundle.putInt("charSequence", charSequence.length());
                Message message = new Message();
                // what 1 marks the first field; the second field's watcher uses what 2, and
                // mHandler picks the button from that value.
                message.what = 1;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        //监听再次输入密码内容
        game_ext_input_new_password_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", charSequence.length());
                Message message = new Message();
                // what 2 routes this length to the second field's clear button in mHandler.
                message.what = 2;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        //删除内容按钮点击事件
        game_delete_new_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClick.isFastClick(null, view)) return;
                // Clearing the text fires onTextChanged with length 0, which hides this button
                // through mHandler.
                game_ext_input_new_password.setText("");
            }
        });
        //删除内容按钮点击事件
        game_delete_new_password_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClick.isFastClick(null, view)) return;
                // Same as above for the second field: its watcher then posts length 0 with what 2.
                game_ext_input_new_password_again.setText("");
            }
        });
        //标题
        game_title_tv_name.setText(context.getResources().getString(
                GameGetIDUtils.getStringId(context, "game_set_password")));
        //标题返回事件
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isFastClick(null, v)) return;
                // Closes only this dialog and sends no request.
                dialog.dismiss();
            }
        });
        // 定义Dialog布局和参数
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        //设置布局，点击Dialog外部不取消Dialog
        dialog.setContentView(view);
        // Touches outside the panel no longer dismiss it, so it closes through the back button, a
        // successful reset or the dialog's default cancel behaviour.
        dialog.setCanceledOnTouchOutside(false);
        //判断横竖屏
        if (GamePlatformData.direction) {
            // When GamePlatformData.direction is true the panel takes 55% of the display width and
            // 75% of its height, otherwise 90% and 36%; on 1920x1080 the first gives 1056x810, and
            // on 1080x1920 the second gives 972x691.
            game_set_password_main.setLayoutParams(new FrameLayout
                    .LayoutParams((int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.75)));
        } else {
            game_set_password_main.setLayoutParams(new FrameLayout
                    .LayoutParams((int) (display.getWidth() * 0.90), (int) (display.getHeight() * 0.36)));
        }
        // Returns this so a caller can chain builder(account, code).show().
        return this;
    }

    public void show() {
        // Requires builder() first, because dialog is only created there.
        dialog.show();
    }

    //根据输入长度显示或隐藏删除按钮
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // Both message kinds carry the length under the same key; getInt yields 0 if it is
            // missing, which hides the button.
            int length = bundle.getInt("charSequence");
            switch (msg.what) {
                case 1:
                    if (length > 0) {
                        game_delete_new_password.setVisibility(View.VISIBLE);
                    } else {
                        game_delete_new_password.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (length > 0) {
                        game_delete_new_password_again.setVisibility(View.VISIBLE);
                    } else {
                        game_delete_new_password_again.setVisibility(View.GONE);
                    }
                    break;
                // Any what other than 1 or 2 is ignored.
                default:
                    break;
            }
        }
    };

}
