/*
 * Holds the main account's state. SLAccountActivity reads is_real to decide whether the real-name
 * alert is needed. isAllowEnterGame, timeQuantum and time have getters. smallNum, phonenumber,
 * is_change_pwd, idname and idcard have only setters here.
 */
package com.syvador.game.slsdk.model;

/**
 * 大号用户信息，来自 user/info
 */
public class SLUser {

    private String userid;
    private String username;
    private String nickname;
    private int smallNum;
    private String phonenumber;
    /**
     * True skips the binding alert in SLAccountActivity.enterGame, but only when constRealName is
     * false.
     */
    private boolean is_real;
    private boolean is_change_pwd;
    private boolean is_bind_phone;
    /**
     * False until set, like every boolean field here.
     */
    private boolean isAllowEnterGame;
    // 允许进入游戏的时间段，如 "8-22"
    private String timeQuantum;
    // 服务器时间（毫秒）
    private String time;
    private String idname;
    private String idcard;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSmallNum(int smallNum) {
        this.smallNum = smallNum;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public boolean getIs_real() {
        return is_real;
    }

    public void setIs_real(boolean is_real) {
        this.is_real = is_real;
    }

    public void setIs_change_pwd(boolean is_change_pwd) {
        this.is_change_pwd = is_change_pwd;
    }

    public boolean getIs_bind_phone() {
        return is_bind_phone;
    }

    public void setIs_bind_phone(boolean is_bind_phone) {
        this.is_bind_phone = is_bind_phone;
    }

    /**
     * A plain stored flag; nothing in this class derives it from timeQuantum or time.
     */
    public boolean getIsAllowEnterGame() {
        return isAllowEnterGame;
    }

    public void setIsAllowEnterGame(boolean isAllowEnterGame) {
        this.isAllowEnterGame = isAllowEnterGame;
    }

    public String getTimeQuantum() {
        return timeQuantum;
    }

    public void setTimeQuantum(String timeQuantum) {
        this.timeQuantum = timeQuantum;
    }

    /**
     * Returned as the raw string, so callers parse it themselves.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setIdname(String idname) {
        this.idname = idname;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }
}
