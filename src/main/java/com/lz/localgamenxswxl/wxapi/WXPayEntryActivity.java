package com.lz.localgamenxswxl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lz.localgamenxswxl.activity.Index.IndexActivity;
import com.lz.localgamenxswxl.utils.AppManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @Description 微信支付回调：支付成功时回调IndexActivity上的IOnPaySuccess（由SelectPayTypeFloatView设置）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    // 与MineActivity发起登录时的app id相同
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 只有支付成功才回调，取消(-2)或失败(-1)时选择支付方式浮层保持打开
        if (baseResp instanceof PayResp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            if (activity != null && ((IndexActivity) activity).getiOnPaySuccess() != null) {
                ((IndexActivity) activity).getiOnPaySuccess().onSuccess();
            }
        }
        finish();
    }
}
