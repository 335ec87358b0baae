/*
 * Checks the home page's header buttons, the level tabs over the horizontal scroll view, and the
 * avatar and VIP badge through a login and a logout. resId reads which resource an ImageView's
 * drawable was created from, so pictures are compared by resource id.
 */
package com.lz.localgamenxswxl.app;

import android.widget.ImageView;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Index.HelpActivity;
import com.lz.localgamenxswxl.activity.Index.IndexActivity;
import com.lz.localgamenxswxl.activity.Index.story.StoryActivity;
import com.lz.localgamenxswxl.activity.Mine.MineActivity;
import com.lz.localgamenxswxl.activity.Report.ReportActivity;
import com.lz.localgamenxswxl.activity.Vip.CzVipActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    @Test
    public void headerButtonsOpenTheirPages() throws Exception {
        launch();
        // Each pair is a button id and the activity it must open; back after each one returns
        // home, so the next tap starts from IndexActivity.
        Object[][] buttons = {{"btn_mine", MineActivity.class}, {"fl_vip", CzVipActivity.class},
                {"btn_help", HelpActivity.class}, {"btn_story", StoryActivity.class}, {"btn_report", ReportActivity.class}};
        for (Object[] b : buttons) {
            run("tap " + b[0]);
            assertEquals(b[1], top().getClass());
            run("back");
            assertTrue(top() instanceof IndexActivity);
        }
    }

    @Test
    public void tabsScrollToTheirSectionsAndScrollingMovesTheTab() throws Exception {
        launch();
        run("tap tab_jinjie", "wait 1");
        int x = view("scrollview").getScrollX();
        // the jinjie section starts on screen, its left edge short of the screen's
        assertTrue(x > 0 && view("fl_jinjie").getLeft() - x > 0);
        assertTrue(view("tab_jinjie").isSelected());

        run("tap tab_gaojie", "wait 1");
        // Tapping the gaojie tab scrolls to the far right: no further rightward scroll is
        // possible.
        assertFalse(view("scrollview").canScrollHorizontally(1));
        assertTrue(view("tab_gaojie").isSelected());

        // Scrolling by hand moves the selected tab too: back at offset 0 rumen is selected, and
        // scrolling to the end selects gaojie again.
        run("swipe scrollview right", "wait 1");
        assertEquals(0, view("scrollview").getScrollX());
        assertTrue(view("tab_rumen").isSelected());
        run("swipe scrollview left", "wait 1");
        assertTrue(view("tab_gaojie").isSelected());
    }

    @Test
    public void avatarAndVipBadgeFollowTheLogin() throws Exception {
        launch();
        assertEquals(R.mipmap.mrtx, resId("iv_user_head"));
        assertEquals(R.mipmap.index_vip_g, resId("iv_vip_status"));

        // Logs in by QR from the Mine page, then back returns home, where the header now shows the
        // logged-in state.
        run("tap btn_mine", "tap cb_xieyi", "tap btn_login_qr", "wait 3", "back", "wait 1");
        assertNotEquals(R.mipmap.mrtx, resId("iv_user_head"));   // the server's avatar
        assertEquals(R.mipmap.index_vip_g, resId("iv_vip_status")); // the server never makes anyone VIP

        // Logging out brings the default avatar back.
        run("tap btn_mine", "tap btn_logout", "back");
        assertEquals(R.mipmap.mrtx, resId("iv_user_head"));
    }

    private int resId(String id) {
        // Robolectric's drawable shadow records the resource id a drawable was made from, so an
        // avatar not made from R.mipmap.mrtx shows up as a different id.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }
}
