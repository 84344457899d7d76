/*
 * Thin delegate returning whatever Activity com.game.tools.ActivityTool holds; GameMixSdk.onCreate
 * stores it there.
 */
package com.game.mix.sdk.utils.platform;

import android.app.Activity;

/**
 * 与壳工程共用com.game.tools.ActivityTool保存的Activity
 */
public class ActivityTool {

    public static Activity getActivity() {
        return com.game.tools.ActivityTool.getActivity();
    }
}
