/*
 * Lazily created singleton that remembers the latest payment callback and opens the VIP purchase
 * screen from the top activity. Each call replaces the stored callback. If no activity is alive,
 * the callback is still stored but nothing opens.
 */
package com.lz.localgamenxswxl.utils;

import android.app.Activity;
import android.content.Intent;

import com.lz.localgamenxswxl.activity.Vip.CzVipActivity;
import com.lz.localgamenxswxl.interfac.IOnPaySuccess;

/**
 * @Description 打开充值 VIP 页，并保存支付成功回调（CzVipActivity 关闭时在 VIP 可用的情况下调用）
 */
public class CzVipManager {

    private static CzVipManager instance;
    private IOnPaySuccess mOnPaySuccess;

    public static synchronized CzVipManager getInstance() {
        if (instance == null) {
            instance = new CzVipManager();
        }
        return instance;
    }

    public void openCzVipPage(IOnPaySuccess onPaySuccess) {
        mOnPaySuccess = onPaySuccess;
        Activity activity = AppManager.getInstance().currentActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, CzVipActivity.class));
        }
    }

    public IOnPaySuccess getmOnPaySuccess() {
        return mOnPaySuccess;
    }
}
