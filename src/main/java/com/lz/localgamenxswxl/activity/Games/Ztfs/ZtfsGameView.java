/*
 * Runs one round of a listen-and-tap picture game. A shuffled board is first shown dimmed;
 * pressing start plays the answer pictures' sounds one after another, then the board lights up and
 * the timer runs while the player taps the answers. initCfg sets the difficulty and the delegate,
 * and it must run before standBy or startRound, because those read hardType. listPicsAnswer is
 * shared by playback, which walks it from the end down to index 0, and by tap checking, which
 * always expects index 0, so the taps go in the reverse of the order heard. Clearing the list
 * reports the elapsed milliseconds to the delegate one second later.
 */
package com.lz.localgamenxswxl.activity.Games.Ztfs;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.activity.Games.Com.GameInterface;
import com.lz.localgamenxswxl.utils.AudioManager;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamenxswxl.utils.TimerManager;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;
import com.lz.localgamenxswxl.view.GridsLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZtfsGameView extends FitSizeFrameLayout {

    /**
     * Taken from the hosting BaseActivity in the constructor and used only to post the delayed
     * level-passed report.
     */
    public Handler mHandler;

    /**
     * 防抖对象
     */
    public AntiShake mAntiShake = new AntiShake();

    /**
     * 页面点击事件的监听器
     */
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };

    public ZtfsGameView(Context context) {
        this(context, null);
    }

    public ZtfsGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the board and wires every child of grids_box as a ZtfsGridView; the cast throws for
     * any other kind of child. It starts the rule narration at once, before initCfg has run. The
     * context must be a BaseActivity, since the constructor casts it to read its handler.
     */
    public ZtfsGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);

        addView(View.inflate(context, R.layout.view_game_ztfs, null), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        iv_voice = findViewById(R.id.iv_voice);
        iv_voice.setOnClickListener(mClickListener);
        fl_standby = findViewById(R.id.fl_standby);
        grids_box = findViewById(R.id.grids_box);
        btn_start = findViewById(R.id.btn_start);
        fl_raw = findViewById(R.id.fl_raw);
        iv_raw = findViewById(R.id.iv_raw);

        btn_start.setOnClickListener(mClickListener);
        // The order of grids_box children fixes the order of listGridView, which startRound fills
        // by index.
        List<View> childs = grids_box.getChilds();
        for (int i = 0; i < childs.size(); i++) {
            ZtfsGridView gridView = (ZtfsGridView) childs.get(i);
            listGridView.add(gridView);
            gridView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZtfsGridView gridView = (ZtfsGridView) view;
                    clickGridView(gridView);
                }
            });
        }

        initPics();

        mHandler = ((BaseActivity) context).mHandler;
        // There is no time label, but the timer's ticks must no longer reach the previous game
        // view's listener (hnt's would save its old level again).
        TimerManager.getInstance().setListener(null);

        startPlayRuleVoice();
    }


    private ImageView iv_voice;
    private FrameLayout fl_standby;
    private GridsLayout grids_box;
    private FrameLayout btn_start;
    private FrameLayout fl_raw;
    private ImageView iv_raw;
    /**
     * Cells in layout order; its size decides how many pictures go on the board each round.
     */
    private List<ZtfsGridView> listGridView = new ArrayList<>();


    /**
     * Fixed set of 24 sound and picture pairs, reshuffled every round. The board's cell count must
     * not exceed 24, or startRound reads past the end of this list.
     */
    private List<PicBean> listPicsPool = new ArrayList<>();
    /**
     * This round's board pictures, in cell order after their second shuffle.
     */
    private List<PicBean> listPics = new ArrayList<>();
    /**
     * Answers still to be tapped. Playback reads it back to front, and each right tap removes
     * index 0.
     */
    private List<PicBean> listPicsAnswer = new ArrayList<>();

    /**
     * Called once from the constructor. Each image id appears only once, so matching a tap by
     * image id picks out exactly one cell.
     */
    private void initPics() {
        listPicsPool.add(new PicBean(R.raw.tyzw_xiaogou, R.mipmap.tyzw_animal1));
        listPicsPool.add(new PicBean(R.raw.tyzw_xiaoji, R.mipmap.tyzw_animal2));
        listPicsPool.add(new PicBean(R.raw.tyzw_huli, R.mipmap.tyzw_animal3));
        listPicsPool.add(new PicBean(R.raw.tyzw_laoshu, R.mipmap.tyzw_animal4));
        listPicsPool.add(new PicBean(R.raw.tyzw_xiaozhu, R.mipmap.tyzw_animal5));
        listPicsPool.add(new PicBean(R.raw.tyzw_qingwa, R.mipmap.tyzw_animal6));
        listPicsPool.add(new PicBean(R.raw.tyzw_pangxie, R.mipmap.tyzw_animal7));
        listPicsPool.add(new PicBean(R.raw.tyzw_qie, R.mipmap.tyzw_animal8));

        listPicsPool.add(new PicBean(R.raw.tyzw_xiangjiao, R.mipmap.tyzw_fv1));
        listPicsPool.add(new PicBean(R.raw.tyzw_baocai, R.mipmap.tyzw_fv2));
        listPicsPool.add(new PicBean(R.raw.tyzw_shanzhu, R.mipmap.tyzw_fv3));
        listPicsPool.add(new PicBean(R.raw.tyzw_xigua, R.mipmap.tyzw_fv4));
        listPicsPool.add(new PicBean(R.raw.tyzw_caomei, R.mipmap.tyzw_fv5));
        listPicsPool.add(new PicBean(R.raw.tyzw_hamigua, R.mipmap.tyzw_fv6));
        listPicsPool.add(new PicBean(R.raw.tyzw_mihoutao, R.mipmap.tyzw_fv7));
        listPicsPool.add(new PicBean(R.raw.tyzw_taozi, R.mipmap.tyzw_fv8));

        listPicsPool.add(new PicBean(R.raw.tyzw_paiqiu, R.mipmap.tyzw_others1));
        listPicsPool.add(new PicBean(R.raw.tyzw_xingxing, R.mipmap.tyzw_others2));
        listPicsPool.add(new PicBean(R.raw.tyzw_zhishi, R.mipmap.tyzw_others3));
        listPicsPool.add(new PicBean(R.raw.tyzw_woniu, R.mipmap.tyzw_others4));
        listPicsPool.add(new PicBean(R.raw.tyzw_pisa, R.mipmap.tyzw_others5));
        listPicsPool.add(new PicBean(R.raw.tyzw_fantuan, R.mipmap.tyzw_others6));
        listPicsPool.add(new PicBean(R.raw.tyzw_shizhong, R.mipmap.tyzw_others7));
        listPicsPool.add(new PicBean(R.raw.tyzw_bijiben, R.mipmap.tyzw_others8));
    }

    private String mtype;
    private String hardType;
    private GameInterface.IGameInterfaceDelegate delegate;

    /**
     * Must be called before standBy or startRound, which both read hardType; a null hardType there
     * throws.
     */
    public void initCfg(String mtype, String hardType, GameInterface.IGameInterfaceDelegate delegate) {
        this.mtype = mtype;
        this.hardType = hardType;
        this.delegate = delegate;
        standBy();
    }

    /**
     * Shows the standby overlay and the start button, hides the playback indicator, and deals a
     * fresh board.
     */
    public void standBy() {
        fl_standby.setVisibility(View.VISIBLE);
        btn_start.setVisibility(View.VISIBLE);
        fl_raw.setVisibility(View.GONE);
        startRound();
    }

    /**
     * Stops any running timer, then deals the board: it shuffles the pool, takes one picture per
     * cell, marks the leading pictures as answers, shuffles the board again and puts every cell in
     * Standby, where taps are ignored.
     */
    public void startRound() {
        TimerManager.getInstance().stop();
        Collections.shuffle(listPicsPool); //打乱下顺序

        listPics.clear();
        listPicsAnswer.clear();
        // Any hardType other than easy or normal gets 7 answers.
        int answerNum = 3;
        if (hardType.equals("easy")) {
            answerNum = 3;
        } else if (hardType.equals("normal")) {
            answerNum = 5;
        } else {
            answerNum = 7;
        }

        // The first grid-count entries of the shuffled pool go on the board. The first answerNum
        // of those are the answers, so every answer is always on the board. With 9 grids on
        // "normal", there are 9 pictures and 5 answers. If there are fewer grids than answerNum,
        // there are fewer answers.
        for (int i = 0; i < listGridView.size(); i++) {
            listPics.add(listPicsPool.get(i));
            if (i < answerNum) {
                listPicsAnswer.add(listPicsPool.get(i));
            }
        }
        // Without this shuffle, the answers would sit in the first cells in answer order.
        Collections.shuffle(listPics); //打乱下顺序

        for (int i = 0; i < listGridView.size(); i++) {
            ZtfsGridView gridView = listGridView.get(i);
            gridView.setImgId(listPics.get(i).getImgId());
            gridView.setGridStatus(GameInterface.GridStatus.Standby);
        }
    }

    /**
     * The timer and the audio player are shared instances, so they keep running after this view is
     * gone unless this is called.
     */
    public void release() {
        TimerManager.getInstance().stop();
        AudioManager.getInstance(getContext()).stopVoice();
    }

    /**
     * Plays the rule narration with an animated speaker icon, and keeps the icon unclickable until
     * the narration completes. It does nothing while the answer sounds are playing, which a
     * visible fl_raw marks.
     */
    public void startPlayRuleVoice() {
        if (fl_raw.getVisibility() == View.VISIBLE) return;
        iv_voice.setClickable(false);
        final AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_0), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_1), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_2), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_3), 200);
        animationDrawable.start();
        iv_voice.setImageResource(R.mipmap.public_voice_0);
        iv_voice.setImageDrawable(animationDrawable);
        AudioManager.getInstance(getContext()).playVoice(R.raw.ztfs_rule, new AudioManager.AudioManagerListener() {
            @Override
            public void onCompletion(int rawId) {
                iv_voice.setClickable(true);
                animationDrawable.stop();
                iv_voice.setImageResource(R.mipmap.public_voice_0);
            }
        });
    }

    /**
     * Triggered by the start button. It hides the button, shows the animated playback indicator
     * and begins the answer sounds from the last answer. Cells become clickable here, but early
     * taps have no effect, because the cells are still Standby and clickGridView ignores them
     * until playback ends.
     */
    public void startPlayVoice() {
        btn_start.setVisibility(View.GONE);
        fl_raw.setVisibility(View.VISIBLE);
        final AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.tyzw_voice_1), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.tyzw_voice_2), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.tyzw_voice_3), 200);
        animationDrawable.start();
        iv_raw.setImageResource(R.mipmap.tyzw_voice_1);
        iv_raw.setImageDrawable(animationDrawable);

        playVoice(listPicsAnswer.size() - 1);
        setGridCanClick(true);

        // Restores the rule button to its idle, clickable state, so it works during and after
        // playback whether or not the rule narration finished.
        iv_voice.setClickable(true);
        iv_voice.setImageResource(R.mipmap.public_voice_0);
    }

    /**
     * Plays the answer at index, then on completion recurses toward index 0. With 5 answers the
     * order is 4, 3, 2, 1, 0. After index 0 finishes, the clock starts, both overlays hide and
     * every cell turns Normal, which is what makes the cells tappable.
     */
    private void playVoice(final int index) {
        AudioManager.getInstance(getContext()).playVoice(listPicsAnswer.get(index).getRawId(), new AudioManager.AudioManagerListener() {
            @Override
            public void onCompletion(int rawId) {
                if (index <= 0) {
                    // Timing for the passLevel report counts from the end of playback, not from
                    // the start button.
                    startTime = System.currentTimeMillis();
                    fl_standby.setVisibility(View.GONE);
                    fl_raw.setVisibility(View.GONE);
                    TimerManager.getInstance().start();
                    for (int i = 0; i < listGridView.size(); i++) {
                        listGridView.get(i).setGridStatus(GameInterface.GridStatus.Normal);
                    }
                } else {
                    playVoice(index - 1);
                }
            }
        });
    }

    private void setGridCanClick(boolean canClick) {
        for (int i = 0; i < listGridView.size(); i++) {
            listGridView.get(i).setClickable(canClick);
        }
    }

    private long startTime = 0L;

    /**
     * Only Normal cells react, so cells already Right, cells still in the Wrong animation and
     * Standby cells all ignore taps. The expected cell always matches index 0, the last sound
     * heard. With answers A, B, C played as C, B, A, the taps must go A, B, C.
     */
    private void clickGridView(ZtfsGridView gridView) {
        if (gridView.getGridStatus() != GameInterface.GridStatus.Normal) return;
        if (gridView.getImgId() == listPicsAnswer.get(0).getImgId()) {
            AudioManager.getInstance(getContext()).playVoice(R.raw.answer_right);
            gridView.setGridStatus(GameInterface.GridStatus.Right);
            listPicsAnswer.remove(0);
            // When the last answer is found, the clock and the board freeze and the result is
            // reported after a one-second pause. The elapsed time is in milliseconds; for example,
            // 12.5 s passes 12500.
            if (listPicsAnswer.size() == 0) {
                TimerManager.getInstance().stop();
                setGridCanClick(false);
                final long spendTime = System.currentTimeMillis() - startTime;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) {
                            delegate.passLevel((int) spendTime);
                        }
                    }
                }, 1000);


            }
        } else {
            AudioManager.getInstance(getContext()).playVoice(R.raw.answer_error);
            // A wrong tap costs no answer. The cell shows red and returns to Normal on its own, so
            // it can be tapped again.
            gridView.setGridStatus(GameInterface.GridStatus.Wrong);
        }
    }

    /**
     * 页面View的点击处理
     */
    private void onPageViewClick(View view) {
        /**
         * 检查防抖（如果同一个Button点击频繁，则不响应）
         */
        if (mAntiShake.check(view)) {
            return;
        }

        // Handles back, which finishes the host activity, plus the rule-voice button and the start
        // button; the grid cells use their own listener.
        switch (view.getId()) {
            case R.id.iv_back:
                ((Activity) getContext()).finish();
                break;
            case R.id.iv_voice:
                startPlayRuleVoice();
                break;
            case R.id.btn_start:
                startPlayVoice();
                break;
        }
    }

    /**
     * Pairs a sound resource with the image resource shown for it. Answers are matched by image id
     * only.
     */
    public class PicBean {
        private int rawId;
        private int imgId;

        public PicBean(int rawId, int imgId) {
            this.rawId = rawId;
            this.imgId = imgId;
        }

        public int getRawId() {
            return rawId;
        }

        public void setRawId(int rawId) {
            this.rawId = rawId;
        }

        public int getImgId() {
            return imgId;
        }

        public void setImgId(int imgId) {
            this.imgId = imgId;
        }
    }

}
