/*
 * Filters repeat taps: check answers true for the same object, compared by ==, within INTERVAL of
 * its last accepted check.
 */
package com.lz.localgamenxswxl.utils.ShakeUtils;

import android.os.SystemClock;

/**
 * @Description 防抖：同一个控件在短时间内重复点击时返回 true（丢弃这次点击），点别的控件不受影响
 */
public class AntiShake {

    private static final long INTERVAL = 500;

    private Object mLastObject;
    private long mLastTime;

    public boolean check(Object object) {
        long now = SystemClock.uptimeMillis();
        // A dropped tap keeps mLastTime, so taps on A at 0, 300 and 600 ms give false, true,
        // false.
        if (object == mLastObject && now - mLastTime < INTERVAL) {
            return true;
        }
        mLastObject = object;
        mLastTime = now;
        return false;
    }
}
