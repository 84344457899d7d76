/*
 * Presents an account-and-password login form and, on a successful login, stores the returned
 * openId and token and hands over to LoginDialog. builder() wires the listeners and creates the
 * dialog, and show() must follow it. The text watchers post each field's length to mHandler, which
 * shows or hides that field's delete button, and strip a newly typed last character outside 33 to
 * 126. The login click checks both trimmed fields, calls GameLoginRequest.GameOtherLogin and on
 * success closes HomeDialog and this form; the find-password and register links open their own
 * dialogs on top.
 */
package com.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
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

import com.game.sdk.bean.GameLoginBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.report.ReYunManager;
import com.game.sdk.utils.request.GameLoginRequest;

/**
 * 其他用户方式登录 页面
 */
public class OtherLoginDialog {

    private Context context;
    private Display display;
    /**
     * Static, so each builder() call replaces it, and the return button, the login callback and
     * the static dismiss() all close the most recently built form, whichever instance calls them.
     */
    private static Dialog dialog;
    private LinearLayout game_other_login_main;//主线性布局
    private RelativeLayout game_title_btn_return;//返回
    private TextView game_title_tv_name;//标题名称
    private EditText game_other_login_etx_input_account;//账号名输入框
    private EditText game_other_login_etx_input_password;//密码输入框
    private Button game_other_login_delete_account, game_other_login_delete_password;//删除
    private Button game_other_login;//登录
    private TextView game_other_login_find_password;//找回密码
    private TextView game_other_login_register;//注册账号

    public OtherLoginDialog(Context context) {
        this.context = context;

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    public OtherLoginDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context,
                "game_view_dialog_other_login"), null);

        // 获取自定义Dialog布局中的控件
        game_other_login_main = view.findViewById(GameGetIDUtils.getId(context,
                "game_other_login_main"));
        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context,
                "game_title_btn_return"));
        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context,
                "game_title_tv_name"));
        game_other_login_etx_input_account = view.findViewById(GameGetIDUtils.getId(context,
                "game_other_login_etx_input_account"));
        game_other_login_etx_input_password = view.findViewById(GameGetIDUtils.getId(context,
                "game_other_login_etx_input_password"));
        game_other_login_delete_account = view.findViewById(GameGetIDUtils.getId(context,
                "game_other_login_delete_account"));
        game_other_login_delete_password = view.findViewById(GameGetIDUtils.getId(context,
                "game_other_login_delete_password"));
        game_other_login = view.findViewById(GameGetIDUtils.getId(context,
                "game_other_login"));
        game_other_login_find_password = view.findViewById(GameGetIDUtils.getId(context,
                "game_other_login_find_password"));
        game_other_login_register = view.findViewById(GameGetIDUtils.getId(context,
                "game_other_login_register"));

        /**
         * 初始化数据
         */
        //标题名称设置
        game_title_tv_name.setText(context.getResources().getString(
                GameGetIDUtils.getStringId(context, "game_other_login_account")));

        //设置返回键点击事件
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!FastClick.isFastClick(null,v))
                    return;
                dialog.dismiss();
            }
        });

        //设置账号名输入框监听事件
        game_other_login_etx_input_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Passes only the new length to mHandler under what 1; sendMessage queues it, so
                // the delete button updates after this callback returns.
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", charSequence.length());//长度
                Message message = new Message();
                message.what = 1;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the last character is checked: typing "ab" and then a space gives 32, below
                // 33, so the space is removed, and a Chinese character is above 126 and removed
                // too. The delete fires this watcher again, so a trailing run of such characters
                // is stripped one at a time. On an empty field substring(-1, 0) throws and the
                // empty catch leaves the text as it is.
                try{
                    String text = editable.toString();
                    String lastStr = text.substring(text.length() - 1, text.length());//获取新输入的字符串
                    char[] chars =lastStr.toCharArray();//转字符数组
                    if(chars[0]<33||chars[0]>126){//不为可见ASCII字符时
                        editable.delete(text.length() - 1, text.length());//删除字符串
                    }
                }catch(Exception e){
                }
            }
        });

        //设置密码输入框监听事件
        game_other_login_etx_input_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", charSequence.length());
                Message message = new Message();
                // what 2 makes mHandler toggle the password delete button instead of the account
                // one.
                message.what = 2;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same last-character filter as the account field, so characters typed at the end
                // of the password are limited to printable ASCII other than space.
                try{
                    String text = editable.toString();
                    String lastStr = text.substring(text.length() - 1, text.length());//获取新输入的字符串
                    char[] chars =lastStr.toCharArray();//转字符数组
                    if(chars[0]<33||chars[0]>126){//不为可见ASCII字符时
                        editable.delete(text.length() - 1, text.length());//删除字符串
                    }
                }catch(Exception e){
                }
            }
        });

        //账号删除点击事件
        game_other_login_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!FastClick.isFastClick(null,v))
                    return;
                // Setting empty text fires the account watcher with length 0, which hides this
                // delete button through mHandler.
                game_other_login_etx_input_account.setText("");//清空数据
            }
        });

        //密码删除点击事件
        game_other_login_delete_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!FastClick.isFastClick(null,v))
                    return;
                // Clearing the text likewise sends length 0 under what 2 and hides this button.
                game_other_login_etx_input_password.setText("");//清空数据
            }
        });

        //登录点击事件
        game_other_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other clicks this passes the context to FastClick; a rejected click
                // neither logs the event nor sends a request.
                if(!FastClick.isFastClick(context,v))
                    return;

                ReYunManager.getInstance(context).setEvent("event_10");

                // Both fields are checked after trimming, the account first, so when both are
                // empty only the enter-account toast appears, and a field of only spaces counts as
                // empty.
                if(!TextUtils.isEmpty(game_other_login_etx_input_account.getText().toString().trim())){
                    if(!TextUtils.isEmpty(game_other_login_etx_input_password.getText().toString().trim())){
                        // Both values sent are trimmed, so leading or trailing spaces never reach
                        // the request.
                        final String account = game_other_login_etx_input_account.getText().toString().trim();
                        GameLoginRequest.GameOtherLogin(context,
                                account,
                                game_other_login_etx_input_password.getText().toString().trim(),
                                new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object data) {
                                GameLoginBean bean = (GameLoginBean) data;

                                if("0".equals(bean.getErrorcode())){
                                    // Three stores are written. save_account maps the account name
                                    // to the openId, save_account_token maps the openId to the
                                    // token, and save_account_fast holds the single last account
                                    // that LoginDialog reads by "name" and "openId". The name is
                                    // the account that was sent, not the field's later text.
                                    GameSpUtils.put(GamePlatformData.save_account,context,account,bean.getOpenId());
                                    GameSpUtils.put(GamePlatformData.save_account_token,context,bean.getOpenId(),bean.getToken());

                                    GameSpUtils.put(GamePlatformData.save_account_fast,context,"name",account);
                                    GameSpUtils.put(GamePlatformData.save_account_fast,context,"openId",bean.getOpenId());
                                    GameSpUtils.put(GamePlatformData.save_account_fast,context,"token",bean.getToken());

                                    // The new LoginDialog reads the name and openId just written
                                    // to save_account_fast, so these puts must come before it is
                                    // built; HomeDialog and this form are then closed, leaving
                                    // only the banner.
                                    new LoginDialog(context).builder().show();
                                    HomeDialog.dismiss();
                                    dialog.dismiss();
                                }else{
                                    // A non-zero error code shows the server message and keeps the
                                    // form open with its input.
                                    GameToastUtils.ShortShow(context, bean.getMsg());
                                }
                            }

                            @Override
                            public void onReqFailed(String errorMsg) {
                                // A failed request only shows a toast; nothing is stored and the
                                // form stays open.
                                GameToastUtils.ShortShow(context, errorMsg);
                            }
                        });
                    }else{
                        GameToastUtils.ShortShow(context, context.getResources().getString(
                                GameGetIDUtils.getStringId(context, "game_input_password")));
                    }
                }else{
                    GameToastUtils.ShortShow(context, context.getResources().getString(
                            GameGetIDUtils.getStringId(context, "game_input_account")));
                }
            }
        });

        //找回密码点击事件
        game_other_login_find_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!FastClick.isFastClick(null,v))
                    return;
                ReYunManager.getInstance(context).setEvent("event_11");
                // This form is not dismissed, so the find-password dialog opens over it.
                new FindPasswordDialog(context).builder().show();
            }
        });

        //注册账号点击事件
        game_other_login_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!FastClick.isFastClick(null,v))
                    return;
                // The register dialog likewise opens over this form, which stays open beneath it.
                new RegisterAccountDialog(context).builder().show();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // Sizes the main layout rather than the window: with direction true it takes 0.55 of the
        // display width and 0.75 of its height, otherwise 0.9 and 0.36, so a 1080 by 1920 display
        // with direction false gives 972 by 691.
        if(GamePlatformData.direction){
            game_other_login_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.75)));//高宽比例设置
        }else{
            game_other_login_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.36)));//高宽比例设置
        }

        return this;
    }

    /**
     * 显示
     */
    public void show() {
        dialog.show();
    }

    /**
     * 关闭
     */
    public static void dismiss(){
        // The static field is null before any builder() call, in which case nothing happens.
        if(dialog!=null)
            dialog.dismiss();
    }

    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that builds this
     * object; each message carries one field's length under the key charSequence.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int length = msg.getData().getInt("charSequence");

            // what 1 is the account field and what 2 the password field; a length above 0 shows
            // that field's delete button and 0 hides it, e.g. clearing a 5-character password
            // sends 0 and hides its button.
            switch (msg.what) {
                case 1:
                    if (length > 0) {//输入了字符
                        game_other_login_delete_account.setVisibility(View.VISIBLE);
                    } else {
                        game_other_login_delete_account.setVisibility(View.GONE);
                    }
                    break;

                case 2:
                    if (length > 0) {//输入了字符
                        game_other_login_delete_password.setVisibility(View.VISIBLE);
                    } else {
                        game_other_login_delete_password.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
