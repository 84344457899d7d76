/*
 * Plain mutable pair of account and token strings passed to GameMixListener.onLogin; both stay
 * null until set.
 */
package com.game.mix.sdk.define.bean;

public class GameMixUserData {

    private String account;
    private String token;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
