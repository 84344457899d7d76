/*
 * Lets the user pick a saved account and log in again with its stored token. builder() fills the
 * account text from the quick-login store's "name", or from the first saved account when that
 * store is empty, and wires confirm, dropdown and return. Confirm maps the account to an openId
 * through save_account, then the openId to a token through save_account_token, and calls
 * tokenLogin. On success it records the account as current, opens LoginDialog and closes
 * HomeDialog and this dialog; on failure it removes the account and shows the next one or hides
 * HomeDialog's return button. The dropdown (initData) lists saved accounts in a PopupWindow with a
 * delete action per row.
 */
package com.game.sdk.dialog.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.adapter.SwitchAccountAdapter;
import com.game.sdk.bean.GameLoginBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.instance.GameSdkInstance;
import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.request.GameLoginRequest;

import java.util.ArrayList;
import java.util.List;

public class SwitchAccountDialog {
	private Context context;
	/**
	 * Static, so each builder() call replaces it and the static dismiss() closes the dialog from
	 * the most recent build.
	 */
	private static Dialog dialog;
	private Display display;
	private LinearLayout game_switch_account_main;
	private RelativeLayout game_title_btn_return;
	private TextView game_title_tv_name;
	private TextView game_switch_account_text;
	private RelativeLayout game_switch_account_btn;
	private View game_switch_account_line;
	private Button game_switch_account_ok;
	
	private PopupWindow mPopupWindow;
	private ListView mListView;
	
	/**
	 * mSwitchAccountAdapter and mList stay null until the dropdown is first opened; the confirm
	 * failure path checks mList for that.
	 */
	private SwitchAccountAdapter mSwitchAccountAdapter;
	private List<String> mList;

	public SwitchAccountDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public SwitchAccountDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				GameGetIDUtils.getLayoutId(context,"game_view_dialog_switch_account"), null);
		
		this.game_switch_account_main=view.findViewById(GameGetIDUtils.getId(context, "game_switch_account_main"));
		this.game_title_btn_return=view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
		this.game_title_tv_name=view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
		this.game_switch_account_text=view.findViewById(GameGetIDUtils.getId(context, "game_switch_account_text"));
		this.game_switch_account_btn=view.findViewById(GameGetIDUtils.getId(context, "game_switch_account_btn"));
		this.game_switch_account_line=view.findViewById(GameGetIDUtils.getId(context, "game_switch_account_line"));
		this.game_switch_account_ok=view.findViewById(GameGetIDUtils.getId(context, "game_switch_account_ok"));
		
		// With no quick-login data, the first key of the save_account map is shown; if there are
		// no keys, the text keeps its layout default.
		if (GameSpUtils.isEmpty(GamePlatformData.save_account_fast, context)) {
			List<String> list=new ArrayList<String>(GameSpUtils.getAll(GamePlatformData.save_account, context).keySet());
			if (!list.isEmpty()) {
				game_switch_account_text.setText(list.get(0));
			}
		}else {
			// Appending "" turns the stored Object into a String; a null value would become the
			// text "null".
			game_switch_account_text.setText(GameSpUtils.get(GamePlatformData.save_account_fast, context, "name", "")+"");
		}
		
		this.game_switch_account_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!FastClick.isFastClick(context,v)) {
            		return;
		        }
				// For an account "abc", the openId is save_account["abc"] and the token is
				// save_account_token[openId]; "" is passed as the default at both steps.
				String openId=GameSpUtils.get(GamePlatformData.save_account, context, game_switch_account_text.getText().toString().trim(), "")+"";
				final String token=GameSpUtils.get(GamePlatformData.save_account_token, context, openId, "")+"";
				GameLoginRequest.tokenLogin(context, token, new GameRequestInterface() {

					@Override
					public void onReqSuccess(Object result) {
						GameLoginBean loginBean=(GameLoginBean) result;
						if ("0".equals(loginBean.getErrorcode())) {
							//保存登录信息并显示登录页
		                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "name",game_switch_account_text.getText().toString().trim());
		                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId",loginBean.getOpenId());
		                    // Stores the token that was sent in the request, not one read from the
		                    // response.
		                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "token", token);
		                    new LoginDialog(context).builder().show();
		                    HomeDialog.dismiss();
		                    dialog.dismiss();
						}else {
							//清除该用户的缓存信息
							GameSpUtils.clear(GamePlatformData.save_account_fast, context);
							GameSpUtils.remove(GamePlatformData.save_account, context, game_switch_account_text.getText().toString().trim());
							if (mList!=null&&!mList.isEmpty()) {
								// indexOf returns -1 when the shown text is not in mList; then
								// nothing is removed and only the adapter refresh runs.
								int index=mList.indexOf(game_switch_account_text.getText().toString());
								if (index>=0) {
									mList.remove(index);
								}
								mSwitchAccountAdapter.notifyDataSetChanged();
								// Shows the next remaining saved account; with none left,
								// HomeDialog's return button is hidden.
								List<String> lists=new ArrayList<String>(GameSpUtils.getAll(GamePlatformData.save_account, context).keySet());
								if (!lists.isEmpty()) {
									game_switch_account_text.setText(lists.get(0));
								}else {
									HomeDialog.hideReturn();
								}
							}else {
								// Same fallback when the dropdown was never opened and mList is
								// still null.
								List<String> lists=new ArrayList<String>(GameSpUtils.getAll(GamePlatformData.save_account, context).keySet());
								if (!lists.isEmpty()) {
									game_switch_account_text.setText(lists.get(0));
								}else {
									HomeDialog.hideReturn();
								}
							}
							GameToastUtils.ShortShow(context, loginBean.getMsg());
							// A failed token login also closes this dialog after the message
							// toast.
							dialog.dismiss();
						}
					}
					
					@Override
					public void onReqFailed(String error) {
						GameToastUtils.ShortShow(context, error);
					}
				});
			}
		});
		
		this.game_switch_account_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!FastClick.isFastClick(null,v)) {
            		return;
		        }
				// Each tap rebuilds the list view, popup and adapter from the saved accounts as
				// they are now.
				initData();
			}
		});
		
		
		game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_switch_account")));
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
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false); 
		
		if (GamePlatformData.direction) {
			// 调整dialog背景大小
			game_switch_account_main.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.75)));
		}else {
			game_switch_account_main.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.36)));
		}
		
		return this;
	}

	public void show() {
		dialog.show();
	}
	
	/**
	 * Safe to call before any builder() has run, since it checks for null.
	 */
	public static void dismiss() {
		if (dialog!=null) {
			dialog.dismiss();
		}
	}
	private void initData() {
		mListView=new ListView(context);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setSelector(GameGetIDUtils.getColorId(context, "game_translucent"));
		mListView.setBackground(context.getResources().getDrawable(GameGetIDUtils.getDrawableId(context, "game_shape_switch_account")));
		
		// The popup width matches the line view's current width, which is 0 if that view has not
		// been laid out yet.
		mPopupWindow=new PopupWindow(mListView, game_switch_account_line.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		// A snapshot of the saved account names; deletions made from the popup update it directly.
		mList=new ArrayList<String>(GameSpUtils.getAll(GamePlatformData.save_account, context).keySet());
		mSwitchAccountAdapter=new SwitchAccountAdapter(context, mList, new SwitchAccountAdapter.DeleteAccountListener() {
			
			@Override
			public void OnClickDeleteAccount(View v, int position, String account) {
				// Deleting clears the whole quick-login store and that account's openId entry;
				// when the last account goes, all dialogs close and normal login starts, which
				// requires context to be an Activity.
				GameSpUtils.clear(GamePlatformData.save_account_fast, context);
				GameSpUtils.remove(GamePlatformData.save_account, context, account);
				mList.remove(position);
				mSwitchAccountAdapter.notifyDataSetChanged();
				if (mList.isEmpty()) {
					HomeDialog.dismiss();
					mPopupWindow.dismiss();
					dialog.dismiss();
					GameSdkInstance.normalLogin((Activity)context);
				}
			}
		});
		mListView.setAdapter(mSwitchAccountAdapter);
		
		// The popup opens below the line view; the item listener is attached afterwards, before
		// any tap can reach it.
		mPopupWindow.showAsDropDown(game_switch_account_line);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a row only changes the shown account; logging in still needs the confirm
				// button.
				game_switch_account_text.setText(mList.get(position));
				mPopupWindow.dismiss();
			}
		});
	}
}
