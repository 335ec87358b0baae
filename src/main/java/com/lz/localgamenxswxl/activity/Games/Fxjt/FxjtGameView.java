/*
 * Runs the arrow-swipe board: an arrow image sits on a coloured grid, and the player must swipe
 * the one direction the current bean marks as right; ten right swipes end the level. initCfg fills
 * the bean list for the chosen hardType, plays the rule audio and calls standBy. The start button
 * then calls startRound, which starts the shared timer, shuffles the list and shows the first bean
 * through initTimu. Each swipe ending on touchView is turned into one of four directions, scored
 * and shown as right or wrong. After a delay, either the next bean appears or the delegate gets
 * passLevel with the timer's seconds. release must run when the host goes away, since the timer
 * and audio are shared singletons.
 */
package com.lz.localgamenxswxl.activity.Games.Fxjt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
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
import com.lz.localgamenxswxl.view.TouchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FxjtGameView extends FitSizeFrameLayout {


    /**
     * Direction codes compared between a bean's rightFx and the swipe read in onTouchEnd; only
     * equality between them matters.
     */
    private static final int Direction_Left = 1;
    private static final int Direction_Right = 2;
    private static final int Direction_Down = 3;
    private static final int Direction_Up = 4;

    /**
     * One question: type picks the grid background in initTimu (2 gives orange, 0 and 1 blue),
     * jtImgId is the arrow picture, and rightFx is the only swipe direction scored as right.
     */
    public class JianTouBean {
        private int type;//0 单箭头 1双箭头 2双箭头(橙色背景)
        private int jtImgId;
        private int rightFx;

        public JianTouBean(int type, int jtImgId, int rightFx) {
            this.type = type;
            this.jtImgId = jtImgId;
            this.rightFx = rightFx;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getJtImgId() {
            return jtImgId;
        }

        public void setJtImgId(int jtImgId) {
            this.jtImgId = jtImgId;
        }

        public int getRightFx() {
            return rightFx;
        }

        public void setRightFx(int rightFx) {
            this.rightFx = rightFx;
        }
    }


    private String hardType;
    private String mtype;
    private ImageView iv_voice, iv_grid_bg, iv_jiantou;
    private TextView tv_time, tv_right_cnt, tv_total_cnt;
    private TouchView touchView;
    private FrameLayout fl_right, fl_wrong, fl_standby;
    private LinearLayout ll_rule_easy, ll_rule_normal, ll_rule_hard;
    private int ruleRawId = 0;
    public Handler mHandler;
    /**
     * Question pool for this hardType: 4 beans for easy, 12 for normal, 24 for hard; curJtIndex
     * walks it and wraps with a reshuffle.
     */
    private List<JianTouBean> listJianTouBean = new ArrayList<>();
    private int curJtIndex = 0;
    private JianTouBean curJianTouBean;
    /**
     * Right answers needed to pass; wrong answers never lower rightCnt, they only move on to the
     * next bean.
     */
    private int needRightCnt = 10;
    private int rightCnt = 0;

    private GameInterface.IGameInterfaceDelegate delegate;

    public FxjtGameView(Context context) {
        this(context, null);
    }

    public FxjtGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FxjtGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);

        View view = View.inflate(context, R.layout.view_game_fxjt, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        iv_voice = findViewById(R.id.iv_voice);
        iv_voice.setOnClickListener(mClickListener);
        tv_time = findViewById(R.id.tv_time);
        tv_right_cnt = findViewById(R.id.tv_right_cnt);
        tv_total_cnt = findViewById(R.id.tv_total_cnt);
        iv_grid_bg = findViewById(R.id.iv_grid_bg);
        iv_jiantou = findViewById(R.id.iv_jiantou);

        touchView = findViewById(R.id.touchView);
        ll_rule_easy = findViewById(R.id.ll_rule_easy);
        ll_rule_normal = findViewById(R.id.ll_rule_normal);
        ll_rule_hard = findViewById(R.id.ll_rule_hard);
        fl_right = findViewById(R.id.fl_right);
        fl_wrong = findViewById(R.id.fl_wrong);
        fl_standby = findViewById(R.id.fl_standby);
        findViewById(R.id.btn_start).setOnClickListener(mClickListener);

        // The board borrows the host's Handler, so the host context must be a BaseActivity or this
        // cast throws ClassCastException; the delayed steps posted below run on it.
        mHandler = ((BaseActivity) getContext()).mHandler;


        touchView.setmOnTouch(new TouchView.IOnTouch() {
            @Override
            public void onTouchBegin(Point startPoint) {

            }

            @Override
            public void onTouchMoved(Point currentPoint, Point startPoint) {

            }

            @Override
            public void onTouchEnd(Point startPoint, Point endPoint) {
                // While the right or wrong overlay is up, the previous answer is still waiting on
                // its delayed step, so extra swipes are ignored instead of being scored twice.
                if (fl_right.getVisibility() == View.VISIBLE || fl_wrong.getVisibility() == View.VISIBLE)
                    return;
                int myFx;
                int offX = Math.abs(endPoint.x - startPoint.x);
                int offY = Math.abs(endPoint.y - startPoint.y);
                // The larger axis wins and ties count as vertical: from (100,100) to (160,130),
                // offX 60 beats offY 30 and gives Right, while a swipe with no movement has offX =
                // offY = 0 and falls through to Up.
                if (offX > offY) {
                    if (endPoint.x > startPoint.x) {
                        myFx = Direction_Right;
                    } else {
                        myFx = Direction_Left;
                    }
                } else {
                    if (endPoint.y > startPoint.y) {
                        myFx = Direction_Down;
                    } else {
                        myFx = Direction_Up;
                    }
                }


                // Only the marked direction counts: a type 1 bean showing fxjt_jt_down_left needs
                // Right, so a Left swipe plays the error sound and shows fl_wrong.
                if (myFx == curJianTouBean.getRightFx()) {
                    AudioManager.getInstance(getContext()).playVoice(R.raw.answer_right);
                    fl_right.setVisibility(View.VISIBLE);
                    rightCnt++;
                    tv_right_cnt.setText("" + rightCnt);
                } else {
                    AudioManager.getInstance(getContext()).playVoice(R.raw.answer_error);
                    fl_wrong.setVisibility(View.VISIBLE);
                }
                // Checked after either outcome, so a wrong answer also advances after 1000 ms; at
                // the tenth right answer the timer stops at once and passLevel follows 2000 ms
                // later with the stopped count.
                if (rightCnt < needRightCnt) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            curJtIndex++;
                            initTimu();
                        }
                    }, 1000);
                } else {
                    TimerManager.getInstance().stop();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (delegate != null) {
                                delegate.passLevel(TimerManager.getInstance().getSec());
                            }
                        }
                    }, 2000);
                }
            }
        });

        // The timer is a singleton holding one listener, so tv_time is updated only for the board
        // that set it last.
        TimerManager.getInstance().setListener(new TimerManager.IOnTimerDelegate() {
            @Override
            public void onChanged(int sec) {
                if (tv_time != null) {
                    tv_time.setText(DateTimeUtil.second2TimeSecond(sec));
                }
            }
        });
    }

    public void release() {
        TimerManager.getInstance().stop();
        // The shared timer lets go of this board, so the closed screen can be freed.
        TimerManager.getInstance().setListener(null);
        AudioManager.getInstance(getContext()).stopVoice();
    }

    /**
     * Which blocks run depends only on exact equality with "easy", "normal" or "hard"; hard gets
     * both the type 1 set and the type 2 set.
     */
    public void initCfg(String mtype, String hardType, GameInterface.IGameInterfaceDelegate delegate) {
        this.mtype = mtype;
        this.hardType = hardType;
        this.delegate = delegate;

        //初始化箭头数据

        //0 单箭头 1双箭头 2双箭头(橙色背景)
        if (hardType.equals("easy")) {
            // In the easy set the right swipe is the opposite of the way the resource name points,
            // e.g. fxjt_jt_up needs Down.
            listJianTouBean.add(new JianTouBean(0, R.mipmap.fxjt_jt_right1, Direction_Left));
            listJianTouBean.add(new JianTouBean(0, R.mipmap.fxjt_jt_left, Direction_Right));
            listJianTouBean.add(new JianTouBean(0, R.mipmap.fxjt_jt_down, Direction_Up));
            listJianTouBean.add(new JianTouBean(0, R.mipmap.fxjt_jt_up, Direction_Down));
        }

        if (hardType.equals("normal") || hardType.equals("hard")) {
            // For type 1 beans the right swipe is the opposite of the second direction in the
            // resource name: down_left needs Right, left_up needs Down.
            listJianTouBean.add(new JianTouBean(1, R.mipmap.fxjt_jt_down_left, Direction_Right));
            listJianTouBean.add(new JianTouBean(1, R.mipmap.fxjt_jt_down_right, Direction_Left));
            listJianTouBean.add(new JianTouBean(1, R.mipmap.fxjt_jt_down_up, Direction_Down));
            listJianTouBean.add(new JianTouBean(1, R.mipmap.fxjt_jt_left_down, Direction_Up));
            listJianTouBean.add(new JianTouBean(1, R.mipmap.fxjt_jt_left_right, Direction_Left));
            listJianTouBean.add(new JianTouBean(1, R.mipmap.fxjt_jt_left_up, Direction_Down));
            listJianTouBean.add(new JianTouBean(1, R.mipmap.fxjt_jt_right_down, Direction_Up));
            listJianTouBean.add(new JianTouBean(1, R.mipmap.fxjt_jt_right_left, Direction_Right));
            listJianTouBean.add(new JianTouBean(1, R.mipmap.fxjt_jt_right_up, Direction_Down));
            listJianTouBean.add(new JianTouBean(1, R.mipmap.fxjt_jt_up_down, Direction_Up));
            listJianTouBean.add(new JianTouBean(1, R.mipmap.fxjt_jt_up_left, Direction_Right));
            listJianTouBean.add(new JianTouBean(1, R.mipmap.fxjt_jt_up_right, Direction_Left));
        }

        if (hardType.equals("hard")) {
            // Type 2 reuses the same pictures on the orange background, but here the right swipe
            // is the opposite of the first direction in the name: every down_* needs Up, every
            // left_* needs Right.
            listJianTouBean.add(new JianTouBean(2, R.mipmap.fxjt_jt_down_left, Direction_Up));
            listJianTouBean.add(new JianTouBean(2, R.mipmap.fxjt_jt_down_right, Direction_Up));
            listJianTouBean.add(new JianTouBean(2, R.mipmap.fxjt_jt_down_up, Direction_Up));

            listJianTouBean.add(new JianTouBean(2, R.mipmap.fxjt_jt_left_down, Direction_Right));
            listJianTouBean.add(new JianTouBean(2, R.mipmap.fxjt_jt_left_right, Direction_Right));
            listJianTouBean.add(new JianTouBean(2, R.mipmap.fxjt_jt_left_up, Direction_Right));

            listJianTouBean.add(new JianTouBean(2, R.mipmap.fxjt_jt_right_down, Direction_Left));
            listJianTouBean.add(new JianTouBean(2, R.mipmap.fxjt_jt_right_left, Direction_Left));
            listJianTouBean.add(new JianTouBean(2, R.mipmap.fxjt_jt_right_up, Direction_Left));

            listJianTouBean.add(new JianTouBean(2, R.mipmap.fxjt_jt_up_down, Direction_Down));
            listJianTouBean.add(new JianTouBean(2, R.mipmap.fxjt_jt_up_left, Direction_Down));
            listJianTouBean.add(new JianTouBean(2, R.mipmap.fxjt_jt_up_right, Direction_Down));
        }


        // Any hardType other than easy or normal gets the third rule audio, and standBy shows the
        // hard rule panel for it in the same way.
        if (hardType.equals("easy")) {
            ruleRawId = R.raw.fxjt_rule_1;
        } else if (hardType.equals("normal")) {
            ruleRawId = R.raw.fxjt_rule_2;
        } else {
            ruleRawId = R.raw.fxjt_rule_3;
        }
        startPlayRuleVoice();
        standBy();
    }

    /**
     * Puts the board back to its pre-round look and zeroes rightCnt; the timer and curJtIndex are
     * left alone here, since startRound resets both.
     */
    public void standBy() {
        fl_standby.setVisibility(View.VISIBLE);
        iv_jiantou.setVisibility(View.GONE);
        fl_right.setVisibility(View.GONE);
        fl_wrong.setVisibility(View.GONE);

        iv_grid_bg.setImageResource(R.mipmap.fxjt_bg_grey);
        if (hardType.equals("easy")) {
            ll_rule_easy.setVisibility(View.VISIBLE);
            ll_rule_normal.setVisibility(View.GONE);
            ll_rule_hard.setVisibility(View.GONE);
        } else if (hardType.equals("normal")) {
            ll_rule_easy.setVisibility(View.GONE);
            ll_rule_normal.setVisibility(View.VISIBLE);
            ll_rule_hard.setVisibility(View.GONE);
        } else {
            ll_rule_easy.setVisibility(View.GONE);
            ll_rule_normal.setVisibility(View.GONE);
            ll_rule_hard.setVisibility(View.VISIBLE);
        }
        tv_time.setText("00:00");
        rightCnt = 0;
        tv_right_cnt.setText("" + rightCnt);
        tv_total_cnt.setText("/" + needRightCnt);
    }

    public void startRound() {
        tv_time.setText("00:00");
        TimerManager.getInstance().start();
        // Shuffling here gives each round a fresh order, while initTimu reshuffles only once the
        // index runs past the end.
        Collections.shuffle(listJianTouBean);
        curJtIndex = 0;
        initTimu();
    }

    private void initTimu() {
        // Wrapping lets a round run past the pool size: with 4 easy beans, the fifth question
        // resets curJtIndex to 0 and reshuffles, so ten right answers take several passes.
        if (curJtIndex >= listJianTouBean.size()) {
            curJtIndex = 0;
            Collections.shuffle(listJianTouBean);
        }
        curJianTouBean = listJianTouBean.get(curJtIndex);
        iv_jiantou.setImageResource(curJianTouBean.getJtImgId());
        if (curJianTouBean.getType() == 0) {
            iv_grid_bg.setImageResource(R.mipmap.fxjt_bg_blue);
        } else if (curJianTouBean.getType() == 1) {
            iv_grid_bg.setImageResource(R.mipmap.fxjt_bg_blue);
        } else {
            iv_grid_bg.setImageResource(R.mipmap.fxjt_bg_orange);
        }
        // Hiding both overlays reopens swipes, because onTouchEnd ignores input while either is
        // visible.
        fl_right.setVisibility(View.GONE);
        fl_wrong.setVisibility(View.GONE);
    }

    public void startPlayRuleVoice() {
        // The voice button stays unclickable until playback completes, so a replay cannot start
        // over one already playing; onCompletion re-enables it and returns the icon to its first
        // frame.
        iv_voice.setClickable(false);
        final AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_0), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_1), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_2), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_3), 200);
        animationDrawable.start();
        iv_voice.setImageResource(R.mipmap.public_voice_0);
        // The animated drawable replaces the static image set just before it, so the icon cycles
        // four frames at 200 ms each while the rule plays.
        iv_voice.setImageDrawable(animationDrawable);
        AudioManager.getInstance(getContext()).playVoice(ruleRawId, new AudioManager.AudioManagerListener() {
            @Override
            public void onCompletion(int rawId) {
                iv_voice.setClickable(true);
                animationDrawable.stop();
                iv_voice.setImageResource(R.mipmap.public_voice_0);
            }
        });
    }

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };

    public AntiShake mAntiShake = new AntiShake();

    private void onPageViewClick(View v) {
        // A click for which mAntiShake.check(v) is true is dropped before any action runs.
        if (mAntiShake.check(v)) {
            return;
        }

        int i = v.getId();
        if (i == R.id.iv_back) {
            ((Activity) getContext()).finish();

        } else if (i == R.id.btn_start) {
            // Hiding the standby cover and showing the arrow come before startRound, which draws
            // the first bean.
            fl_standby.setVisibility(View.GONE);
            iv_jiantou.setVisibility(View.VISIBLE);
            startRound();

        } else if (i == R.id.iv_voice) {
            startPlayRuleVoice();
        }
    }
}
