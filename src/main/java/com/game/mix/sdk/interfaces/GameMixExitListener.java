/*
 * Callback for IModule.exit; the flag tells whether the SDK exit succeeded.
 */
package com.game.mix.sdk.interfaces;

public interface GameMixExitListener {

    void onSdkExit(boolean exitSdkSuccess);
}
