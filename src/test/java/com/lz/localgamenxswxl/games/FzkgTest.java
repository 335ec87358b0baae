/*
 * Plays the easy round of the reverse-switch game. Each question is the cell that holds the
 * progress ring, and the test presses the opposite of its icon: open for the closed-lock icon,
 * lock for anything else. The loop stops when the right count reads 10 and fails if it needs more
 * than ten questions. The clock must then hold still for three seconds before the finish is
 * compared with the seeded slower run.
 */
package com.lz.localgamenxswxl.games;

import android.view.View;
import android.widget.ImageView;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Games.Fzkg.FzkgActivity;
import com.lz.localgamenxswxl.utils.db.DbService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FzkgTest extends AppTest {

    @Test
    public void easyRoundIsWonByPressingTheOppositeOfEachRingedIcon() throws Exception {
        DbService.getInstance(RuntimeEnvironment.getApplication()).insertLxjl("fzkg", "easy", 61); // an earlier, slower run
        launch();
        run("tap 反转开关", "tap btn_start", "tap btn_start");
        assertTrue(top() instanceof FzkgActivity);

        for (int question = 1; !text("tv_right_cnt").equals("10"); question++) {
            assertTrue("one right answer per question", question <= 10);
            // the question is the cell showing the ring; its icon is a closed or an open lock
            View cell = (View) view("progressV").getParent();
            int icon = shadowOf(((ImageView) cell.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
            // The 0.6 s wait lets the ring move on before its parent cell is read again.
            run(icon == R.mipmap.fzkg_img_lockon ? "tap btn_option_open" : "tap btn_option_lock", "wait 0.6");
        }
        String time = text("tv_time");
        run("wait 3");

        assertEquals(time, text("tv_time"));
        assertFinishAfterASlowerRun("fzkg", "easy", time);
    }
}
