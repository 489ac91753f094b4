/*
 * Holds one role's fields for reporting. Every value, levels included, is a String, so levels such
 * as "1" and "0" are passed as text. SLHttpAPI.customEventWithName takes it together with a user
 * id.
 */
package com.syvador.game.slsdk.model;

/**
 * 游戏角色上报数据
 */
public class SLRoleData {

    /**
     * Setters accept any string, null included; nothing here checks or trims.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    private String serverid;
    private String serverName;
    // 上报事件名称，如 createrole
    private String eventName;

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

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Returns the event name set by the caller, e.g. "createrole" in the sample role.
     */
    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
