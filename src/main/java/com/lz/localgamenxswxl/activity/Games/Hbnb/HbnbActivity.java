/*
 * Hosts one round of the hbnb board game. It needs a "hardType" level extra, builds an
 * HbnbGameView that fills the root frame, and passes it the game code, the level and a pass
 * delegate. On a pass it deducts stamina for the "tl_hbnb" scene, hides the board and shows a
 * GameFinishView. That view's try-again callback shows the board again and deals a new puzzle
 * through standBy. Destroying the screen releases the board's timer and voice.
 */
package com.lz.localgamenxswxl.activity.Games.Hbnb;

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

public class HbnbActivity extends BaseActivity {

    private HbnbGameView gameView;

    private String mtype = "hbnb";//游戏编号
    private String hardType;//游戏级别 lv5,lv6
    private String tiliScene = "tl_hbnb";//体力场景标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        this.hardType = getIntent().getStringExtra("hardType");
        // A missing or empty level closes the screen before the board is built, which is why
        // onDestroy checks gameView for null.
        if (TextUtils.isEmpty(this.hardType)) {
            finish();
            return;
        }

        FrameLayout fl_root = (FrameLayout) findViewById(R.id.fl_root);

        gameView = new HbnbGameView(this);
        LinearLayout.LayoutParams params_gameView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        fl_root.addView(gameView, params_gameView);

        gameView.initCfg(mtype, hardType, new GameInterface.IGameInterfaceDelegate() {
            @Override
            public void passLevel(int spendTime) {
                // Stamina is cut on every pass, including passes after try again, because this
                // same delegate serves every round on the board.
                TiliManager.getInstance(HbnbActivity.this).cutTili(tiliScene);
                gameView.setVisibility(View.GONE);
                GameFinishView gameFinishView = new GameFinishView(HbnbActivity.this);
                gameFinishView.setCfg(mtype, tiliScene, hardType,spendTime, new GameInterface.IGameFinishInterfaceDelegate() {
                    @Override
                    public void tryagain() {
                        gameView.setVisibility(View.VISIBLE);
                        // standBy deals a new random puzzle and sets every cell back to Normal,
                        // which undoes the shrink animation played on the win.
                        gameView.standBy();
                    }
                });
                FloatShowManager.getInstance().ShowFC(HbnbActivity.this, gameFinishView);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(gameView!=null){
            gameView.release();
        }
    }

    @Override
    protected void onPageViewClick(View view) {
        // Only the anti-shake check runs here; the back, voice, start and reset buttons are wired
        // inside HbnbGameView.
        if (mAntiShake.check(view)) return;
    }




}
