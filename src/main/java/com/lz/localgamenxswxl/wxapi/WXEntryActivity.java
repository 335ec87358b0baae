/*
 * Receives WeChat SDK results: onCreate and onNewIntent hand the intent to IWXAPI.handleIntent,
 * which calls onResp. An accepted login response passes its code to wxLogin, which posts it to the
 * server, stores the returned account on status 0, and calls IndexActivity's callback if that
 * activity is still open. The activity finishes on a rejected response and in both request
 * callbacks; WXPayEntryActivity reuses the intent handling with its own onResp.
 */
package com.lz.localgamenxswxl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.lz.localgamenxswxl.activity.Index.IndexActivity;
import com.lz.localgamenxswxl.bean.UserAccountBean;
import com.lz.localgamenxswxl.utils.AccountManager;
import com.lz.localgamenxswxl.utils.AppManager;
import com.lz.localgamenxswxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamenxswxl.utils.JsonUtil;
import com.lz.localgamenxswxl.utils.RequestFailStausUtil;
import com.lz.localgamenxswxl.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * @Description 微信登录回调：用授权code在服务器登录，保存账号，回调IndexActivity上的IOnWxLoginOrBind
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    // 与MineActivity发起登录时的app id相同
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per activity; onNewIntent reuses it for later deliveries.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this delivery instead of the first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 只处理本应用发起的授权登录（state为wechat_sdk_login），取消或失败直接关闭
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK
                && "wechat_sdk_login".equals(((SendAuth.Resp) baseResp).state)) {
            wxLogin(((SendAuth.Resp) baseResp).code);
        } else {
            finish();
        }
    }

    /**
     * 用授权code登录
     */
    private void wxLogin(String code) {
        // The server receives two form fields, action and code.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "wxLogin");
        params.put("code", code);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/WxLogin.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // 先关闭，解析出错时页面也不会留下
                finish();
                JSONObject jsonObject = new JSONObject(result);
                // A missing status reads as -1, so it goes to the error handler like any other
                // non-zero status.
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) != 0) {
                    RequestFailStausUtil.handlerRequestErrorStatus(WXEntryActivity.this, result);
                    return;
                }
                // Gson maps the whole response body onto UserAccountBean.
                UserAccountBean userAccountBean = new Gson().fromJson(result, UserAccountBean.class);
                AccountManager.getInstance(WXEntryActivity.this).saveLogin(userAccountBean);
                // If IndexActivity is not open or has no callback set, the login is stored but
                // nobody is notified.
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                if (activity != null && ((IndexActivity) activity).getiOnWxLoginOrBind() != null) {
                    ((IndexActivity) activity).getiOnWxLoginOrBind().onBindOrLoginResult(userAccountBean);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // The toast goes to whichever activity AppManager reports as current.
                ToastUtils.showShortToast("请检查当前网络!");
                finish();
            }
        });
    }
}
