/*
 * Plain holder for the practice summary of one mode and difficulty: the attempt count plus the
 * best, average and latest scores.
 */
package com.lz.localgamenxswxl.bean;

/**
 * @Description 练习记录汇总（DbService 填充）：成绩单位为秒，毫秒类型为毫秒；没有记录时各项为 0
 */
public class LxjlBean {
    private String mtype;
    private String hardType;
    private int totalTimes;
    /**
     * Whether these scores are seconds or milliseconds follows
     * Config.MType.isMilliSecondType(mtype), which is true only for ztfs.
     */
    private int bestCj;
    /**
     * Stored as an int, so a fractional average cannot be kept.
     */
    private int avgCj;
    private int lastCj;

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public void setHardType(String hardType) {
        this.hardType = hardType;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    public int getBestCj() {
        return bestCj;
    }

    public void setBestCj(int bestCj) {
        this.bestCj = bestCj;
    }

    public int getAvgCj() {
        return avgCj;
    }

    public void setAvgCj(int avgCj) {
        this.avgCj = avgCj;
    }

    public int getLastCj() {
        return lastCj;
    }

    public void setLastCj(int lastCj) {
        this.lastCj = lastCj;
    }
}
