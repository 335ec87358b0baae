/*
 * Plain holder for one difficulty of a play mode, with only getters and setters.
 */
package com.lz.localgamenxswxl.bean;

/**
 * @Description 玩法的一个难度：mtype 玩法，hardType 难度 key，hardTypeName 显示名。占位用的空 bean 没有 hardType
 */
public class HardTypeBean {
    private String mtype;
    /**
     * May be null on placeholder items, so callers should check it before using it as a key.
     */
    private String hardType;
    private String hardTypeName;

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getHardType() {
        return hardType;
    }

    public void setHardType(String hardType) {
        this.hardType = hardType;
    }

    public String getHardTypeName() {
        return hardTypeName;
    }

    public void setHardTypeName(String hardTypeName) {
        this.hardTypeName = hardTypeName;
    }
}
