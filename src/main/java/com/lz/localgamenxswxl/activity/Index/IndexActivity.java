/*
 * Builds the home screen and holds app-wide values that other screens read from it. onCreate first
 * loads the cached share text and pay-confirm flag from AccountManager, so the getters have a
 * value before the network answers. It then picks the content view: a MainTabbarView when that
 * view reports a menu config, otherwise an IndexView. getAppConfig refreshes those values from the
 * server and writes them back to the cache. Other screens find this activity through AppManager to
 * set or read result callbacks on it, as WxQrLoginActivity does with the login callback.
 */
package com.lz.localgamenxswxl.activity.Index;

import android.os.Bundle;
import android.view.ViewGroup;

import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.interfac.IOnPaySuccess;
import com.lz.localgamenxswxl.interfac.IOnWxLoginOrBind;
import com.lz.localgamenxswxl.utils.AccountManager;
import com.lz.localgamenxswxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamenxswxl.utils.JsonUtil;
import com.lz.localgamenxswxl.view.MainTabbarView;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

/**
 * @Description 首页：承载IndexView（有菜单配置时为MainTabbarView），保存登录与支付回调，读取应用配置
 */
public class IndexActivity extends BaseActivity {

    /**
     * Stays null when the tab bar layout is used, which is why onResume checks it.
     */
    private IndexView mIndexView;
    //分享文案（URL编码）
    private String mStringShareInfo;
    //是否需要确认付款："1"需要
    private String mStringShow_pay_confirm;
    private IOnWxLoginOrBind iOnWxLoginOrBind;
    private IOnPaySuccess iOnPaySuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager accountManager = AccountManager.getInstance(this);
        // With nothing cached, the getters return the default empty string until getAppConfig
        // succeeds.
        mStringShareInfo = accountManager.getString("share_info", "");
        mStringShow_pay_confirm = accountManager.getString("show_pay_confirm", "");

        MainTabbarView mainTabbarView = new MainTabbarView(this);
        if (mainTabbarView.hasMenuCfg()) {
            setContentView(mainTabbarView);
            mainTabbarView.startMainPage(this);
        } else {
            mIndexView = new IndexView(this);
            setContentView(mIndexView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Runs after the content view is set; its reply updates fields and the cache but not views
        // already built.
        getAppConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIndexView != null) {
            mIndexView.onResumePage();
        }
    }

    /**
     * 读取应用配置：分享文案、是否确认付款、应用名称与公司
     */
    private void getAppConfig() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getAppConfig");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/base/AppConfig.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                // Any status other than 0, or a missing status (read as -1), leaves both the
                // fields and the cached values unchanged.
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) != 0) {
                    return;
                }
                AccountManager accountManager = AccountManager.getInstance(IndexActivity.this);
                // The fields are updated as well as the cache, so the getters return the new
                // values without recreating this activity.
                mStringShareInfo = JsonUtil.getStringInJson(jsonObject, "shareinfo", "");
                mStringShow_pay_confirm = JsonUtil.getStringInJson(jsonObject, "show_pay_confirm", "");
                accountManager.putString("share_info", mStringShareInfo);
                accountManager.putString("show_pay_confirm", mStringShow_pay_confirm);
                // app_name and app_company are URL-decoded before they are stored, while
                // share_info is stored still encoded.
                accountManager.putString("app_name", URLDecoder.decode(JsonUtil.getStringInJson(jsonObject, "appname", "")));
                accountManager.putString("app_company", URLDecoder.decode(JsonUtil.getStringInJson(jsonObject, "appcompany", "")));
            }

            // A network failure is ignored, and the cached values read in onCreate stay in use.
            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    public String getmStringShareInfo() {
        return mStringShareInfo;
    }

    public String getmStringShow_pay_confirm() {
        return mStringShow_pay_confirm;
    }

    public IOnWxLoginOrBind getiOnWxLoginOrBind() {
        return iOnWxLoginOrBind;
    }

    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    public IOnPaySuccess getiOnPaySuccess() {
        return iOnPaySuccess;
    }

    public void setiOnPaySuccess(IOnPaySuccess iOnPaySuccess) {
        this.iOnPaySuccess = iOnPaySuccess;
    }
}
