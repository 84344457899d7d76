/*
 * Runs the first half of a password reset: requesting an SMS code for an account and checking the
 * code the user enters. The get-code button first checks the account with verifyUsernameV1 and
 * requests a code only when that check returns error code "2"; a successful SMS request starts the
 * 60-second TimeCount, which keeps the button disabled and shows the remaining seconds. The
 * confirm button verifies account and code, and on success opens SetPasswordDialog with both
 * values, leaving this dialog open. Text watchers post field lengths to mHandler to show or hide
 * the clear buttons, and the static dismiss() lets other code close the dialog.
 */
package com.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.game.sdk.bean.GameAccountVerifyBean;
import com.game.sdk.bean.GameSmsCodeBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.request.GameAccountStateRequest;
import com.game.sdk.utils.request.GameVerificationCodeRequest;

/**
 * 修改密码
 */
public class ChangePasswordDialog {
	/**
	 * Static, so the static dismiss() can close the most recently built dialog without holding an
	 * instance.
	 */
	private static Dialog dialog;

	private Context context;
	private Display display;

	private LinearLayout game_change_password_main;
	private RelativeLayout game_title_btn_return;
	private TextView game_title_tv_name;
	private EditText game_ext_input_account;
	private Button game_delete_account;
	private EditText game_ext_input_verify;
	private Button game_delete_verify;
	private Button game_get_verification_code;
	private Button game_change_password_ok;

	public ChangePasswordDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * 初始化布局页面
	 */
	public ChangePasswordDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				GameGetIDUtils.getLayoutId(context,"game_view_dialog_change_password"), null);
		game_change_password_main = view.findViewById(GameGetIDUtils.getId(context,"game_change_password_main"));
		game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context,"game_title_btn_return"));
		game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context,"game_title_tv_name"));
		game_ext_input_account = view.findViewById(GameGetIDUtils.getId(context,"game_ext_input_account"));
		game_ext_input_verify = view.findViewById(GameGetIDUtils.getId(context,"game_ext_input_verify"));
		game_delete_account = view.findViewById(GameGetIDUtils.getId(context,"game_delete_account"));
		game_delete_verify = view.findViewById(GameGetIDUtils.getId(context,"game_delete_verify"));
		game_get_verification_code = view.findViewById(GameGetIDUtils.getId(context,"game_get_verification_code"));
		game_change_password_ok = view.findViewById(GameGetIDUtils.getId(context,"game_change_password_ok"));

		// 60000 ms with 1000 ms ticks; created on each builder call but started only after a
		// successful SMS request.
		mTimeCount = new TimeCount(60000, 1000);

		game_get_verification_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FastClick.isFastClick(null, v)) {
					return;
				}
				// A blank or space-only account shows the account prompt and sends no request.
				if (!TextUtils.isEmpty(game_ext_input_account.getText().toString().trim())) {
					final String account = game_ext_input_account.getText().toString().trim();
					GameAccountStateRequest.verifyUsernameV1(context, account, new GameRequestInterface() {
						@Override
						public void onReqSuccess(Object result) {
							GameAccountVerifyBean accountVerifyBean = (GameAccountVerifyBean) result;
							// Only error code "2" from the account check leads to an SMS request;
							// any other code shows the server message.
							if ("2".equals(accountVerifyBean.getErrorcode())){
								// The account checked by the first request also receives the code,
								// even if the field was edited while that request ran.
								GameVerificationCodeRequest.smsCode(context, account, new GameRequestInterface() {
									@Override
									public void onReqSuccess(Object result) {
										GameSmsCodeBean smsCodeBean = (GameSmsCodeBean) result;
										// Only "0" starts the countdown; other codes show the
										// server message and leave the button usable.
										if ("0".equals(smsCodeBean.getErrorcode())){
											mTimeCount.start();
										}else {
											GameToastUtils.ShortShow(context,smsCodeBean.getMsg());
										}
									}

									@Override
									public void onReqFailed(String errorMsg) {
										GameToastUtils.ShortShow(context, errorMsg);
									}
								});
							}else {
								GameToastUtils.ShortShow(context,accountVerifyBean.getMsg());
							}
						}

						@Override
						public void onReqFailed(String errorMsg) {
							GameToastUtils.ShortShow(context, errorMsg);
						}
					});
				} else {
					GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_account")));
				}
			}
		});

		game_change_password_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FastClick.isFastClick(null, v)) {
					return;
				}
				// Both fields are required, account first; a missing account is reported even when
				// the code is also empty.
				if (!TextUtils.isEmpty(game_ext_input_account.getText().toString().trim())) {
					if (!TextUtils.isEmpty(game_ext_input_verify.getText().toString().trim())) {
						// Values are captured before the asynchronous call, so verification and
						// SetPasswordDialog receive the same account and code even if the fields
						// change meanwhile.
						final String account = game_ext_input_account.getText().toString().trim();
						final String code = game_ext_input_verify.getText().toString().trim();
						// 验证验证码
						GameVerificationCodeRequest.verifyCode(context, account,code,
								new GameRequestInterface() {
									@Override
									public void onReqSuccess(Object result) {
										GameSmsCodeBean smsCodeBean = (GameSmsCodeBean) result;
										// On "0" the verified code is passed on to
										// SetPasswordDialog; this dialog is not dismissed here,
										// and its static dismiss() remains available to close it.
										if ("0".equals(smsCodeBean.getErrorcode())) {
											// 跳转到设置新密码页面
											new SetPasswordDialog(context).builder(account, code).show();
										} else {
											GameToastUtils.ShortShow(context, smsCodeBean.getMsg());
										}
									}

									@Override
									public void onReqFailed(String errorMsg) {
										GameToastUtils.ShortShow(context, errorMsg);
									}
								});
					} else {
						GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_verify")));
					}
				} else {
					GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_account")));
				}
			}
		});


		game_ext_input_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				// Each edit posts the account length with what=1, e.g. an account of 3 characters
				// posts 3 and shows the clear-account button.
				Bundle bundle = new Bundle();
				bundle.putInt("charSequence", s.length());
				Message msg = new Message();
				msg.what = 1;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		game_ext_input_verify.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				// what=2 routes the code length to the clear-verify button.
				Bundle bundle = new Bundle();
				bundle.putInt("charSequence", s.length());
				Message msg = new Message();
				msg.what = 2;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		game_delete_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FastClick.isFastClick(null, v)) {
					return;
				}
				game_ext_input_account.setText("");
			}
		});

		game_delete_verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FastClick.isFastClick(null, v)) {
					return;
				}
				game_ext_input_verify.setText("");
			}
		});

		game_title_tv_name.setText(context.getResources().getString(
				GameGetIDUtils.getStringId(context, "game_float_change_password")));

		// 关闭
		game_title_btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FastClick.isFastClick(null, v)) {
					return;
				}
				// Closing only dismisses the dialog; no result is reported anywhere, unlike
				// AuthenticationDialog's return button.
				dialog.dismiss();
			}
		});
		/* 设置Dialog具体参数 */
		// 定义Dialog布局和参数
		dialog = new Dialog(context, GameGetIDUtils.getStyleId(context,"GameDialogStyle"));
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		// 调整dialog背景大小
		if (GamePlatformData.direction) {
			// Same sizing as AuthenticationDialog: e.g. a 1080x1920 portrait display with
			// direction false gives 972x691 (1080*0.9 and 1920*0.36 truncated).
			game_change_password_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.75)));
		} else {
			game_change_password_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.36)));
		}
		return this;
	}

	/**
	 * Dialog显示
	 */
	public void show() {
		dialog.show();
	}

	/**
	 * Dialog隐藏
	 */
	public static void dismiss() {
		// The null check lets callers use this before any builder call.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * what=1 drives the clear-account button and what=2 the clear-verify button; a length of 0
	 * hides the button.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			int length = bundle.getInt("charSequence");
			switch (msg.what) {
				case 1:
					if (length > 0) {
						game_delete_account.setVisibility(View.VISIBLE);
					} else {
						game_delete_account.setVisibility(View.GONE);
					}
					break;

				case 2:
					if (length > 0) {
						game_delete_verify.setVisibility(View.VISIBLE);
					} else {
						game_delete_verify.setVisibility(View.GONE);
					}
					break;

			}
		}
	};

	private TimeCount mTimeCount;

	/**
	 * 自定义时间控制器
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends the button is relabelled and made clickable again, allowing
			// another code request.
			game_get_verification_code.setText("重新获取");
			game_get_verification_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick disables the button and shows whole seconds left, e.g. 42500 ms remaining
			// displays 42秒.
			game_get_verification_code.setClickable(false);
			game_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
