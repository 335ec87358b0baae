/*
 * Drives the app through the 反转开关 game to check two gates in front of play: the daily stamina
 * limit, and the VIP lock on its hard level. Both tests script taps and waits through the
 * inherited helpers (launch, run, view, text, top) and read the activity on top. winFzkg plays one
 * round to its finish panel by answering whichever grid is selected, and selected finds that grid
 * by walking the view tree. The first test must win exactly TiliManager.FREE_TIMES_PER_DAY rounds
 * before the next btn_again brings up the out-of-stamina float.
 */
package com.lz.localgamenxswxl;

import android.view.View;
import android.view.ViewGroup;

import com.lz.localgamenxswxl.activity.Games.Com.GameInterface;
import com.lz.localgamenxswxl.activity.Games.Fzkg.FzkgActivity;
import com.lz.localgamenxswxl.activity.Games.Fzkg.FzkgGridView;
import com.lz.localgamenxswxl.activity.Games.Intro.ModeIntroActivity;
import com.lz.localgamenxswxl.activity.Vip.CzVipActivity;
import com.lz.localgamenxswxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamenxswxl.utils.TiliManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StaminaTest extends AppTest {

    @Test
    public void outOfStaminaTheFloatOffersVipAndTheAdThatGivesThePlaysBack() throws Exception {
        launch();
        run("tap 反转开关", "tap 简单", "tap btn_start");
        // The first round is started by the btn_start tapped above and each later one by btn_again
        // on the finish panel, so after the loop the next btn_again meets the limit.
        for (int i = 0; i < TiliManager.FREE_TIMES_PER_DAY; i++) {
            if (i > 0) run("tap btn_again");
            winFzkg();
        }
        run("tap btn_again");
        assertEquals("今日体力已用完，看视频恢复体力", text("tv_title_1"));

        // the server stand-in never takes a payment: back from the VIP page (its own 返回, which runs its finish()) the float is still up
        run("tap btn_getvip", "wait 1");
        assertTrue(top() instanceof CzVipActivity);
        run("tap iv_back", "wait 1");
        assertTrue(top() instanceof FzkgActivity);
        assertNotNull(view("btn_ksp"));

        // The ad button gives plays back: the float closes, the game is dealt again and tl_fzkg
        // has stamina again.
        run("tap btn_ksp", "wait 1");
        assertNull(view("btn_ksp"));
        assertNotNull(view("btn_start"));   // the game is dealt again
        assertTrue(TiliManager.getInstance(top()).hasTili("tl_fzkg"));
    }

    @Test
    public void aLockedLevelOffersVipInsteadOfStartAndOpensOnceVip() throws Exception {
        launch();
        run("tap 反转开关", "tap 困难");
        // On the hard level the intro shows a lock and the VIP button where a free level has
        // btn_start.
        assertNull(view("btn_start"));
        assertNotNull(view("iv_lock"));

        run("tap btn_getvip", "wait 1");
        assertTrue(top() instanceof CzVipActivity);
        run("tap iv_back", "wait 1");
        assertTrue(top() instanceof ModeIntroActivity);
        assertNull(view("btn_start"));      // unpaid: still locked

        run("tap btn_getvip", "wait 1");
        // The VIP flag is set directly while the VIP page is open, in place of a payment, so the
        // intro reached again by iv_back finds the user VIP.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setIsVip(true);
        run("tap iv_back", "wait 1");
        assertNull(view("btn_getvip"));
        run("tap btn_start", "wait 1");
        assertTrue(top() instanceof FzkgActivity);
        // The chosen level reaches the game as the hardType extra, here "hard".
        assertEquals("hard", top().getIntent().getStringExtra("hardType"));
    }

    // answers every question right (the button opposite to the shown lock) until the finish panel shows
    private void winFzkg() throws Exception {
        run("tap btn_start");
        // At most 40 steps of 0.6 s each, so 24 s of device time; the loop ends as soon as
        // btn_again appears.
        for (int i = 0; i < 40 && view("btn_again") == null; i++) {
            FzkgGridView asked = selected(device.screen());
            if (asked != null) {
                // A lock image is answered with the open button, and any other image with the lock
                // button.
                run(asked.getImgType() == FzkgGridView.ImgType.Lock ? "tap btn_option_open" : "tap btn_option_lock");
            }
            run("wait 0.6");
        }
    }

    private static FzkgGridView selected(View v) {
        // Depth first, children in order: returns the first FzkgGridView in the Selected state, or
        // null when none is selected, for example between questions.
        if (v instanceof FzkgGridView && ((FzkgGridView) v).getGridStatus() == GameInterface.GridStatus.Selected) {
            return (FzkgGridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                FzkgGridView found = selected(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
