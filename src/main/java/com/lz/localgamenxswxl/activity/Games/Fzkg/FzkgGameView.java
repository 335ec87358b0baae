/*
 * Drives a timed reaction round on a grid of cells, each showing a lock or an open icon. initCfg
 * builds the cells for the difficulty and calls standBy. Pressing start calls startRound, which
 * starts the shared timer and calls setShowedTimuGrid to highlight one cell. An option tap or the
 * cell's ring running out leads to setAnswerResult, which scores the answer. After a pause it
 * either picks the next cell or stops the timer and reports the elapsed seconds through the
 * delegate. curShowedGridView, rightCnt and the shown-cell history are shared by these steps.
 */
package com.lz.localgamenxswxl.activity.Games.Fzkg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.lz.localgamenxswxl.utils.RandomUtils;
import com.lz.localgamenxswxl.utils.ScreenUtils;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamenxswxl.utils.TimerManager;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;
import com.lz.localgamenxswxl.view.GridsLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Reaction game: one highlighted cell at a time, and the player must pick the option opposite to its
 * icon before its ring runs out. The level passes after needRightCnt right answers; wrong answers
 * do not lower the count.
 */
public class FzkgGameView extends FitSizeFrameLayout {

    /**
     * Shared by every click handled in onPageViewClick; a tap is ignored when check reports true.
     */
    public AntiShake mAntiShake = new AntiShake();

    private View.OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Taken from the host activity; every delayed step of a round is posted on it.
     */
    public Handler mHandler;

    private ImageView iv_voice;
    private TextView tv_time;
    private TextView tv_right_cnt;
    private TextView tv_total_cnt;
    private GridsLayout grids_box;
    private FrameLayout btn_start_box;
    private FrameLayout btn_start;
    private FrameLayout btn_option_open;
    private ImageView btn_option_open_bg;
    private TextView btn_option_open_text;
    private FrameLayout btn_option_lock;
    private ImageView btn_option_lock_bg;
    private TextView btn_option_lock_text;

    /**
     * Every cell in the order it was added to grids_box; filled once by initCfg and reused across
     * rounds.
     */
    private List<FzkgGridView> listGridView = new ArrayList<>();
    /**
     * Cells highlighted so far this round, oldest first; startRound clears it and
     * setShowedTimuGrid reads its last five entries.
     */
    private List<FzkgGridView> listShowedGridView = new ArrayList<>();

    /**
     * The cell being answered now; clickOption and setAnswerResult both act on it, so it must be
     * set before any option becomes clickable.
     */
    private FzkgGridView curShowedGridView;
    private int perGridDuration;

    /**
     * Right answers needed to pass; stays 0 unless initCfg matches a known difficulty.
     */
    private int needRightCnt = 0;
    private int rightCnt = 0;

    private GameInterface.IGameInterfaceDelegate delegate;

    private String mtype;
    private String hardType;

    public FzkgGameView(Context context) {
        this(context, null);
    }

    public FzkgGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FzkgGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);

        View contentBox = View.inflate(context, R.layout.view_game_fzkg, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(contentBox, layoutParams);

        contentBox.findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        iv_voice = (ImageView) contentBox.findViewById(R.id.iv_voice);
        iv_voice.setOnClickListener(mClickListener);

        tv_time = (TextView) contentBox.findViewById(R.id.tv_time);
        tv_right_cnt = (TextView) contentBox.findViewById(R.id.tv_right_cnt);
        tv_total_cnt = (TextView) contentBox.findViewById(R.id.tv_total_cnt);
        grids_box = (GridsLayout) contentBox.findViewById(R.id.grids_box);
        btn_start_box = (FrameLayout) contentBox.findViewById(R.id.btn_start_box);
        btn_start = (FrameLayout) contentBox.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(mClickListener);
        btn_option_open = (FrameLayout) contentBox.findViewById(R.id.btn_option_open);
        btn_option_open_bg = (ImageView) contentBox.findViewById(R.id.btn_option_open_bg);
        btn_option_open_text = (TextView) contentBox.findViewById(R.id.btn_option_open_text);
        btn_option_lock = (FrameLayout) contentBox.findViewById(R.id.btn_option_lock);
        btn_option_lock_bg = (ImageView) contentBox.findViewById(R.id.btn_option_lock_bg);
        btn_option_lock_text = (TextView) contentBox.findViewById(R.id.btn_option_lock_text);

        btn_option_open.setOnClickListener(mClickListener);
        btn_option_lock.setOnClickListener(mClickListener);

        // The cast means this view can only be created with a BaseActivity as its context.
        mHandler = ((BaseActivity) context).mHandler;

        // TimerManager is a single shared instance, so this listener replaces any earlier one;
        // release clears it again.
        TimerManager.getInstance().setListener(new TimerManager.IOnTimerDelegate() {
            @Override
            public void onChanged(int second) {
                // 更新计时显示
                if (tv_time != null) {
                    tv_time.setText(DateTimeUtil.second2TimeSecond(second));
                }
            }
        });

        // 先播放规则音
        startPlayRuleVoice();
    }

    // 游戏必须实现资源释放
    public void release() {
        TimerManager.getInstance().stop();
        // The shared timer lets go of this board, so the closed screen can be freed.
        TimerManager.getInstance().setListener(null);
        AudioManager.getInstance(getContext()).stopVoice();

        // Without a delegate, a ring that finishes after the screen closes no longer calls
        // setAnswerResult.
        for (FzkgGridView gv : listGridView) {
            gv.setDelegate(null);
        }
    }

    // 必须实现
    public void initCfg(String mtype, String hardType, GameInterface.IGameInterfaceDelegate cb) {
        this.mtype = mtype;
        this.hardType = hardType;
        this.delegate = cb;

        // Defaults that apply when hardType is not easy, normal or hard. In that case needRightCnt
        // stays 0, so the first answer already passes the level.
        int rowNum = 4; // 必须是四个
        int colNum = 4; // 默认是四个. 简单:4个,中等:5个,困难:6个
        perGridDuration = 2000; // 单位：毫秒(2000)

        if (hardType.equals("easy")) {
            colNum = 4;
            needRightCnt = 10;
            perGridDuration = 4000;
        } else if (hardType.equals("normal")) {
            colNum = 5;
            needRightCnt = 15;
            perGridDuration = 2000;
        } else if (hardType.equals("hard")) {
            colNum = 6;
            needRightCnt = 20;
            perGridDuration = 1000;
        }

        // 设置每行几个
        grids_box.setColumnCnt(colNum);

        // 动态添加总体格子
        for (int i = 0; i < rowNum * colNum; i++) {
            // One cell per slot. For example, normal gives 4 x 5 = 20 cells, each with a 2000 ms
            // ring.
            FzkgGridView gv = new FzkgGridView(getContext());
            gv.setDuration(perGridDuration);
            gv.setGridStatus(GameInterface.GridStatus.Normal);
            // 在容器中等比适量添加
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            grids_box.addView(gv, layoutParams);
            listGridView.add(gv);

            // A ring running out on the highlighted cell counts the same as a wrong tap.
            gv.setDelegate(new FzkgGridView.IFzkgGridViewDelegate() {
                @Override
                public void over_time(FzkgGridView v) {
                    // 超时未作答，按答错处理
                    setAnswerResult(false);
                }
            });
        }

        // 设置格子自动布局
        grids_box.layoutChilds();

        // 设置GridsLayout的宽度，让它排列看起来是居中的
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) grids_box.getLayoutParams();
        // Cells are 58dp wide with 5dp gaps. For normal this gives 5*58 + 4*5 = 310dp, so the box
        // hugs its columns and can sit centred.
        layoutParams.width = colNum * ScreenUtils.dp2px(getContext(), 58)
                + (colNum - 1) * ScreenUtils.dp2px(getContext(), 5);
        grids_box.setLayoutParams(layoutParams);

        // Puts the board into its pre-start state: the start button is shown and the options are
        // disabled.
        standBy();
    }

    // 重置游戏，在用户点开始的时候，内容再加载出来
    public void standBy() {
        // 显示开始按钮
        btn_start_box.setVisibility(View.VISIBLE);

        tv_time.setText("--:--");
        // Resets the score for a new round or a retry. The shown-cell history is only cleared
        // later, in startRound.
        rightCnt = 0;
        tv_right_cnt.setText("-");
        tv_total_cnt.setText("/" + needRightCnt);

        // 随机设置每个格子是锁头还是开头
        for (FzkgGridView gv : listGridView) {
            // Each cell gets a fresh random icon every round, so the layout differs on each retry.
            if (RandomUtils.isRandom()) {
                gv.setImgType(FzkgGridView.ImgType.Lock);
            } else {
                gv.setImgType(FzkgGridView.ImgType.Open);
            }
            gv.setGridStatus(GameInterface.GridStatus.Normal);
        }

        // Options stay disabled until start is pressed, so nothing can be answered before a cell
        // is highlighted.
        setGridCanClick(false);
    }

    // 开始游戏
    public void startRound() {
        // 开始计时
        tv_time.setText("00:00");
        // Time counts from the start tap; the listener set in the constructor shows each second.
        TimerManager.getInstance().start();
        setGridCanClick(true);

        // Clears the history, so the first pick of a new round may use any cell.
        listShowedGridView.clear();

        // 开始随机出某个格子的题目
        setShowedTimuGrid();
    }

    // 出题
    private void setShowedTimuGrid() {

        // 最近5次出现过的，这次就不要出了
        List<FzkgGridView> listTemp = new ArrayList<>();

        // Walks back over at most the last five picks. With 7 cells shown, i goes 6, 5, 4, 3, 2,
        // and stops at 1.
        for (int i = (listShowedGridView.size() - 1); i >= listShowedGridView.size() - 5 && i >= 0; i--) {
            listTemp.add(listShowedGridView.get(i));
        }

        List<FzkgGridView> listRes = new ArrayList<>();
        for (FzkgGridView gv : listGridView) {
            if (!listTemp.contains(gv)) {
                listRes.add(gv);
            }
        }

        // At most five cells are excluded and every difficulty builds at least 16, so listRes
        // always has candidates.
        int index = RandomUtils.getRandom(0, listRes.size() - 1);
        curShowedGridView = listRes.get(index);
        // Selected starts this cell's ring, which limits the time to answer.
        curShowedGridView.setGridStatus(GameInterface.GridStatus.Selected);
        listShowedGridView.add(curShowedGridView);

        // Reopens the two options, which setAnswerResult closed for the pause.
        setGridCanClick(true);

        // 同时把按钮上可能有残留点击效果，也去掉吧
        btn_option_open_bg.setImageResource(R.mipmap.fzkg_btnbg_off);
        btn_option_lock_bg.setImageResource(R.mipmap.fzkg_btnbg_off);
    }

    /**
     * Changes only the two option buttons; the cells themselves take no clicks. The text colour
     * marks which state they are in.
     */
    private void setGridCanClick(boolean canClick) {
        btn_option_open.setClickable(canClick);
        btn_option_lock.setClickable(canClick);

        if (canClick) {
            // 对选项字体颜色也做一致性变色处理
            btn_option_open_text.setTextColor(Color.parseColor("#ffffff"));
            btn_option_lock_text.setTextColor(Color.parseColor("#ffffff"));
        } else {
            btn_option_open_text.setTextColor(Color.parseColor("#3d6bdc"));
            btn_option_lock_text.setTextColor(Color.parseColor("#3d6bdc"));
        }
    }

    private void clickOption(FrameLayout clickBtn) {
        FzkgGridView.ImgType userSelectedType = FzkgGridView.ImgType.Open;
        if (clickBtn == btn_option_open) {
            userSelectedType = FzkgGridView.ImgType.Open;
            btn_option_open_bg.setImageResource(R.mipmap.fzkg_btnbg_on);
        } else {
            userSelectedType = FzkgGridView.ImgType.Lock;
            btn_option_lock_bg.setImageResource(R.mipmap.fzkg_btnbg_on);
        }

        // 选择与格子相反的状态才算答对
        boolean isRight = false;
        // Right when the choice is the opposite of the icon. For example, a Lock cell answered
        // with open is right, while a Lock cell answered with lock is wrong.
        if (curShowedGridView.getImgType() != userSelectedType) {
            isRight = true;
        }

        setAnswerResult(isRight);
    }

    private void setAnswerResult(boolean isRight) {
        // Options close at once, so a second tap during the pause that follows cannot be scored
        // again.
        setGridCanClick(false);
        // 设置答案的正确与错误
        if (isRight) {
            AudioManager.getInstance(getContext()).playVoice(R.raw.answer_right);
            curShowedGridView.setGridStatus(GameInterface.GridStatus.Right);
            rightCnt++;
            tv_right_cnt.setText(rightCnt + "");
        } else {
            AudioManager.getInstance(getContext()).playVoice(R.raw.answer_error);
            curShowedGridView.setGridStatus(GameInterface.GridStatus.Wrong);
        }

        // Wrong answers leave rightCnt unchanged, so play goes on until the target is reached.
        if (rightCnt < needRightCnt) {
            // 继续下一题
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After a one-second pause, the answered cell turns Disabled, which hides its
                    // ring, and the next cell is picked.
                    curShowedGridView.setGridStatus(GameInterface.GridStatus.Disabled);
                    setShowedTimuGrid();
                }
            }, 1000);
            return;
        }

        // 过关！
        TimerManager.getInstance().stop();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                curShowedGridView.setGridStatus(GameInterface.GridStatus.Disabled);

                if (delegate != null) {
                    delegate.passLevel(TimerManager.getInstance().getSec());
                }
            }
        }, 2000);
    }

    public void startPlayRuleVoice() {
        // The voice button is locked while the rule clip plays and unlocked in onCompletion, so
        // the clip cannot be restarted mid-play.
        iv_voice.setClickable(false);

        // Four 200 ms frames make an 800 ms cycle that repeats until the clip completes.
        final AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.fzkg_voice_0), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.fzkg_voice_1), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.fzkg_voice_2), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.fzkg_voice_3), 200);
        animationDrawable.start();

        iv_voice.setImageResource(R.mipmap.fzkg_voice_0);
        iv_voice.setImageDrawable(animationDrawable);

        AudioManager.getInstance(getContext()).playVoice(R.raw.fzkg_rule, new AudioManager.AudioManagerListener() {
            @Override
            public void onCompletion(int rawId) {
                // 结束
                iv_voice.setClickable(true);
                // Stops the frames and puts the first frame back as a still image.
                animationDrawable.stop();
                iv_voice.setImageResource(R.mipmap.fzkg_voice_0);
            }
        });
    }


    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }

        int id = v.getId();
        // Routes each click by view id; only the start button and the two options change the state
        // of the round.
        if (id == R.id.iv_back) {
            // 关闭页面
            ((Activity) getContext()).finish();
        } else if (id == R.id.iv_voice) {
            // 指令
            startPlayRuleVoice();
        } else if (id == R.id.btn_start) {
            // 开始出题
            btn_start_box.setVisibility(View.GONE);
            // The start box is hidden first, then the round starts on the already prepared cells.
            startRound();
        } else if (id == R.id.btn_option_open) {
            // 答案：开头
            clickOption(btn_option_open);
        } else if (id == R.id.btn_option_lock) {
            // 答案：锁头
            clickOption(btn_option_lock);
        }
    }

}
