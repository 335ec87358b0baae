/*
 * Wraps the sliding puzzle NxhrdView with a step counter, a timer, a target image, a rule-voice
 * button and a start button. The constructor inflates the layout, points the shared TimerManager
 * at tv_time and plays the rule voice. initCfg stores the settings and calls standBy, which builds
 * and shuffles the grid, locks input and shows the start box. A start click hides the box, starts
 * the timer, unlocks the grid and calls startGame. On a solve the timer stops, and one second
 * later the host delegate gets the elapsed seconds. release must run when the host screen is
 * destroyed.
 */
package com.lz.localgamenxswxl.activity.Games.Nxhrd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.activity.Games.Com.GameInterface;
import com.lz.localgamenxswxl.utils.AudioManager;
import com.lz.localgamenxswxl.utils.DateTimeUtil;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamenxswxl.utils.TimerManager;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class NxhrdGameView extends FitSizeFrameLayout {

    public Handler mHandler;

    public AntiShake mAntiShake = new AntiShake();
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };

    private String mtype;
    private String hardType;
    private GameInterface.IGameInterfaceDelegate delegate;

    private TextView tv_step;
    private TextView tv_time;
    private NxhrdView hrdView;
    private ImageView iv_target;
    private FrameLayout btn_start_box;
    private FrameLayout btn_start;


    private ImageView iv_voice;

    public NxhrdGameView(Context context) {
        this(context, null);
    }

    public NxhrdGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NxhrdGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);

        View view = View.inflate(context, R.layout.view_game_nxhrd, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, params);

        View iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(mClickListener);

        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_voice.setOnClickListener(mClickListener);

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_step = (TextView) findViewById(R.id.tv_step);
        hrdView = (NxhrdView) findViewById(R.id.hrdView);
        btn_start_box = (FrameLayout) findViewById(R.id.btn_start_box);
        btn_start = (FrameLayout) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(mClickListener);
        iv_target = (ImageView) findViewById(R.id.iv_target);

        // The context must be a BaseActivity, because its handler is borrowed for the delayed pass
        // report; any other context fails this cast.
        mHandler = ((BaseActivity) context).mHandler;

        // TimerManager is a single shared instance, so setting the listener replaces any earlier
        // board's listener; only the latest board receives ticks.
        TimerManager.getInstance().setListener(new TimerManager.IOnTimerDelegate() {
            @Override
            public void onChanged(int sec) {
                if (tv_time != null) tv_time.setText(DateTimeUtil.second2TimeSecond(sec));
            }
        });

        startPlayRuleVoice();
    }


    public void release() {
        TimerManager.getInstance().stop();
        // The shared timer lets go of this board, so the closed screen can be freed.
        TimerManager.getInstance().setListener(null);
        AudioManager.getInstance(getContext()).stopVoice();
    }


    /**
     * Must be called before any round runs, because standBy reads hardType and would throw on a
     * null value.
     */
    public void initCfg(String mtype, String hardType, GameInterface.IGameInterfaceDelegate delegate) {
        this.mtype = mtype;
        this.hardType = hardType;
        this.delegate = delegate;

        standBy();
    }

    public void standBy() {
        btn_start_box.setVisibility(VISIBLE);
        tv_time.setText("00:00");
        tv_step.setText("0");

        // "lv3", "lv4" and "lv5" give a 3, 4 or 5 wide square grid; any other value keeps the
        // default of 3.
        int colCnt = 3;
        if (hardType.equals("lv3")) {
            colCnt = 3;
        } else if (hardType.equals("lv4")) {
            colCnt = 4;
        } else if (hardType.equals("lv5")) {
            colCnt = 5;
        }

        final int finalColCnt = colCnt;
        final List<String> tmpNumberList = new ArrayList<>();
        // With colCnt 3, sum is 9 and the list is "1" to "8" followed by "*", the blank cell in
        // the last slot.
        int sum = colCnt * colCnt;
        for (int i = 1; i < sum + 1; i++) {
            if (i == sum) {
                //最后一个位空
                tmpNumberList.add("*");
            } else {
                tmpNumberList.add(i + "");
            }
        }

        // The grid stays locked until the start button is pressed.
        setGridCanClick(false);

        hrdView.setHrdData(colCnt, colCnt, tmpNumberList);

        hrdView.shuffLevel();
        // After the next layout pass, the board's bitmap becomes the target image and the ordered
        // list is applied again. The listener removes itself first, so it runs once for each
        // standBy.
        hrdView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                hrdView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Bitmap bitmap = hrdView.getBitmap();
                if (bitmap != null)
                    iv_target.setImageBitmap(bitmap);
                else
                    iv_target.setImageDrawable(null);

                hrdView.setHrdData(finalColCnt, finalColCnt, tmpNumberList);
            }
        });

        // A new delegate is installed on every standBy; it replaces the one from the previous
        // round.
        hrdView.setDelegate(new NxhrdView.INxhrdViewDelegate() {
            @Override
            public void stepChanged(int step) {
                tv_step.setText(step + "");
            }

            @Override
            public void passLevel(long time, int step) {
                AudioManager.getInstance(getContext()).playVoice(R.raw.answer_right);

                tv_step.setText(step + "");
                setGridCanClick(false);

                // The timer is stopped before the one-second delay, and the seconds are read from
                // it when the delay ends and passed to the host.
                TimerManager.getInstance().stop();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null)
                            delegate.passLevel(TimerManager.getInstance().getSec());
                    }
                }, 1000);
            }
        });
    }

    /**
     * Starts play: the clock restarts from "00:00" and the grid is unlocked before
     * hrdView.startGame is called.
     */
    public void startRound() {

        tv_time.setText("00:00");
        TimerManager.getInstance().start();

        setGridCanClick(true);

        hrdView.startGame();
    }

    /**
     * NxhrdView takes a "forbidden" flag, so the value is inverted: true here means taps are
     * allowed.
     */
    private void setGridCanClick(boolean enable) {
        hrdView.setmBooleanForbiddenView(!enable);
    }


    /**
     * The voice button is disabled and animated while the rule plays. Four 200 ms frames give an
     * 800 ms cycle. On completion the button is re-enabled and shows the first frame again.
     */
    public void startPlayRuleVoice() {
        iv_voice.setClickable(false);

        final AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_0), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_1), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_2), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_3), 200);
        animationDrawable.start();

        iv_voice.setImageResource(R.mipmap.public_voice_0);
        // This replaces the resource image set on the line above with the running animation.
        iv_voice.setImageDrawable(animationDrawable);

        AudioManager.getInstance(getContext()).playVoice(R.raw.nxhrd_rule, new AudioManager.AudioManagerListener() {
            @Override
            public void onCompletion(int rawId) {
                iv_voice.setClickable(true);
                animationDrawable.stop();
                iv_voice.setImageResource(R.mipmap.public_voice_0);
            }
        });
    }

    /**
     * Back finishes the host Activity, which is reached by casting the view's context.
     */
    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) return;
        int id = v.getId();
        if (id == R.id.iv_back) {
            ((Activity) getContext()).finish();
        } else if (id == R.id.iv_voice) {
            startPlayRuleVoice();
        } else if (id == R.id.btn_start) {
            btn_start_box.setVisibility(GONE);
            startRound();
        }
    }
}
