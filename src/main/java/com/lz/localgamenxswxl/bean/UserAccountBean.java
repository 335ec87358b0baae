/*
 * Mutable holder for a logged-in user's id, nickname and avatar url. Unlike the response-only
 * beans it has setters for all three fields.
 */
package com.lz.localgamenxswxl.bean;

/**
 * @Description 登录结果（微信登录、扫码登录返回），由 AccountManager.saveLogin 保存
 */
public class UserAccountBean {
    private String userid;
    private String nickname;
    private String headurl;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }
}
