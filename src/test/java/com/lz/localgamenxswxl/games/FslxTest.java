/*
 * Plays one easy round of the inverse-colour linking game by reading each top cell's drawable name
 * and tapping it with the bottom cell whose name swaps fslx_z for fslx_f. A run of 61 is stored
 * under fslx/easy first, so the finish has a slower record to compare against. After the first
 * link, the drawn screen is sampled to confirm that a line joins the pair. After the last link,
 * the clock must stay frozen through a two-second wait before the finish is checked.
 */
package com.lz.localgamenxswxl.games;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Games.Fslx.FslxActivity;
import com.lz.localgamenxswxl.utils.db.DbService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // the line is read from the drawn screen
public class FslxTest extends AppTest {

    @Test
    public void easyRoundIsWonByLinkingEachShapeToItsInverseColouredTwin() throws Exception {
        // Seeded before launch so that the game's records already hold one run when this round
        // ends.
        DbService.getInstance(RuntimeEnvironment.getApplication()).insertLxjl("fslx", "easy", 61); // an earlier, slower run
        launch();
        run("tap 反色连线", "tap btn_start", "tap btn_start");
        assertTrue(top() instanceof FslxActivity);

        // the top row shows fslx_zN, the bottom row its twin fslx_fN
        ViewGroup top = (ViewGroup) view("ll_girds_top"), bottom = (ViewGroup) view("ll_girds_bottom");
        assertEquals(4, top.getChildCount());
        for (int i = 0; i < top.getChildCount(); i++) {
            // Example: a top cell showing fslx_z2 looks for the bottom cell showing fslx_f2.
            String twin = image(top.getChildAt(i)).replace("fslx_z", "fslx_f");
            for (int j = 0; j < bottom.getChildCount(); j++) {
                if (image(bottom.getChildAt(j)).equals(twin)) {
                    tap(top.getChildAt(i));
                    tap(bottom.getChildAt(j));
                    // Only the first pair is sampled, right after both taps, so the pixel comes
                    // from that pair's line alone.
                    if (i == 0) {
                        assertEquals("the link's line", 0xff53ff8c, midpoint(top.getChildAt(i), bottom.getChildAt(j)));
                    }
                }
            }
        }
        // Read right after the last link; if it is unchanged two seconds later, the clock stopped
        // with the win.
        String time = text("tv_time");
        run("wait 2");

        assertEquals(time, text("tv_time"));
        assertFinishAfterASlowerRun("fslx", "easy", time);
    }

    /** The screen's pixel halfway along the line between the two cells' centres. */
    private int midpoint(View from, View to) {
        View root = device.screen(), lines = view("linesView");
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] a = new int[2], b = new int[2], l = new int[2];
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        lines.getLocationInWindow(l);
        // x is the midpoint of the two centres if both cells are as wide as from: cells at x 100
        // and 300, 80 wide, give (100+300+80)/2 = 240, halfway between centres 140 and 340. y is
        // the vertical middle of the lines view.
        return shot.getPixel((a[0] + b[0] + from.getWidth()) / 2, l[1] + lines.getHeight() / 2);
    }

    static String image(View cell) {
        ImageView icon = cell.findViewById(R.id.iv_icon);
        // Robolectric's shadow gives the resource id the drawable was created from, so cells
        // compare by resource entry name.
        return icon.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
