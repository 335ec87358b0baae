/*
 * Runs a two-step exchange with one endpoint. getLoginQr obtains a ticket and a QR image URL, then
 * checkQrLogin polls with that ticket through mHandler. ticket is shared state between the two
 * steps, and polling is scheduled only after the QR reply has set it. When the code is scanned,
 * the account is saved and passed to the callback stored on IndexActivity. A non-zero status or a
 * network failure ends the page instead.
 */
package com.lz.localgamenxswxl.activity.Mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.activity.Index.IndexActivity;
import com.lz.localgamenxswxl.bean.UserAccountBean;
import com.lz.localgamenxswxl.utils.AccountManager;
import com.lz.localgamenxswxl.utils.AppManager;
import com.lz.localgamenxswxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamenxswxl.utils.JsonUtil;
import com.lz.localgamenxswxl.utils.RequestFailStausUtil;
import com.lz.localgamenxswxl.utils.ToastUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

/**
 * @Description 二维码登录：显示服务器给的登录二维码，每2秒查询一次是否已扫码，扫码后保存账号、
 * 回调IndexActivity上的IOnWxLoginOrBind并关闭。页面关闭或服务器出错则不登录。
 */
public class WxQrLoginActivity extends BaseActivity {

    /**
     * Both actions post to this one endpoint and are told apart by the action parameter.
     */
    private static final String URL_QR_LOGIN = "https://app.example//webservice/account/QrLogin.ashx";
    private String ticket;

    /**
     * One Runnable instance is reused for every poll, so onDestroy can cancel the pending one with
     * a single removeCallbacks.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkQrLogin();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_qr_login);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        // Runs once per creation, so a recreated activity asks for a new ticket.
        getLoginQr();
    }

    /**
     * 获取登录二维码
     */
    private void getLoginQr() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getLoginQr");
        HttpUtil.getInstance().postFormRequest(this, URL_QR_LOGIN, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // If the user has already left, no image is loaded and no polling starts.
                if (isFinishing()) return;
                JSONObject jsonObject = new JSONObject(result);
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) != 0) {
                    RequestFailStausUtil.handlerRequestErrorStatus(WxQrLoginActivity.this, result);
                    finish();
                    return;
                }
                // Kept for checkQrLogin; a missing ticket becomes an empty string and is still
                // sent.
                ticket = JsonUtil.getStringInJson(jsonObject, "ticket", "");
                // qrurl arrives URL-encoded and is decoded before Glide loads it into iv_qr.
                String qrurl = URLDecoder.decode(JsonUtil.getStringInJson(jsonObject, "qrurl", ""));
                Glide.with(WxQrLoginActivity.this).load(qrurl).into((ImageView) findViewById(R.id.iv_qr));
                // The first check waits 2 seconds, and each unscanned reply schedules the next, so
                // the polls form one chain with at most one pending at a time.
                mHandler.postDelayed(checkRunnable, 2000);
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
                finish();
            }
        });
    }

    /**
     * 查询二维码是否已扫码，未扫码则2秒后再查
     */
    private void checkQrLogin() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "checkQrLogin");
        params.put("ticket", ticket);
        HttpUtil.getInstance().postFormRequest(this, URL_QR_LOGIN, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // 页面已关闭：不再登录
                if (isFinishing()) return;
                JSONObject jsonObject = new JSONObject(result);
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) != 0) {
                    RequestFailStausUtil.handlerRequestErrorStatus(WxQrLoginActivity.this, result);
                    finish();
                    return;
                }
                // Only exactly 1 counts as scanned; a missing field reads as 0 and keeps polling.
                if (JsonUtil.getIntInJson(jsonObject, "scanned", 0) != 1) {
                    mHandler.postDelayed(checkRunnable, 2000);
                    return;
                }
                // The whole reply is parsed as UserAccountBean, so the account fields sit at the
                // top level beside status and scanned.
                UserAccountBean userAccountBean = mGson.fromJson(result, UserAccountBean.class);
                AccountManager.getInstance(WxQrLoginActivity.this).saveLogin(userAccountBean);
                // 与微信登录相同的回调，由MineActivity或LoginVipView在打开本页前设置
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                // The account is saved even when IndexActivity is gone or no callback was set;
                // only the callback is skipped.
                if (activity != null && ((IndexActivity) activity).getiOnWxLoginOrBind() != null) {
                    ((IndexActivity) activity).getiOnWxLoginOrBind().onBindOrLoginResult(userAccountBean);
                }
                finish();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
                // A network failure on any poll ends the login attempt rather than retrying.
                finish();
            }
        });
    }

    @Override
    protected void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // 停止轮询
        mHandler.removeCallbacks(checkRunnable);
        super.onDestroy();
    }
}
