/*
 * Collects a real name and an ID-card number in a modal dialog and submits them through
 * GameAuthenticationRequest.certSave. A caller constructs it with a Context, calls builder(type)
 * to inflate the layout and wire the input and submit listeners, then calls setStatus(status) to
 * wire the return and cancel buttons, optionally calls isFloat(), and finally calls show(). The
 * text watchers post each field's length to mHandler, which shows or hides that field's clear
 * button. Unless float mode is set, a successful submit starts GameAuthenticationLogin, and return
 * or cancel posts a result message to GameSdkInstance.mHandlerLogin that depends on status.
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

import com.game.sdk.bean.GameAuthenticationBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.instance.GameSdkInstance;
import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.authentication.GameAuthenticationLogin;
import com.game.sdk.utils.report.ReYunManager;
import com.game.sdk.utils.request.GameAuthenticationRequest;

/**
 * 实名认证
 */
public class AuthenticationDialog {
	/**
	 * Static, so it holds the dialog from the latest builder call on any instance; show() and
	 * every dismiss in the listeners act on that one.
	 */
	private static Dialog dialog;
	
	private Context context;
	private Display display;
	
	private LinearLayout game_authentication_main;
	private RelativeLayout game_title_btn_return;
	private TextView game_title_tv_name;
	private EditText game_authentication_input_name;
	private EditText game_authentication_input_id_card;
	private Button game_authentication_delete_name;
	private Button game_authentication_delete_id_card;
	private Button game_authentication_cancel;
	private Button game_authentication_submit;

	/**
	 * Set only by isFloat(); when true, a successful submit and the return and cancel buttons skip
	 * the login-flow step and only dismiss.
	 */
	private boolean isFloat = false;

	/**
	 * The display captured here is what builder uses to size the main layout as fractions of the
	 * screen width and height.
	 */
	public AuthenticationDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * 初始化布局页面
	 */
	public AuthenticationDialog builder(final String type) {
		// Views are looked up by resource name through GameGetIDUtils; builder must run before
		// setStatus, which attaches listeners to buttons assigned here.
		View view = LayoutInflater.from(context).inflate(
				GameGetIDUtils.getLayoutId(context,"game_view_dialog_authentication"), null);
		game_authentication_main = view.findViewById(GameGetIDUtils.getId(context,"game_authentication_main"));
		game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context,"game_title_btn_return"));
		game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context,"game_title_tv_name"));
		game_authentication_input_name = view.findViewById(GameGetIDUtils.getId(context,"game_authentication_input_name"));
		game_authentication_input_id_card = view.findViewById(GameGetIDUtils.getId(context,"game_authentication_input_id_card"));
		game_authentication_delete_name = view.findViewById(GameGetIDUtils.getId(context,"game_authentication_delete_name"));
		game_authentication_delete_id_card = view.findViewById(GameGetIDUtils.getId(context,"game_authentication_delete_id_card"));
		game_authentication_cancel = view.findViewById(GameGetIDUtils.getId(context,"game_authentication_cancel"));
		game_authentication_submit = view.findViewById(GameGetIDUtils.getId(context,"game_authentication_submit"));

		game_title_tv_name.setText(context.getResources().getString(
				GameGetIDUtils.getStringId(context,"game_authentication")));

		game_authentication_delete_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A false result from FastClick.isFastClick drops the click, so repeated taps do
				// not clear the field twice.
				if (!FastClick.isFastClick(null, v)) {
					return;
				}
				game_authentication_input_name.setText("");
			}
		});

		game_authentication_delete_id_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FastClick.isFastClick(null, v)) {
					return;
				}
				game_authentication_input_id_card.setText("");
			}
		});

		game_authentication_input_name
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
						// Each edit posts the new length with what=1; mHandler shows the
						// clear-name button for a length above 0 and hides it at 0, e.g. deleting
						// the last character posts 0 and hides it.
						Bundle bundle = new Bundle();
						bundle.putInt("charSequence", s.length());
						Message msg = new Message();
						msg.what = 1;
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

		game_authentication_input_id_card
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
						Bundle bundle = new Bundle();
						bundle.putInt("charSequence", s.length());
						Message msg = new Message();
						// what=2 routes this length to the ID-card clear button in mHandler.
						msg.what = 2;
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

		game_authentication_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FastClick.isFastClick(null, v)) {
					return;
				}
				// The analytics event is logged before validation, so it is counted even when a
				// field is blank.
				ReYunManager.getInstance(context).setEvent("event_7");
				// The name is checked first and after trimming, so a name of only spaces shows the
				// name error and the ID card is not checked.
				if (!TextUtils.isEmpty(game_authentication_input_name.getText().toString().trim())) {
					if (!TextUtils.isEmpty(game_authentication_input_id_card.getText().toString().trim())) {
						// The type given to builder is passed unchanged, along with both trimmed
						// values.
						GameAuthenticationRequest.certSave(context, type, game_authentication_input_name.getText().toString().trim(), game_authentication_input_id_card.getText().toString().trim(), new GameRequestInterface() {
							@Override
							public void onReqSuccess(Object result) {
								GameAuthenticationBean authenticationBean = (GameAuthenticationBean) result;
								// Error codes "0" and "2" are handled the same way: run the
								// authentication login (unless float) and close; any other code
								// leaves the dialog open for correction.
								if ("0".equals(authenticationBean.getErrorcode())){
									if (!isFloat){
										GameAuthenticationLogin.authenticationLogin(context);
									}
									dialog.dismiss();
								}else if ("2".equals(authenticationBean.getErrorcode())){
									if (!isFloat){
										GameAuthenticationLogin.authenticationLogin(context);
									}
									dialog.dismiss();
								}
								// The server message is shown for every response code, including
								// the two that close the dialog.
								GameToastUtils.ShortShow(context,authenticationBean.getMsg());
							}

							@Override
							public void onReqFailed(String errorMsg) {
								GameToastUtils.ShortShow(context,errorMsg);
							}
						});
					} else {
						GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_authentication_id_card_error")));
					}
				} else {
					GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_authentication_name_error")));
				}
			}
		});

		// Touches outside do not close it, so the dialog ends only through submit, return or
		// cancel.
		dialog = new Dialog(context, GameGetIDUtils.getStyleId(context,"GameDialogStyle"));
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		// direction true selects 55% by 75% of the display, false selects 90% by 36%; e.g. a
		// 1920x1080 display with direction true gives 1056x810.
		if (GamePlatformData.direction) {
			game_authentication_main
					.setLayoutParams(new FrameLayout.LayoutParams(
							(int) (display.getWidth() * 0.55), (int) (display
									.getHeight() * 0.75)));
		} else {
			game_authentication_main
					.setLayoutParams(new FrameLayout.LayoutParams(
							(int) (display.getWidth() * 0.9), (int) (display
									.getHeight() * 0.36)));
		}
		return this;
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Return and cancel share the same logic: status "1" sends what=1 with the
	 * cancel-authentication text, "2" sends what=0 with the login-ok text, and any other value
	 * sends the obtained message without the bundle attached.
	 */
	public AuthenticationDialog setStatus(final String status){
		game_title_btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FastClick.isFastClick(null, v)) {
					return;
				}
				if (!isFloat){
					// obtainMessage targets the login handler, so sendMessage below delivers the
					// result there.
					Message message = GameSdkInstance.mHandlerLogin.obtainMessage();
					Bundle bundle = new Bundle();
					if ("1".equals(status)){
						bundle.putString("msg", context.getResources().getString(GameGetIDUtils.getStringId(context, "game_login_cancel_authentication")));
						message.setData(bundle);
						message.what = 1;
					}else if ("2".equals(status)){
						bundle.putString("msg", context.getResources().getString(GameGetIDUtils.getStringId(context, "game_login_ok")));
						message.setData(bundle);
						message.what = 0;
					}
					GameSdkInstance.mHandlerLogin.sendMessage(message);
				}
				dialog.dismiss();
			}
		});

		game_authentication_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FastClick.isFastClick(null, v)) {
					return;
				}
				// Only the cancel button logs event_6; the return button dismisses without it.
				ReYunManager.getInstance(context).setEvent("event_6");
				if (!isFloat){
					Message message = GameSdkInstance.mHandlerLogin.obtainMessage();
					Bundle bundle = new Bundle();
					if ("1".equals(status)){
						bundle.putString("msg", context.getResources().getString(GameGetIDUtils.getStringId(context, "game_login_cancel_authentication")));
						message.setData(bundle);
						message.what = 1;
					}else if ("2".equals(status)){
						bundle.putString("msg", context.getResources().getString(GameGetIDUtils.getStringId(context, "game_login_ok")));
						message.setData(bundle);
						message.what = 0;
					}
					GameSdkInstance.mHandlerLogin.sendMessage(message);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * The flag is read when a button is clicked, so this may be called before or after setStatus
	 * as long as it precedes any click.
	 */
	public AuthenticationDialog isFloat(){
		isFloat = true;
		return this;
	}

	/**
	 * Created during construction, so it runs on that thread's looper; it maps what=1 to the name
	 * clear button and what=2 to the ID-card clear button.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// getInt returns 0 when the key is absent, which hides the button.
			int length = bundle.getInt("charSequence");
			switch (msg.what) {
				case 1:
					if (length > 0) {
						game_authentication_delete_name.setVisibility(View.VISIBLE);
					} else {
						game_authentication_delete_name.setVisibility(View.GONE);
					}
					break;
				case 2:
					if (length > 0) {
						game_authentication_delete_id_card.setVisibility(View.VISIBLE);
					} else {
						game_authentication_delete_id_card.setVisibility(View.GONE);
					}
					break;
			}
		}
	};

}
