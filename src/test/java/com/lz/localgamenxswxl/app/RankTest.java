/*
 * Each test logs in by QR, goes back home, opens the rank page with btn_mrtz_phb and waits 2 s for
 * the list. A user with no result is invited to play. Once DailyUpload has posted a 3.0 s result,
 * the own line shows the time and a place and the start button is disabled; otherwise the start
 * button opens MrtzActivity.
 */
package com.lz.localgamenxswxl.app;

import android.widget.TextView;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.activity.Games.Mrtz.MrtzActivity;

import org.junit.Test;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The daily challenge's rank page: the server's list, the user's own line and its start button.
 * Each test logs in first, so its user has no result of another test.
 */
public class RankTest extends AppTest {

    @Test
    public void rankShowsTheServersListAndInvitesAUserWithoutAResult() throws Exception {
        launch();
        run("tap btn_mine", "tap cb_xieyi", "tap btn_login_qr", "wait 3", "back", "tap btn_mrtz_phb", "wait 2");
        assertTrue(view("ll_rank_list").isShown());
        // Device.find searches the list for a tv_rank view, and the one it returns holds place 1.
        assertEquals("1", ((TextView) Device.find(view("recyclerview"), "tv_rank")).getText().toString());
        assertEquals("还没有挑战哦", text("tv_my_cj"));
        assertEquals("去挑战", text("btn_start_text"));
        assertTrue(view("btn_start").isClickable());
    }

    @Test
    public void ownLineShowsTodaysResultAndItsPlace() throws Exception {
        launch();
        run("tap btn_mine", "tap cb_xieyi", "tap btn_login_qr", "wait 3", "back");
        // Uploads a 3.0 s result for today; its reply arrives during the wait before the rank page
        // opens.
        DailyUpload.send(top(), "3.0");
        run("wait 1", "tap btn_mrtz_phb", "wait 2");
        // 3.0 seconds is shown as minutes and whole seconds, 00:03.
        assertEquals("00:03", text("tv_my_cj"));
        assertTrue(text("tv_my_rank").matches("第\\d+名"));
        // With today's result in, the button offers tomorrow and cannot be tapped.
        assertEquals("明日再战", text("btn_start_text"));
        assertFalse(view("btn_start").isClickable());
    }

    @Test
    public void startButtonOpensTodaysChallenge() throws Exception {
        launch();
        run("tap btn_mine", "tap cb_xieyi", "tap btn_login_qr", "wait 3", "back", "tap btn_mrtz_phb", "wait 2", "tap btn_start");
        assertTrue(top() instanceof MrtzActivity);
        // The challenge's game type arrives as the mtype extra and must not be empty.
        assertFalse(top().getIntent().getStringExtra("mtype").isEmpty());
    }
}
