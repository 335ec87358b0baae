/*
 * Callback that receives the account produced by a WeChat login or binding.
 */
package com.lz.localgamenxswxl.interfac;

import com.lz.localgamenxswxl.bean.UserAccountBean;

/**
 * @Description 微信登录或绑定结果回调
 */
public interface IOnWxLoginOrBind {
    void onBindOrLoginResult(UserAccountBean bean);
}
