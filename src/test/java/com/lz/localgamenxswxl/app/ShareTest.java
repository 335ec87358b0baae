/*
 * Opens the share float from the Mine page and copies the share text. Then checks the clipboard,
 * the hint that shows and then hides by itself, and the float's close button.
 */
package com.lz.localgamenxswxl.app;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.lz.localgamenxswxl.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ShareTest extends AppTest {

    @Test
    public void copyPutsTheServersShareTextOnTheClipboardAndShowsTheHint() throws Exception {
        launch();
        run("tap btn_mine", "tap btn_share", "tap btn_copy");
        ClipboardManager clipboard = (ClipboardManager) top().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text comes from the server and is read back from the clipboard's first item.
        assertEquals("每天一道逆向思维挑战，换个方向想问题，一起来练练吧！", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.VISIBLE, view("tv_copy_des").getVisibility());
        run("wait 3");
        assertNull(view("tv_copy_des"));   // hidden again after 2.5 s
        run("tap iv_close");
        assertNull(view("btn_copy"));
    }
}
