/*
 * Carries one purchase from the game through GameMixSdk.pay. Eight of its fields (all but appName
 * and the order id) are copied into the order request, together with the configured appId. On
 * success the returned orderId is written into game_mix_orderId, and this same object then goes to
 * the channel module's pay.
 */
package com.game.mix.sdk.define.bean;

/**
 * 支付数据；game_mix_orderId为聚合层下单返回的订单号
 */
public class GameMixPayData {

    private String appName;
    private String extension;
    private String goodsName;
    private String serverName;
    private String serverId;
    private String roleName;
    private String roleId;
    private String roleLevel;
    /**
     * Sent verbatim as the order request's money value; no format or unit is checked here.
     */
    private String money;
    /**
     * Stays null until the order call answers errorcode "0". Because a failed order never reaches
     * the channel module, module-side pay always sees the value taken from that response.
     */
    private String game_mix_orderId;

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

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getGame_mix_orderId() {
        return game_mix_orderId;
    }

    public void setGame_mix_orderId(String game_mix_orderId) {
        this.game_mix_orderId = game_mix_orderId;
    }
}
