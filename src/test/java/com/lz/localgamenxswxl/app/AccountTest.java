/*
 * Covers the account page, reached from the Mine page after a QR login, and account deletion
 * through ZhuXiaoActivity. loginByQr launches the app, ticks the consent box, opens the QR page
 * and waits 3 s, after which the app is back on MineActivity with a user logged in. The deletion
 * page hands its result to AccountActivity, which passes it on to the Mine page.
 */
package com.lz.localgamenxswxl.app;

import android.app.Activity;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.activity.Mine.AccountActivity;
import com.lz.localgamenxswxl.activity.Mine.MineActivity;
import com.lz.localgamenxswxl.activity.Mine.ZhuXiaoActivity;
import com.lz.localgamenxswxl.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    @Test
    public void accountPageShowsTheLoggedInUser() throws Exception {
        loginByQr();
        run("tap btn_user_info");
        assertTrue(top() instanceof AccountActivity);
        assertEquals(SharedPreferencesUtil.getInstance(top()).getUserid(), text("tv_userid"));
        // The nickname is a fixed prefix followed by the user id, so id 123 gives 微信用户123.
        assertEquals("微信用户" + text("tv_userid"), text("tv_nickname"));
        run("tap iv_back");
        assertTrue(top() instanceof MineActivity);
    }

    @Test
    public void deletingTheAccountClearsTheLoginAndReturnsTheResultAccountActivityWaitsFor() throws Exception {
        loginByQr();
        run("tap btn_user_info", "wait 1");
        // The account page is kept so its finishing state and its result can be checked after the
        // deletion page closes.
        Activity account = top();
        run("tap btn_zhuxiao");
        assertTrue(top() instanceof ZhuXiaoActivity);
        Activity zhuxiao = top();
        run("tap btn_confirm", "wait 1");
        // After the confirm, the deletion page's own result carries the flag that AccountActivity
        // acts on.
        assertEquals(Activity.RESULT_OK, shadowOf(zhuxiao).getResultCode());
        assertTrue(shadowOf(zhuxiao).getResultIntent().getBooleanExtra("zhuxiao_status", false));
        // AccountActivity closes on that result only, passing it on
        assertTrue(account.isFinishing());
        assertTrue(shadowOf(account).getResultIntent().getBooleanExtra("zhuxiao_status", false));
        assertTrue(top() instanceof MineActivity);
        assertFalse(SharedPreferencesUtil.getInstance(top()).getIsWxLogin());
        // After deletion the stored user id falls back to "0", the same value that logout leaves.
        assertEquals("0", SharedPreferencesUtil.getInstance(top()).getUserid());
        assertEquals("未登录", text("tv_user_nick"));
    }

    @Test
    public void leavingTheDeletionPageKeepsTheAccount() throws Exception {
        loginByQr();
        // iv_back leaves the deletion page without confirming, so no result reaches
        // AccountActivity; it stays open and the login stays.
        run("tap btn_user_info", "tap btn_zhuxiao", "tap iv_back");
        assertTrue(top() instanceof AccountActivity);
        assertTrue(SharedPreferencesUtil.getInstance(top()).getIsWxLogin());
    }

    private void loginByQr() throws Exception {
        launch();
        run("tap btn_mine", "tap cb_xieyi", "tap btn_login_qr", "wait 3");
    }
}
