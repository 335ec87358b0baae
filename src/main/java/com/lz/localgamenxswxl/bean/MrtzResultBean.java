/*
 * Read-only holder for one daily check-in record: date, score text, score type code and play mode.
 */
package com.lz.localgamenxswxl.bean;

/**
 * @Description 每日挑战打卡记录（queryUserReport 的 dk_items 元素），dtime 格式 yyyy-MM-dd
 */
public class MrtzResultBean {
    private String dtime;
    /**
     * Kept as text, unlike LxjlBean's int scores.
     */
    private String cj;
    private int cjtype;
    private String mtype;

    public String getDtime() {
        return dtime;
    }

    public String getCj() {
        return cj;
    }

    public int getCjtype() {
        return cjtype;
    }

    public String getMtype() {
        return mtype;
    }
}
