/*
 * Mutable holder for one server reply as four raw strings: errorcode, status, exist and mode.
 * Nothing is parsed or validated here, and each field stays null until its setter is called.
 */
package com.game.sdk.bean;

public class GameAccountIdentificationBean {
    private String errorcode;
    private String status;
    private String exist;
    private String mode;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExist() {
        return exist;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
