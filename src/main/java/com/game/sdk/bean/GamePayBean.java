/*
 * Order reply read by GameSdk.pay. A non-empty orderId opens PayDialog with orderId and vxUrl;
 * otherwise msg is shown and reported as a pay failure. errorCode is not checked there.
 */
package com.game.sdk.bean;

public class GamePayBean {
    private String errorCode;
    private String msg;
    private String orderId;
    private String vxUrl;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getVxUrl() {
        return vxUrl;
    }

    public void setVxUrl(String vxUrl) {
        this.vxUrl = vxUrl;
    }
}
