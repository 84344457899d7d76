/*
 * Serializable reply carrying errorCode, msg and type strings plus issueParticulars, a list of
 * GameGmInfo entries. GameGmInfo and its nested GameGmCcInfo also implement Serializable.
 */
package com.game.sdk.bean;

import com.game.sdk.bean.info.GameGmInfo;

import java.io.Serializable;
import java.util.List;

public class GameGmBean implements Serializable {
    /**
     * Spelled errorCode with a capital C, as in GamePayBean, while the other beans here use
     * errorcode.
     */
    private String errorCode;
    private String msg;
    private String type;
    private List<GameGmInfo> issueParticulars;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<GameGmInfo> getIssueParticulars() {
        return issueParticulars;
    }

    public void setIssueParticulars(List<GameGmInfo> issueParticulars) {
        this.issueParticulars = issueParticulars;
    }
}
