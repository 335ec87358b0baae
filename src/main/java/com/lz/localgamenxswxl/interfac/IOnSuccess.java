/*
 * No-argument callback invoked once an operation succeeds.
 */
package com.lz.localgamenxswxl.interfac;

/**
 * @Description 通用成功回调（登录、退出登录）
 */
public interface IOnSuccess {
    void success();
}
