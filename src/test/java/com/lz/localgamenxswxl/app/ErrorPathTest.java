package com.lz.localgamenxswxl.app;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;

/**
 * The error paths the pages check: a request that cannot reach the server, and a reply with a
 * non-zero status (RequestFailStausUtil shows the server's msg).
 */
public class ErrorPathTest extends AppTest {

    @Test
    public void anUnreachableServerShowsTheNetworkMessage() throws Exception {
        launch();
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("lz.server", "http://127.0.0.1:" + closed);
        run("tap btn_report", "wait 2");
        assertEquals("请检查当前网络!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNonZeroStatusShowsTheServersMessage() throws Exception {
        // a login kept on the phone for a user the server does not know
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setIsWxLogin(true);
        launch();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
