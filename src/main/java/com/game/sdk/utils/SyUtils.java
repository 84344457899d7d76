/*
 * Builds the configuration for the ShanYan one-key login dialog. getSyConfig sizes the dialog from
 * the screen metrics and the GamePlatformData.direction flag, loads its images and strings by
 * resource name through GameGetIDUtils, and builds a shared "other login" text view. It then picks
 * one of two ShanYanUIConfig builds depending on whether GameSpUtils reports the save_account
 * store as empty; the second build also adds a select-account image. Taps on the custom views are
 * forwarded to the SyInterface passed in, through syOtherCallback or sySelectAccountCallback.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.game.sdk.callback.SyInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;

public class SyUtils {
    public static void syGetPhoneInfo(Activity context, syInterface syInterface) {
    }

    public static void syInit(Activity context, syInterface syInterface) {
    }

    public static void syOpenLoginAuth(Activity context, SyInterface mSyInterface) {
    }

    /**
     * Nested callback type, distinct from the imported com.game.sdk.callback.SyInterface:
     * syGetPhoneInfo and syInit take this one, while syOpenLoginAuth and getSyConfig take the
     * imported one.
     */
    public interface syInterface {
        void OnSyInitCallback(boolean result);
    }

    //自定义UI配置
    private static ShanYanUIConfig getSyConfig(final Context context, final SyInterface mSyInterface) {

        // The screen size is read in pixels and divided by density, so width and height below are
        // in dp; the casts truncate toward zero.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width;
        int height;
        // The direction flag picks the dialog proportions. For a 1080x2340 px screen at density 3
        // (360x780 dp), true gives 198x546 dp and false gives 324x249 dp, since 780*0.32 = 249.6
        // is truncated.
        if (GamePlatformData.direction) {
            width = (int) ((dm.widthPixels / dm.density) * 0.55);
            height = (int) ((dm.heightPixels / dm.density) * 0.7);
        } else {
            width = (int) ((dm.widthPixels / dm.density) * 0.9);
            height = (int) ((dm.heightPixels / dm.density) * 0.32);
        }
        //拿到本页面所需要的图片
        Drawable Dcloseauth = context.getResources().getDrawable(GameGetIDUtils.getDrawableId(context, "game_return"));
        // Each drawable is looked up by its name at runtime, so renaming a resource breaks this
        // lookup without any compile error.
        Drawable Dlogin = context.getResources().getDrawable(GameGetIDUtils.getDrawableId(context, "game_onekey_login"));
        Drawable Dbackground = context.getResources().getDrawable(GameGetIDUtils.getDrawableId(context, "login_home_bg"));
        Drawable Dcheckbox = context.getResources().getDrawable(GameGetIDUtils.getDrawableId(context, "game_check_cus"));
        Drawable Duncheckbox = context.getResources().getDrawable(GameGetIDUtils.getDrawableId(context, "game_uncheck_cus"));
        Drawable Dphoto = context.getResources().getDrawable(GameGetIDUtils.getDrawableId(context, "game_logo"));
        // One text view is built here and passed to both builder branches, so its text, style and
        // position are the same whether or not an account is saved.
        final TextView tvOtherLogin = new TextView(context);
        tvOtherLogin.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_other_login")));
        tvOtherLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvOtherLogin.setTextColor(Color.parseColor("#FEFEFE"));
        tvOtherLogin.setBackground(context.getResources().getDrawable(GameGetIDUtils.getDrawableId(context, "game_button_other")));
        tvOtherLogin.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The dp height is converted back to pixels and 6/7 of it is taken as the top margin,
        // which places the button near the bottom of the dialog. With height 249 and density 3
        // this is 747*6/7 = 640 px.
        layoutParams.setMargins(0, (int) (height * dm.density) * 6 / 7, 0, 20);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvOtherLogin.setLayoutParams(layoutParams);
        // The two builder chains below are identical except that the else branch adds
        // btnSelectAccount, so any change to a shared setting must be made in both.
        if (GameSpUtils.isEmpty(GamePlatformData.save_account, context)) {
            // Vertical offsets are integer fractions of the dp dialog height, mostly in
            // thirtieths, and the logo height is in 28ths. With width 324 and height 249, the logo
            // is 72 wide, its offset is 1245/30 = 41, and the login button offset is 3984/30 =
            // 132.
            return new ShanYanUIConfig.Builder()
                    .setDialogTheme(true, width, height, 0, -AbScreenUtils.getStatusHeight(context), false)
                    .setAuthBGImgPath(Dbackground)
                    .setAuthNavHidden(true)
                    .setLogoImgPath(Dphoto)
                    .setLogoWidth(width * 2 / 9)
                    .setLogoHeight(height * 4 / 28)
                    .setLogoOffsetY(height * 5 / 30)
                    .setNumFieldOffsetY(height * 10 / 30)
                    .setNumberColor(Color.parseColor("#FFFFFF"))
                    .setNumberSize(18)
                    .setSloganOffsetY(height * 13 / 30)
                    .setSloganTextSize(10)
                    .setSloganTextColor(Color.parseColor("#D9D9D9"))
                    .setLogBtnImgPath(Dlogin)
                    .setLogBtnOffsetY(height * 16 / 30)
                    .setLogBtnText("一键登录")
                    .setLogBtnTextSize(16)
                    //一键登录页面登录按钮文案颜色
                    .setLogBtnTextColor(Color.parseColor("#70201B"))
                    //复选框
                    .setCheckedImgPath(Dcheckbox)
                    .setUncheckedImgPath(Duncheckbox)
                    .setPrivacyState(false)
                    .setCheckBoxWH(10, 10)
                    .setCheckBoxMargin(10, 10, 0, 10)
                    .setcheckBoxOffsetXY(1, 6)
                    .setPrivacyOffsetY(height * 21 / 30)
                    //隐私栏
                    .setAppPrivacyColor(Color.parseColor("#D9D9D9"), Color.parseColor("#FFB15C"))
                    .setAppPrivacyOne(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_user_agreement")), GameUrls.USER_AGREEMENT)
                    .setAppPrivacyTwo(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_privacy_agreement")), GameUrls.PRIVACY_AGREEMENT)
                    .setPrivacyCustomToastText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_select")))
                    .setPrivacyTextSize(8)
                    .addCustomView(tvOtherLogin, true, false, new ShanYanCustomInterface() {
                        @Override
                        public void onClick(Context context, View view) {
                            // mSyInterface is declared final so this anonymous listener can use
                            // it; a tap on "other login" is only forwarded, and the dialog itself
                            // does nothing further here.
                            mSyInterface.syOtherCallback();
                        }
                    })
                    .build();
        } else {
            // Shown only when the save_account store is not empty. Its size is 12x20 dp and its
            // margins are 20 dp, which is 36x60 px with 60 px margins at density 3.
            ImageView btnSelectAccount = new ImageView(context);
            btnSelectAccount.setBackground(Dcloseauth);
            RelativeLayout.LayoutParams selectAccountParams = new RelativeLayout.LayoutParams(
                    (int) (12 * dm.density),
                    (int) (20 * dm.density));
            selectAccountParams.setMargins((int) (20 * dm.density), (int) (20 * dm.density), 0, 0);
            selectAccountParams.addRule(RelativeLayout.ALIGN_LEFT);
            btnSelectAccount.setLayoutParams(selectAccountParams);
            return new ShanYanUIConfig.Builder()
                    .setDialogTheme(true, width, height, 0, -AbScreenUtils.getStatusHeight(context), false)
                    .setAuthBGImgPath(Dbackground)
                    .setAuthNavHidden(true)
                    .setLogoImgPath(Dphoto)
                    .setLogoWidth(width * 2 / 9)
                    .setLogoHeight(height * 4 / 28)
                    .setLogoOffsetY(height * 5 / 30)
                    .setNumFieldOffsetY(height * 10 / 30)
                    .setNumberColor(Color.parseColor("#FFFFFF"))
                    .setNumberSize(18)
                    .setSloganOffsetY(height * 13 / 30)
                    .setSloganTextSize(10)
                    .setSloganTextColor(Color.parseColor("#D9D9D9"))
                    .setLogBtnImgPath(Dlogin)
                    .setLogBtnOffsetY(height * 16 / 30)
                    .setLogBtnText("一键登录")
                    .setLogBtnTextSize(16)
                    //一键登录页面登录按钮文案颜色
                    .setLogBtnTextColor(Color.parseColor("#70201B"))
                    //复选框
                    .setCheckedImgPath(Dcheckbox)
                    .setUncheckedImgPath(Duncheckbox)
                    .setPrivacyState(false)
                    .setCheckBoxWH(10, 10)
                    .setCheckBoxMargin(10, 10, 0, 10)
                    .setcheckBoxOffsetXY(1, 6)
                    .setPrivacyOffsetY(height * 21 / 30)
                    //隐私栏
                    .setAppPrivacyColor(Color.parseColor("#D9D9D9"), Color.parseColor("#FFB15C"))
                    .setAppPrivacyOne(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_user_agreement")), GameUrls.USER_AGREEMENT)
                    .setAppPrivacyTwo(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_privacy_agreement")), GameUrls.PRIVACY_AGREEMENT)
                    .setPrivacyCustomToastText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_select")))
                    .setPrivacyTextSize(8)
                    .addCustomView(tvOtherLogin, true, false, new ShanYanCustomInterface() {
                        @Override
                        public void onClick(Context context, View view) {
                            mSyInterface.syOtherCallback();
                        }
                    })
                    .addCustomView(btnSelectAccount, true, false, new ShanYanCustomInterface() {
                        @Override
                        public void onClick(Context context, View view) {
                            // A tap on the select-account image is forwarded to the caller, which
                            // decides how to leave the one-key dialog.
                            mSyInterface.sySelectAccountCallback();
                        }
                    })
                    .build();
        }
    }
}
