/*
 * Each role field starts as an empty string and its setter stores the given value as is, null
 * included; clear returns the object to that start without replacing the map.
 */
package com.torvinor.module.platform.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The role the game reported: server, role and level, plus any other keys it sent.
 */
public class GameData {
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    /**
     * Final and handed out by getExtData, so callers add keys through the getter and clear empties
     * this same map in place.
     */
    private final Map<String, String> extData = new HashMap<>();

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

    public Map<String, String> getExtData() {
        return extData;
    }

    /**
     * Fields go back to "" rather than null, so readers after a clear see the same values as
     * before any report.
     */
    public void clear() {
        serverId = "";
        serverName = "";
        roleId = "";
        roleName = "";
        roleLevel = "";
        extData.clear();
    }
}
