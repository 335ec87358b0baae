/*
 * Runs a single game of type mtype at the difficulty given by the intent's hardType extra. A
 * JxckGameView fills the root frame and reports a passed level through its delegate. The activity
 * then calls cutTili for tiliScene, hides the board and shows a GameFinishView with the spent time
 * as a floating overlay. Trying again from that overlay reuses the same board, which lives until
 * onDestroy releases it.
 */
package com.lz.localgamenxswxl.activity.Games.Jxck;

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

public class JxckActivity extends BaseActivity {

    private String mtype = "jxck";
    private String tiliScene = "tl_jxck";
    private String hardType;

    private JxckGameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Without a non-empty hardType the activity finishes before gameView is assigned, leaving
        // it null for onDestroy's check.
        hardType = getIntent().getStringExtra("hardType");
        if (TextUtils.isEmpty(hardType)){
            finish();
            return;
        }


        FrameLayout fl_root = (FrameLayout) findViewById(R.id.fl_root);
        gameView = new JxckGameView(this);
        fl_root.addView(gameView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        gameView.initCfg(mtype, hardType, new GameInterface.IGameInterfaceDelegate() {
            @Override
            public void passLevel(int spendTime) {
                TiliManager.getInstance(JxckActivity.this).cutTili(tiliScene);

                gameView.setVisibility(View.GONE);

                GameFinishView gameFinishView = new GameFinishView(JxckActivity.this);
                gameFinishView.setCfg(mtype, tiliScene, hardType, spendTime, new GameInterface.IGameFinishInterfaceDelegate() {
                    @Override
                    public void tryagain() {
                        // The hidden board is made visible again before standBy prepares it for
                        // the next round.
                        gameView.setVisibility(View.VISIBLE);
                        gameView.standBy();
                    }
                });
                FloatShowManager.getInstance().ShowFC(JxckActivity.this, gameFinishView);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gameView != null){
            gameView.release();
        }
    }

    @Override
    protected void onPageViewClick(View v) {
        // Clicks for which mAntiShake.check returns true are ignored.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
        }
    }
}
