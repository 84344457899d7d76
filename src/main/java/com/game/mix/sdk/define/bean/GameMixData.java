/*
 * Mutable holder for one role event that the game hands to GameMixSdk.report, which passes it
 * unchanged to the channel module. Every field defaults to 0 or null until set, and ids, names and
 * the level travel as strings rather than numbers.
 */
package com.game.mix.sdk.define.bean;

/**
 * 角色上报数据，type为GameMixSdk.CREATE_ROLE / ENTER_GAME / LEVEL_UP
 */
public class GameMixData {

    /**
     * Left unset it stays 0, which matches none of the three report constants 1, 2 and 3.
     */
    private int type;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleCTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }
}
