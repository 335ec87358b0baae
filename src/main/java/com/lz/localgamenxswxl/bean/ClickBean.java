package com.lz.localgamenxswxl.bean;

/**
 * @Description 点击动作：method 决定 ClickUtil 的处理方式，config 是 JSON 串（如 {"url":"..."}），url 供 "Browser" 使用
 */
public class ClickBean {
    private String method;
    private String config;
    private String url;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
