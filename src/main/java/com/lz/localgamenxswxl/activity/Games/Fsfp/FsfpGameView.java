/*
 * Runs one board of the memory card game. Cards are laid out in a grid sized by difficulty, dealt
 * in matching pairs that share a colour and a picture, and flipped two at a time. initCfg builds
 * the cards once and calls standBy, which shuffles, deals and waits for the start button;
 * startRound then starts the shared timer and unlocks the cards. clickGrid tracks the two face-up
 * cards and marks them Right or Wrong after the flip. When every card is Right, it stops the timer
 * and reports the elapsed count to the delegate. The context must be a BaseActivity, whose handler
 * drives the delays.
 */
package com.lz.localgamenxswxl.activity.Games.Fsfp;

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
import com.lz.localgamenxswxl.interfac.IOnSuccess;
import com.lz.localgamenxswxl.utils.AudioManager;
import com.lz.localgamenxswxl.utils.DateTimeUtil;
import com.lz.localgamenxswxl.utils.RandomUtils;
import com.lz.localgamenxswxl.utils.ScreenUtils;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamenxswxl.utils.TimerManager;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;
import com.lz.localgamenxswxl.view.GridsLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FsfpGameView extends FitSizeFrameLayout {
    private TextView tv_time;
    private GridsLayout grids_box;
    private ImageView iv_voice;
    private FrameLayout btn_start;
    private FrameLayout btn_start_box;
    /**
     * Holds every card in deal order. standBy shuffles this list, so consecutive pairs land at
     * random places in the grid while the views themselves keep their positions.
     */
    private List<FsfpGridView> listGridView = new ArrayList<>();
    /**
     * Five pair colours; when there are more pairs than colours, a random one is reused.
     */
    private List<Integer> listColors = new ArrayList<>();
    /**
     * Twelve picture pairs, enough for the 24 cards of the hard grid.
     */
    private List<FsfpGridView.FsfpImgBean> listImgs = new ArrayList<>();

    private String mtype;
    private String hardType;
    private GameInterface.IGameInterfaceDelegate delegate;
    private FsfpGridView selectedGridView1;//当前选中的第一个卡片
    private FsfpGridView selectedGridView2;//当前选中的第二个卡片

    /**
     * Taken from the hosting BaseActivity and shared with every card, so all delays here run on
     * that activity's handler.
     */
    public Handler mHandler;
    public AntiShake mAntiShake = new AntiShake();

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };

    public FsfpGameView(Context context) {
        this(context, null);
    }

    public FsfpGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FsfpGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        View contentView = View.inflate(context, R.layout.view_game_fsfp, null);
        addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_voice.setOnClickListener(mClickListener);
        tv_time = (TextView) findViewById(R.id.tv_time);
        grids_box = (GridsLayout) findViewById(R.id.grids_box);
        btn_start_box = (FrameLayout) findViewById(R.id.btn_start_box);
        btn_start = (FrameLayout) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(mClickListener);

        // Because of this cast, the view can only be built from a BaseActivity.
        mHandler = ((BaseActivity) context).mHandler;

        // TimerManager is a single shared instance, so building a board replaces any earlier
        // listener. Each tick writes the elapsed count into the timer label.
        TimerManager.getInstance().setListener(new TimerManager.IOnTimerDelegate() {
            @Override
            public void onChanged(int sec) {
                if (tv_time == null) {
                    return;
                }
                tv_time.setText(DateTimeUtil.second2TimeSecond(sec));
            }
        });
        // The rule narration starts as soon as the board is built.
        startPlayRuleVoice();
        //初始化5个颜色
        listColors.add(Color.parseColor("#38b679"));
        listColors.add(Color.parseColor("#a76cff"));
        listColors.add(Color.parseColor("#ff8484"));
        listColors.add(Color.parseColor("#ebac59"));
        listColors.add(Color.parseColor("#32aeee"));
        //初始化12张图
        listImgs.add(new FsfpGridView.FsfpImgBean(R.mipmap.fsfp_1z, R.mipmap.fsfp_1f));
        listImgs.add(new FsfpGridView.FsfpImgBean(R.mipmap.fsfp_2z, R.mipmap.fsfp_2f));
        listImgs.add(new FsfpGridView.FsfpImgBean(R.mipmap.fsfp_3z, R.mipmap.fsfp_3f));
        listImgs.add(new FsfpGridView.FsfpImgBean(R.mipmap.fsfp_4z, R.mipmap.fsfp_4f));
        listImgs.add(new FsfpGridView.FsfpImgBean(R.mipmap.fsfp_5z, R.mipmap.fsfp_5f));
        listImgs.add(new FsfpGridView.FsfpImgBean(R.mipmap.fsfp_6z, R.mipmap.fsfp_6f));
        listImgs.add(new FsfpGridView.FsfpImgBean(R.mipmap.fsfp_7z, R.mipmap.fsfp_7f));
        listImgs.add(new FsfpGridView.FsfpImgBean(R.mipmap.fsfp_8z, R.mipmap.fsfp_8f));
        listImgs.add(new FsfpGridView.FsfpImgBean(R.mipmap.fsfp_9z, R.mipmap.fsfp_9f));
        listImgs.add(new FsfpGridView.FsfpImgBean(R.mipmap.fsfp_10z, R.mipmap.fsfp_10f));
        listImgs.add(new FsfpGridView.FsfpImgBean(R.mipmap.fsfp_11z, R.mipmap.fsfp_11f));
        listImgs.add(new FsfpGridView.FsfpImgBean(R.mipmap.fsfp_12z, R.mipmap.fsfp_12f));
    }

    /**
     * Called by the hosting screen when it is destroyed.
     */
    public void release() {
        TimerManager.getInstance().stop();
        // The shared timer lets go of this board, so the closed screen can be freed.
        TimerManager.getInstance().setListener(null);
        AudioManager.getInstance(getContext()).stopVoice();
    }

    /**
     * Must be called only once, because each call adds another full set of cards to the grid and
     * the list. An unknown difficulty value keeps the 4 by 4 default.
     */
    public void initCfg(String mtype, String hardType, GameInterface.IGameInterfaceDelegate delegate) {
        this.mtype = mtype;
        this.hardType = hardType;
        this.delegate = delegate;
        int columnCnt = 4;
        int rowCnt = 4;
        if (hardType.equals("easy")) {
            columnCnt = 4;
            rowCnt = 4;
        } else if (hardType.equals("normal")) {
            columnCnt = 5;
            rowCnt = 4;
        } else if (hardType.equals("hard")) {
            columnCnt = 6;
            rowCnt = 4;
        }
        grids_box.setColumnCnt(columnCnt);
        // Every possible grid has an even cell count (16, 20 or 24), so standBy can pair every
        // card.
        for (int i = 0; i < columnCnt * rowCnt; i++) {
            final FsfpGridView gridView = new FsfpGridView(getContext());
            gridView.setGridStatus(GameInterface.GridStatus.Normal);
            gridView.setmHandler(mHandler);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            grids_box.addView(gridView, layoutParams);
            listGridView.add(gridView);
            gridView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickGrid((FsfpGridView) v);
                }
            });
        }
        grids_box.layoutChilds();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) grids_box.getLayoutParams();
        // Each cell is 58dp with 5dp gaps, so the hard grid is 6*58 + 5*5 = 373dp wide. The height
        // is fixed at four rows: 4*58 + 3*5 = 247dp.
        layoutParams.width = ScreenUtils.dp2px(getContext(), 58) * columnCnt + ScreenUtils.dp2px(getContext(), 5) * (columnCnt - 1);
        layoutParams.height = ScreenUtils.dp2px(getContext(), 58) * 4 + ScreenUtils.dp2px(getContext(), 5) * 3;
        grids_box.setLayoutParams(layoutParams);
        standBy();
    }

    /**
     * Deals a new game and locks the board until the start button calls startRound. It is also
     * used to replay after a cleared round.
     */
    public void standBy() {
        btn_start_box.setVisibility(View.VISIBLE);
        tv_time.setText("00:00");
        //打乱颜色
        Collections.shuffle(listColors);
        //打乱图片
        Collections.shuffle(listImgs);
        //打乱格子
        Collections.shuffle(listGridView);
        // Pair i is cards 2i and 2i+1 of the shuffled list. On normal, 20 cards make 10 pairs:
        // pairs 0 to 4 get the five distinct colours, pairs 5 to 9 get a random repeat, and all 10
        // pairs get distinct pictures.
        for (int i = 0; i < listGridView.size() / 2; i++) {
            FsfpGridView gridView1 = listGridView.get(i * 2);
            FsfpGridView gridView2 = listGridView.get(i * 2 + 1);
            int color;
            if (i < listColors.size()) {
                color = listColors.get(i);
            } else {
                color = listColors.get(RandomUtils.getRandom(0, listColors.size() - 1));
            }
            gridView1.setBgColor(color);
            gridView2.setBgColor(color);

            FsfpGridView.FsfpImgBean imgBean;
            if (i < listImgs.size()) {
                imgBean = listImgs.get(i);
            } else {
                imgBean = listImgs.get(RandomUtils.getRandom(0, listImgs.size() - 1));
            }
            // Both cards hold the same bean object, which is what clickGrid compares to decide a
            // match; only the second argument differs.
            gridView1.setImgBean(imgBean, 0);
            gridView2.setImgBean(imgBean, 1);

            gridView1.setGridStatus(GameInterface.GridStatus.Normal);
            gridView2.setGridStatus(GameInterface.GridStatus.Normal);
        }
        // The cards stay untappable until startRound.
        setGridCanClick(false);
    }

    /**
     * Clearing both selections here drops any half-finished pick from an earlier round.
     */
    public void startRound() {
        tv_time.setText("00:00");
        TimerManager.getInstance().start();
        setGridCanClick(true);
        selectedGridView1 = null;
        selectedGridView2 = null;
    }

    private void setGridCanClick(boolean canClick) {
        for (FsfpGridView gridView : listGridView) {
            gridView.setClickable(canClick);
        }
    }

    private void clickGrid(FsfpGridView gridView) {
        if (gridView.getGridStatus() != GameInterface.GridStatus.Normal) {//标准的才能点
            return;
        }
        // The first pick flips with no callback; nothing is judged until a second card is chosen.
        if (selectedGridView1 == null) {
            selectedGridView1 = gridView;
            gridView.switchCardToFront(null);
            return;
        }
        // Tapping the first card again while it is face up is ignored.
        if (selectedGridView1 == gridView) {
            return;
        }
        // A second card is still flipping, so further taps are ignored until its result is in.
        if (selectedGridView2 != null) {
            return;
        }
        // The whole board is locked while the second card flips, so no third card can turn.
        setGridCanClick(false);
        selectedGridView2 = gridView;
        gridView.switchCardToFront(new IOnSuccess() {
            @Override
            public void success() {
                // Two cards match only when they share the same bean instance dealt in standBy.
                if (selectedGridView1.getImgBean() != selectedGridView2.getImgBean()) {
                    selectedGridView1.setGridStatus(GameInterface.GridStatus.Wrong);
                    selectedGridView2.setGridStatus(GameInterface.GridStatus.Wrong);
                    selectedGridView1 = null;
                    selectedGridView2 = null;
                    // After a miss, the board stays locked for 900 ms so the Wrong state can show
                    // before the next pick.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setGridCanClick(true);
                        }
                    }, 900);
                } else {
                    selectedGridView1.setGridStatus(GameInterface.GridStatus.Right);
                    selectedGridView2.setGridStatus(GameInterface.GridStatus.Right);
                    selectedGridView1 = null;
                    selectedGridView2 = null;
                    setGridCanClick(true);
                    boolean allRight = true;
                    // The round counts as cleared only when every card, not just this pair, is
                    // Right.
                    for (FsfpGridView gridView : listGridView) {
                        if (gridView.getGridStatus() != GameInterface.GridStatus.Right) {
                            allRight = false;
                            break;
                        }
                    }
                    if (allRight) {
                        // The timer stops at once. Its count is read 1200 ms later and passed to
                        // the delegate, which in the hosting screen opens the result panel.
                        TimerManager.getInstance().stop();
                        //通关
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (delegate != null) {
                                    delegate.passLevel(TimerManager.getInstance().getSec());
                                }
                            }
                        }, 1200L);

                    }
                }
            }
        });
    }

    /**
     * Locks the voice button for the whole narration so it cannot be restarted mid-play. The four
     * 200 ms frames loop until playback completes; then the button is unlocked and the still icon
     * is restored.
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
        iv_voice.setImageDrawable(animationDrawable);
        AudioManager.getInstance(getContext()).playVoice(R.raw.fsfp_rule, new AudioManager.AudioManagerListener() {
            @Override
            public void onCompletion(int rawId) {
                iv_voice.setClickable(true);
                animationDrawable.stop();
                iv_voice.setImageResource(R.mipmap.public_voice_0);
            }
        });
    }

    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            ((Activity) getContext()).finish();
        } else if (id == R.id.iv_voice) {
            startPlayRuleVoice();
        } else if (id == R.id.btn_start) {
            // Hiding the start overlay exposes the cards that startRound unlocks.
            btn_start_box.setVisibility(View.GONE);
            startRound();
        }
    }
}
