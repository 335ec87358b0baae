/*
 * Keeps daily counters of plays and watched ads for each scene in AccountManager, and stores
 * beside each counter the date it was written, under key + "_day". A counter read on another date
 * counts as 0, so a new day starts fresh without any reset call. hasTili and checkFloatType only
 * read; the other public methods write.
 */
package com.lz.localgamenxswxl.utils;

import android.content.Context;

/**
 * @Description 体力：每个场景（"tl_" + mtype）每天有几次免费游戏，通关时扣除；VIP 不限次数。
 * 看完激励视频后 clearTili 恢复该场景当天的次数，addAdTimes 记录当天看过的广告数，看满后只提供 VIP。
 * 次数和日期都存在 AccountManager 里，换了一天就从 0 算起。
 */
public class TiliManager {

    // 每个场景每天的免费次数
    public static final int FREE_TIMES_PER_DAY = 3;
    // 每个场景每天可看的激励视频次数
    public static final int AD_TIMES_PER_DAY = 3;

    public enum TiliFloatType {
        AD_VIP,     //看广告或开通VIP
        VIP         //只能开通VIP
    }

    private AccountManager mAccountManager;

    private TiliManager(Context context) {
        mAccountManager = AccountManager.getInstance(context);
    }

    /**
     * Builds a new object on every call; instances share state only through AccountManager.
     */
    public static TiliManager getInstance(Context context) {
        return new TiliManager(context);
    }

    public boolean hasTili(String scene) {
        if (mAccountManager.canUseVip()) {
            return true;
        }
        // After three cutTili calls today the count is 3, and 3 < 3 is false.
        return getTodayCount(scene + "_used") < FREE_TIMES_PER_DAY;
    }

    public void cutTili(String scene) {
        // There is no VIP check here, so VIP play still counts; on a new day the stale value reads
        // as 0 and 1 is stored.
        putTodayCount(scene + "_used", getTodayCount(scene + "_used") + 1);
    }

    // 看完激励视频：该场景当天的次数重新可用
    public void clearTili(String scene) {
        putTodayCount(scene + "_used", 0);
    }

    public void addAdTimes(String scene) {
        putTodayCount(scene + "_ad", getTodayCount(scene + "_ad") + 1);
    }

    // 当天广告次数用完后只提供 VIP
    public TiliFloatType checkFloatType(String scene) {
        // The third addAdTimes of the day makes this true.
        if (getTodayCount(scene + "_ad") >= AD_TIMES_PER_DAY) {
            return TiliFloatType.VIP;
        }
        return TiliFloatType.AD_VIP;
    }

    // 计数只在记录的日期是今天时有效（scene 为 null 时键为 "null_used"，不会崩溃）
    private int getTodayCount(String key) {
        if (!DateTimeUtil.getTodayDate().equals(mAccountManager.getString(key + "_day", ""))) {
            return 0;
        }
        return mAccountManager.getInt(key, 0);
    }

    private void putTodayCount(String key, int count) {
        // Writing the date with every count keeps each counter paired with the day it belongs to.
        mAccountManager.putString(key + "_day", DateTimeUtil.getTodayDate());
        mAccountManager.putInt(key, count);
    }
}
