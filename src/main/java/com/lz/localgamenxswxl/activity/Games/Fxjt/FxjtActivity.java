/*
 * Hosts one run of the arrow-swipe game: it reads the hardType extra, closes at once when that is
 * empty, and otherwise puts an FxjtGameView over the whole fl_root frame. The board reports a
 * finished level through passLevel. That callback calls cutTili for this screen's scene, hides the
 * board and floats a GameFinishView, whose tryagain brings the board back to its standby state.
 * onDestroy hands cleanup to the board.
 */
package com.lz.localgamenxswxl.activity.Games.Fxjt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.activity.Games.Com.GameFinishView;
import com.lz.localgamenxswxl.activity.Games.Com.GameInterface;
import com.lz.localgamenxswxl.utils.FloatShowManager;
import com.lz.localgamenxswxl.utils.TiliManager;

public class FxjtActivity extends BaseActivity {

    private String mtype = "fxjt";
    private String tiliScene = "tl_fxjt";

    private String hardType;
    private FxjtGameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        hardType = getIntent().getStringExtra("hardType");
        // Without a hardType the board could not pick its arrow set, so the screen ends before any
        // view is built; the return keeps the rest of onCreate from running after finish().
        if (TextUtils.isEmpty(hardType)) {
            this.finish();
            return;
        }

        FrameLayout flRoot = findViewById(R.id.fl_root);
        gameView = new FxjtGameView(FxjtActivity.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flRoot.addView(gameView, params);
        gameView.initCfg(mtype, hardType, new GameInterface.IGameInterfaceDelegate() {
            @Override
            public void passLevel(int spendTime) {
                TiliManager.getInstance(FxjtActivity.this).cutTili(tiliScene);

                gameView.setVisibility(View.GONE);
                GameFinishView finishView = new GameFinishView(FxjtActivity.this);
                finishView.setCfg(mtype, tiliScene, hardType, spendTime, new GameInterface.IGameFinishInterfaceDelegate() {
                    @Override
                    public void tryagain() {
                        // standBy only resets the board; a new round begins when the player
                        // presses the start button again.
                        gameView.setVisibility(View.VISIBLE);
                        gameView.standBy();
                    }
                });
                FloatShowManager.getInstance().ShowFC(FxjtActivity.this, finishView);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // gameView stays null when onCreate finished early, so the check skips release in that
        // case.
        if (gameView != null) {
            gameView.release();
        }
    }

    @Override
    protected void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
    }
}
