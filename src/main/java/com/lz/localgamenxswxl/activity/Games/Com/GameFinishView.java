/*
 * Shows the end-of-round result panel: the run's time, whether it beat the stored best, and the
 * stored best and average for the same game type and difficulty. setCfg must be called after
 * construction. It records the run in the database on a worker thread, then fills the labels on
 * the UI thread. The "again" button either hands straight back to the delegate or first checks
 * stamina for the scene, showing a stamina-refill float when none is left. The hosting context
 * must be an Activity, because it is cast both to post UI work and to finish the screen.
 */
package com.lz.localgamenxswxl.activity.Games.Com;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Index.NoTiliFloatView;
import com.lz.localgamenxswxl.bean.Config;
import com.lz.localgamenxswxl.bean.LxjlBean;
import com.lz.localgamenxswxl.utils.DateTimeUtil;
import com.lz.localgamenxswxl.utils.FloatShowManager;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamenxswxl.utils.ThreadPoolUtils;
import com.lz.localgamenxswxl.utils.TiliManager;
import com.lz.localgamenxswxl.utils.db.DbService;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;

public class GameFinishView extends FitSizeFrameLayout {
    private TextView tv_time;
    private ImageView iv_new_record;
    private TextView tv_best_cj;
    private TextView tv_avg_cj;

    /**
     * Set by setCfg and null until then; every delegate call is guarded, so a tap before setCfg
     * does nothing.
     */
    private GameInterface.IGameFinishInterfaceDelegate delegate;
    /**
     * Stamina scene key, passed to TiliManager and to the no-stamina float when the player asks to
     * play again.
     */
    private String tiliScene;
    private TextView btn_again_text;

    /**
     * Debounce for the button taps: check returns true for a repeated tap, which is then ignored.
     */
    public AntiShake mAntiShake = new AntiShake();

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };

    public GameFinishView(Context context) {
        this(context, null);
    }

    public GameFinishView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameFinishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        View contentView = View.inflate(context, R.layout.view_finish_game, null);
        addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_new_record = (ImageView) findViewById(R.id.iv_new_record);
        tv_best_cj = (TextView) findViewById(R.id.tv_best_cj);
        tv_avg_cj = (TextView) findViewById(R.id.tv_avg_cj);

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.btn_again).setOnClickListener(mClickListener);
        btn_again_text = (TextView) findViewById(R.id.btn_again_text);
    }

    /**
     * mtype and hardType key the database rows. For millisecond types spendTime is shown as
     * seconds with three decimals (12345 becomes "12.345s"); otherwise it goes through
     * second2TimeSecond.
     */
    public void setCfg(final String mtype, final String tiliScene, final String hardType, final long spendTime, GameInterface.IGameFinishInterfaceDelegate di) {
        delegate = di;
        this.tiliScene = tiliScene;
        if (Config.MType.isMilliSecondType(mtype)) {
            tv_time.setText((spendTime / 1000f) + "s");
        } else {
            tv_time.setText(DateTimeUtil.second2TimeSecond(spendTime));
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                //最佳成绩
                final int bestCj = DbService.getInstance(getContext()).queryBestCj(mtype, hardType);
                // The best is read before this run is inserted, so the record check below compares
                // only against earlier runs. The best and average read next already include this
                // run.
                DbService.getInstance(getContext()).insertLxjl(mtype, hardType, spendTime);
                final LxjlBean lxjlBean = DbService.getInstance(getContext()).queryLxjl(mtype, hardType);
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A lower time wins, and a stored best of 0 counts as no previous result,
                        // so the badge shows. With best 45 and spendTime 40 the badge shows; with
                        // spendTime 45 it is hidden.
                        if (bestCj == 0 || (bestCj > 0 && spendTime < bestCj)) {
                            iv_new_record.setVisibility(View.VISIBLE);
                        } else {
                            iv_new_record.setVisibility(View.GONE);
                        }
                        if (Config.MType.isMilliSecondType(mtype)) {
                            tv_best_cj.setText((lxjlBean.getBestCj() / 1000f) + "s");
                            tv_avg_cj.setText((lxjlBean.getAvgCj() / 1000f) + "s");
                        } else {
                            tv_best_cj.setText(DateTimeUtil.second2TimeSecond(lxjlBean.getBestCj()));
                            tv_avg_cj.setText(DateTimeUtil.second2TimeSecond(lxjlBean.getAvgCj()));
                        }
                    }
                });
            }
        });
    }

    public void setBtnText(String txt) {
        btn_again_text.setText(txt);
    }

    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            ((Activity) getContext()).finish();
        } else if (id == R.id.btn_again) {
            // When the button carries exactly this "view leaderboard" text, the delegate is called
            // directly, without hiding this panel or checking stamina.
            if (btn_again_text.getText().equals("查看排行榜")) {
                if (delegate != null) {
                    delegate.tryagain();
                }
                return;
            }
            // Hides this panel before restarting, so the board behind it can be reached again.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    FloatShowManager.getInstance().HideFC(GameFinishView.this);
                    if (delegate != null) {
                        delegate.tryagain();
                    }
                }
            };

            // With no stamina left for the scene, the restart waits for the float's success
            // callback. Closing the float does nothing and leaves this panel shown.
            if (!TiliManager.getInstance(getContext()).hasTili(tiliScene)) {
                final NoTiliFloatView noTiliFloatView = new NoTiliFloatView(getContext());
                noTiliFloatView.setTiliScene(tiliScene, "今日体力已用完，看视频恢复体力", "今日体力已用完，开通会员畅玩", false);
                noTiliFloatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                    @Override
                    public void close() {
                    }

                    @Override
                    public void success() {
                        runnable.run();
                    }
                });
                FloatShowManager.getInstance().ShowFC((Activity) getContext(), noTiliFloatView);
                return;
            }
            runnable.run();
        }
    }
}
