/*
 * Opens the About page from the Mine page and checks its version check and its outgoing links.
 * openAbout is the shared way in. tapOut taps a view whose click starts another app and returns
 * the intent that Robolectric recorded in place of the launch. The version check compares the
 * installed versionName with the server's, so lowering the installed one below V1.0.0 turns the
 * latest-version toast into an update dialog.
 */
package com.lz.localgamenxswxl.app;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.activity.Mine.AboutUsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends AppTest {

    @Test
    public void versionCheckSaysLatestWhenTheServerHasThisVersion() throws Exception {
        openAbout();
        assertEquals("逆向思维训练", text("tv_app_name"));   // from the server's app config
        assertEquals("V1.0.0", text("tv_app_version"));
        run("tap ll_check_version", "wait 1");
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionCheckOffersTheUpdateWhenTheServerHasANewerOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is set before openAbout so that the app sees 0.9.0 from its first read of the
        // package info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        openAbout();
        run("tap ll_check_version", "wait 1");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNotNull(view("发现新版本 V1.0.0"));
        Intent download = tapOut("更新");
        // The update button opens the download page in a browser through an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/download.html"));
    }

    @Test
    public void customerServiceSaysWeChatIsAbsentAndTheFilingLinkOpensTheBrowser() throws Exception {
        openAbout();
        run("tap ll_kefu");
        // Robolectric has no WeChat installed, so the customer-service tap ends at the
        // not-installed toast.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        Intent browser = tapOut("tv_beian");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://beian.miit.gov.cn/", browser.getDataString());
        assertTrue(top() instanceof AboutUsActivity);
    }

    private void openAbout() throws Exception {
        launch();
        run("wait 1", "tap btn_mine", "tap ll_gywm");
        assertTrue(top() instanceof AboutUsActivity);
    }

    /** Taps a view that opens another app: the intent it sends (the device would only print it). */
    private Intent tapOut(String idOrText) {
        device.touch(device.screen(), view(idOrText), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the click runs after the next frame
        // getNextStartedActivity takes the oldest recorded start off Robolectric's queue, so each
        // call returns a new intent, or null if the click started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
