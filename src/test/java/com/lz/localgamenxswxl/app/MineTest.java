/*
 * Covers the Mine page's logins and what follows them: the consent check, WeChat app login, QR
 * login, the login float over the profile head, logout and the agreement pages. QR login finishes
 * by itself within a 3 s wait. WeChat app login is driven by weChatAnswers, which delivers an auth
 * answer the way the WeChat app would, so the app's entry activity handles it and calls the
 * callback set on IndexActivity. Login state is read back from SharedPreferencesUtil and
 * AccountManager.
 */
package com.lz.localgamenxswxl.app;

import android.os.Bundle;
import android.webkit.WebView;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Index.IndexActivity;
import com.lz.localgamenxswxl.activity.Mine.AccountActivity;
import com.lz.localgamenxswxl.activity.Mine.MineActivity;
import com.lz.localgamenxswxl.activity.Mine.WxQrLoginActivity;
import com.lz.localgamenxswxl.activity.WebViewActivity;
import com.lz.localgamenxswxl.bean.UserAccountBean;
import com.lz.localgamenxswxl.utils.AccountManager;
import com.lz.localgamenxswxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamenxswxl.view.CheckBoxView;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTest {

    @Test
    public void weChatLoginNeedsConsentThenSaysWeChatIsAbsent() throws Exception {
        launch();
        // Without the consent box ticked, login stops at the consent toast before any WeChat
        // check.
        run("tap btn_mine", "tap btn_login");
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        run("tap cb_xieyi", "tap btn_login");
        // Robolectric has no WeChat app, so even with consent the app login ends at the
        // not-installed toast and nobody is logged in.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("未登录", text("tv_user_nick"));
    }

    @Test
    public void qrLoginReachesTheLoginCallbackOnceScanned() throws Exception {
        launch();
        run("tap btn_mine", "tap cb_xieyi", "tap btn_login_qr");
        assertTrue(top() instanceof WxQrLoginActivity);
        // The QR page completes the login on its own within this wait and closes back to
        // MineActivity.
        run("wait 3");
        assertTrue(top() instanceof MineActivity);
        assertTrue(SharedPreferencesUtil.getInstance(top()).getIsWxLogin());
        assertTrue(text("tv_user_nick").startsWith("微信用户"));
        assertTrue(view("btn_user_info").isShown() && view("btn_logout").isShown());
        // MineActivity's login callback unticks the consent box; returning to the page does not
        assertFalse(((CheckBoxView) top().findViewById(R.id.cb_xieyi)).isChecked());
    }

    @Test
    public void leavingTheQrPageBeforeTheScanLogsNobodyIn() throws Exception {
        launch();
        // iv_back closes the QR page before the 3 s pass, so the scan never lands.
        run("tap btn_mine", "tap cb_xieyi", "tap btn_login_qr", "tap iv_back", "wait 3");
        assertTrue(top() instanceof MineActivity);
        assertFalse(SharedPreferencesUtil.getInstance(top()).getIsWxLogin());
        assertEquals("未登录", text("tv_user_nick"));
    }

    @Test
    public void profileOffersTheLoginFloatWhenLoggedOutAndTheAccountPageWhenLoggedIn() throws Exception {
        launch();
        run("tap btn_mine", "tap fl_user_head");
        // The suffix #2 selects the second match for the id, since both the page and the float
        // hold a btn_login.
        assertNotNull(view("btn_login#2"));   // the float's, over the page's
        run("tap iv_close");
        assertNull(view("btn_login#2"));
        run("tap fl_user_head", "tap cb_xieyi#2", "tap btn_login_qr#2", "wait 3");
        assertTrue(top() instanceof MineActivity);
        assertNull(view("btn_login_qr"));      // float closed, page logged in
        // Once the user is logged in, the same head tap opens AccountActivity instead of the
        // float.
        run("tap fl_user_head");
        assertTrue(top() instanceof AccountActivity);
    }

    @Test
    public void weChatAuthResponseLogsInAndReachesTheLoginCallback() throws Exception {
        IndexActivity index = (IndexActivity) launch();
        List<UserAccountBean> results = new ArrayList<>();
        // Collects every user the login callback hands over, so the count shows whether it fired,
        // and how often.
        index.setiOnWxLoginOrBind(results::add);
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        run("wait 1");
        assertTrue(top() instanceof IndexActivity);
        assertEquals(1, results.size());
        // The user handed to the callback is the one saved as the current user.
        assertEquals(results.get(0).getUserid(), SharedPreferencesUtil.getInstance(index).getUserid());
        assertTrue(SharedPreferencesUtil.getInstance(index).getIsWxLogin());
    }

    @Test
    public void cancelledWeChatAuthLogsNobodyIn() throws Exception {
        IndexActivity index = (IndexActivity) launch();
        List<UserAccountBean> results = new ArrayList<>();
        index.setiOnWxLoginOrBind(results::add);
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        run("wait 1");
        assertTrue(top() instanceof IndexActivity);
        // A cancelled answer carries no code, so no login runs and the callback never fires.
        assertTrue(results.isEmpty());
        assertFalse(SharedPreferencesUtil.getInstance(index).getIsWxLogin());
    }

    @Test
    public void logoutReturnsToTheLoggedOutState() throws Exception {
        launch();
        run("tap btn_mine", "tap cb_xieyi", "tap btn_login_qr", "wait 3");
        assertNotEquals("0", SharedPreferencesUtil.getInstance(top()).getUserid());
        // VIP is set directly so that logout's effect on it can be checked.
        SharedPreferencesUtil.getInstance(top()).setIsVip(true);
        run("tap btn_logout");
        assertFalse(SharedPreferencesUtil.getInstance(top()).getIsWxLogin());
        // the logged-out app is user "0", as after account deletion, with no VIP
        assertEquals("0", AccountManager.getInstance(top()).getUserid());
        assertFalse(AccountManager.getInstance(top()).canUseVip());
        assertEquals("未登录", text("tv_user_nick"));
        assertTrue(view("btn_login").isShown() && view("btn_login_qr").isShown());
        assertNull(view("btn_logout"));
    }

    @Test
    public void agreementsOpenTheirAssetPages() throws Exception {
        launch();
        run("tap btn_mine", "tap ll_yhxy");
        // Each agreement is a local HTML page in the app's assets, loaded into WebViewActivity's
        // webview.
        assertEquals("file:///android_asset/yonghuxieyi.html", loadedUrl());
        // back returns to the Mine page, where the privacy link is tapped next.
        run("back", "tap tv_yinsizhengce");
        assertEquals("file:///android_asset/yinsizhengce.html", loadedUrl());
        run("tap iv_back");
        assertTrue(top() instanceof MineActivity);
    }

    private String loadedUrl() {
        assertTrue(top() instanceof WebViewActivity);
        // Robolectric's WebView shadow records the last URL passed to it; nothing is rendered.
        return shadowOf((WebView) view("webview")).getLastLoadedUrl();
    }

    /** What WeChat does with the answer to the app's SendAuth.Req: starts the app's wxapi.WXEntryActivity with it. */
    private void weChatAnswers(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // Only a successful answer carries an auth code; nanoTime makes it unique, so each login
        // is a new one.
        resp.code = errCode == BaseResp.ErrCode.ERR_OK ? "wxcode-" + System.nanoTime() : null;
        resp.state = "wechat_sdk_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The answer is addressed to this app's own package.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = bundle;
        // The assert stops the test at once if the SDK does not deliver the answer.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
    }
}
