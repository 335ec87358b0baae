/*
 * Solves the top-level black-and-white inversion board, 5 by 5, against its target picture. Each
 * of the 25 discs is compared with the target bitmap's pixel at the disc's centre, taken relative
 * to the board's origin. A disc counts as differing when the pixel's darkness disagrees with
 * whether its black view shows. presses() finds the fewest taps that clear every difference,
 * assuming a tap flips a disc and its four neighbours. The test makes those taps, checks that no
 * win shows early, and keeps the clock from before the last tap for the finish check.
 */
package com.lz.localgamenxswxl.games;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Games.Hbnb.HbnbActivity;
import com.lz.localgamenxswxl.utils.db.DbService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // the target picture is read from its pixels
public class HbnbTest extends AppTest {

    @Test
    public void roundIsWonByTurningTheBoardIntoTheTargetPicture() throws Exception {
        DbService.getInstance(RuntimeEnvironment.getApplication()).insertLxjl("hbnb", "lv5", 61); // an earlier, slower run
        launch();
        run("tap 高阶");
        run("tap 黑白逆变", "tap btn_start", "tap btn_start");
        assertTrue(top() instanceof HbnbActivity);

        // the discs whose colour differs from the target picture, a drawn snapshot of the board
        int[] board = new int[2], at = new int[2];
        view("grids_box").getLocationInWindow(board);
        Bitmap target = ((BitmapDrawable) ((ImageView) view("iv_target")).getDrawable()).getBitmap();
        boolean[] differ = new boolean[25];
        for (int i = 0; i < differ.length; i++) {
            View cell = (View) view("fl_holder#" + (i + 1)).getParent();
            cell.getLocationInWindow(at);
            // The cell's window position minus the board's gives its place in the target bitmap,
            // read at the cell's centre.
            int pixel = target.getPixel(at[0] - board[0] + cell.getWidth() / 2, at[1] - board[1] + cell.getHeight() / 2);
            // A red channel below 128 counts as black; differ is true when the target and the disc
            // disagree.
            differ[i] = (Color.red(pixel) < 128) != cell.findViewById(R.id.blackV).isShown();
        }
        String clock = null;
        for (int i : presses(differ, 5)) {
            assertNull("no win before the board matches the target", view("btn_again"));
            // Overwritten on each pass, so after the loop it holds the clock read just before the
            // final tap.
            clock = text("tv_time");
            run("tap fl_holder#" + (i + 1), "wait 0.5");
        }
        run("wait 3");

        // the time the clock showed before the last press, or a second more
        assertFinishAfterASlowerRun("hbnb", "lv5", clock);

        run("tap btn_again");
        assertNotNull("a new board waits for its start", view("btn_start"));
        assertEquals("00:00", text("tv_time"));
    }

    /**
     * The fewest cells to press (at least one), row by row: the first row is tried every way, each
     * later row clears the row above.
     */
    private static List<Integer> presses(boolean[] differ, int n) {
        List<Integer> fewest = null;
        // For n = 5, this tries the 32 first-row patterns. Once the first row is fixed, every
        // later press is forced, because each cell below the top row is pressed exactly when the
        // cell above it still differs.
        for (int first = 0; first < 1 << n; first++) {
            boolean[] left = differ.clone();
            List<Integer> taps = new ArrayList<>();
            for (int i = 0; i < n * n; i++) {
                // Example: first = 5, binary 00101, presses cells 0 and 2 of the top row.
                if (i < n ? (first >> i & 1) == 1 : left[i - n]) {
                    taps.add(i);
                    for (int[] d : new int[][]{{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                        int r = i / n + d[0], c = i % n + d[1];
                        // A press flips the cell itself and each of its up to four orthogonal
                        // neighbours that lie inside the grid.
                        if (r >= 0 && r < n && c >= 0 && c < n) left[r * n + c] = !left[r * n + c];
                    }
                }
            }
            boolean done = true;
            for (boolean b : left) done &= !b;
            // An empty tap list is skipped, so at least one press is always returned, even when
            // the board already matches.
            if (done && !taps.isEmpty() && (fewest == null || taps.size() < fewest.size())) {
                fewest = taps;
            }
        }
        assertNotNull("the target can be reached", fewest);
        return fewest;
    }
}
