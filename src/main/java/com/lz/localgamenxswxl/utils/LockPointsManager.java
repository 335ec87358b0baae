/*
 * Decides whether a level scene is VIP-locked by looking it up in a fixed list of scene keys. A
 * locked scene is reported as unlocked only while the stored VIP flag is set.
 */
package com.lz.localgamenxswxl.utils;

import android.content.Context;

import com.lz.localgamenxswxl.bean.LockPointBean;

import java.util.Arrays;
import java.util.List;

/**
 * @Description 关卡锁：每个模式最难的一档为 VIP 关卡（locktype 1），只有 VIP 可玩；其余关卡不锁（locktype 0）
 */
public class LockPointsManager {

    // unlockScene = mtype + "_" + hardType
    private static final List<String> VIP_SCENES = Arrays.asList(
            "fzkg_hard", "jxck_hard", "fslx_hard", "fxjt_hard", "fsfp_hard", "ztfs_hard",
            "nxhrd_lv5", "hnt_lv8", "hbnb_lv8", "sh_fengwo");

    private Context mContext;

    private LockPointsManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static LockPointsManager getInstance(Context context) {
        return new LockPointsManager(context);
    }

    // 从不返回 null
    public LockPointBean checkUnLockStatus(String unlockScene) {
        LockPointBean bean = new LockPointBean();
        // Exact string match. "fzkg_hard" gives locktype 1 with unlock equal to the VIP flag,
        // while "fzkg_easy" gives locktype 0 with unlock true.
        if (VIP_SCENES.contains(unlockScene)) {
            bean.setLocktype(1);
            bean.setUnlock(AccountManager.getInstance(mContext).canUseVip());
        } else {
            bean.setLocktype(0);
            bean.setUnlock(true);
        }
        return bean;
    }
}
