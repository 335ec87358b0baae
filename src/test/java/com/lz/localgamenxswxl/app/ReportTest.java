/*
 * Each test writes its data first, then opens the report with btn_report and waits 2 s. The daily
 * challenge data comes from DailyUpload after a QR login; the records come from rows written
 * straight into DbService with insertLxjl(game, level, seconds).
 */
package com.lz.localgamenxswxl.app;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.utils.db.DbService;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The report: the daily challenge's week and month from the server, the local practice records
 * table and its three tabs.
 */
public class ReportTest extends AppTest {

    @Test
    public void reportShowsTodaysDailyChallengeInTheWeekAndMonth() throws Exception {
        launch();
        run("tap btn_mine", "tap cb_xieyi", "tap btn_login_qr", "wait 3", "back");
        DailyUpload.send(top(), "75.0");
        run("wait 1", "tap btn_report", "wait 2");
        assertEquals(String.valueOf(LocalDate.now().getMonthValue()), text("tv_mrtz_month"));
        // 75.0 seconds is 1 minute and 15 seconds, shown as 01:15.
        assertEquals("01:15", text("tv_mrtz_today_cj"));
        // One day has a result, today.
        assertEquals("1", text("tv_mrtz_days"));
        assertNotNull("today is checked in", view("iv_today_star"));
    }

    @Test
    public void recordsTableShowsLocalRecordsAndSwitchesWithItsTabs() throws Exception {
        launch();
        DbService.getInstance(top()).insertLxjl("fzkg", "easy", 30);
        // 数回 records under its own levels
        DbService.getInstance(top()).insertLxjl("sh", "jingdian", 125);
        run("tap btn_report", "wait 2");
        // Each cell's id joins the field, the level and the game, as in tv_times_easy_fzkg; a
        // level with no records shows --.
        assertEquals("1", text("tv_times_easy_fzkg"));
        assertEquals("00:30", text("tv_bestcj_easy_fzkg"));
        assertEquals("--", text("tv_times_normal_fzkg"));
        assertNull(view("tv_times_jingdian_sh"));

        run("tap tab_gaojie");
        // Only the selected tab's games are in the table; the other tabs' cells are not in the
        // view tree, so view returns null.
        assertNull(view("tv_times_easy_fzkg"));
        assertEquals("1", text("tv_times_jingdian_sh"));
        // 125 seconds is 2 minutes and 5 seconds, shown as 02:05.
        assertEquals("02:05", text("tv_lastcj_jingdian_sh"));
        assertEquals("--", text("tv_times_fengwo_sh"));

        run("tap tab_jinjie");
        assertNull(view("tv_times_jingdian_sh"));
        assertEquals("--", text("tv_times_lv3_nxhrd"));
    }
}
