/*
 * openId and token pair, fixed at construction, built by GameSdkInstance from saved values and
 * handed to HubAction.onLogin.
 */
package com.game.sdk.external;

public class GameUserData {

    private String openId;
    private String token;

    public GameUserData(String openId, String token) {
        this.openId = openId;
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }
}
