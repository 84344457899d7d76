/*
 * Role snapshot that GameSdk uses in two places: report switches on type to choose the tracking
 * call, and pay passes it to the order request. All values except type are strings, and roleLv is
 * converted with Integer.valueOf only for level-up reports.
 */
package com.game.sdk.external;

/**
 * Role info of a report or a payment; type is HubCode 9040/9041/9042.
 */
public class GameRoleData {

    private int type;
    private String serverName;
    private String serverId;
    private String roleName;
    private String roleId;
    /**
     * For a level-up report this must be a decimal integer: "15" gives 15, while text like "Lv15"
     * makes Integer.valueOf throw NumberFormatException.
     */
    private String roleLv;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getRoleLv() {
        return roleLv;
    }

    public void setRoleLv(String roleLv) {
        this.roleLv = roleLv;
    }
}
