package com.lz.localgamenxswxl;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppServer;
import host.Device;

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
    }

    /** Ends the test's activities, so AppManager (static) hands no stale one to the next test. */
    @After
    public void finishActivities() {
        while (top() != null) {
            top().finish();
            device.settle(0);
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

    protected String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }
}
