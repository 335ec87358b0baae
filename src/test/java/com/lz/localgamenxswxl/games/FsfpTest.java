package com.lz.localgamenxswxl.games;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamenxswxl.AppTest;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Games.Fsfp.FsfpActivity;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FsfpTest extends AppTest {

    @Test
    public void rememberedPairsAreMatchedAndTheRunIsRecorded() throws Exception {
        launch();
        run("tap 进阶", "tap 反色翻牌", "tap btn_start");
        assertTrue(top() instanceof FsfpActivity);
        run("tap btn_start");
        TextView clock = (TextView) view("tv_time");
        // Play from memory: each card is looked at when it is turned first; a card whose partner
        // was seen is matched, else the next card is turned blind and looked at on its own turn.
        Map<String, View> seen = new HashMap<>();
        for (int k = 1; k <= 16; k++) {
            View card = view("fl_box#" + k);
            if (matched(card)) {
                continue;
            }
            flip(card);
            String shape = shape(card);
            View partner = seen.remove(shape);
            if (partner == null) {
                seen.put(shape, card);
                partner = view("fl_box#" + (k + 1));
            }
            flip(partner);
        }
        run("wait 1.5");
        assertFinish("fsfp", "easy", clock.getText().toString());

        run("tap btn_again");
        assertNotNull(view("btn_start"));
        assertFalse(matched(view("fl_box#1")));
    }

    private void flip(View card) {
        device.touch(device.screen(), card, 0, 0);
        device.settle(2000);   // a mismatch flips back and the board unlocks within 2 s
    }

    /** The face of a turned card: fsfp_3z and fsfp_3f are one shape in opposite colours. */
    private String shape(View card) {
        ImageView icon = card.findViewById(R.id.iv_icon);
        assertTrue(icon.isShown());
        String name = top().getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
        return name.substring(0, name.length() - 1);
    }

    /** A matched card leaves its dashed holder behind. */
    private boolean matched(View card) {
        return ((View) card.getParent()).findViewById(R.id.fl_holder).isShown();
    }
}
