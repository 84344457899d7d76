package com.game.sdk.external;

/**
 * SDK results handed to the channel module (codes from HubCode).
 */
public interface HubAction {

    void onInit(int code);

    void onLogin(int code, GameUserData data);

    void onLogout();

    void onPay(int code, String msg);
}
