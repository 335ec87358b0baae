/*
 * Plays the easy mirror-control game by reading the board from the screen. The JxckGridView
 * children of grids_box are placed in a grid by the sorted, distinct y and x values of their
 * centres, and each is labelled by its icon's resource name. The four cycle icons are read in
 * order, and the start and finish marks are assigned to their nearest rows. A depth-first walk
 * runs from column 0 of the start row to the last column of the finish row, stepping only onto the
 * cell whose icon follows the current one in the cycle. Its steps become mirrored button taps, and
 * afterwards the clock must hold still for six seconds before the finish is compared with the
 * seeded slower run.
 */
package com.lz.localgamenxswxl.games;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Games.Jxck.JxckActivity;
import com.lz.localgamenxswxl.activity.Games.Jxck.JxckGridView;
import com.lz.localgamenxswxl.utils.ScreenUtils;
import com.lz.localgamenxswxl.utils.db.DbService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JxckTest extends AppTest {

    @Test
    public void easyRoundIsWonByWalkingTheIconCycleWithMirroredButtons() throws Exception {
        DbService.getInstance(RuntimeEnvironment.getApplication()).insertLxjl("jxck", "easy", 61); // an earlier, slower run
        launch();
        run("tap 镜像操控", "tap btn_start", "tap btn_start");
        assertTrue(top() instanceof JxckActivity);
        // the start mark keeps its 26 dp, fitted once, after the board was set for stand-by and start
        assertEquals(ScreenUtils.getFitScreenSizeDp2Px(top(), 26), view("fl_start").getWidth());

        run("tap btn_option_left"); // takes the start
        // The board is read after the start tap, as it is laid out then.
        for (int move : Board.read(device.screen()).solve()) {
            run("tap " + Board.BUTTONS[move]);
        }
        String time = text("tv_time");
        run("wait 6");

        assertEquals(time, text("tv_time"));
        assertFinishAfterASlowerRun("jxck", "easy", time);
    }

    /** The board as shown: icons by row and column on the screen, the cycle row, the start and
     *  finish marks. */
    static class Board {
        /** The buttons are mirrored: up goes a row down, left goes a column right. */
        static final String[] BUTTONS = {"btn_option_up", "btn_option_down", "btn_option_left", "btn_option_right"};
        /**
         * STEPS[i] is the (row, column) change made by BUTTONS[i]: up adds a row, down removes
         * one, left adds a column and right removes one.
         */
        static final int[][] STEPS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

        View[][] cells;
        String[][] icons;
        List<String> cycle = new ArrayList<>();
        int startRow, finishRow;

        static Board read(View screen) {
            List<View> all = new ArrayList<>();
            ViewGroup box = (ViewGroup) Device.find(screen, "grids_box");
            // Spacers are skipped; only JxckGridView children count as cells.
            for (int i = 0; i < box.getChildCount(); i++) { // rows of cells and spacers
                ViewGroup row = (ViewGroup) box.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (row.getChildAt(j) instanceof JxckGridView) {
                        all.add(row.getChildAt(j));
                    }
                }
            }
            // TreeSets give sorted, distinct centres, so a cell's row and column are its centre's
            // index among them; cells in one row must share an exact centre y.
            TreeSet<Integer> ys = new TreeSet<>(), xs = new TreeSet<>();
            for (View cell : all) {
                ys.add(centre(cell)[1]);
                xs.add(centre(cell)[0]);
            }
            List<Integer> rows = new ArrayList<>(ys), cols = new ArrayList<>(xs);
            Board b = new Board();
            b.cells = new View[rows.size()][cols.size()];
            b.icons = new String[rows.size()][cols.size()];
            for (View cell : all) {
                int r = rows.indexOf(centre(cell)[1]), c = cols.indexOf(centre(cell)[0]);
                b.cells[r][c] = cell;
                // The prefix is stripped so that cell icons compare directly with the cycle
                // entries, which lose their own prefix below.
                b.icons[r][c] = image(cell.findViewById(R.id.iv_icon)).replace("jxck_img_", "");
            }
            for (int i = 0; i < 4; i++) {
                b.cycle.add(image(Device.find(screen, "iv_xunhuan_" + i)).replace("jxck_title_", ""));
            }
            // The marks are not cells, so each is given the row whose centre y is closest to its
            // own.
            b.startRow = nearest(rows, centre(Device.find(screen, "fl_start"))[1]);
            b.finishRow = nearest(rows, centre(Device.find(screen, "fl_finish"))[1]);
            return b;
        }

        String next(int r, int c) {
            // Wraps around, so the last cycle entry is followed by the first. An icon missing from
            // the cycle gives index -1, which also yields the first entry.
            return cycle.get((cycle.indexOf(icons[r][c]) + 1) % cycle.size());
        }

        boolean on(int r, int c) {
            return r >= 0 && r < icons.length && c >= 0 && c < icons[0].length;
        }

        /** The moves (indices into BUTTONS) from the start to the finish, each onto the next icon
         *  of the cycle. */
        List<Integer> solve() {
            List<Integer> moves = new ArrayList<>();
            // The walk starts at column 0 of the start row with nothing visited; if no path is
            // found, the test fails.
            assertTrue("a path along the cycle", walk(startRow, 0, new boolean[icons.length][icons[0].length], moves));
            return moves;
        }

        private boolean walk(int r, int c, boolean[][] seen, List<Integer> moves) {
            // The goal is the last column of the finish row, and it returns before the goal cell
            // is marked.
            if (r == finishRow && c == icons[0].length - 1) {
                return true;
            }
            seen[r][c] = true;
            for (int i = 0; i < STEPS.length; i++) {
                int nr = r + STEPS[i][0], nc = c + STEPS[i][1];
                // A step is taken only to an in-bounds, unvisited cell that shows the next icon in
                // the cycle.
                if (on(nr, nc) && !seen[nr][nc] && icons[nr][nc].equals(next(r, c))) {
                    moves.add(i);
                    if (walk(nr, nc, seen, moves)) {
                        return true;
                    }
                    // Backtracks: the failed move is dropped and the next direction is tried.
                    moves.remove(moves.size() - 1);
                }
            }
            // The cell is unmarked on failure, so that another path may still pass through it.
            seen[r][c] = false;
            return false;
        }

        private static int nearest(List<Integer> rows, int y) {
            int best = 0;
            for (int i = 1; i < rows.size(); i++) {
                // The strict comparison keeps the earlier row on a tie.
                if (Math.abs(rows.get(i) - y) < Math.abs(rows.get(best) - y)) {
                    best = i;
                }
            }
            return best;
        }

        private static String image(View v) {
            return v.getResources().getResourceEntryName(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId());
        }

        private static int[] centre(View v) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            return new int[]{at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
        }
    }
}
