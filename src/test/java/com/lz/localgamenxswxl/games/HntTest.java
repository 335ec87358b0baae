/*
 * Drives the Tower of Hanoi at its first high level, three discs on pillar 1; a move is a tap on
 * the source pillar, then on the target pillar. One test solves it recursively onto pillar 3 and
 * checks that the hnt/lv3 record gains one run, with last, best and average times matching the
 * page. The other test makes a refused move, leaves for another game and comes back to the board
 * and clock as they were left. It then finishes the tower and checks the recorded last time.
 */
package com.lz.localgamenxswxl.games;

import android.view.View;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.bean.LxjlBean;
import com.lz.localgamenxswxl.utils.DateTimeUtil;
import com.lz.localgamenxswxl.utils.db.DbService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HntTest extends AppTest {

    @Test
    public void towerMovedToTheThirdPillarWinsAndIsRecorded() throws Exception {
        openLevel3();
        int runs = records().getTotalTimes();
        // Three discs from pillar 1 to pillar 3 via pillar 2: seven moves.
        solve(3, 1, 3, 2);
        String played = text("tv_time"); // the game's clock, stopped as the last disc landed
        run("wait 2");

        LxjlBean record = records();
        assertEquals(runs + 1, record.getTotalTimes());
        assertEquals(played, DateTimeUtil.second2TimeSecond(record.getLastCj()));
        // The clock shows the same time two seconds later, so it stopped on the win.
        assertEquals(played, text("tv_time"));
        assertEquals(DateTimeUtil.second2TimeSecond(record.getBestCj()), text("tv_best_cj"));
        assertEquals(DateTimeUtil.second2TimeSecond(record.getAvgCj()), text("tv_avg_cj"));

        run("tap btn_again");
        assertNotNull(view("btn_start"));
        assertEquals("00:00", text("tv_time"));
    }

    @Test
    public void aWrongMoveIsRefusedAndAGameLeftForAnotherResumesWithItsTime() throws Exception {
        openLevel3();
        move(1, 3);
        // After the first move, disc 1 is on pillar 3 and disc 2 tops pillar 1; disc 2 may not go
        // onto the smaller disc 1, so it stays on pillar 1.
        move(1, 3); // disc 2 onto disc 1: refused
        assertOn(1, "tv_hnt_2");
        run("wait 3");
        String left = text("tv_time");

        run("back", "back"); // home, to play a round of the listening game meanwhile
        open("进阶", "正听反说");
        run("tap btn_start", "wait 3", "back", "back");
        open("高阶", "汉诺塔");
        assertNull(view("btn_start")); // it resumes at once
        assertEquals(left, text("tv_time"));
        assertOn(3, "tv_hnt_1");
        // From disc 1 on pillar 3: disc 2 goes to pillar 2, disc 1 onto it, disc 3 to pillar 3,
        // then the two-disc tower moves from pillar 2 to pillar 3 via pillar 1.
        move(1, 2);
        move(3, 2);
        move(1, 3);
        solve(2, 2, 3, 1);
        String played = text("tv_time");
        run("wait 2");

        // The clock kept running from the resumed time, so the finish is later than the time left.
        assertTrue(seconds(played) > seconds(left));
        assertEquals(played, text("tv_time"));
        // The stored last time, in seconds, equals the clock shown at the finish.
        assertEquals(seconds(played), records().getLastCj());
    }

    private void openLevel3() throws Exception {
        launch();
        open("高阶", "汉诺塔"); // the intro's start: its first level, 3 discs
        run("tap btn_start");
    }

    private void open(String section, String game) throws Exception {
        run("tap " + section, "wait 1");
        run("tap " + game, "tap btn_start");
    }

    private LxjlBean records() {
        return DbService.getInstance(top()).queryLxjl("hnt", "lv3");
    }

    private void solve(int discs, int from, int to, int via) throws Exception {
        if (discs > 0) {
            // Moves the discs - 1 smaller discs onto via, the largest onto to, then the smaller
            // discs back on top; n discs take 2^n - 1 moves.
            solve(discs - 1, from, via, to);
            move(from, to);
            solve(discs - 1, via, to, from);
        }
    }

    private void move(int from, int to) throws Exception {
        run("tap fl_zhuzi" + from, "tap fl_zhuzi" + to);
    }

    private void assertOn(int pillar, String disc) {
        // A disc counts as on a pillar when the two centres lie within 2 pixels of each other.
        assertEquals(centreX("fl_zhuzi" + pillar), centreX(disc), 2);
    }

    private int centreX(String id) {
        View v = view(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[0] + v.getWidth() / 2;
    }
}
