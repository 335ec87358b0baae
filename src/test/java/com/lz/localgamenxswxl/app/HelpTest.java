/*
 * Opens the help page from the home header, finds its guide text by that text, and returns home
 * with iv_back.
 */
package com.lz.localgamenxswxl.app;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.activity.Index.HelpActivity;
import com.lz.localgamenxswxl.activity.Index.IndexActivity;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class HelpTest extends AppTest {

    @Test
    public void helpShowsTheGuideAndReturnsHome() throws Exception {
        launch();
        run("tap btn_help");
        assertTrue(top() instanceof HelpActivity);
        assertNotNull(view("每日挑战每天可完成一次"));
        run("tap iv_back");
        assertTrue(top() instanceof IndexActivity);
    }
}
