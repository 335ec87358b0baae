/*
 * Hosts one fslx game. It reads the difficulty from the "hardType" intent extra and closes at once
 * if that is empty. Otherwise it adds an FslxGameView over fl_root and configures it with the type
 * and difficulty. When a level is passed it calls cutTili for tiliScene, hides the game view and
 * floats a GameFinishView whose try-again action shows the game view again and calls standBy.
 */
package com.lz.localgamenxswxl.activity.Games.Fslx;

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

public class FslxActivity extends BaseActivity {

    private String mtype = "fslx";
    private String tiliScene = "tl_fslx";

    private FslxGameView gameView;
    private String hardType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        hardType = getIntent().getStringExtra("hardType");
        if (TextUtils.isEmpty(hardType)) {
            // The return stops setup after finish, leaving gameView null; the null check in
            // onDestroy covers this path.
            finish();
            return;
        }

        FrameLayout fl_root = findViewById(R.id.fl_root);
        gameView = new FslxGameView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fl_root.addView(gameView, lp);

        gameView.initCfg(mtype, hardType, new GameInterface.IGameInterfaceDelegate() {
            @Override
            public void passLevel(int spendTime) {
                //过关回调

                //扣体力
                TiliManager.getInstance(FslxActivity.this).cutTili(tiliScene);

                //隐藏页面
                gameView.setVisibility(View.GONE);

                //前往过关界面
                GameFinishView finishView = new GameFinishView(FslxActivity.this);
                // The finish view gets the same type, scene and difficulty plus the elapsed time
                // reported by passLevel.
                finishView.setCfg(mtype, tiliScene, hardType, spendTime, new GameInterface.IGameFinishInterfaceDelegate() {
                    @Override
                    public void tryagain() {
                        gameView.setVisibility(View.VISIBLE);
                        // standBy is called on the existing view, so the same game view is reused
                        // rather than rebuilt.
                        gameView.standBy();
                    }
                });

                FloatShowManager.getInstance().ShowFC(FslxActivity.this, finishView);
            }
        });
    }

    @Override
    protected void onPageViewClick(View v) {
        // Clicks that mAntiShake rejects return early; accepted clicks currently do nothing
        // further.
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
