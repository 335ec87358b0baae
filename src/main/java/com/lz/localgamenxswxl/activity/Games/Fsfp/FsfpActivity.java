/*
 * Hosts the card-flipping game. It reads the difficulty from the launching intent and adds a board
 * for it. On a cleared round it takes stamina, hides the board and floats a result panel over it.
 * Choosing to play again from that panel shows the board and returns it to the waiting state with
 * a fresh deal. Destroying the screen stops the board's timer and voice playback.
 */
package com.lz.localgamenxswxl.activity.Games.Fsfp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.activity.Games.Com.GameFinishView;
import com.lz.localgamenxswxl.activity.Games.Com.GameInterface;
import com.lz.localgamenxswxl.utils.FloatShowManager;
import com.lz.localgamenxswxl.utils.TiliManager;

/**
 * 翻手翻牌
 */
public class FsfpActivity extends BaseActivity {

    private String mtype = "fsfp";
    private String hardType;
    private String tiliScene = "tl_fsfp";
    private FsfpGameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // Without a difficulty extra the screen closes at once; otherwise initCfg would fail on
        // hardType.equals.
        hardType = getIntent().getStringExtra("hardType");
        if (TextUtils.isEmpty(hardType)) {
            finish();
            return;
        }
        FrameLayout fl_root = (FrameLayout) findViewById(R.id.fl_root);
        gameView = new FsfpGameView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        fl_root.addView(gameView, layoutParams);
        gameView.initCfg(mtype, hardType, new GameInterface.IGameInterfaceDelegate() {
            @Override
            public void passLevel(int spendTime) {
                // Stamina is taken when a round is cleared, not when it starts, and before the
                // result panel is built.
                TiliManager.getInstance(FsfpActivity.this).cutTili(tiliScene);
                gameView.setVisibility(View.GONE);
                GameFinishView gameFinishView = new GameFinishView(FsfpActivity.this);
                gameFinishView.setCfg(mtype, tiliScene, hardType, spendTime, new GameInterface.IGameFinishInterfaceDelegate() {
                    @Override
                    public void tryagain() {
                        gameView.setVisibility(View.VISIBLE);
                        // standBy redeals the cards and shows the start button; the timer restarts
                        // only when that button is tapped.
                        gameView.standBy();
                    }
                });
                FloatShowManager.getInstance().ShowFC(FsfpActivity.this, gameFinishView);
            }
        });

    }

    @Override
    protected void onPageViewClick(View v) {
        // The base click handler is overridden with only the debounce check, so this screen
        // handles no clicks of its own.
        if (mAntiShake.check(v)) {
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gameView != null) {
            gameView.release();
        }
    }
}
