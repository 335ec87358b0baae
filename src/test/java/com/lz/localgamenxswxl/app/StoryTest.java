/*
 * Opens the stories with btn_story and waits 2 s for the list. cardView picks the card whose left
 * edge is at the list's left, which is the card in view, and looks up an id inside it by name;
 * shown reads that view's text. Only that card is searched, since the cards next to it hold the
 * same ids.
 */
package com.lz.localgamenxswxl.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamenxswxl.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Stories: the server's list as cards, swiping and the arrow buttons, the kept position and the
 * answers revealed on request.
 */
public class StoryTest extends AppTest {

    @Test
    public void storiesShowTheServersListFromTheFirstCard() throws Exception {
        launch();
        run("tap btn_story", "wait 2");
        assertEquals("1", shown("tv_cur_xh"));
        // The list from the server holds four stories.
        assertEquals("4", shown("tv_total_xh"));
        assertEquals("一个孩子掉进了盛满水的大缸，小伙伴们够不着缸口。怎样才能最快救出他？", shown("tv_story"));
        assertNull("no arrow back on the first card", view("btn_front"));
        assertNotNull(view("btn_next"));
    }

    @Test
    public void swipingAndTheArrowsTurnCardsAndThePositionIsKept() throws Exception {
        launch();
        // A left swipe turns to the next card.
        run("tap btn_story", "wait 2", "swipe recyclerview_cards left", "wait 1");
        assertEquals("2", shown("tv_cur_xh"));
        run("tap btn_next", "wait 1");
        assertEquals("3", shown("tv_cur_xh"));
        run("tap btn_front", "wait 1");
        assertEquals("2", shown("tv_cur_xh"));

        // Leaving and reopening the page keeps card 2, and with it the back arrow.
        run("back", "tap btn_story", "wait 2");
        assertEquals("2", shown("tv_cur_xh"));
        assertNotNull(view("btn_front"));
    }

    @Test
    public void showAnswerRevealsBothWaysOfThinking() throws Exception {
        launch();
        run("tap btn_story", "wait 2");
        // Before btn_show the reverse-thinking text is INVISIBLE, so it is hidden but still takes
        // its space on the card.
        assertEquals(View.INVISIBLE, cardView("tv_nxsw").getVisibility());
        run("tap btn_show");
        assertEquals("想办法把人从缸里拉出来，可缸太高，怎么也够不着。", shown("tv_zxsw"));
        assertEquals(View.VISIBLE, cardView("tv_nxsw").getVisibility());
        assertNull(view("btn_show"));
    }

    // A view of the card in view (the one at the list's left edge).
    private View cardView(String id) {
        ViewGroup list = (ViewGroup) view("recyclerview_cards");
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the card laid out at x = 0 counts; if no card sits there, the method returns
            // null.
            if (list.getChildAt(i).getLeft() == 0) {
                // The id is looked up by name in the app's package at run time, so any view id
                // given as a string works.
                return list.getChildAt(i).findViewById(list.getResources().getIdentifier(id, "id", list.getContext().getPackageName()));
            }
        }
        return null;
    }

    private String shown(String id) {
        return ((TextView) cardView(id)).getText().toString();
    }
}
