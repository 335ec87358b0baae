/*
 * Hosts the number sliding puzzle board for the difficulty passed in the "hardType" extra, and
 * closes at once if that extra is missing. When the board reports a pass, one unit of tili is
 * deducted for scene tl_nxhrd. The board is then hidden and a GameFinishView is shown through
 * FloatShowManager. Its try-again action shows the board again and calls standBy, which builds a
 * fresh round at the same difficulty.
 */
package com.lz.localgamenxswxl.activity.Games.Nxhrd;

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

public class NxhrdActivity extends BaseActivity {

    private String mtype = "nxhrd";
    private String hardType;
    private String tiliScene = "tl_nxhrd";

    private NxhrdGameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Without a difficulty the screen finishes before gameView is created, which is why
        // onDestroy checks gameView for null.
        hardType = getIntent().getStringExtra("hardType");
        if (TextUtils.isEmpty(hardType)) {
            finish();
            return;
        }

        FrameLayout fl_root = (FrameLayout) findViewById(R.id.fl_root);
        gameView = new NxhrdGameView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        fl_root.addView(gameView, params);
        gameView.initCfg(mtype, hardType, new GameInterface.IGameInterfaceDelegate() {
            @Override
            public void passLevel(final int sec) {
                // tili is deducted only when a round is passed, not when it starts.
                TiliManager.getInstance(NxhrdActivity.this).cutTili(tiliScene);

                gameView.setVisibility(View.GONE);
                GameFinishView v = new GameFinishView(NxhrdActivity.this);
                v.setCfg(mtype, tiliScene, hardType, sec, new GameInterface.IGameFinishInterfaceDelegate() {
                    @Override
                    public void tryagain() {
                        gameView.setVisibility(View.VISIBLE);
                        // standBy reuses the hardType stored by initCfg, so the retry keeps the
                        // same grid size.
                        gameView.standBy();
                    }
                });
                FloatShowManager.getInstance().ShowFC(NxhrdActivity.this, v);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gameView != null)
            gameView.release();
    }

    @Override
    protected void onPageViewClick(View v) {
        // Only the anti-shake check runs here; this screen's own buttons live inside
        // NxhrdGameView, which handles its own clicks.
        if (mAntiShake.check(v)) return;
    }
}
