/*
 * Checks the first screens: the launcher opens IndexActivity with the daily challenge card filled
 * from the server, and a game tile opens ModeIntroActivity with that game's name and its level
 * rows.
 */
package com.lz.localgamenxswxl;

import android.widget.LinearLayout;

import com.lz.localgamenxswxl.activity.Games.Intro.ModeIntroActivity;
import com.lz.localgamenxswxl.activity.Index.IndexActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsHomeWithDailyChallengeFromServer() throws Exception {
        assertTrue(launch() instanceof IndexActivity);
        // the all-server best comes from the stand-in's made-up players; nobody has played today here
        assertTrue(text("tv_mrtz_qwzj").matches("[0-9.]+s|\\d+:\\d+"));
        assertEquals("--", text("tv_mrtz_mycj"));
        assertEquals("开始挑战", text("btn_mrtz_start_text"));
        assertTrue(view("btn_mrtz_start").isClickable());
    }

    @Test
    public void tappingAGameTileOpensItsIntroWithLevels() throws Exception {
        launch();
        run("tap 镜像操控");
        assertTrue(top() instanceof ModeIntroActivity);
        assertEquals("镜像操控", text("tv_name"));
        // The intro lists three rows in ll_type_list for this game.
        assertEquals(3, ((LinearLayout) view("ll_type_list")).getChildCount());
    }
}
