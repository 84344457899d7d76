/*
 * Receives the account and token from IModule.GameMixLoginSuccess once the server answers
 * errorcode "0".
 */
package com.game.mix.sdk.interfaces;

public interface GameMixLoginInterface {

    void loginSuccess(String account, String token);
}
