/*
 * Plain data holder for a game role report: role kind, id, name and level, plus the server's id
 * and name. Every field is a string with a getter and setter and no validation. DoHandle keeps one
 * of these through setData.
 */
package com.mellerel.common.bean;

/**
 * 游戏的角色信息，role_type 为 enterserver、createrole 或 levelup
 */
public class GameInfor {

    /**
     * Not checked against the three documented values; any string is stored as given.
     */
    private String role_type;
    private String role_id;
    private String role_name;
    /**
     * Kept as a string, so readers must parse it before comparing levels numerically.
     */
    private String role_level;
    private String service_id;
    private String service_name;

    public String getRole_type() {
        return role_type;
    }

    public void setRole_type(String role_type) {
        this.role_type = role_type;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }
}
