/*
 * Runs a flip puzzle on a square grid of HbnbGridView cells whose side is 5 to 8, depending on the
 * level. initCfg builds the cells, links each one to its orthogonal neighbours and calls standBy
 * to deal a puzzle. standBy picks a random start board, flips a few random crosses to make the
 * target, draws that target into iv_target and puts the cells back to the start. After the start
 * button is pressed, clicking a cell flips it and its neighbours. Once every flip animation has
 * ended, the board is compared with the target. A match stops the shared TimerManager and reports
 * the elapsed seconds to the delegate one second later.
 */
package com.lz.localgamenxswxl.activity.Games.Hbnb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import java.util.List;

public class HbnbGameView extends FitSizeFrameLayout {
    private String mtype;//游戏编号
    private String hardType;//游戏级别

    public AntiShake mAntiShake = new AntiShake();
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };

    private ImageView iv_voice;
    private TextView tv_time;
    private GridsLayout grids_box;
    private FrameLayout btn_start_box, btn_start;
    private LinearLayout btn_reset;
    private ImageView iv_target;

    private GameInterface.IGameInterfaceDelegate delegate;
    /**
     * Cells in row-major order (index = row × N + col), the same order getBoardString uses;
     * initCfg fills the list.
     */
    private List<HbnbGridView> listGridView = new ArrayList<>();
    /**
     * Number of cell flips from the current click that are still animating; the win check runs
     * when it reaches zero.
     */
    private int mIntSwitchingCnt = 0;//切换Item动画数量
    /**
     * Uses getBoardString's format, N×N comma-joined qz values such as "1,0,0,…"; standBy sets it.
     */
    private String mTargetBoardString = "";//目标棋盘状态

    public Handler mHandler;

    public HbnbGameView(Context context) {
        this(context, null);
    }

    public HbnbGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HbnbGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);

        addView(View.inflate(context, R.layout.view_game_hbnb, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_voice.setOnClickListener(mClickListener);
        tv_time = (TextView) findViewById(R.id.tv_time);
        grids_box = (GridsLayout) findViewById(R.id.grids_box);
        btn_start_box = (FrameLayout) findViewById(R.id.btn_start_box);
        btn_start = (FrameLayout) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(mClickListener);
        btn_reset = (LinearLayout) findViewById(R.id.btn_reset);
        btn_reset.setOnClickListener(mClickListener);
        iv_target = (ImageView) findViewById(R.id.iv_target);

        // The context must be a BaseActivity; its handler schedules the delayed pass report.
        mHandler = ((BaseActivity) context).mHandler;

        // TimerManager is a shared singleton, so this listener replaces any earlier one until
        // release clears it.
        TimerManager.getInstance().setListener(new TimerManager.IOnTimerDelegate() {
            @Override
            public void onChanged(int sec) {
                if(tv_time!=null){
                    tv_time.setText(DateTimeUtil.second2TimeSecond(sec));
                }
            }
        });
        // The rule audio starts as soon as the board is built.
        startPlayRuleVoice();


    }

    /**
     * Called from the host's onDestroy; stops the round timer and any rule voice that is playing.
     */
    public void release(){
        TimerManager.getInstance().stop();
        // The shared timer lets go of this board, so the closed screen can be freed.
        TimerManager.getInstance().setListener(null);
        AudioManager.getInstance(getContext()).stopVoice();
    }

    public void initCfg(String mtype, String hardType, GameInterface.IGameInterfaceDelegate delegate) {
        this.mtype = mtype;
        this.hardType = hardType;
        this.delegate = delegate;

        // Any other level keeps the default of 5 columns; the grid is always square.
        int columnCnt = 5;
        if(hardType.equals("lv5")){
            columnCnt = 5;
        }else if(hardType.equals("lv6")){
            columnCnt = 6;
        }else if(hardType.equals("lv7")){
            columnCnt = 7;
        }else if(hardType.equals("lv8")){
            columnCnt = 8;
        }

        grids_box.setColumnCnt(columnCnt);

        grids_box.setColumnSpace(ScreenUtils.getFitScreenSizeDp2Px(getContext(), 3f));
        grids_box.setRowSpace(ScreenUtils.getFitScreenSizeDp2Px(getContext(), 3f));

        // Sizes are in dp: for lv5 each cell is (290 − 4×3) / 5 = 55.6 dp, for lv8 (290 − 7×3) / 8
        // ≈ 33.6 dp.
        float board_width = 290;
        float grid_margin = 3;
        float grid_width = (board_width-(columnCnt-1)*grid_margin)/columnCnt;

        for (int i = 0; i < columnCnt*columnCnt; i++) {
            HbnbGridView gridView = new HbnbGridView(getContext());
            // Row-major placement; for example, with 5 columns i = 7 gives row 1, column 2.
            gridView.setRowIndex(i / columnCnt);
            gridView.setColIndex(i % columnCnt);
            gridView.setGridStatus(GameInterface.GridStatus.Normal);
            gridView.setGridWidth(grid_width);

            FrameLayout.LayoutParams params_gridView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            grids_box.addView(gridView, params_gridView);
            listGridView.add(gridView);

            gridView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickGrid((HbnbGridView) view);
                }
            });
        }
        grids_box.layoutChilds();

        // Neighbours are found only after every cell is in listGridView, because findNearByGrids
        // scans the whole list.
        for (HbnbGridView item : listGridView) {
            item.setListNearByGrids(findNearByGrids(item));
        }

        standBy();
    }

    /**
     * Deals a new puzzle and shows the start overlay; it serves both the first round and try
     * again.
     */
    public void standBy() {
        btn_start_box.setVisibility(VISIBLE);
        tv_time.setText("00:00");
        for (HbnbGridView gridView : listGridView) {
            // Each cell starts white or black at random, and setQz also records that colour as the
            // cell's origin for reset.
            if (RandomUtils.isRandom()) {
                gridView.setQz(0);
            } else {
                gridView.setQz(1);
            }
            gridView.setGridStatus(GameInterface.GridStatus.Normal);
        }

        // The crosses are flipped without animation, and switchCard changes only qz, not the
        // origin colour. The start board therefore becomes a target the player can reach by
        // clicking those same cells, since repeating a cross flip undoes it.
        int flipCnt = RandomUtils.getRandom(3,5);
        for (int i = 0; i < flipCnt; i++){
            HbnbGridView gridView = listGridView.get(RandomUtils.getRandom(0,listGridView.size()-1));
            List<HbnbGridView> nearGrids = gridView.getListNearByGrids();
            List<HbnbGridView> needChangeGrid = new ArrayList<>();
            needChangeGrid.addAll(nearGrids);
            needChangeGrid.add(gridView);
            for (HbnbGridView item : needChangeGrid) {
                item.switchCard(false, null);
            }
        }

        mTargetBoardString = getBoardString();

        // Posting defers the snapshot until after the pending layout pass, so grids_box has a size
        // and draws the target colours.
        grids_box.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(grids_box.getWidth(), grids_box.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                grids_box.draw(canvas);
                iv_target.setImageBitmap(bitmap);

                // Only after the snapshot do the cells go back to their origin (start) colours, so
                // the target is seen only as the picture in iv_target.
                for (HbnbGridView item : listGridView) {
                    item.reset();
                }
                // Cells and the reset button stay disabled until the start button calls
                // startRound.
                setGridCanClick(false);
            }
        });
    }

    /**
     * Clears the clock text, starts the shared timer and enables the cells and the reset button.
     */
    public void startRound(){
        tv_time.setText("00:00");
        TimerManager.getInstance().start();
        setGridCanClick(true);
    }

    /**
     * Joins each cell's qz in list order, dropping the trailing comma; for example, 0, 1, 1 gives
     * "0,1,1". An empty grid gives an empty string.
     */
    private String getBoardString() {
        String boardString = "";
        for (HbnbGridView gridView : listGridView) {
            boardString = boardString + gridView.getQz() + ",";
        }
        if (boardString.endsWith(",")) {
            boardString = boardString.substring(0, boardString.length() - 1);
        }
        return boardString;
    }

    /**
     * Covers the cells and the reset button alike, so neither can act while a flip is running.
     */
    private void setGridCanClick(boolean canClick){
        for (HbnbGridView item : listGridView) {
            item.setClickable(canClick);
        }
        btn_reset.setClickable(canClick);
    }

    private void clickGrid(final HbnbGridView gridView) {
        // Cells that are mid-flip (Selected) or already solved (Right) ignore clicks.
        if (gridView.getGridStatus() != GameInterface.GridStatus.Normal) {
            return;
        }
        // All input stays blocked until every flip from this click has ended.
        setGridCanClick(false);

        // A corner click flips 3 cells, an edge click 4 and an inner click 5: the cell itself plus
        // its 2, 3 or 4 neighbours.
        List<HbnbGridView> nearGrids = gridView.getListNearByGrids();
        List<HbnbGridView> needChangeGrid = new ArrayList<>();
        needChangeGrid.addAll(nearGrids);
        needChangeGrid.add(gridView);



        // Each switchCard call reports back once its animation ends. Whichever callback brings the
        // count to zero runs the check, so a half-flipped board is never compared.
        mIntSwitchingCnt = needChangeGrid.size();
        for (HbnbGridView item : needChangeGrid) {
            item.switchCard(true, new IOnSuccess() {
                @Override
                public void success() {
                    mIntSwitchingCnt--;
                    if (mIntSwitchingCnt <= 0) {
                        // Input is reopened first, then closed again below if the board matches.
                        setGridCanClick(true);
                        String boardStringNow = getBoardString();

                        if (boardStringNow.equals(mTargetBoardString)) {
                            //答对
                            AudioManager.getInstance(getContext()).playVoice(R.raw.answer_right);
                            TimerManager.getInstance().stop();
                            for (HbnbGridView item : listGridView) {
                                // The Right status plays every cell's shrink animation.
                                item.setGridStatus(GameInterface.GridStatus.Right);
                            }
                            setGridCanClick(false);
                            // The one-second delay lets the win sound and the shrink play before
                            // the delegate hides the board. The reported time is the timer's
                            // second count after it was stopped.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(delegate!=null){
                                        delegate.passLevel(TimerManager.getInstance().getSec());
                                    }
                                }
                            },1000);
                        }
                    }


                }
            });
        }
    }

    //找与该按钮 竖向 横向+-1的 按钮...（范围+-1）
    private List<HbnbGridView> findNearByGrids(HbnbGridView gridView) {
        // Collects the cells in the same column one row away or in the same row one column away.
        // The cell itself differs by 0 and is never added, and no cell passes both tests, so there
        // are no duplicates. Interior cells get 4 neighbours, edge cells 3 and corners 2.
        List<HbnbGridView> findList = new ArrayList<>();
        for (HbnbGridView otherGridView : listGridView) {
            if (otherGridView.getColIndex() == gridView.getColIndex()) {
                if (Math.abs(otherGridView.getRowIndex() - gridView.getRowIndex()) == 1) {
                    findList.add(otherGridView);
                }
            }
            if (otherGridView.getRowIndex() == gridView.getRowIndex()) {
                if (Math.abs(otherGridView.getColIndex() - gridView.getColIndex()) == 1) {
                    findList.add(otherGridView);
                }
            }
        }
        return findList;
    }


    /**
     * Plays the rule audio while the voice icon loops through four 200 ms frames. The voice button
     * is disabled until playback completes; completion stops the animation and restores the first
     * frame.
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

        AudioManager.getInstance(getContext()).playVoice(R.raw.hbnb_rule, new AudioManager.AudioManagerListener() {
            @Override
            public void onCompletion(int rawId) {
                iv_voice.setClickable(true);
                animationDrawable.stop();
                iv_voice.setImageResource(R.mipmap.public_voice_0);
            }
        });
    }

    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) return;
        int id = view.getId();
        if (id == R.id.iv_back) {
            // The host context is an Activity; back closes the whole game screen.
            Activity context = (Activity) getContext();
            context.finish();
            return;
        }  else if (id == R.id.iv_voice) {
            startPlayRuleVoice();
            return;
        } else if (id == R.id.btn_start) {
            //开始点击
            btn_start_box.setVisibility(GONE);
            startRound();
        } else if (id == R.id.btn_reset) {
            //还原点击
            for (HbnbGridView item : listGridView) {
                item.reset();
            }
        }
    }



}
