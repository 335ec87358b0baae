/*
 * Reuses the parent's onCreate and onNewIntent, so payment results arrive through the same
 * handleIntent path, but replaces onResp entirely, so no login handling runs here.
 */
package com.lz.localgamenxswxl.wxapi;

import android.app.Activity;

import com.lz.localgamenxswxl.activity.Index.IndexActivity;
import com.lz.localgamenxswxl.utils.AppManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * @Description 微信支付回调：支付成功时回调IndexActivity上的IOnPaySuccess（由SelectPayTypeFloatView设置）。
 * 接收回调的方式与WXEntryActivity相同
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        // 只有支付成功才回调，取消(-2)或失败(-1)时选择支付方式浮层保持打开
        if (baseResp instanceof PayResp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            if (activity != null && ((IndexActivity) activity).getiOnPaySuccess() != null) {
                ((IndexActivity) activity).getiOnPaySuccess().onSuccess();
            }
        }
        // Finishes after every response, whether or not the payment callback ran.
        finish();
    }
}
