/*
 * Finishes a certified login by posting a success message with localized text to the SDK's shared
 * login handler, which must be set before this runs.
 */
package com.game.sdk.utils.authentication;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.game.sdk.instance.GameSdkInstance;
import com.game.sdk.utils.GameGetIDUtils;

public class GameAuthenticationLogin {

    /**
     * Ends a login whose account is certified: the login handler gets what 0 with game_login_ok.
     */
    public static void authenticationLogin(Context context) {
        // obtainMessage takes a pooled message already bound to that handler.
        Message msg = GameSdkInstance.mHandlerLogin.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("msg", context.getResources().getString(GameGetIDUtils.getStringId(context, "game_login_ok")));
        msg.setData(bundle);
        msg.what = 0;
        GameSdkInstance.mHandlerLogin.sendMessage(msg);
    }
}
