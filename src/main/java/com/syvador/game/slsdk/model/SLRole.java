/*
 * Holds one child account. User id, nickname and remark can be read and written, while channelid
 * and status can only be set.
 */
package com.syvador.game.slsdk.model;

/**
 * 小号（子账号），来自 user/smallList
 */
public class SLRole {

    /**
     * Each getter returns the stored value as is, null if it was never set.
     */
    private String userid;
    private String channelid;
    private String nickname;
    private String remark;
    private String status;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
