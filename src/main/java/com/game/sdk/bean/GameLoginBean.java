/*
 * Mutable holder for a login reply: errorcode and msg describe the outcome, while openId, token
 * and nickname identify the account. Every field is a string and stays null until set.
 */
package com.game.sdk.bean;

public class GameLoginBean {
    private String errorcode;
    private String msg;
    private String openId;
    private String token;
    private String nickname;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
