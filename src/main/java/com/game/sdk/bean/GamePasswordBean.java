/*
 * Outcome of a password request as two raw strings, errorcode and msg, each null until its setter
 * runs.
 */
package com.game.sdk.bean;

public class GamePasswordBean {
    private String errorcode;
    private String msg;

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
}
