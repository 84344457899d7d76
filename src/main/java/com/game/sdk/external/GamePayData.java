/*
 * Game-side purchase input for GameSdk.pay. The same object goes to GamePayRequest.requestOrderId
 * and, once an order id arrives, to PayDialog.builder. money is a string and is not checked here.
 */
package com.game.sdk.external;

public class GamePayData {

    private String money;
    private String appName;
    private String extension;
    private String goodsName;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}
