/*
 * Hosts one timed challenge round. The launching Intent supplies the game type, the difficulty and
 * a numeric cjType, and onCreate closes the screen if any of them is missing. initGameView adds
 * the single game view that matches the type to fl_root and gives it a delegate. When that view
 * reports passLevel with the time spent, the view is hidden, a result popup is shown and the time
 * is posted to the server. onResume compares the wall clock with the round start and the shared
 * TimerManager count and closes the screen when they disagree; onDestroy releases whichever game
 * view was created.
 */
package com.lz.localgamenxswxl.activity.Games.Mrtz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.activity.Games.Com.GameInterface;
import com.lz.localgamenxswxl.activity.Games.Fsfp.FsfpGameView;
import com.lz.localgamenxswxl.activity.Games.Fslx.FslxGameView;
import com.lz.localgamenxswxl.activity.Games.Fxjt.FxjtGameView;
import com.lz.localgamenxswxl.activity.Games.Fzkg.FzkgGameView;
import com.lz.localgamenxswxl.activity.Games.Hbnb.HbnbGameView;
import com.lz.localgamenxswxl.activity.Games.Hnt.HntGameView;
import com.lz.localgamenxswxl.activity.Games.Jxck.JxckGameView;
import com.lz.localgamenxswxl.activity.Games.Nxhrd.NxhrdGameView;
import com.lz.localgamenxswxl.activity.Games.Sh.ShGameView;
import com.lz.localgamenxswxl.activity.Games.Ztfs.ZtfsGameView;
import com.lz.localgamenxswxl.bean.Config;
import com.lz.localgamenxswxl.utils.AppManager;
import com.lz.localgamenxswxl.utils.FloatShowManager;
import com.lz.localgamenxswxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamenxswxl.utils.JsonUtil;
import com.lz.localgamenxswxl.utils.RequestFailStausUtil;
import com.lz.localgamenxswxl.utils.TimerManager;
import com.lz.localgamenxswxl.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

public class MrtzActivity extends BaseActivity {


    /**
     * This is captured when the activity object is constructed, before onCreate, and is never
     * reset, so every later check measures from that moment.
     */
    private long mLongGameTimeStartMil = System.currentTimeMillis();//游戏开局的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must provide fl_root, which initGameView looks up.
        setContentView(R.layout.activity_game);

        Intent intentFetch = getIntent();
        // mtype selects the game view and the time format. hardType also goes to the game view,
        // while cjType is used only by the upload.
        mtype = intentFetch.getStringExtra("mtype");
        hardType = intentFetch.getStringExtra("hardType");
        // A missing cjType reads as -1, which the check below rejects.
        cjType = intentFetch.getIntExtra("cjType", -1);

        // Each failed check finishes and returns, so initGameView never runs with a missing extra.
        if (TextUtils.isEmpty(mtype)) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(hardType)) {
            finish();
            return;
        }
        if (cjType < 0) {
            finish();
            return;
        }

        initGameView();
    }


    @Override
    protected void onResume() {
        super.onResume();

        //检查时间是否合法
        checkTimeLegalWhenOnresume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Only the view built for this round is non-null, so the null checks skip every other
        // type. With an unrecognised type all of them are null and nothing is released.
        if (gameView_fzkg != null) {
            gameView_fzkg.release();
        }
        if (gameView_jxck != null) {
            gameView_jxck.release();
        }
        if (gameView_fslx != null) {
            gameView_fslx.release();
        }
        if (gameView_fxjt != null) {
            gameView_fxjt.release();
        }
        if (gameView_fsfp != null) {
            gameView_fsfp.release();
        }
        if (gameView_nxhrd != null) {
            gameView_nxhrd.release();
        }
        if (gameView_ztfs != null) {
            gameView_ztfs.release();
        }
        if (gameView_hnt != null) {
            gameView_hnt.release();
        }
        if (gameView_hbnb != null) {
            gameView_hbnb.release();
        }
        if (gameView_sh != null) {
            gameView_sh.release();
        }



    }

    /**
     * These fields are filled from the Intent in onCreate and read by showFinishView and
     * updateMrtzSuccess.
     */
    private String mtype;
    private String hardType;
    private int cjType;
    private FzkgGameView gameView_fzkg;
    private JxckGameView gameView_jxck;
    private FslxGameView gameView_fslx;
    private FxjtGameView gameView_fxjt;
    private FsfpGameView gameView_fsfp;
    private NxhrdGameView gameView_nxhrd;
    private ZtfsGameView gameView_ztfs;
    private HntGameView gameView_hnt;
    private HbnbGameView gameView_hbnb;
    private ShGameView gameView_sh;

    /**
     * 通关弹窗显示
     */
    private void showFinishView(final int spendTime) {
        // The popup receives the raw time and the type so that it can choose its own display
        // format. Its tryagain callback opens the ranking screen rather than restarting the round.
        MrtzFinishView mrtzFinishView = new MrtzFinishView(this);
        mrtzFinishView.setCfg(mtype, hardType, spendTime, new GameInterface.IGameFinishInterfaceDelegate() {
            @Override
            public void tryagain() {
                openPhb();
            }
        });
        //显示弹窗视图
        FloatShowManager.getInstance().ShowFC(MrtzActivity.this, mrtzFinishView);

        //更新成绩
        if (Config.MType.isMilliSecondType(mtype)){
            // Millisecond-type games send seconds with a fraction, so 12345 becomes 12.345; other
            // types send spendTime unchanged.
            updateMrtzSuccess(spendTime / 1000f);
        }else {
            updateMrtzSuccess(spendTime);
        }
    }

    private void initGameView() {
        // The type checks are separate ifs rather than else-ifs, but mtype can equal only one
        // literal, so at most one view is added. An unrecognised type leaves fl_root empty.
        FrameLayout fl_root = (FrameLayout) findViewById(R.id.fl_root);


        if ("fzkg".equals(mtype)) {
            gameView_fzkg = new FzkgGameView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fl_root.addView(gameView_fzkg , lp);

            // Each delegate hides its own view before showing the popup, so the finished board is
            // removed from view before the popup appears.
            gameView_fzkg.initCfg(mtype, hardType, new GameInterface.IGameInterfaceDelegate() {
                @Override
                public void passLevel(int spendTime) {
                    gameView_fzkg.setVisibility(View.GONE);

                    showFinishView(spendTime);
                }
            });
        }

        if ("jxck".equals(mtype)) {
            gameView_jxck = new JxckGameView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fl_root.addView(gameView_jxck , lp);

            gameView_jxck.initCfg(mtype, hardType, new GameInterface.IGameInterfaceDelegate() {
                @Override
                public void passLevel(int spendTime) {
                    gameView_jxck.setVisibility(View.GONE);

                    showFinishView(spendTime);
                }
            });
        }

        if ("fslx".equals(mtype)) {
            gameView_fslx = new FslxGameView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fl_root.addView(gameView_fslx , lp);

            gameView_fslx.initCfg(mtype, hardType, new GameInterface.IGameInterfaceDelegate() {
                @Override
                public void passLevel(int spendTime) {
                    gameView_fslx.setVisibility(View.GONE);

                    showFinishView(spendTime);
                }
            });
        }


        if ("fxjt".equals(mtype)) {
            gameView_fxjt = new FxjtGameView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fl_root.addView(gameView_fxjt , lp);

            gameView_fxjt.initCfg(mtype, hardType, new GameInterface.IGameInterfaceDelegate() {
                @Override
                public void passLevel(int spendTime) {
                    gameView_fxjt.setVisibility(View.GONE);

                    showFinishView(spendTime);
                }
            });
        }

        if ("fsfp".equals(mtype)) {
            gameView_fsfp = new FsfpGameView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fl_root.addView(gameView_fsfp , lp);

            gameView_fsfp.initCfg(mtype, hardType, new GameInterface.IGameInterfaceDelegate() {
                @Override
                public void passLevel(int spendTime) {
                    gameView_fsfp.setVisibility(View.GONE);

                    showFinishView(spendTime);
                }
            });
        }

        if ("nxhrd".equals(mtype)) {
            gameView_nxhrd = new NxhrdGameView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fl_root.addView(gameView_nxhrd , lp);

            gameView_nxhrd.initCfg(mtype, hardType, new GameInterface.IGameInterfaceDelegate() {
                @Override
                public void passLevel(int spendTime) {
                    gameView_nxhrd.setVisibility(View.GONE);

                    showFinishView(spendTime);
                }
            });
        }

        if ("ztfs".equals(mtype)) {
            gameView_ztfs = new ZtfsGameView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fl_root.addView(gameView_ztfs , lp);

            gameView_ztfs.initCfg(mtype, hardType, new GameInterface.IGameInterfaceDelegate() {
                @Override
                public void passLevel(int spendTime) {
                    gameView_ztfs.setVisibility(View.GONE);

                    showFinishView(spendTime);
                }
            });
        }

        if ("hnt".equals(mtype)) {
            gameView_hnt = new HntGameView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fl_root.addView(gameView_hnt , lp);

            gameView_hnt.initCfg(mtype, hardType, new GameInterface.IGameInterfaceDelegate() {
                @Override
                public void passLevel(int spendTime) {
                    gameView_hnt.setVisibility(View.GONE);

                    showFinishView(spendTime);
                }
            });
        }

        if ("hbnb".equals(mtype)) {
            gameView_hbnb = new HbnbGameView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fl_root.addView(gameView_hbnb , lp);

            gameView_hbnb.initCfg(mtype, hardType, new GameInterface.IGameInterfaceDelegate() {
                @Override
                public void passLevel(int spendTime) {
                    gameView_hbnb.setVisibility(View.GONE);

                    showFinishView(spendTime);
                }
            });
        }

        if ("sh".equals(mtype)) {
            gameView_sh = new ShGameView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fl_root.addView(gameView_sh , lp);

            // This branch passes the literal "mrtz" as the type instead of mtype, while
            // showFinishView still uses mtype for the display and the upload.
            gameView_sh.initCfg("mrtz", hardType, new GameInterface.IGameInterfaceDelegate() {
                @Override
                public void passLevel(int spendTime) {
                    gameView_sh.setVisibility(View.GONE);

                    showFinishView(spendTime);
                }
            });
        }
    }

    /**
     * cj is the score after showFinishView has converted it. It is sent as float text, so an
     * integer time such as 45 becomes "45.0".
     */
    private void updateMrtzSuccess(float cj) {
        // Posts the score as a form with action updateMrtzSuccess plus the type, difficulty,
        // cjType and score; the last two are turned into strings by concatenation.
        String url = "https://server.example//miniapp/nxswxl/nxswxl.ashx";

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "updateMrtzSuccess");
        paramsMap.put("mtype", mtype);
        paramsMap.put("hardtype", hardType);
        paramsMap.put("cjtype", ""+cjType);
        paramsMap.put("cj", ""+cj);
        // requestSuccess is declared to throw, so a body that is not valid JSON makes the
        // JSONObject constructor throw out of it instead of being handled here.
        HttpUtil.getInstance().postFormRequest(this, url, paramsMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body is ignored. Any status other than 0, including the -1 used when
                // the field is absent, is handed to RequestFailStausUtil.
                if (TextUtils.isEmpty(result)) return;
                JSONObject json = new JSONObject(result);
                int status = JsonUtil.getIntInJson(json, "status", -1);
                if (status != 0) {
                    RequestFailStausUtil.handlerRequestErrorStatus(MrtzActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure only shows a toast; the score is neither retried nor kept.
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * 打开排行榜
     */
    private void openPhb() {

        // Any ranking screen that is already open is finished first, so only the newly started one
        // remains.
        Activity mrtzRankActivity = AppManager.getInstance().getActivity(MrtzRankActivity.class);
        if (mrtzRankActivity != null) mrtzRankActivity.finish();

        Intent intent = new Intent(this, MrtzRankActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onPageViewClick(View v) {
        // Only the anti-shake filter runs here; no view id is handled.
        if (mAntiShake.check(v)) return;

    }

    /**
     * Closes the screen when the wall clock and the round timer disagree. For example, with a
     * start of 1,000,000 ms, TimerManager reporting 30 and now at 1,020,000, the sum 1,000,000 +
     * 30,000 = 1,030,000 exceeds now, so finish runs. With now at 1,040,000 the check passes.
     */
    public void checkTimeLegalWhenOnresume() {
        long nowTimeMil = System.currentTimeMillis();
        //1、现在时间小于开局时间则时间不合法
        if (nowTimeMil < mLongGameTimeStartMil) {
            // A clock that reads earlier than the captured start, for example after the device
            // time was set back, ends the round.
            finish();
            return;
        }
        //2、开局时间+计时秒数 大于现在时间 则时间不合法
        if (mLongGameTimeStartMil + TimerManager.getInstance().getSec()*1000 > nowTimeMil) {
            finish();
            return;
        }
    }
}
