package com.lz.localgamenxswxl;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamenxswxl.bean.LxjlBean;
import com.lz.localgamenxswxl.utils.AppManager;
import com.lz.localgamenxswxl.utils.AudioManager;
import com.lz.localgamenxswxl.utils.CzVipManager;
import com.lz.localgamenxswxl.utils.FloatShowManager;
import com.lz.localgamenxswxl.utils.TimerManager;
import com.lz.localgamenxswxl.utils.db.DbService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import host.AppServer;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Base of the tests: the app on the device stand-in, pointed at the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public abstract class AppTest {

    protected Device device = new Device();

    @Before
    public void startServer() throws Exception {
        System.setProperty("lz.server", AppServer.start());
        // a fresh app each test: the singletons that keep a Context or activities start anew
        for (Class<?> c : new Class<?>[]{DbService.class, AppManager.class, AudioManager.class, TimerManager.class,
                FloatShowManager.class, CzVipManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    protected Activity launch() throws Exception {
        return device.launch();
    }

    protected void run(String... commands) throws Exception {
        for (String command : commands) {
            device.command(command);
        }
    }

    protected Activity top() {
        return device.top();
    }

    protected View view(String idOrText) {
        return Device.find(device.screen(), idOrText);
    }

    /** Taps the middle of a view that has no id or text to find it by. */
    protected void tap(View v) {
        device.touch(device.screen(), v, 0, 0);
        device.settle(500);
    }

    protected String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The finish panel shows the time played as time, best and average, as stored for this first run. */
    protected void assertFinish(String mtype, String hardType, String played) {
        assertNotEquals("00:00", played);
        assertEquals(played, text("tv_time"));
        assertNotNull(view("iv_new_record"));
        assertEquals(played, text("tv_best_cj"));
        assertEquals(played, text("tv_avg_cj"));
        LxjlBean record = DbService.getInstance(top()).queryLxjl(mtype, hardType);
        assertEquals(1, record.getTotalTimes());
        assertEquals(played, String.format("%02d:%02d", record.getBestCj() / 60, record.getBestCj() % 60));
        assertEquals(record.getBestCj(), record.getAvgCj());
    }

    /** The finish panel of a run after a stored one of 61 s: the time the clock showed before the
     *  last move (clock), or a second more, is the new best, and the average takes in both. */
    protected void assertFinishAfterASlowerRun(String mtype, String hardType, String clock) {
        String time = text("tv_time");
        int sec = seconds(time);
        assertTrue(time + " after " + clock, sec - seconds(clock) <= 1 && sec >= seconds(clock));
        assertNotNull("new record", view("iv_new_record"));
        assertEquals(time, text("tv_best_cj"));
        assertEquals(String.format("00:%02d", (61 + sec) / 2), text("tv_avg_cj"));
        LxjlBean record = DbService.getInstance(top()).queryLxjl(mtype, hardType);
        assertEquals(2, record.getTotalTimes());
        assertEquals(sec, record.getLastCj());
        assertEquals(sec, record.getBestCj());
    }

    protected static int seconds(String mmss) {
        return Integer.parseInt(mmss.substring(0, 2)) * 60 + Integer.parseInt(mmss.substring(3));
    }
}
