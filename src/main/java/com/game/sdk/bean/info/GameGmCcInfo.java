/*
 * Serializable message entry inside GameGmInfo.gmccMsg, pairing a type string with the message
 * text in msgContext.
 */
package com.game.sdk.bean.info;

import java.io.Serializable;

public class GameGmCcInfo implements Serializable {
    private String type;
    private String msgContext;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsgContext() {
        return msgContext;
    }

    public void setMsgContext(String msgContext) {
        this.msgContext = msgContext;
    }
}
