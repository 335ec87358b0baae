/*
 * Checks the daily challenge end to end for a test user id. A game left after three seconds must
 * not close the challenge opened next. The challenge's intent is then relaunched with its extras
 * but switched to easy ztfs, whose board the test can win. The win comes from reading the game
 * view's private answer list by reflection and touching the matching pictures until the list is
 * empty. The result posted to AppServer for this user must carry the card's type and the shown
 * time, and the rank page and the home page must both show that time with a disabled start button.
 */
package com.lz.localgamenxswxl.games;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.activity.Games.Mrtz.MrtzActivity;
import com.lz.localgamenxswxl.activity.Games.Mrtz.MrtzRankActivity;
import com.lz.localgamenxswxl.activity.Games.Ztfs.ZtfsGameView;
import com.lz.localgamenxswxl.activity.Games.Ztfs.ZtfsGridView;
import com.lz.localgamenxswxl.activity.Index.IndexActivity;
import com.lz.localgamenxswxl.utils.AccountManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MrtzTest extends AppTest {

    // numeric like the app's user ids (DbService compares it unquoted); its own, so other tests still see "--"
    private static final String USER = "905";

    @Test
    public void dailyChallengeWonIsSentAndClosesTheCardAndTheRank() throws Exception {
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).putString("userid", USER);
        launch();
        // a game left after 3 s (intro's start, then the game's): the daily challenge opened next must not close
        run("tap 反转开关", "tap btn_start", "tap btn_start", "wait 3", "back", "back");
        run("tap btn_mrtz_start", "wait 1");
        assertTrue(top() instanceof MrtzActivity);
        assertFalse(top().isFinishing());
        Intent card = top().getIntent();
        // The card's own intent names a game type before the test replaces it.
        assertFalse(card.getStringExtra("mtype").isEmpty());

        // the card's extras with a game whose board can be read: 正听反说, easy (three names)
        run("back");
        // Copying the card's intent keeps its other extras, cjType among them, which the sent
        // result must echo.
        top().startActivity(new Intent(card).putExtra("mtype", "ztfs").putExtra("hardType", "easy"));
        run("wait 1", "tap btn_start", "wait 6");
        winZtfs();
        run("wait 2");
        // sec() drops the s suffix; BigDecimal.compareTo ignores scale, so 12.3 and 12.30 compare
        // equal.
        BigDecimal time = sec(text("tv_time"));

        Map<String, Object> sent = mine();
        assertNotNull(sent);
        assertEquals("ztfs", sent.get("mtype"));
        assertEquals("easy", sent.get("hardtype"));
        assertEquals(card.getIntExtra("cjType", -1), sent.get("cjtype"));
        assertEquals(0, time.compareTo(new BigDecimal((String) sent.get("cj"))));

        run("tap btn_phb", "wait 1");
        assertTrue(top() instanceof MrtzRankActivity);
        assertEquals(0, time.compareTo(sec(text("tv_my_cj"))));
        assertEquals("明日再战", text("btn_start_text"));
        assertFalse(view("btn_start").isClickable());

        run("back", "wait 1");
        assertTrue(top() instanceof MrtzActivity);   // the clock check keeps the finished challenge open
        run("back", "wait 1");
        assertTrue(top() instanceof IndexActivity);
        assertEquals(0, time.compareTo(sec(text("tv_mrtz_mycj"))));
        assertEquals("明日再战", text("btn_mrtz_start_text"));
        assertFalse(view("btn_mrtz_start").isClickable());
    }

    private static BigDecimal sec(String shown) {
        return new BigDecimal(shown.replace("s", ""));
    }

    private Map<String, Object> mine() {
        // Returns the first result whose userid matches this test's id, or null if none was sent.
        for (Map<String, Object> e : AppServer.mrtzResults()) if (USER.equals(e.get("userid"))) return e;
        return null;
    }

    // taps the named pictures in the order the game expects (the reverse of what was spoken)
    @SuppressWarnings("unchecked")
    private void winZtfs() throws Exception {
        ZtfsGameView game = find(top().getWindow().getDecorView(), ZtfsGameView.class).get(0);
        Field f = ZtfsGameView.class.getDeclaredField("listPicsAnswer");
        f.setAccessible(true);
        List<ZtfsGameView.PicBean> answers = (List<ZtfsGameView.PicBean>) f.get(game);
        // Each pass taps the first expected picture; the loop ends once the game has emptied the
        // list.
        while (!answers.isEmpty()) {
            int img = answers.get(0).getImgId();
            for (ZtfsGridView grid : find(game, ZtfsGridView.class)) {
                if (grid.getImgId() == img) {
                    // Every grid cell showing that image is touched.
                    device.touch(device.screen(), grid, 0, 0);
                }
            }
            // The short wait lets the game handle the tap before the list is read again.
            run("wait 0.2");
        }
    }

    private static <T> List<T> find(View v, Class<T> cls) {
        List<T> found = new ArrayList<>();
        // Collects depth first in child order, v included, so get(0) is the first match in the
        // tree.
        if (cls.isInstance(v)) found.add(cls.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(find(((ViewGroup) v).getChildAt(i), cls));
        }
        return found;
    }
}
