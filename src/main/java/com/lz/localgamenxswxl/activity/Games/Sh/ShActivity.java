/*
 * Hosts the Sh game screen: it reads the "hardType" intent extra, adds a full-size ShGameView to
 * fl_root and configures it with mtype, hardType and a delegate. When the view reports passLevel,
 * the activity calls TiliManager's cutTili with tiliScene, hides the game view and floats a
 * GameFinishView. That view's tryagain callback shows the same game view again and calls standBy.
 * On destroy, release is called on the game view.
 */
package com.lz.localgamenxswxl.activity.Games.Sh;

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

public class ShActivity extends BaseActivity {

    private ShGameView gameView;
    private String mtype = "sh";
    private String hardType;
    private String tiliScene = "tl_sh";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // A missing or empty extra ends the activity before any view is built, so gameView stays
        // null on that path.
        this.hardType = getIntent().getStringExtra("hardType");
        if(TextUtils.isEmpty(hardType)){
            finish();
            return;
        }
        {
            FrameLayout fl_root = findViewById(R.id.fl_root);
            gameView = new ShGameView(this);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            fl_root.addView(gameView,llp);

            // Runs when the game view reports a passed level; spendTime is passed on unchanged to
            // the finish view.
            gameView.initCfg(mtype, hardType, new GameInterface.IGameInterfaceDelegate() {
                @Override
                public void passLevel(int spendTime) {

                    TiliManager.getInstance(ShActivity.this).cutTili(tiliScene);

                    // Hidden rather than removed, so tryagain can show and restart this same
                    // instance instead of building a new one.
                    gameView.setVisibility(View.GONE);
                    GameFinishView gameFinishView = new GameFinishView(ShActivity.this);
                    gameFinishView.setCfg(mtype, tiliScene,hardType, spendTime, new GameInterface.IGameFinishInterfaceDelegate() {
                        @Override
                        public void tryagain() {
                            gameView.setVisibility(View.VISIBLE);
                            gameView.standBy();
                        }
                    });
                    FloatShowManager.getInstance().ShowFC(ShActivity.this, gameFinishView);
                }
            });
        }
    }

    @Override
    protected void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early because hardType was empty.
        if (gameView != null) {
            gameView.release();
        }
    }





}
