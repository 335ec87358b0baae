/*
 * Shows the result popup for a finished round. setCfg prints the time just spent, then on a pool
 * thread reads the previous best, stores this run and reloads the stored summary. It then posts
 * the new-record badge and the best and average times back to the UI thread. The back button
 * finishes the hosting activity, and the ranking button calls the delegate's tryagain. The hosting
 * Context must be an Activity, because both the UI-thread post and the back button cast it to one.
 */
package com.lz.localgamenxswxl.activity.Games.Mrtz;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Games.Com.GameInterface;
import com.lz.localgamenxswxl.bean.Config;
import com.lz.localgamenxswxl.bean.LxjlBean;
import com.lz.localgamenxswxl.utils.DateTimeUtil;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamenxswxl.utils.ThreadPoolUtils;
import com.lz.localgamenxswxl.utils.db.DbService;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;

/**
 * @desc 游戏结束界面
 */

public class MrtzFinishView extends FitSizeFrameLayout {

    private TextView tv_time;
    private ImageView iv_new_record;
    private TextView tv_best_cj;
    private TextView tv_avg_cj;

    public MrtzFinishView(Context context) {
        this(context, null);
    }

    public MrtzFinishView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MrtzFinishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //允许子view溢出到父容器之外
        setClipChildren(false);

        View headView = inflate(context, R.layout.view_finish_mrtz, null);
        addView(headView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initUI();
    }

    private void initUI() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_new_record = (ImageView) findViewById(R.id.iv_new_record);
        tv_best_cj = (TextView) findViewById(R.id.tv_best_cj);
        tv_avg_cj = (TextView) findViewById(R.id.tv_avg_cj);

        // Both buttons share one listener, so the anti-shake check in onPageViewClick covers them
        // together.
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.btn_phb).setOnClickListener(mClickListener);
    }

    private GameInterface.IGameFinishInterfaceDelegate delegate;

    public void setCfg(final String mtype, final String hardType, final long spendTime, GameInterface.IGameFinishInterfaceDelegate delegate) {
        this.delegate = delegate;

        if (Config.MType.isMilliSecondType(mtype)) {
            // Millisecond types show seconds with a fraction, so 12345 shows as 12.345s; other
            // types are formatted by DateTimeUtil.second2TimeSecond.
            tv_time.setText(spendTime/1000f+"s");
        } else {
            tv_time.setText(DateTimeUtil.second2TimeSecond(spendTime));
        }

        // The database work runs off the UI thread, and the three calls must stay in this order.
        // Reading the best after the insert would compare this run with itself, so a faster time
        // would never be flagged as a new record.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                //查询插入本次成绩之前的最佳成绩
                final int bestCj = DbService.getInstance(getContext()).queryBestCj(mtype, hardType);

                DbService.getInstance(getContext()).insertLxjl(mtype, hardType, spendTime);//插入练习记录到数据库

                // The summary is read after the insert so that its best and average include this
                // run.
                final LxjlBean lxjlBean = DbService.getInstance(getContext()).queryLxjl(mtype, hardType);//查询练习记录

                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Lower times win: a stored best of 0, or a time below the earlier best,
                        // shows the badge. For example, a previous best of 30 and a run of 28
                        // shows it, while another 30 hides it.
                        if (bestCj == 0 || (bestCj > 0 && spendTime < bestCj)) {
                            iv_new_record.setVisibility(VISIBLE);
                        } else {
                            iv_new_record.setVisibility(GONE);
                        }

                        if (Config.MType.isMilliSecondType(mtype)) {
                            // The stored best and average are shown in the same unit and format as
                            // the time line above.
                            tv_best_cj.setText(lxjlBean.getBestCj()/1000f+"s");//最佳成绩
                            tv_avg_cj.setText(lxjlBean.getAvgCj()/1000f+"s");//平均成绩
                        } else {
                            tv_best_cj.setText(DateTimeUtil.second2TimeSecond(lxjlBean.getBestCj()));//最佳成绩
                            tv_avg_cj.setText(DateTimeUtil.second2TimeSecond(lxjlBean.getAvgCj()));//平均成绩
                        }
                    }
                });
            }
        });
    }

    // ============================================= 点击事件 =============================================

    public AntiShake mAntiShake = new AntiShake();

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v) {
        // AntiShake drops rapid repeat clicks before any button is handled.
        if (mAntiShake.check(v)) return;

        int id = v.getId();
        // Back closes the whole hosting activity, not just the popup.
        if (id == R.id.iv_back) {
            ((Activity)getContext()).finish();
            return;
        }

        if (id == R.id.btn_phb) {
            // When MrtzActivity is the host, this opens the ranking screen.
            if (delegate != null) delegate.tryagain();
            return;
        }

    }


}
