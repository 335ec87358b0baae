/*
 * Second wrapper over the same "nxswxl_config" preferences as AccountManager. It covers the login
 * and VIP flags, the user id, and the app name and company. Because both wrappers read one file,
 * changes made through either are seen by the other.
 */
package com.lz.localgamenxswxl.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description 本地配置（登录标记、VIP 标记、用户 id、应用名称与公司），与 AccountManager 共用 "nxswxl_config"
 */
public class SharedPreferencesUtil {

    private SharedPreferences mSp;

    private SharedPreferencesUtil(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences("nxswxl_config", Context.MODE_PRIVATE);
    }

    // SharedPreferences 由系统缓存，这里每次只包一层
    public static SharedPreferencesUtil getInstance(Context context) {
        return new SharedPreferencesUtil(context);
    }

    public boolean getIsWxLogin() {
        return mSp.getBoolean("is_wx_login", false);
    }

    // 退出登录（false）与注销账号相同：回到未登录用户 "0"，VIP 标记清除
    public void setIsWxLogin(boolean isWxLogin) {
        if (!isWxLogin) {
            // Applied as a separate edit before the is_wx_login write. Both edits reach memory at
            // once, in this order.
            mSp.edit().remove("userid").putBoolean("is_vip", false).apply();
        }
        mSp.edit().putBoolean("is_wx_login", isWxLogin).apply();
    }

    // AccountManager.canUseVip 读取同一个标记
    public void setIsVip(boolean isVip) {
        mSp.edit().putBoolean("is_vip", isVip).apply();
    }

    // 与 AccountManager.getUserid 相同，未登录为 "0"
    public String getUserid() {
        return mSp.getString("userid", "0");
    }

    public String getAppName() {
        // Returns an empty string when no app name has been stored; the company getter below
        // behaves the same way.
        return mSp.getString("app_name", "");
    }

    public String getAppCompany() {
        return mSp.getString("app_company", "");
    }
}
