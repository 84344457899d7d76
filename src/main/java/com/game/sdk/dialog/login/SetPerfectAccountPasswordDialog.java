/*
 * Shows a dialog in which the user enters a password for a given account and binds it, using a
 * verification value passed in by the caller. builder() inflates the layout, wires the listeners,
 * creates the Dialog and sizes it for the screen orientation, so it must run before show().
 * Confirm sends GameLoginRequest.bind; on error code "0", float mode clears the quick-login store
 * and closes this dialog and PerfectAccountDialog. Otherwise it logs in with the account and new
 * password, saves the returned openId and token, opens LoginDialog and closes the other login
 * dialogs. Each edit posts the text length to a Handler, which shows or hides the clear button.
 */
package com.game.sdk.dialog.login;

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

import com.game.sdk.bean.GameLoginBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.request.GameLoginRequest;

public class SetPerfectAccountPasswordDialog {
	private Context context;
	private Dialog dialog;
	private Display display;
	private LinearLayout game_set_perfect_account_password_main;
	private RelativeLayout game_title_btn_return;
	private TextView game_title_tv_name;
	private EditText game_ext_input_login_password;
	private Button game_delete_login_password;
	private Button game_set_perfect_account_password_ok;
	/**
	 * Read only when a bind succeeds, so isFloat() must be called before the user confirms; it
	 * stays false otherwise.
	 */
	private boolean isFloat=false;
	/**
	 * The default display is captured here and is only used later by builder() to size the dialog.
	 */
	public SetPerfectAccountPasswordDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * account and verification are captured by the confirm listener and sent with the bind
	 * request; returns this so calls chain, e.g. new
	 * SetPerfectAccountPasswordDialog(ctx).builder(acc, code).isFloat().show().
	 */
	public SetPerfectAccountPasswordDialog builder(final String account,final String verification) {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				GameGetIDUtils.getLayoutId(context,"game_view_dialog_set_perfect_account_password"), null);
		
		this.game_set_perfect_account_password_main=view.findViewById(GameGetIDUtils.getId(context, "game_set_perfect_account_password_main"));
		this.game_title_btn_return=view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
		this.game_title_tv_name=view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
		this.game_ext_input_login_password=view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_login_password"));
		this.game_delete_login_password=view.findViewById(GameGetIDUtils.getId(context, "game_delete_login_password"));
		this.game_set_perfect_account_password_ok=view.findViewById(GameGetIDUtils.getId(context, "game_set_perfect_account_password_ok"));
		
		this.game_set_perfect_account_password_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When FastClick.isFastClick returns false the click is dropped, so repeated taps
				// do not send duplicate requests.
				if (!FastClick.isFastClick(null,v)) {
            		return;
		        }
				// The trimmed length must be 6 to 12 inclusive: "  abc123  " trims to 6 and
				// passes, while a 13-character entry shows the length toast; the trimmed text is
				// also what gets sent.
				if (game_ext_input_login_password.getText().toString().trim().length()>5&&game_ext_input_login_password.getText().toString().trim().length()<13) {
					final String password = game_ext_input_login_password.getText().toString().trim();
					GameLoginRequest.bind(context, account,password, verification, new GameRequestInterface() {
						
						@Override
						public void onReqSuccess(Object result) {
							GameLoginBean loginBean=(GameLoginBean) result;
							// Only error code "0" counts as success; any other code shows the
							// server's message and leaves the dialog open.
							if ("0".equals(loginBean.getErrorcode())) {
								if (isFloat) {
									GameSpUtils.clear(GamePlatformData.save_account_fast, context);
									GameToastUtils.ShortShow(context, loginBean.getMsg());
									PerfectAccountDialog.dismiss();
									dialog.dismiss();
								}else {
									// 绑定成功后用账号和新密码登录
									GameLoginRequest.GameOtherLogin(context, account, password, new GameRequestInterface() {
										
										@Override
										public void onReqSuccess(Object result) {
											GameLoginBean otherLoginBean=(GameLoginBean) result;
											if ("0".equals(otherLoginBean.getErrorcode())) {
												// save_account maps account name to openId and
												// save_account_token maps openId to token, the chain
												// that SwitchAccountDialog walks; save_account_fast
												// holds the current name, openId and token.
												GameSpUtils.put(GamePlatformData.save_account, context, account, otherLoginBean.getOpenId());//账号登录
												GameSpUtils.put(GamePlatformData.save_account_token, context, otherLoginBean.getOpenId(), otherLoginBean.getToken());//Token登录
												GameSpUtils.put(GamePlatformData.save_account_fast, context, "name", account);//账号
												GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId", otherLoginBean.getOpenId());//OpenId
												GameSpUtils.put(GamePlatformData.save_account_fast, context, "token", otherLoginBean.getToken());//token
												// LoginDialog is opened before HomeDialog,
												// VisitorsLoginDialog, PerfectAccountDialog and this
												// dialog are closed.
												new LoginDialog(context).builder().show();
												HomeDialog.dismiss();
												VisitorsLoginDialog.dismiss();
												PerfectAccountDialog.dismiss();
												dialog.dismiss();
											}else {
												GameToastUtils.ShortShow(context, otherLoginBean.getMsg());
											}
										}
										
										@Override
										public void onReqFailed(String error) {
											GameToastUtils.ShortShow(context, error);
										}
									});
								}
							}else {
								GameToastUtils.ShortShow(context, loginBean.getMsg());
							}
						}
						
						@Override
						public void onReqFailed(String error) {
							GameToastUtils.ShortShow(context, error);
						}
					});
				}else {
					GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_password_length")));
				}
			}
		});
		
		// The watcher does not touch the button itself; it hands the new length to mHandler as a
		// message with what = 1.
		this.game_ext_input_login_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Bundle bundle=new Bundle();
				bundle.putInt("charSequence", s.length());
				Message message=new Message();
				message.what=1;
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		this.game_delete_login_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!FastClick.isFastClick(null,v)) {
            		return;
		        }
				// Clearing fires onTextChanged with length 0, so the handler then hides this
				// button.
				game_ext_input_login_password.setText("");
			}
		});
		
		
		game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_set_password")));
		game_title_btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!FastClick.isFastClick(null,v)) {
            		return;
		        }
				dialog.dismiss();
			}
		});

		// 定义Dialog布局和参数
		dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
		// The dialog is created only after the listeners are set; those listeners read the dialog
		// field at click time, when it is already assigned.
		dialog.setContentView(view);
		// Outside touches do not close the dialog; only the return button or a successful bind
		// does.
		dialog.setCanceledOnTouchOutside(false); 
		
		// Landscape (direction true) uses 55% width by 75% height, e.g. 1920x1080 gives 1056x810;
		// portrait uses 90% by 36%, e.g. 1080x1920 gives 972x691 after int truncation.
		if (GamePlatformData.direction) {
			// 调整dialog背景大小
			game_set_perfect_account_password_main.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.75)));
		}else {
			game_set_perfect_account_password_main.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.36)));
		}
		
		return this;
	}
	
	// 根据输入长度显示或隐藏清除密码按钮
	private Handler mHandler=new Handler(){
		// The no-argument Handler binds to the Looper of the thread that constructs this object,
		// so construction must happen on a thread with a Looper, such as the main thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages whose what is not 1 are ignored; length 0 hides the clear button and any
			// positive length shows it.
			final int editTextLength=msg.getData().getInt("charSequence");
			if (msg.what==1) {
				if (editTextLength>0) {
					game_delete_login_password.setVisibility(View.VISIBLE);
				}else {
					game_delete_login_password.setVisibility(View.GONE);				
				}
			}
		}
	};

	/**
	 * The dialog is only assigned in builder(), so builder() has to be called first.
	 */
	public void show() {
		dialog.show();
	}
	/**
	 * Switches a later successful bind to the float branch; returns this for chaining.
	 */
	public SetPerfectAccountPasswordDialog isFloat() {
    	isFloat=true;
        return this;
    }
}
