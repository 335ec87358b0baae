/*
 * Runs a Tower of Hanoi board inside a custom frame layout: three tappable pillars and up to eight
 * stacked disc labels, with the difficulty string picking how many discs are used. initCfg sets
 * the disc count and loads any saved JSON state for the type and difficulty pair. It then either
 * resumes with the shared timer running or waits behind the start button. A first tap selects a
 * pillar and a tap on another pillar animates its top disc across. Finished moves and timer ticks
 * write the board, step count and elapsed seconds back through AccountManager, and once pillars
 * one and two are empty the save is cleared and the delegate is told the total seconds.
 */
package com.lz.localgamenxswxl.activity.Games.Hnt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.activity.Games.Com.GameInterface;
import com.lz.localgamenxswxl.utils.AccountManager;
import com.lz.localgamenxswxl.utils.AudioManager;
import com.lz.localgamenxswxl.utils.DateTimeUtil;
import com.lz.localgamenxswxl.utils.FloatShowManager;
import com.lz.localgamenxswxl.utils.ScreenUtils;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamenxswxl.utils.TimerManager;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Disc lists keep the top disc at index 0, and a smaller number is a smaller disc.
 * mBooleanCanClick is the one gate for pillar taps and the reset button: it is shut while a move
 * animates and opened again when the move settles.
 */
public class HntGameView extends FitSizeFrameLayout {
    /**
     * The type and difficulty strings together form the storage key for the saved board; hardType
     * also fixes the disc count in initCfg.
     */
    private String mtype;
    private String hardType;
    public Gson mGson = new Gson();
    public AntiShake mAntiShake = new AntiShake();
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * Routes taps by view id. When AntiShake's check returns true, the tap is dropped before any
     * branch runs. The three pillar frames pass 1, 2 or 3 to clickZhuZi.
     */
    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            ((Activity) getContext()).finish();
        } else if (id == R.id.btn_rule) {
            HntRuleView hntRuleView = new HntRuleView(getContext());
            FloatShowManager.getInstance().ShowFC(((Activity) getContext()), hntRuleView);
        } else if (id == R.id.btn_start) {
            // Start only hides the overlay and starts the clock; the fresh board was already laid
            // out by standBy.
            btn_start_box.setVisibility(GONE);
            startRound();
        } else if (id == R.id.btn_reset) {
            if (!mBooleanCanClick) {
                return;
            }
            // Shutting the gate first keeps a second reset tap or a pillar tap from acting while
            // the board is rebuilt. Rebuilding with an empty string lays out a fresh board and
            // overwrites the saved game, and startRound opens the gate again.
            mBooleanCanClick = false;
            TimerManager.getInstance().stop();
            getAndSetLevel("");
            startRound();
        } else if (id == R.id.fl_zhuzi1) {
            clickZhuZi(1);
        } else if (id == R.id.fl_zhuzi2) {
            clickZhuZi(2);
        } else if (id == R.id.fl_zhuzi3) {
            clickZhuZi(3);
        }
    }
    private boolean mBooleanCanClick;
    /**
     * Makes setLevel's placement run once per level, although up to three posted callbacks may
     * attempt it; clearLevel resets it.
     */
    private boolean hasLoadLevel;
    /**
     * Number of discs, 3 by default. initCfg sets it from lv3 to lv8 and leaves it unchanged for
     * any other string.
     */
    private int rowCnt = 3;
    /**
     * Moves completed in this level: restored from the saved bean and incremented after each
     * finished move.
     */
    private int mIntStep;
    private TextView tv_time;
    /**
     * Seconds carried over from the saved state; each timer tick adds its own count to this value.
     */
    private long mLongGameTime = 0;
    private FrameLayout btn_start_box;
    private FrameLayout btn_start;
    private LinearLayout btn_reset;
    /**
     * Taken from the hosting BaseActivity and used to delay the pass-level report.
     */
    public Handler mHandler;
    private GameInterface.IGameInterfaceDelegate delegate;
    public HntGameView(Context context) {
        this(context, null);
    }

    public HntGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the board layout and wires the buttons and pillars to the shared listener. It also
     * registers with the timer and builds one holder per disc label. The context is cast to
     * BaseActivity, so the view can only be created inside one.
     */
    public HntGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setClipChildren(false);
        View view = View.inflate(context, R.layout.view_game_hnt, null);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.btn_rule).setOnClickListener(mClickListener);
        tv_time = (TextView) findViewById(R.id.tv_time);
        btn_start_box = (FrameLayout) findViewById(R.id.btn_start_box);
        btn_start = (FrameLayout) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(mClickListener);
        btn_reset = (LinearLayout) findViewById(R.id.btn_reset);
        btn_reset.setOnClickListener(mClickListener);
        mHandler = ((BaseActivity) context).mHandler;
        // The TimerManager singleton reports a second count, which is added to the time loaded
        // with the level. For example, a board saved at 75 s shows 80 s on a tick of 5. Each tick
        // also rewrites the saved JSON, so leaving mid-game keeps the latest time.
        TimerManager.getInstance().setListener(new TimerManager.IOnTimerDelegate() {
            @Override
            public void onChanged(int tsecond) {
                long tlongLevelTime = mLongGameTime + tsecond;
                if (tv_time != null) {
                    tv_time.setText(DateTimeUtil.second2TimeSecond(tlongLevelTime));
                }
                if (mHntLevelBean != null) {
                    mHntLevelBean.setLevelTime(tlongLevelTime);
                    setHntHistoryLevelData(mtype, hardType, mGson.toJson(mHntLevelBean));
                }
            }
        });
        mListZhu1Item = new ArrayList<>();
        mListZhu2Item = new ArrayList<>();
        mListZhu3Item = new ArrayList<>();
        mListZhu1Id = new ArrayList<>();
        mListZhu2Id = new ArrayList<>();
        mListZhu3Id = new ArrayList<>();
        TextView tv_1 = (TextView) view.findViewById(R.id.tv_hnt_1);
        TextView tv_2 = (TextView) view.findViewById(R.id.tv_hnt_2);
        TextView tv_3 = (TextView) view.findViewById(R.id.tv_hnt_3);
        TextView tv_4 = (TextView) view.findViewById(R.id.tv_hnt_4);
        TextView tv_5 = (TextView) view.findViewById(R.id.tv_hnt_5);
        TextView tv_6 = (TextView) view.findViewById(R.id.tv_hnt_6);
        TextView tv_7 = (TextView) view.findViewById(R.id.tv_hnt_7);
        TextView tv_8 = (TextView) view.findViewById(R.id.tv_hnt_8);
        // All discs share one size, 108 x 33 dp scaled by ScreenUtils. The width is only used to
        // center a disc on a pillar, and the height is the stacking step.
        int itemHeight = ScreenUtils.getFitScreenSizeDp2Px(getContext(),33);
        int itemWidth = ScreenUtils.getFitScreenSizeDp2Px(getContext(),108);
        qqItem1 = new QQItem(tv_1, 1, itemWidth, itemHeight);
        qqItem2 = new QQItem(tv_2, 2, itemWidth, itemHeight);
        qqItem3 = new QQItem(tv_3, 3, itemWidth, itemHeight);
        qqItem4 = new QQItem(tv_4, 4, itemWidth, itemHeight);
        qqItem5 = new QQItem(tv_5, 5, itemWidth, itemHeight);
        qqItem6 = new QQItem(tv_6, 6, itemWidth, itemHeight);
        qqItem7 = new QQItem(tv_7, 7, itemWidth, itemHeight);
        qqItem8 = new QQItem(tv_8, 8, itemWidth, itemHeight);
        mFrameZhuZi1 = (FrameLayout) view.findViewById(R.id.fl_zhuzi1);
        mFrameZhuZi2 = (FrameLayout) view.findViewById(R.id.fl_zhuzi2);
        mFrameZhuZi3 = (FrameLayout) view.findViewById(R.id.fl_zhuzi3);
        mImageViewZhuZi1 = (ImageView) view.findViewById(R.id.iv_zhuzi1);
        mImageViewZhuZi2 = (ImageView) view.findViewById(R.id.iv_zhuzi2);
        mImageViewZhuZi3 = (ImageView) view.findViewById(R.id.iv_zhuzi3);
        // Each pillar's center is read once after the first layout, as its left edge plus half its
        // width in parent coordinates, and the listener then removes itself. setLevel measures
        // again in posted callbacks if a center is still zero.
        mFrameZhuZi1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mFrameZhuZi1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mIntCenterXZhuZi1 = (int)(mFrameZhuZi1.getLeft() + mFrameZhuZi1.getWidth() * 0.5f);
            }
        });
        mFrameZhuZi2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mFrameZhuZi2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mIntCenterXZhuZi2 = (int)(mFrameZhuZi2.getLeft() + mFrameZhuZi2.getWidth() * 0.5f);
            }
        });
        mFrameZhuZi3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mFrameZhuZi3.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mIntCenterXZhuZi3 = (int)(mFrameZhuZi3.getLeft() + mFrameZhuZi3.getWidth() * 0.5f);
            }
        });
        mFrameZhuZi1.setOnClickListener(mClickListener);
        mFrameZhuZi2.setOnClickListener(mClickListener);
        mFrameZhuZi3.setOnClickListener(mClickListener);
        // Discs move between two heights. 0 is the lift height they travel at between pillars, and
        // 267 dp (scaled) is where the bottom disc of every pillar rests.
        mIntMinTranslationY = 0;
        mIntMaxTranslationY = ScreenUtils.getFitScreenSizeDp2Px(getContext(),267);
    }

    private HntLevelBean mHntLevelBean = null;

    /**
     * Gson-serialized snapshot of a game: step count, elapsed seconds and each pillar's disc
     * numbers, top first. An empty string in storage means there is no saved game.
     */
    public class HntLevelBean {
        private int stepCnt;
        private long levelTime;
        private List<Integer> listTa1Data;
        private List<Integer> listTa2Data;
        private List<Integer> listTa3Data;

        public int getStepCnt() {
            return stepCnt;
        }

        public void setStepCnt(int stepCnt) {
            this.stepCnt = stepCnt;
        }

        public long getLevelTime() {
            return levelTime;
        }

        public void setLevelTime(long levelTime) {
            this.levelTime = levelTime;
        }

        public List<Integer> getListTa1Data() {
            return listTa1Data;
        }

        public void setListTa1Data(List<Integer> listTa1Data) {
            this.listTa1Data = listTa1Data;
        }

        public List<Integer> getListTa2Data() {
            return listTa2Data;
        }

        public void setListTa2Data(List<Integer> listTa2Data) {
            this.listTa2Data = listTa2Data;
        }

        public List<Integer> getListTa3Data() {
            return listTa3Data;
        }

        public void setListTa3Data(List<Integer> listTa3Data) {
            this.listTa3Data = listTa3Data;
        }
    }

    /**
     * Call this when the board is closed: it stops the shared timer and the current voice.
     */
    public void release() {
        TimerManager.getInstance().stop();
        // The shared timer lets go of this board, so the closed screen can be freed.
        TimerManager.getInstance().setListener(null);
        AudioManager.getInstance(getContext()).stopVoice();
    }

    /**
     * Must run before play, because it sets the storage key parts, the delegate and the disc
     * count. It then loads the board saved for this type and difficulty. A non-empty save resumes
     * at once with the timer running and taps allowed; otherwise standBy shows the start button
     * over a fresh board. hardType must be non-null because equals is called on it.
     */
    public void initCfg(String type, String hardType, GameInterface.IGameInterfaceDelegate iGameInterfaceDelegate) {
        mtype = type;
        this.hardType = hardType;
        this.delegate = iGameInterfaceDelegate;
        if (hardType.equals("lv3")) {
            rowCnt = 3;
        } else if (hardType.equals("lv4")) {
            rowCnt = 4;
        } else if (hardType.equals("lv5")) {
            rowCnt = 5;
        } else if (hardType.equals("lv6")) {
            rowCnt = 6;
        } else if (hardType.equals("lv7")) {
            rowCnt = 7;
        } else if (hardType.equals("lv8")) {
            rowCnt = 8;
        }
        String data = getHntHistoryLevelData(type, hardType);
        getAndSetLevel(data);
        if (!TextUtils.isEmpty(data)) {
            btn_start_box.setVisibility(GONE);
            TimerManager.getInstance().start();
            setGridCanClick(true);
        } else {
            standBy();
        }
    }

    /**
     * Builds the level from saved JSON or, when data is empty, from scratch. A fresh board puts
     * all rowCnt discs on pillar one, numbered 1 at the top down to rowCnt at the bottom, with
     * time and steps at zero. Either way it shows the time, lays out the discs and writes the
     * state back, so a fresh build replaces any earlier save under this key.
     */
    private void getAndSetLevel(String data) {
        if (!TextUtils.isEmpty(data)) {
            // Step count and time come from the saved values; the disc lists are read later by
            // setLevel.
            mHntLevelBean = mGson.fromJson(data, HntLevelBean.class);
            mIntStep = mHntLevelBean.getStepCnt();
            mLongGameTime = mHntLevelBean.getLevelTime();
        } else {
            mHntLevelBean = new HntLevelBean();
            List<Integer> zhu1 = new ArrayList<>();
            for (int i = 1; i <= rowCnt; i++) {
                zhu1.add(i);
            }
            List<Integer> zhu2 = new ArrayList<>();
            List<Integer> zhu3 = new ArrayList<>();
            mHntLevelBean.setListTa1Data(zhu1);
            mHntLevelBean.setListTa2Data(zhu2);
            mHntLevelBean.setListTa3Data(zhu3);
            mHntLevelBean.setLevelTime(0);
            mHntLevelBean.setStepCnt(0);
            mLongGameTime = 0;
            mIntStep = 0;
        }
        tv_time.setText(DateTimeUtil.second2TimeSecond(mLongGameTime));
        setLevel(mHntLevelBean);
        setHntHistoryLevelData(mtype, hardType, mGson.toJson(mHntLevelBean));
    }

    /**
     * Shows the start overlay with the clock at 00:00 over a fresh board. The timer does not start
     * until the start button calls startRound.
     */
    public void standBy() {
        btn_start_box.setVisibility(VISIBLE);
        tv_time.setText("00:00");
        getAndSetLevel("");
        setGridCanClick(false);
    }

    /**
     * Starts the shared timer and opens the tap gate. It leaves the board and mLongGameTime alone,
     * so callers reset them first, as the reset branch does and as standBy has already done before
     * the start button.
     */
    public void startRound() {
        tv_time.setText("00:00");
        TimerManager.getInstance().start();
        setGridCanClick(true);
    }

    private void setGridCanClick(boolean canClick) {
        mBooleanCanClick = canClick;
    }

    /**
     * Saves under "history_data_hnt_" + type + "_" + difficulty + "_", so each pair keeps its own
     * game. Storing an empty string marks the game as finished.
     */
    public void setHntHistoryLevelData(String t, String h,String data) {
        AccountManager.getInstance(getContext()).putString("history_data_hnt_" + t + "_" + h + "_", data);
    }

    public String getHntHistoryLevelData(String t, String h) {
        return AccountManager.getInstance(getContext()).getString("history_data_hnt_" + t + "_" + h + "_", "");
    }

    private ImageView mImageViewZhuZi1;
    private ImageView mImageViewZhuZi2;
    private ImageView mImageViewZhuZi3;
    private int mIntCenterXZhuZi1;
    private int mIntCenterXZhuZi2;
    private int mIntCenterXZhuZi3;
    private int mIntMinTranslationY;
    private int mIntMaxTranslationY;
    /**
     * Clears every disc and pillar highlight, then places the discs of the given state. If all
     * three pillar centers are already known, placement runs at once. Otherwise each pillar posts
     * a callback that measures its own center and attempts placement.
     */
    public void setLevel(HntLevelBean tHntLevelBean) {
        clearLevel();
        if (tHntLevelBean == null) {
            return;
        }
        // Places the discs only once all three pillar centers are known
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Placement waits until all three centers are positive, and hasLoadLevel keeps a
                // later callback from placing the discs a second time.
                if (mIntCenterXZhuZi1 <= 0 || mIntCenterXZhuZi2 <= 0 || mIntCenterXZhuZi3 <= 0) {
                    return;
                }
                if (hasLoadLevel) {
                    return;
                }
                hasLoadLevel = true;
                List<Integer> listTa1Data = tHntLevelBean.getListTa1Data();
                if (listTa1Data != null && listTa1Data.size() > 0) {
                    // Walks from the bottom of the list up, so the bottom disc lands at
                    // mIntMaxTranslationY and each higher one sits one disc height above it. For
                    // [1,2,3] with height h, disc 3 rests at max, disc 2 at max - h and disc 1 at
                    // max - 2h. Inserting at index 0 rebuilds the item and id lists top first, in
                    // the saved order.
                    for (int i = listTa1Data.size() - 1; i >= 0; i--) {
                        QQItem item = getQQItem(listTa1Data.get(i));
                        item.textView.setVisibility(VISIBLE);
                        // Shifts the disc so its middle lies on the pillar center; the shift is
                        // measured from the disc view's untranslated position.
                        item.textView.setTranslationX(mIntCenterXZhuZi1 - item.width * 0.5f);
                        item.textView.setTranslationY(mIntMaxTranslationY - item.height * (listTa1Data.size() - 1 - i));
                        mListZhu1Item.add(0, item);
                        mListZhu1Id.add(0, listTa1Data.get(i));
                    }
                }
                List<Integer> listTa2Data = tHntLevelBean.getListTa2Data();
                if (listTa2Data != null && listTa2Data.size() > 0) {
                    // Pillar two uses the same bottom-up placement against its own center.
                    for (int i = listTa2Data.size() - 1; i >= 0; i--) {
                        QQItem item = getQQItem(listTa2Data.get(i));
                        item.textView.setVisibility(VISIBLE);
                        item.textView.setTranslationX(mIntCenterXZhuZi2 - item.width * 0.5f);
                        item.textView.setTranslationY(mIntMaxTranslationY - item.height * (listTa2Data.size() - 1 - i));
                        mListZhu2Item.add(0, item);
                        mListZhu2Id.add(0, listTa2Data.get(i));
                    }
                }
                List<Integer> listTa3Data = tHntLevelBean.getListTa3Data();
                if (listTa3Data != null && listTa3Data.size() > 0) {
                    // Pillar three uses the same bottom-up placement against its own center.
                    for (int i = listTa3Data.size() - 1; i >= 0; i--) {
                        QQItem item = getQQItem(listTa3Data.get(i));
                        item.textView.setVisibility(VISIBLE);
                        item.textView.setTranslationX(mIntCenterXZhuZi3 - item.width * 0.5f);
                        item.textView.setTranslationY(mIntMaxTranslationY - item.height * (listTa3Data.size() - 1 - i));
                        mListZhu3Item.add(0, item);
                        mListZhu3Id.add(0, listTa3Data.get(i));
                    }
                }
                // Taps are allowed only once the discs are placed.
                mBooleanCanClick = true;
            }
        };
        if (mIntCenterXZhuZi1 > 0 && mIntCenterXZhuZi2 > 0 && mIntCenterXZhuZi3 > 0) {
            runnable.run();
        } else {
            mFrameZhuZi1.post(new Runnable() {
                @Override
                public void run() {
                    mIntCenterXZhuZi1 = (int)(mFrameZhuZi1.getLeft() + mFrameZhuZi1.getWidth() * 0.5f);
                    runnable.run();
                }
            });
            mFrameZhuZi2.post(new Runnable() {
                @Override
                public void run() {
                    mIntCenterXZhuZi2 = (int)(mFrameZhuZi2.getLeft() + mFrameZhuZi2.getWidth() * 0.5f);
                    runnable.run();
                }
            });
            mFrameZhuZi3.post(new Runnable() {
                @Override
                public void run() {
                    mIntCenterXZhuZi3 = (int)(mFrameZhuZi3.getLeft() + mFrameZhuZi3.getWidth() * 0.5f);
                    runnable.run();
                }
            });
        }
    }

    private FrameLayout mFrameZhuZi1;
    private FrameLayout mFrameZhuZi2;
    private FrameLayout mFrameZhuZi3;
    private int mIntSelectZhuZiId;
    /**
     * Ties a disc label to its number, 1 smallest up to 8 largest, and to the shared width and
     * height used for centering and stacking.
     */
    class QQItem {
        TextView textView;
        int id;
        int width;
        int height;
        public QQItem(TextView textView, int id, int width, int height) {
            this.textView = textView;
            this.id = id;
            this.width = width;
            this.height = height;
        }
        /**
         * Hides the label and drops its translation, which returns it to its layout position.
         */
        public void clearLevel() {
            textView.setVisibility(INVISIBLE);
            textView.setTranslationX(0);
            textView.setTranslationY(0);
        }
    }
    /**
     * Empties the board. It shuts the tap gate, resets the placement guard, clears the selection
     * and sets all pillar images to normal. It also hides all eight discs and empties every item
     * and id list. Discs beyond rowCnt stay hidden, because placement only shows discs named in
     * the state.
     */
    private void clearLevel() {
        mBooleanCanClick = false;
        hasLoadLevel = false;
        mIntSelectZhuZiId = 0;
        mImageViewZhuZi1.setImageResource(R.mipmap.hnt_zz_normal);
        mImageViewZhuZi2.setImageResource(R.mipmap.hnt_zz_normal);
        mImageViewZhuZi3.setImageResource(R.mipmap.hnt_zz_normal);
        qqItem1.clearLevel();
        qqItem2.clearLevel();
        qqItem3.clearLevel();
        qqItem4.clearLevel();
        qqItem5.clearLevel();
        qqItem6.clearLevel();
        qqItem7.clearLevel();
        qqItem8.clearLevel();
        mListZhu1Item.clear();
        mListZhu2Item.clear();
        mListZhu3Item.clear();
        mListZhu1Id.clear();
        mListZhu2Id.clear();
        mListZhu3Id.clear();
    }

    private QQItem qqItem1;
    private QQItem qqItem2;
    private QQItem qqItem3;
    private QQItem qqItem4;
    private QQItem qqItem5;
    private QQItem qqItem6;
    private QQItem qqItem7;
    private QQItem qqItem8;
    /**
     * Per-pillar stacks with the top at index 0. The item lists drive the animations and the win
     * check, and the id lists mirror them as plain numbers for saving.
     */
    private List<QQItem> mListZhu1Item;
    private List<QQItem> mListZhu2Item;
    private List<QQItem> mListZhu3Item;
    private List<Integer> mListZhu1Id;
    private List<Integer> mListZhu2Id;
    private List<Integer> mListZhu3Id;
    /**
     * Two-tap move logic. With nothing selected, a tap highlights the pillar, and a tap on the
     * selected pillar clears the selection. A tap on another pillar tries to move the selected
     * pillar's top disc there. An empty source just clears the selection, and a larger disc going
     * onto a smaller one bounces. Any other move is animated, then the lists, the save and the win
     * state are updated.
     */
    private void clickZhuZi(int tIntZhuZiId) {
        if (!mBooleanCanClick) {
            return;
        }
        // The gate is shut on entry. Every branch opens it again, at once or when its animation
        // ends, except a win.
        mBooleanCanClick = false;
        ImageView selectImageView = getZhuZiFromId(tIntZhuZiId);
        if (selectImageView == null) {
            mBooleanCanClick = true;
            return;
        }
        // The sound plays for every pillar tap, including moves that end in a bounce.
        AudioManager.getInstance(getContext()).playVoice(R.raw.jxck_right);
        if (mIntSelectZhuZiId != tIntZhuZiId) {
            // mIntSelectZhuZiId holds the source pillar, 1 to 3, or 0 for none.
            if (mIntSelectZhuZiId > 0 && mIntSelectZhuZiId <= 3) {
                List<QQItem> selectZhuZiList;
                if (mIntSelectZhuZiId == 1) {
                    selectZhuZiList = mListZhu1Item;
                } else if (mIntSelectZhuZiId == 2) {
                    selectZhuZiList = mListZhu2Item;
                } else {
                    selectZhuZiList = mListZhu3Item;
                }
                // Nothing to move from an empty source, so the selection is dropped without an
                // animation.
                if (selectZhuZiList.size() <= 0) {
                    ImageView imageViewZhuZi = getZhuZiFromId(mIntSelectZhuZiId);
                    if (imageViewZhuZi != null) {
                        imageViewZhuZi.setImageResource(R.mipmap.hnt_zz_normal);
                    }
                    mIntSelectZhuZiId = 0;
                    mBooleanCanClick = true;
                    return;
                }
                QQItem needTranslateQq = selectZhuZiList.get(0);
                List<QQItem> translateToZhuZiList;
                if (tIntZhuZiId == 1) {
                    translateToZhuZiList = mListZhu1Item;
                } else if (tIntZhuZiId == 2) {
                    translateToZhuZiList = mListZhu2Item;
                } else {
                    translateToZhuZiList = mListZhu3Item;
                }
                if (translateToZhuZiList.size() > 0) {
                    QQItem qqItem = translateToZhuZiList.get(0);
                    // A larger disc may not go on a smaller one: bounce it in place
                    if (qqItem.id < needTranslateQq.id) {
                        // The disc rises 30 dp (scaled) and comes back within 200 ms. The lists
                        // stay as they were, and the selection is cleared when the bounce ends.
                        ObjectAnimator transY = ObjectAnimator.ofFloat(needTranslateQq.textView, "translationY",
                                needTranslateQq.textView.getTranslationY(),
                                needTranslateQq.textView.getTranslationY()- ScreenUtils.getFitScreenSizeDp2Px(getContext(),30),
                                needTranslateQq.textView.getTranslationY());
                        transY.setDuration(200);
                        transY.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ImageView imageViewZhuZi = getZhuZiFromId(mIntSelectZhuZiId);
                                if (imageViewZhuZi != null) {
                                    imageViewZhuZi.setImageResource(R.mipmap.hnt_zz_normal);
                                }
                                mIntSelectZhuZiId = 0;
                                mBooleanCanClick = true;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        transY.start();
                        return;
                    }
                }
                // While the disc travels, the target pillar shows the hnt_zz_wrong image;
                // onAnimationEnd sets it back to normal.
                selectImageView.setImageResource(R.mipmap.hnt_zz_wrong);
                int selectX;
                int translateX;
                if (mIntSelectZhuZiId == 1) {
                    selectX = mIntCenterXZhuZi1;
                } else if (mIntSelectZhuZiId == 2) {
                    selectX = mIntCenterXZhuZi2;
                } else {
                    selectX = mIntCenterXZhuZi3;
                }
                if (tIntZhuZiId == 1) {
                    translateX = mIntCenterXZhuZi1;
                } else if (tIntZhuZiId == 2) {
                    translateX = mIntCenterXZhuZi2;
                } else {
                    translateX = mIntCenterXZhuZi3;
                }
                int tCurX = (int) needTranslateQq.textView.getTranslationX();
                // The landing height uses the target's size before the disc joins it. Onto an
                // empty pillar needY is mIntMaxTranslationY; onto a pillar holding two discs it is
                // max - 2h.
                int needY = mIntMaxTranslationY - needTranslateQq.height * translateToZhuZiList.size();
                ObjectAnimator transY1 = ObjectAnimator.ofFloat(needTranslateQq.textView,
                        "translationY",
                        needTranslateQq.textView.getTranslationY(),
                        mIntMinTranslationY);
                transY1.setDuration(150);
                // The horizontal shift is the difference between the two pillar centers, added to
                // the current translation. Moving from a center of 200 px to one of 500 px adds
                // 300 px.
                ObjectAnimator transX1 = ObjectAnimator.ofFloat(needTranslateQq.textView,
                        "translationX",
                        needTranslateQq.textView.getTranslationX(),
                        (needTranslateQq.textView.getTranslationX() + (translateX - selectX)));
                transX1.setDuration(70);
                ObjectAnimator transY2 = ObjectAnimator.ofFloat(needTranslateQq.textView,
                        "translationY",
                        mIntMinTranslationY,
                        needY);
                transY2.setDuration(150);
                AnimatorSet set = new AnimatorSet();
                // The disc lifts to the top height in 150 ms, slides across in 70 ms and drops in
                // 150 ms. The lists change only after all three steps end, so taps made during the
                // move see the old stacks.
                set.playSequentially(transY1, transX1, transY2);
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Moves the item from the source to the top of the target. The id lists
                        // follow by dropping the source's first id and putting the disc's number
                        // first on the target.
                        selectZhuZiList.remove(needTranslateQq);
                        translateToZhuZiList.add(0, needTranslateQq);
                        if (selectZhuZiList == mListZhu1Item) {
                            mListZhu1Id.remove(0);
                        } else if (selectZhuZiList == mListZhu2Item) {
                            mListZhu2Id.remove(0);
                        } else if (selectZhuZiList == mListZhu3Item) {
                            mListZhu3Id.remove(0);
                        }
                        if (translateToZhuZiList == mListZhu1Item) {
                            mListZhu1Id.add(0, needTranslateQq.id);
                        } else if (translateToZhuZiList == mListZhu2Item) {
                            mListZhu2Id.add(0, needTranslateQq.id);
                        } else if (translateToZhuZiList == mListZhu3Item) {
                            mListZhu3Id.add(0, needTranslateQq.id);
                        }
                        mIntStep++;
                        // The bean now holds the same id list objects that the view changes, and
                        // the state is saved after each finished move.
                        if (mHntLevelBean != null) {
                            mHntLevelBean.setStepCnt(mIntStep);
                            mHntLevelBean.setListTa1Data(mListZhu1Id);
                            mHntLevelBean.setListTa2Data(mListZhu2Id);
                            mHntLevelBean.setListTa3Data(mListZhu3Id);
                            setHntHistoryLevelData(mtype,hardType, mGson.toJson(mHntLevelBean));
                        }
                        ImageView imageViewZhuZi = getZhuZiFromId(mIntSelectZhuZiId);
                        if (imageViewZhuZi != null) {
                            imageViewZhuZi.setImageResource(R.mipmap.hnt_zz_normal);
                        }
                        selectImageView.setImageResource(R.mipmap.hnt_zz_normal);
                        // Solved once every disc sits on the third pillar
                        if (mListZhu1Item.size() <= 0 && mListZhu2Item.size() <= 0) {
                            AudioManager.getInstance(getContext()).playVoice(R.raw.answer_right);
                            // Clearing the save makes the next initCfg start a fresh board behind
                            // the start button.
                            setHntHistoryLevelData(mtype, hardType,"");
                            TimerManager.getInstance().stop();
                            // Waits one second before reporting. The reported time is the loaded
                            // time plus the timer's current second count, and the tap gate stays
                            // shut after the win.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (delegate != null) {
                                        delegate.passLevel((int) (mLongGameTime + TimerManager.getInstance().getSec()));
                                    }
                                }
                            }, 1000);
                        } else {
                            mIntSelectZhuZiId = 0;
                            mBooleanCanClick = true;
                        }
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                set.start();
            } else {
                // First tap on a pillar marks it as the source.
                selectImageView.setImageResource(R.mipmap.hnt_zz_on);
                mIntSelectZhuZiId = tIntZhuZiId;
                mBooleanCanClick = true;
            }
        } else {
            // A second tap on the selected pillar cancels the selection.
            selectImageView.setImageResource(R.mipmap.hnt_zz_normal);
            mIntSelectZhuZiId = 0;
            mBooleanCanClick = true;
        }
    }

    /**
     * Maps pillar numbers 1 to 3 to their images. Any other number, including 0 for no selection,
     * gives null, which callers check.
     */
    private ImageView getZhuZiFromId(int tIntSelectZhuZiId) {
        if (tIntSelectZhuZiId == 1) {
            return mImageViewZhuZi1;
        } else if (tIntSelectZhuZiId == 2) {
            return mImageViewZhuZi2;
        } else if (tIntSelectZhuZiId == 3) {
            return mImageViewZhuZi3;
        }
        return null;
    }

    /**
     * Maps disc numbers 1 to 8 to their holders; any other value gives null.
     */
    private QQItem getQQItem(int tValue) {
        if (tValue == 1) {
            return qqItem1;
        } else if (tValue == 2) {
            return qqItem2;
        } else if (tValue == 3) {
            return qqItem3;
        } else if (tValue == 4) {
            return qqItem4;
        } else if (tValue == 5) {
            return qqItem5;
        } else if (tValue == 6) {
            return qqItem6;
        } else if (tValue == 7) {
            return qqItem7;
        } else if (tValue == 8) {
            return qqItem8;
        } else {
            return null;
        }
    }
}
