/*
 * Runs one session of the reaction game. It reads the difficulty from the launching intent and
 * adds a FzkgGameView that fills the root frame. It then hands the view a callback for a passed
 * level. On a pass it calls cutTili for the scene, hides the board and shows a GameFinishView.
 * That view's retry callback shows the board again and resets it with standBy, so one board and
 * its cells are reused for every round.
 */
package com.lz.localgamenxswxl.activity.Games.Fzkg;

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

public class FzkgActivity extends BaseActivity {

    /**
     * Fixed keys that are passed on to initCfg, cutTili and the finish view.
     */
    private String mtype = "fzkg";
    private String tiliScene = "tl_fzkg";
    private String hardType;

    private FzkgGameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // The board cannot be set up without a difficulty, so the screen closes before any game
        // view is built.
        hardType = getIntent().getStringExtra("hardType");
        if (TextUtils.isEmpty(hardType)) {
            finish();
            return;
        }

        FrameLayout fl_root = (FrameLayout) findViewById(R.id.fl_root);

        gameView = new FzkgGameView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        fl_root.addView(gameView, layoutParams);

        gameView.initCfg(mtype, hardType, new GameInterface.IGameInterfaceDelegate() {
            @Override
            public void passLevel(int spendTime) {
                // Reached only when the board reports a pass, so cutTili runs once per cleared
                // level, before the finish view appears.
                TiliManager.getInstance(FzkgActivity.this).cutTili(tiliScene);

                gameView.setVisibility(View.GONE);
                GameFinishView fcview = new GameFinishView(FzkgActivity.this);
                fcview.setCfg(mtype, tiliScene, hardType, spendTime, new GameInterface.IGameFinishInterfaceDelegate() {
                    @Override
                    public void tryagain() {
                        // 再来一局
                        gameView.setVisibility(View.VISIBLE);
                        gameView.standBy();
                    }
                });
                FloatShowManager.getInstance().ShowFC(FzkgActivity.this, fcview);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // gameView stays null when onCreate finished early for a missing difficulty, hence the
        // check.
        if (gameView != null) {
            gameView.release();
        }
    }

    @Override
    protected void onPageViewClick(View v) {
        // The click is dropped when the anti-shake check reports true; this screen handles no
        // other clicks itself.
        if (mAntiShake.check(v)) {
            return;
        }
    }

}
