/*
 * Game-side login, logout and pay results; GameMixSdk.pay reports order failures through
 * onPay(Failed, msg).
 */
package com.game.mix.sdk.interfaces;

import com.game.mix.sdk.define.bean.GameMixUserData;

public interface GameMixListener {

    void onLogin(int code, GameMixUserData userData);

    void onLogout();

    void onPay(int code, String msg);
}
