/*
 * Robolectric tests that drive TiliManager, NoTiliFloatView, TimerManager, DbService and AntiShake
 * directly, using the application context where one is needed. Time moves only when idle advances
 * the main looper, so handler ticks and the AntiShake window are checked at exact moments. The
 * AppTest base resets the singletons before each test.
 */
package com.lz.localgamenxswxl;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.lz.localgamenxswxl.activity.Index.NoTiliFloatView;
import com.lz.localgamenxswxl.bean.LxjlBean;
import com.lz.localgamenxswxl.bean.UserAccountBean;
import com.lz.localgamenxswxl.utils.AccountManager;
import com.lz.localgamenxswxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamenxswxl.utils.TiliManager;
import com.lz.localgamenxswxl.utils.TimerManager;
import com.lz.localgamenxswxl.utils.db.DbService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules under the stamina, timer, record and tap gates, through the classes as the app calls them.
 */
public class RulesTest extends AppTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void staminaIsUnlimitedForVipAndAfterTheDaysAdsOnlyVipIsOffered() {
        TiliManager tili = TiliManager.getInstance(ctx);
        // Three plays in one scene use up the free count, so hasTili turns false.
        for (int i = 0; i < TiliManager.FREE_TIMES_PER_DAY; i++) tili.cutTili("tl_hnt");
        assertFalse(tili.hasTili("tl_hnt"));
        // Setting the stored VIP flag makes hasTili true despite the used-up count; it is cleared
        // again so the ad checks below run as a non-VIP user.
        SharedPreferencesUtil.getInstance(ctx).setIsVip(true);
        assertTrue(tili.hasTili("tl_hnt"));
        SharedPreferencesUtil.getInstance(ctx).setIsVip(false);

        for (int i = 0; i < TiliManager.AD_TIMES_PER_DAY; i++) {
            // Each tap on btn_ksp is expected to count one ad for the scene; after
            // AD_TIMES_PER_DAY taps the ad choice is hidden.
            NoTiliFloatView offer = noTiliFloat("tl_hnt");
            assertEquals(View.VISIBLE, offer.findViewById(R.id.ll_ad_vip).getVisibility());
            offer.findViewById(R.id.btn_ksp).performClick();
            // Runs whatever the tap queued on the main looper within 100 ms.
            idle(100);
        }
        NoTiliFloatView offer = noTiliFloat("tl_hnt");
        assertEquals(View.GONE, offer.findViewById(R.id.ll_ad_vip).getVisibility());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.ll_vip).getVisibility());
        // another scene still has its ads
        assertEquals(View.VISIBLE, noTiliFloat("tl_sh").findViewById(R.id.ll_ad_vip).getVisibility());
    }

    @Test
    public void timerKeepsItsCountWhenStoppedAndRestartsFromZero() {
        TimerManager timer = TimerManager.getInstance();
        List<Integer> ticks = new ArrayList<>();
        // ticks::add records every value handed to onChanged.
        timer.setListener(ticks::add);
        timer.start();
        idle(3000);
        timer.stop();
        // Two more seconds after stop prove that no tick survived it.
        idle(2000);
        assertEquals(Arrays.asList(1, 2, 3), ticks);
        assertEquals(3, timer.getSec());       // read by passLevel after the stop

        timer.start();
        // start zeroes the kept count at once, before any tick.
        assertEquals(0, timer.getSec());
        idle(1000);
        assertEquals(1, timer.getSec());

        timer.stop();
        timer.stop();                          // stopped again (a new deal, a closed page): cleared
        assertEquals(0, timer.getSec());
        timer.start();
        idle(2000);
        timer.stop();
        timer.setListener(sec -> { });         // a new game view: cleared
        assertEquals(0, timer.getSec());
    }

    @Test
    public void recordsKeepBestAverageAndLastPerUser() throws Exception {
        DbService db = DbService.getInstance(ctx);
        // login switches the stored user, and the record queries below see only that user's rows.
        login("901");
        db.insertLxjl("hnt", "lv3", 9);
        SystemClock.sleep(1100);               // records are told apart by the second they were made (the app's clock)
        db.insertLxjl("hnt", "lv3", 12);
        login("902");
        // User 902 starts with no runs under the same mtype and level.
        assertEquals(0, db.queryLxjl("hnt", "lv3").getTotalTimes());
        db.insertLxjl("hnt", "lv3", 30);
        assertEquals(30, db.queryBestCj("hnt", "lv3"));

        login("901");
        LxjlBean mine = db.queryLxjl("hnt", "lv3");
        // Back as 901, the two earlier runs of 9 and 12 seconds are there, and the best query also
        // follows the current user.
        assertEquals(2, mine.getTotalTimes());
        assertEquals(9, mine.getBestCj());
        assertEquals(10, mine.getAvgCj());     // 10.5, whole seconds
        assertEquals(12, mine.getLastCj());
        assertEquals(9, db.queryBestCj("hnt", "lv3"));
    }

    @Test
    public void antiShakeDropsAQuickRepeatOnOneViewButNotATapOnAnother() {
        AntiShake antiShake = new AntiShake();
        View a = new View(ctx);
        View b = new View(ctx);
        // The first check passes, a repeat on a at the same instant is dropped, and b passes
        // because it is a different object.
        assertFalse(antiShake.check(a));
        assertTrue(antiShake.check(a));
        assertFalse(antiShake.check(b));
        idle(600);
        // 600 ms later is past the 500 ms window, so the same view passes again.
        assertFalse(antiShake.check(b));
    }

    private NoTiliFloatView noTiliFloat(String scene) {
        NoTiliFloatView view = new NoTiliFloatView(ctx);
        view.setTiliScene(scene, "看视频恢复体力", "开通会员畅玩", false);
        return view;
    }

    private void login(String userid) {
        UserAccountBean user = new UserAccountBean();
        user.setUserid(userid);
        // Only the user id is set; that is all these tests need to tell users apart.
        AccountManager.getInstance(ctx).saveLogin(user);
    }

    private static void idle(long ms) {
        // idleFor moves the Robolectric clock, SystemClock.uptimeMillis included, and runs the
        // main-looper tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
