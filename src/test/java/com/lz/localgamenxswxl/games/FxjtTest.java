/*
 * Plays the medium level of the reverse-arrow game with ten swipes on touchView, each direction
 * worked out by answer() from the drawables on screen. The 0.6 s pause after each swipe lets the
 * next card appear. After ten right answers and a wait, the finish is checked against the clock's
 * text, and btn_again must reset the right count to 0.
 */
package com.lz.localgamenxswxl.games;

import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.activity.Games.Fxjt.FxjtActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FxjtTest extends AppTest {

    @Test
    public void tenOppositeSwipesWinAndTheRunIsRecorded() throws Exception {
        launch();
        run("tap 反向箭头", "tap 中等", "tap btn_start");
        assertTrue(top() instanceof FxjtActivity);
        run("tap btn_start");
        TextView clock = (TextView) view("tv_time");
        for (int i = 0; i < 10; i++) {
            run("swipe touchView " + answer(), "wait 0.6");
        }
        assertEquals("10", text("tv_right_cnt"));
        run("wait 2.5");
        assertFinish("fxjt", "normal", clock.getText().toString());

        run("tap btn_again");
        assertNotNull(view("btn_start"));
        assertEquals("0", text("tv_right_cnt"));
    }

    /** The arrow as shown: a blue card asks for the opposite of its last arrow, an orange one of its first. */
    private String answer() {
        // Example: fxjt_jt_left1_up becomes left_up, which splits into left and up.
        String[] arrows = image("iv_jiantou").replace("fxjt_jt_", "").replace("1", "").split("_");
        // With that example, an orange background takes left and answers right; any other
        // background takes up and answers down.
        String arrow = image("iv_grid_bg").equals("fxjt_bg_orange") ? arrows[0] : arrows[arrows.length - 1];
        switch (arrow) {
            case "up": return "down";
            case "down": return "up";
            case "left": return "right";
            // Any arrow that is not up, down or left is answered with left.
            default: return "left";
        }
    }

    private String image(String id) {
        int res = shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
        return top().getResources().getResourceEntryName(res);
    }
}
