package com.game.sdk.utils;

import android.text.method.LinkMovementMethod;

/**
 * The SDK's one LinkMovementMethod: hands taps on a TextView's text to its ClickableSpans.
 */
public class GameLinkMovementMethod extends LinkMovementMethod {
    private static GameLinkMovementMethod sInstance;

    public static synchronized GameLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new GameLinkMovementMethod();
        }
        return sInstance;
    }
}
