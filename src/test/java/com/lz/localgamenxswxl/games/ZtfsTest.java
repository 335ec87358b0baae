/*
 * Plays one easy round of 正听反说 (ztfs). It captures every MediaPlayer the app creates, keeps the
 * sounds whose resource names start with "tyzw_" as the names heard, and taps their pictures in
 * reverse order. It then checks that the record count in the database grew by one and that the
 * shown last, best and average times match the stored milliseconds. picture turns a spoken name
 * into a mipmap id through its index in NAMES, and grid finds the board cell that shows that id.
 */
package com.lz.localgamenxswxl.games;

import android.view.View;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.activity.Games.Ztfs.ZtfsGridView;
import com.lz.localgamenxswxl.bean.LxjlBean;
import com.lz.localgamenxswxl.utils.db.DbService;
import com.lz.localgamenxswxl.view.GridsLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ZtfsTest extends AppTest {

    /** The spoken names in the order of their pictures tyzw_animal1..8, tyzw_fv1..8, tyzw_others1..8. */
    private static final List<String> NAMES = Arrays.asList(
            "xiaogou", "xiaoji", "huli", "laoshu", "xiaozhu", "qingwa", "pangxie", "qie",
            "xiangjiao", "baocai", "shanzhu", "xigua", "caomei", "hamigua", "mihoutao", "taozi",
            "paiqiu", "xingxing", "zhishi", "woniu", "pisa", "fantuan", "shizhong", "bijiben");

    /**
     * Filled by the create listener in creation order, which gives the order in which names were
     * heard.
     */
    private final List<ShadowMediaPlayer> played = new ArrayList<>();

    @Test
    public void namesTappedInReverseOfWhatWasHeardWinAndAreRecorded() throws Exception {
        launch();
        // The listener is set after launch, so players created during launch are never recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
        run("tap 进阶", "wait 1");
        run("tap 正听反说", "tap btn_start", "tap btn_start", "wait 3");
        // The run count before this round, compared with the count after the win.
        int runs = records().getTotalTimes();

        List<String> heard = heardNames();
        assertEquals(3, heard.size()); // easy: three names
        for (int i = heard.size() - 1; i >= 0; i--) {
            tap(grid(picture(heard.get(i))));
        }
        run("wait 2");

        LxjlBean record = records();
        assertEquals(runs + 1, record.getTotalTimes());
        assertTrue(record.getLastCj() > 0); // milliseconds from the last name to the last tap
        // Stored milliseconds are shown as float seconds: 2345 becomes "2.345s", and 3000 becomes
        // "3.0s".
        assertEquals(record.getLastCj() / 1000f + "s", text("tv_time"));
        assertEquals(record.getBestCj() / 1000f + "s", text("tv_best_cj"));
        assertEquals(record.getAvgCj() / 1000f + "s", text("tv_avg_cj"));

        run("tap btn_again");
        assertNotNull(view("btn_start"));
    }

    private LxjlBean records() {
        return DbService.getInstance(top()).queryLxjl("ztfs", "easy");
    }

    private List<String> heardNames() {
        List<String> names = new ArrayList<>();
        for (ShadowMediaPlayer p : played) {
            String name = top().getResources().getResourceEntryName(p.getSourceResId());
            // Other sounds are skipped. substring(5) drops the five-character "tyzw_" prefix,
            // leaving a key of NAMES.
            if (name.startsWith("tyzw_")) {
                names.add(name.substring(5));
            }
        }
        return names;
    }

    private int picture(String name) {
        // A name missing from NAMES gives -1, which yields "tyzw_animal0". getIdentifier then
        // returns 0, and grid fails unless a cell has that id.
        int i = NAMES.indexOf(name);
        // Eight pictures per group. "woniu" is index 19, giving group 19/8 = 2 and number 19%8+1 =
        // 4, so "tyzw_others4".
        String picture = "tyzw_" + new String[]{"animal", "fv", "others"}[i / 8] + (i % 8 + 1);
        return top().getResources().getIdentifier(picture, "mipmap", top().getPackageName());
    }

    private ZtfsGridView grid(int picture) {
        // Returns the first cell showing that picture. The AssertionError below means a heard name
        // has no picture on the board.
        for (View cell : ((GridsLayout) view("grids_box")).getChilds()) {
            if (((ZtfsGridView) cell).getImgId() == picture) {
                return (ZtfsGridView) cell;
            }
        }
        throw new AssertionError("a picture heard is not on the board");
    }
}
