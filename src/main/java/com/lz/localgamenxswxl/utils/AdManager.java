/*
 * Lazily created singleton that passes rewarded-video requests for a scene straight to AdPlayUtil,
 * forwarding the status callback unchanged.
 */
package com.lz.localgamenxswxl.utils;

import android.content.Context;

import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * @Description 广告：播放激励视频（交给广告库 AdPlayUtil）
 */
public class AdManager {

    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    // 激励视频，只有 playSuccess 才发放奖励
    public void playJlAd(Context context, String scene, AdPlayUtil.AdPlayStatus adPlayStatus) {
        AdPlayUtil.playJlAd(context, scene, adPlayStatus);
    }
}
