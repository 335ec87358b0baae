/*
 * Runs one game of type mtype at the difficulty named by the intent's hardType extra. onCreate
 * fills the root frame with an HntGameView and gives it a delegate: on a passed level the activity
 * calls cutTili for tiliScene, hides the board and floats a GameFinishView carrying the spent
 * time. Its try-again callback shows the same board again, so a single game view lasts until
 * onDestroy releases it.
 */
package com.lz.localgamenxswxl.activity.Games.Hnt;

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

public class HntActivity extends BaseActivity {

    private String mtype = "hnt";
    private String tiliScene = "tl_hnt";
    private String hardType;

    private HntGameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // A null or empty hardType ends the activity before any game view exists, which is why
        // onDestroy checks gameView for null.
        hardType = getIntent().getStringExtra("hardType");
        if (TextUtils.isEmpty(hardType)){
            finish();
            return;
        }


        FrameLayout fl_root = (FrameLayout) findViewById(R.id.fl_root);
        gameView = new HntGameView(this);
        fl_root.addView(gameView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        gameView.initCfg(mtype, hardType, new GameInterface.IGameInterfaceDelegate() {
            @Override
            public void passLevel(int spendTime) {
                TiliManager.getInstance(HntActivity.this).cutTili(tiliScene);

                gameView.setVisibility(View.GONE);

                GameFinishView gameFinishView = new GameFinishView(HntActivity.this);
                gameFinishView.setCfg(mtype, tiliScene, hardType, spendTime, new GameInterface.IGameFinishInterfaceDelegate() {
                    @Override
                    public void tryagain() {
                        gameView.setVisibility(View.VISIBLE);
                        // standBy readies the existing board for another round; no new view is
                        // created for it.
                        gameView.standBy();
                    }
                });
                FloatShowManager.getInstance().ShowFC(HntActivity.this, gameFinishView);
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
        // A true result from mAntiShake.check drops the click before any id is handled.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
        }
    }
}
