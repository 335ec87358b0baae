/*
 * Plain holder for a level's lock type and unlock flag; it stores the values and does not itself
 * decide whether a level can be played.
 */
package com.lz.localgamenxswxl.bean;

/**
 * @Description 关卡锁状态：locktype 0 不锁，1、2 锁定（VIP 解锁）；unlock 是否已解锁
 */
public class LockPointBean {
    private int locktype;
    private boolean unlock;

    public int getLocktype() {
        return locktype;
    }

    public void setLocktype(int locktype) {
        this.locktype = locktype;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }
}
