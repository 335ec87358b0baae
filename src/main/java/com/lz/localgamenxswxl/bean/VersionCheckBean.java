/*
 * Read-only result of a version check. Every field besides status is kept as a raw string,
 * forceupdate included. The string fields match the parameters of
 * DialogUtil.showUpdateVersionDialog.
 */
package com.lz.localgamenxswxl.bean;

/**
 * @Description 版本检查（versionCheck 返回）
 */
public class VersionCheckBean {
    private int status;
    private String versionname;     //最新版本名
    private String forceupdate;     //是否强制更新
    private String note;            //新版说明
    private String url;             //应用下载地址
    private String dloadtype;       //下载方式

    public int getStatus() {
        return status;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getForceupdate() {
        return forceupdate;
    }

    public String getNote() {
        return note;
    }

    public String getUrl() {
        return url;
    }

    public String getDloadtype() {
        return dloadtype;
    }
}
