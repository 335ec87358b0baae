/*
 * Wraps the shared "nxswxl_config" preferences for account state: the user id, the VIP flag,
 * saving or clearing a login, and generic int and string access. Each getInstance call builds a
 * new wrapper over the same file, so all instances share state through it. Every write uses apply.
 * That updates the in-memory values at once, so later reads see them, and writes to disk
 * asynchronously.
 */
package com.lz.localgamenxswxl.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lz.localgamenxswxl.bean.UserAccountBean;

/**
 * @Description 账号与通用存储：用户 id、VIP 标记、登录保存与清除、键值读写，与 SharedPreferencesUtil 共用 "nxswxl_config"
 */
public class AccountManager {

    private SharedPreferences mSp;

    private AccountManager(Context context) {
        // Uses the application context, so holding a wrapper never keeps an Activity alive.
        mSp = context.getApplicationContext().getSharedPreferences("nxswxl_config", Context.MODE_PRIVATE);
    }

    // SharedPreferences 由系统缓存，这里每次只包一层
    public static AccountManager getInstance(Context context) {
        return new AccountManager(context);
    }

    // 未登录为 "0"：DbService 把它不加引号拼进 SQL
    public String getUserid() {
        return mSp.getString("userid", "0");
    }

    // 由 SharedPreferencesUtil.setIsVip 写入
    public boolean canUseVip() {
        return mSp.getBoolean("is_vip", false);
    }

    /**
     * 所有登录方式（微信、扫码）都经这里保存
     */
    public void saveLogin(UserAccountBean bean) {
        // Also sets is_wx_login to true, the flag SharedPreferencesUtil.getIsWxLogin reads. The
        // VIP flag is left as it was.
        mSp.edit()
                .putString("userid", bean.getUserid())
                .putString("nickname", bean.getNickname())
                .putString("headurl", bean.getHeadurl())
                .putBoolean("is_wx_login", true)
                .apply();
    }

    /**
     * 注销账号后清除登录状态
     */
    public void clearLogin() {
        // Removing userid makes getUserid return "0" again.
        mSp.edit()
                .putBoolean("is_wx_login", false)
                .remove("userid")
                .putBoolean("is_vip", false)
                .apply();
    }

    public int getInt(String key, int def) {
        return mSp.getInt(key, def);
    }

    public void putInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public String getString(String key, String def) {
        return mSp.getString(key, def);
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }
}
