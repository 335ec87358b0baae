/*
 * Read-only VIP status response. isvip and expire_date are strings, so checking for "1" means
 * comparing text.
 */
package com.lz.localgamenxswxl.bean;

/**
 * @Description 会员信息（getUserVipInfo 返回），isvip 为 "1" 表示会员
 */
public class VipInfoBean {
    private int status;
    private String isvip;
    private String expire_date;

    public int getStatus() {
        return status;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getExpire_date() {
        return expire_date;
    }
}
