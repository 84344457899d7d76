/*
 * Keeps a single logo ImageView in a static field and pins it to the top-left corner of an
 * activity's content frame. show first calls removeAllWindow, so the previous ball is detached
 * before a new one is made. The show and hide methods only toggle the current ball's visibility
 * and do nothing when there is none. A tap goes on only when FastClick.isFastClick returns true,
 * and then opens the float page with the ids plus the openId and token saved under
 * save_account_fast.
 */
package com.game.sdk.view.gameFloat;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameSpUtils;

/**
 * The float ball shown over the activity's content after login. Tap opens the float page, a long
 * press offers to hide the ball.
 */
public class FloatView {

    private static ImageView floatBall;

    public static void show(final Activity activity) {
        removeAllWindow();
        // 48 dp converted to pixels and truncated: at density 2.0 this is 96 px, at 1.5 it is 72.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        floatBall = new ImageView(activity);
        floatBall.setImageResource(GameGetIDUtils.getDrawableId(activity, "game_logo"));
        floatBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isFastClick(null, v)) return;
                // Read at tap time, so an account saved after show is used; a missing value
                // becomes an empty string in the query.
                String openId = (String) GameSpUtils.get(GamePlatformData.save_account_fast, activity, "openId", "");
                String token = (String) GameSpUtils.get(GamePlatformData.save_account_fast, activity, "token", "");
                new FloatDialog(activity).builder(GameUrls.url + "appId=" + GamePlatformData.APP_ID
                        + "&packageId=" + GamePlatformData.PACKAGE_ID + "&openId=" + openId + "&token=" + token).show();
            }
        });
        floatBall.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Delete only sets the ball to GONE and keeps it attached, so showFloatWindow can
                // bring it back.
                new FloatDeleteDialog(activity).builder().setDleteButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideFloatWindow();
                    }
                }).setCancelButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                // Returning true consumes the long press, so the click listener does not also run.
                return true;
            }
        });
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(floatBall, new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.TOP));
    }

    public static void showFloatWindow() {
        if (floatBall != null) floatBall.setVisibility(View.VISIBLE);
    }

    public static void hideFloatWindow() {
        if (floatBall != null) floatBall.setVisibility(View.GONE);
    }

    public static void removeAllWindow() {
        if (floatBall == null) return;
        // Checking the parent lets this handle a ball that was never attached or was already
        // removed.
        if (floatBall.getParent() != null) ((ViewGroup) floatBall.getParent()).removeView(floatBall);
        floatBall = null;
    }
}
