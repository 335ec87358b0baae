package com.lz.localgamenxswxl.games;

import android.view.View;
import android.widget.ImageView;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.R;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wrong answers and moves in 反向箭头, 反色翻牌 and 逆向华容道 are refused. */
public class WrongMovesTest extends AppTest {

    @Test
    public void wrongSwipeMismatchedCardsAndOffLineTileAreRefused() throws Exception {
        launch();
        // 反向箭头, easy: swiping the way the arrow points is wrong
        run("tap 反向箭头", "tap btn_start", "tap btn_start");
        run("swipe touchView " + image((ImageView) view("iv_jiantou")).replace("fxjt_jt_", "").replace("1", ""));
        assertNotNull(view("错误"));
        assertEquals("0", text("tv_right_cnt"));
        run("tap iv_back", "back");

        // 反色翻牌: two cards of different shapes turn back and stay in play
        run("tap 进阶", "tap 反色翻牌", "tap btn_start", "tap btn_start");
        for (int k = 1; ; k += 2) {
            View first = view("fl_box#" + k);
            View second = view("fl_box#" + (k + 1));
            String shape = shape(flip(first));
            flip(second);
            if (!matched(first)) {
                assertFalse(faceUp(first));
                assertFalse(faceUp(second));
                assertNotEquals(shape, shape(flip(second)));
                break;
            }
        }
        run("tap iv_back", "back");

        // 逆向华容道: the tile in the corner facing the blank is in neither its row nor its column
        run("tap 进阶", "tap 逆向华容道", "tap btn_start", "tap btn_start");
        ArrayList<View> tiles = new ArrayList<>();
        view("hrdView").findViewsWithText(tiles, "1", View.FIND_VIEWS_WITH_TEXT);
        View tile = tiles.get(0);
        int left = tile.getLeft();
        device.touch(device.screen(), tile, 0, 0);
        device.settle(300);
        assertEquals("0", text("tv_step"));
        assertEquals(left, tile.getLeft());
    }

    private View flip(View card) {
        device.touch(device.screen(), card, 0, 0);
        device.settle(1000);
        return card;
    }

    private boolean faceUp(View card) {
        return card.findViewById(R.id.iv_icon).isShown();
    }

    /** fsfp_3z and fsfp_3f are one shape in opposite colours. */
    private String shape(View card) {
        assertTrue(faceUp(card));
        String name = image(card.findViewById(R.id.iv_icon));
        return name.substring(0, name.length() - 1);
    }

    private boolean matched(View card) {
        return ((View) card.getParent()).findViewById(R.id.fl_holder).isShown();
    }

    private String image(ImageView view) {
        return top().getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
