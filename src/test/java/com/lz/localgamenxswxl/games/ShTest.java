/*
 * Tests the 数回 loop puzzle through real touches on each line's touch strip. The first test draws
 * every answer line of the first level, holding back the last one for two seconds. It then checks
 * the finish against an earlier run seeded into the database, and checks that btn_again brings the
 * next level with a reset clock. The second test finds a non-answer line that no number view
 * counts, and checks that drawing it alongside the answer blocks the win until it is touched
 * again. startFirstLevel, lines and touch are shared by both tests.
 */
package com.lz.localgamenxswxl.games;

import android.view.ViewGroup;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.activity.Games.Sh.ShActivity;
import com.lz.localgamenxswxl.activity.Games.Sh.ShLineView;
import com.lz.localgamenxswxl.activity.Games.Sh.ShNumView;
import com.lz.localgamenxswxl.utils.db.DbService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ShTest extends AppTest {

    @Test
    public void levelIsWonByDrawingTheLoopTheNumbersAskFor() throws Exception {
        // The "sh"/"jingdian" keys match the ones the finish check at the end of this test is
        // given.
        DbService.getInstance(RuntimeEnvironment.getApplication()).insertLxjl("sh", "jingdian", 61); // an earlier, slower run
        startFirstLevel();

        // the answer lines of the level the game got, drawn with real touches; a user thinks before the last
        List<ShLineView> loop = lines(true);
        // All answer lines but the last. An empty answer list would make subList throw.
        for (ShLineView line : loop.subList(0, loop.size() - 1)) {
            touch(line);
        }
        run("wait 2");
        // The time is read before the final line and passed to the finish check.
        String clock = text("tv_time");
        touch(loop.get(loop.size() - 1));
        run("wait 3");

        assertFinishAfterASlowerRun("sh", "jingdian", clock);

        run("tap btn_again", "wait 1");
        assertNotNull("the next level waits for its start", view("btn_start"));
        assertEquals("00:00", text("tv_time"));
        assertTrue(((ViewGroup) view("fl_lines")).getChildCount() > 0);
    }

    @Test
    public void aLineOffTheLoopIsNoSolution() throws Exception {
        startFirstLevel();
        // a line off the loop between cells that show no number: only the one-loop rule refuses it
        ViewGroup numbers = (ViewGroup) view("fl_numbers");
        ShLineView stray = null;
        for (ShLineView line : lines(false)) {
            boolean counted = false;
            for (int i = 0; i < numbers.getChildCount(); i++) {
                // A line counts if any number view lists it among its lines. The OR carries over
                // all number views.
                counted |= ((ShNumView) numbers.getChildAt(i)).getArrLineV().contains(line);
            }
            // Only the first such line is kept.
            if (!counted && stray == null) {
                stray = line;
            }
        }
        assertNotNull(stray);

        // The stray line is drawn first, so it is on the board while the whole answer is
        // completed.
        touch(stray);
        for (ShLineView line : lines(true)) {
            touch(line);
        }
        run("wait 3");
        assertNull("still playing", view("btn_again"));

        // Touching the same strip a second time takes the line off; the win that follows depends
        // on it.
        touch(stray);
        run("wait 3");
        assertNotNull("won without it", view("btn_again"));
    }

    private void startFirstLevel() throws Exception {
        launch();
        run("tap 高阶");
        run("tap 数回", "tap btn_start", "wait 1", "tap btn_start");
        assertTrue(top() instanceof ShActivity);
    }

    private List<ShLineView> lines(boolean answer) {
        ViewGroup all = (ViewGroup) view("fl_lines");
        List<ShLineView> found = new ArrayList<>();
        for (int i = 0; i < all.getChildCount(); i++) {
            ShLineView line = (ShLineView) all.getChildAt(i);
            // true keeps the answer lines, false the rest.
            if (line.isCkAnswer() == answer) {
                found.add(line);
            }
        }
        return found;
    }

    /** A real touch on the line's touch strip. */
    private void touch(ShLineView line) {
        // The touch goes to the line's click strip, not to the ShLineView itself.
        device.touch(device.screen(), line.getClickV(), 0, 0);
    }
}
