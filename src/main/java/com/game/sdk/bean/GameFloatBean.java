/*
 * Reply of GameLoginRequest.suspenSwitch, cast from the request result in GameSdkInstance after
 * login. Only status is read there; errorcode and msg are not consulted.
 */
package com.game.sdk.bean;

/**
 * status "1" = 悬浮球开启
 */
public class GameFloatBean {
    private String errorcode;
    private String msg;
    private String status;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
