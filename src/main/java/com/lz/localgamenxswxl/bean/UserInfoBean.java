package com.lz.localgamenxswxl.bean;

/**
 * @Description 用户信息（getUserInfo 返回），headurl 与 nickname 为 URL 编码
 */
public class UserInfoBean {
    private int status;
    private String headurl;
    private String nickname;

    public int getStatus() {
        return status;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getNickname() {
        return nickname;
    }
}
