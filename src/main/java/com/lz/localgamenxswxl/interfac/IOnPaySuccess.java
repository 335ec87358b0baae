package com.lz.localgamenxswxl.interfac;

/**
 * @Description 支付成功回调（VIP 开通）
 */
public interface IOnPaySuccess {
    void onSuccess();
}
