package com.lz.localgamenxswxl.games;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Games.Com.GameInterface.GridStatus;
import com.lz.localgamenxswxl.activity.Games.Fslx.FslxBottomGridView;
import com.lz.localgamenxswxl.activity.Games.Fslx.FslxTopGridView;
import com.lz.localgamenxswxl.activity.Games.Jxck.JxckGridView;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Wrong answers and moves in the games with their own scoring or board rules are refused. */
public class WrongMovesTest extends AppTest {

    @Test
    public void wrongAnswersInFzkgJxckAndFslxAreRefused() throws Exception {
        launch();

        // 反转开关: the button that matches the ringed icon is wrong and scores nothing
        run("tap 反转开关", "tap btn_start", "tap btn_start");
        View cell = (View) view("progressV").getParent();
        int icon = shadowOf(((ImageView) cell.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
        run(icon == R.mipmap.fzkg_img_lockon ? "tap btn_option_lock" : "tap btn_option_open");
        assertEquals("-", text("tv_right_cnt"));

        // 镜像操控: a step onto an icon that does not follow in the cycle leaves the path where it was
        run("tap iv_back", "back", "tap 镜像操控", "tap btn_start", "tap btn_start", "tap btn_option_left");
        wrongStepThenRightStep(JxckTest.Board.read(device.screen()));

        // 反色连线: a top shape and a bottom shape that are not twins both turn wrong, then back
        run("tap iv_back", "back", "tap 反色连线", "tap btn_start", "tap btn_start");
        FslxTopGridView top = (FslxTopGridView) ((ViewGroup) view("ll_girds_top")).getChildAt(0);
        FslxBottomGridView bottom = (FslxBottomGridView) ((ViewGroup) view("ll_girds_bottom")).getChildAt(0);
        if (FslxTest.image(bottom).equals(FslxTest.image(top).replace("fslx_z", "fslx_f"))) {
            bottom = (FslxBottomGridView) ((ViewGroup) view("ll_girds_bottom")).getChildAt(1);
        }
        device.touch(device.screen(), top, 0, 0);
        device.touch(device.screen(), bottom, 0, 0);
        assertEquals(GridStatus.Wrong, top.getGridStatus());
        assertEquals(GridStatus.Wrong, bottom.getGridStatus());
        run("wait 2");
        assertEquals(GridStatus.Normal, top.getGridStatus());
        assertEquals(GridStatus.Normal, bottom.getGridStatus());
    }

    /** Follows the solution until a neighbour shows an icon out of the cycle, steps onto it (refused),
     *  then takes the right step, which still goes from the old end of the path. */
    private void wrongStepThenRightStep(JxckTest.Board b) throws Exception {
        int r = b.startRow, c = 0;
        for (int move : b.solve()) {
            for (int i = 0; i < 4; i++) {
                int wr = r + JxckTest.Board.STEPS[i][0], wc = c + JxckTest.Board.STEPS[i][1];
                if (b.on(wr, wc) && !b.icons[wr][wc].equals(b.next(r, c)) && status(b.cells[wr][wc]) != GridStatus.Selected) {
                    run("tap " + JxckTest.Board.BUTTONS[i]);
                    assertNotEquals(GridStatus.Selected, status(b.cells[wr][wc]));
                    run("tap " + JxckTest.Board.BUTTONS[move]);
                    assertEquals(GridStatus.Selected, status(b.cells[r + JxckTest.Board.STEPS[move][0]][c + JxckTest.Board.STEPS[move][1]]));
                    return;
                }
            }
            run("tap " + JxckTest.Board.BUTTONS[move]);
            r += JxckTest.Board.STEPS[move][0];
            c += JxckTest.Board.STEPS[move][1];
        }
        fail("no wrong icon next to the path");
    }

    private static GridStatus status(View cell) {
        return ((JxckGridView) cell).getGridStatus();
    }

    @Test
    public void wrongSwipeMismatchedCardsAndOffLineTileInFxjtFsfpAndNxhrdAreRefused() throws Exception {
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
        device.settle(2000);   // a mismatch flips back and the board unlocks within 2 s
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
