/*
 * Plays one round of the reverse sliding puzzle 逆向华容道 (nxhrd) end to end with real touches, then
 * checks that the result is recorded and that btn_again resets the board. board reads the live
 * tile views into a row-by-row array and fills a number-to-view map, which the test then uses for
 * its taps. The target layout comes from a private field of NxhrdView, read by reflection. solve
 * finds a shortest sequence of tiles to tap, breadth-first. The step counter must equal that
 * sequence's length.
 */
package com.lz.localgamenxswxl.games;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.activity.Games.Nxhrd.NxhrdActivity;
import com.lz.localgamenxswxl.activity.Games.Nxhrd.NxhrdView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class NxhrdTest extends AppTest {

    @Test
    public void slidingTheOrderedBoardIntoTheTargetWinsAndTheRunIsRecorded() throws Exception {
        launch();
        // the tile lies past the screen's right edge: the 进阶 tab scrolls to it
        run("tap 进阶", "tap 逆向华容道", "tap btn_start");
        assertTrue(top() instanceof NxhrdActivity);
        run("tap btn_start");
        // The TextView is held here but its text is read only after the win and the wait, so the
        // finish check sees the time shown once the round has ended.
        TextView clock = (TextView) view("tv_time");
        Map<String, View> tiles = new HashMap<>();
        String[] board = board(tiles);
        assertEquals("1,2,3,4,5,6,7,8,*", String.join(",", board));
        // the target is drawn as a picture (iv_target); its numbers are read from the board view
        Field target = NxhrdView.class.getDeclaredField("mTargetBoardString");
        target.setAccessible(true);
        // The target must use the same comma format and "*" blank as board's output. If it cannot
        // be reached from the start board, solve's queue empties and remove() throws
        // NoSuchElementException.
        List<String> moves = solve(board, ((String) target.get(view("hrdView"))).split(","));
        for (String tile : moves) {
            // The map holds view objects, not positions, so a tile's entry stays valid after it
            // slides.
            device.touch(device.screen(), tiles.get(tile), 0, 0);
            device.settle(300);
        }
        // Each tap is one step, so a shortest solution's length is exactly the counter's value.
        assertEquals(String.valueOf(moves.size()), text("tv_step"));
        run("wait 1.5");
        assertFinish("nxhrd", "lv3", clock.getText().toString());

        run("tap btn_again");
        assertNotNull(view("btn_start"));
        assertEquals("0", text("tv_step"));
    }

    /** The tiles as laid out, row by row, "*" for the blank; tiles by their number. */
    private String[] board(Map<String, View> tiles) {
        ViewGroup panel = (ViewGroup) ((ViewGroup) view("hrdView")).getChildAt(0);
        TreeSet<Integer> lefts = new TreeSet<>();
        TreeSet<Integer> tops = new TreeSet<>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            TextView tile = (TextView) panel.getChildAt(i);
            // The blank is the child with empty text. It gets no entry, so its cell keeps the "*"
            // from the fill below.
            if (tile.getText().length() > 0) {
                tiles.put(tile.getText().toString(), tile);
                lefts.add(tile.getLeft());
                tops.add(tile.getTop());
            }
        }
        // The grid size is the number of distinct left and top edges. This needs every row and
        // column to hold at least one numbered tile: eight tiles in a 3×3 board give 3 and 3.
        String[] board = new String[lefts.size() * tops.size()];
        Arrays.fill(board, "*");
        for (View tile : tiles.values()) {
            // headSet(x).size() counts the distinct edges strictly below x, which is the column or
            // row index. A tile at top 100, left 200 among {0,100,200} lands in cell 1*3+2 = 5.
            int cell = tops.headSet(tile.getTop()).size() * lefts.size() + lefts.headSet(tile.getLeft()).size();
            board[cell] = ((TextView) tile).getText().toString();
        }
        return board;
    }

    /** The tiles to tap, next to the blank, from one board to the other (breadth-first). */
    private List<String> solve(String[] from, String[] to) {
        // The board is assumed square: 9 cells give n = 3.
        int n = (int) Math.sqrt(from.length);
        String start = String.join(",", from);
        String goal = String.join(",", to);
        Map<String, String> prev = new HashMap<>();
        Deque<String> queue = new ArrayDeque<>();
        // prev records each board reached with its predecessor. The start's null ends the
        // backtracking walk below.
        prev.put(start, null);
        queue.add(start);
        while (!prev.containsKey(goal)) {
            String[] s = queue.remove().split(",");
            int b = Arrays.asList(s).indexOf("*");
            for (int j : new int[]{b - n, b + n, b - 1, b + 1}) {
                // The same-row or same-column test drops horizontal neighbours that wrap. With n =
                // 3 and the blank at 3 (row 1, column 0), j = 2 is row 0, column 2 and is
                // rejected.
                if (j >= 0 && j < s.length && (j / n == b / n || j % n == b % n)) {
                    String[] t = s.clone();
                    t[b] = s[j];
                    t[j] = "*";
                    String next = String.join(",", t);
                    // Breadth-first order means the first predecessor stored lies on a shortest
                    // path, so later ones are ignored.
                    if (!prev.containsKey(next)) {
                        prev.put(next, String.join(",", s));
                        queue.add(next);
                    }
                }
            }
        }
        List<String> moves = new ArrayList<>();
        for (String s = goal; prev.get(s) != null; s = prev.get(s)) {
            // The tile tapped is the one the predecessor holds where the blank now sits. If prev
            // has "5" at index 4 and s has "*" at 4, "5" was tapped.
            moves.add(prev.get(s).split(",")[Arrays.asList(s.split(",")).indexOf("*")]);
        }
        // The backtrack collects moves from the goal back to the start, so the list is reversed
        // into play order.
        Collections.reverse(moves);
        return moves;
    }
}
