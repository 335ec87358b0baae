/*
 * Dispatches a configured click action by its method string. The two web view variants read a url
 * from the JSON config, the browser variant uses the bean's url field, and the rest open WeChat
 * customer service or the feedback screen. An unknown method does nothing. A config that fails to
 * parse is logged and nothing opens.
 */
package com.lz.localgamenxswxl.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lz.localgamenxswxl.activity.Mine.FanKuiActivity;
import com.lz.localgamenxswxl.activity.WebViewActivity;
import com.lz.localgamenxswxl.bean.ClickBean;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 按 ClickBean.method 执行点击动作：
 * "WebView" 内置网页（地址加上 userid 参数）、"WebViewWithoutParams" 内置网页（地址不变）、
 * "Browser" 外部浏览器、"OpenWxfk" 微信客服、"OpenFanKui" 意见反馈页
 */
public class ClickUtil {

    // 微信开放平台应用 id、企业微信 id 与客服链接（占位）
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * The corporate id and the customer service url are sent together in the OpenWxfk request.
     */
    private static final String WX_CORP_ID = "YOUR_WX_CORP_ID";
    private static final String WX_KF_URL = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";

    public static void click(Context context, ClickBean clickBean) {
        // A null method matches no branch, because equals is called on the literals.
        String method = clickBean.getMethod();
        try {
            if ("WebView".equals(method)) {
                // Throws JSONException when config is not a JSON object or lacks url. That ends in
                // the catch below without opening anything.
                String url = new JSONObject(clickBean.getConfig()).getString("url");
                // 例如 ".../vip_fwxy.aspx" 变为 ".../vip_fwxy.aspx?userid=123"
                url += (url.contains("?") ? "&" : "?") + "userid=" + AccountManager.getInstance(context).getUserid();
                openWebView(context, url);
            } else if ("WebViewWithoutParams".equals(method)) {
                openWebView(context, new JSONObject(clickBean.getConfig()).getString("url"));
            } else if ("Browser".equals(method)) {
                // Uses the bean's url field rather than the config, unlike the two web view cases.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickBean.getUrl())));
            } else if ("OpenWxfk".equals(method)) {
                // Stops with a toast when the WeChat package is not installed.
                if (!ApkFile.isAPKinstall(context, "com.tencent.mm")) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }
                // Creates an API handle for the app id, then sends an open-customer-service
                // request carrying the corp id and the url.
                IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = WX_CORP_ID;
                req.url = WX_KF_URL;
                api.sendReq(req);
            } else if ("OpenFanKui".equals(method)) {
                context.startActivity(new Intent(context, FanKuiActivity.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void openWebView(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
