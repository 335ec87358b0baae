/*
 * Submits feedback from the Mine page and reads back what AppServer received. A text that is sent
 * closes FanKuiActivity back to MineActivity. An empty text is refused with a toast, the page
 * stays and the server's count of feedback is unchanged.
 */
package com.lz.localgamenxswxl.app;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.activity.Mine.FanKuiActivity;
import com.lz.localgamenxswxl.activity.Mine.MineActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FeedbackTest extends AppTest {

    @Test
    public void aTextReachesTheServerAndThePageCloses() throws Exception {
        launch();
        run("tap btn_mine", "tap ll_yjfk");
        assertTrue(top() instanceof FanKuiActivity);
        // The nanoTime suffix makes the text unique, so contains matches this run's message and
        // not one left by another test.
        String text = "希望增加更多关卡 " + System.nanoTime();
        run("type et_fankui " + text, "tap btn_submit", "wait 1");
        assertTrue(AppServer.feedback().contains(text));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof MineActivity);
    }

    @Test
    public void anEmptyTextIsRefused() throws Exception {
        launch();
        // The count is taken before the submit, so an equal count afterwards shows that nothing
        // was sent.
        int sent = AppServer.feedback().size();
        // A type step with no text after the id leaves et_fankui empty.
        run("tap btn_mine", "tap ll_yjfk", "type et_fankui", "tap btn_submit", "wait 1");
        assertEquals("意见和建议不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof FanKuiActivity);
        assertEquals(sent, AppServer.feedback().size());
    }
}
