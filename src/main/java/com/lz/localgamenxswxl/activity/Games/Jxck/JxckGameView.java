/*
 * Runs a path-tracing puzzle board: a grid of 5 rows and 6 to 8 columns is filled with four shape
 * images, and the player must step from a start cell in the first column to a finish cell in the
 * last column so that the shapes follow the shuffled cycle shown in the title row. initCfg builds
 * the cells and their neighbour lists and then shows a locked standby puzzle. The start button
 * calls startRound, which deals a fresh puzzle, starts the shared TimerManager and unlocks input.
 * Direction buttons extend the chosen path through clickOption, tapping a chosen cell cuts the
 * path back in clickGrid, and reaching the finish cell plays a lighting sequence before reporting
 * the elapsed seconds to the delegate.
 */
package com.lz.localgamenxswxl.activity.Games.Jxck;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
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
import java.util.Collections;
import java.util.List;

public class JxckGameView extends FitSizeFrameLayout {

    private ImageView iv_xunhuan_0;
    private ImageView iv_xunhuan_1;
    private ImageView iv_xunhuan_2;
    private ImageView iv_xunhuan_3;
    private ImageView iv_voice;
    private TextView tv_time;

    private GridsLayout grids_box;
    private FrameLayout fl_start;
    private FrameLayout fl_finish;
    private ImageView iv_finish_qq1;
    private ImageView iv_finish_qq2;

    private FrameLayout btn_start;
    private FrameLayout fl_options;
    private JxckOptionView btn_option_up;
    private JxckOptionView btn_option_down;
    private JxckOptionView btn_option_left;
    private JxckOptionView btn_option_right;
    private TextView btn_reset;

    public Handler mHandler;

    private String mtype;
    private String hardType;
    private GameInterface.IGameInterfaceDelegate delegate;
    private JxckGridView startGridView;
    private JxckGridView finishGridView;

    public AntiShake mAntiShake = new AntiShake();

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };

    public JxckGameView(Context context) {
        this(context, null);
    }

    public JxckGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the static views and wires their listeners; the grid itself stays empty until initCfg
     * runs.
     */
    public JxckGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are not clipped to this view's bounds, so animated or shifted markers can draw
        // past its edges.
        setClipChildren(false);
        View view = View.inflate(context, R.layout.view_game_jxck, null);
        addView(view,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        iv_xunhuan_0 = view.findViewById(R.id.iv_xunhuan_0);
        iv_xunhuan_1 = view.findViewById(R.id.iv_xunhuan_1);
        iv_xunhuan_2 = view.findViewById(R.id.iv_xunhuan_2);
        iv_xunhuan_3 = view.findViewById(R.id.iv_xunhuan_3);
        iv_voice = view.findViewById(R.id.iv_voice);
        iv_voice.setOnClickListener(mClickListener);

        tv_time = view.findViewById(R.id.tv_time);

        grids_box = view.findViewById(R.id.grids_box);
        fl_start = view.findViewById(R.id.fl_start);
        fl_finish = view.findViewById(R.id.fl_finish);
        iv_finish_qq1 = view.findViewById(R.id.iv_finish_qq1);
        iv_finish_qq2 = view.findViewById(R.id.iv_finish_qq2);
        btn_start = view.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(mClickListener);
        fl_options = view.findViewById(R.id.fl_options);
        btn_option_up = view.findViewById(R.id.btn_option_up);
        btn_option_down = view.findViewById(R.id.btn_option_down);
        btn_option_left = view.findViewById(R.id.btn_option_left);
        btn_option_right = view.findViewById(R.id.btn_option_right);
        btn_reset = view.findViewById(R.id.btn_reset);
        // One delegate serves all four direction buttons; a release is ignored unless that button
        // is currently clickable, which setGridCanClick controls through setStatus.
        JxckOptionView.IJxckOptionViewDelegate optionDelegate = new JxckOptionView.IJxckOptionViewDelegate() {
            @Override
            public void touchUp(JxckOptionView jxckOptionView) {
                if(jxckOptionView.isClickable()) {
                    clickOption(jxckOptionView);
                }
            }
        };
        btn_option_up.setDelegate(optionDelegate);
        btn_option_down.setDelegate(optionDelegate);
        btn_option_left.setDelegate(optionDelegate);
        btn_option_right.setDelegate(optionDelegate);
        btn_reset.setOnClickListener(mClickListener);

        // The context must be a BaseActivity or this cast throws; every delayed step on the board
        // (wrong-answer recovery, win sequence, level report) is posted to that shared handler.
        mHandler = ((BaseActivity) context).mHandler;

        // TimerManager is a single shared instance, so this board replaces any earlier listener;
        // each tick rewrites the clock text from the elapsed seconds.
        TimerManager.getInstance().setListener(new TimerManager.IOnTimerDelegate() {
            @Override
            public void onChanged(int second) {
                if (tv_time != null) tv_time.setText(DateTimeUtil.second2TimeSecond(second));
            }
        });

        // The rule voice starts as soon as the board is built, before any configuration.
        startPlayRuleVoice();
    }

    /**
     * Stops the shared timer and any voice that is playing when the screen closes.
     */
    public void release() {
        TimerManager.getInstance().stop();
        // The shared timer lets go of this board, so the closed screen can be freed.
        TimerManager.getInstance().setListener(null);
        AudioManager.getInstance(getContext()).stopVoice();
    }

    /**
     * Expects the cell and image lists to be empty, as they are after construction, since it
     * appends to them; hardType must not be null because equals is called on it.
     */
    public void initCfg(String mtype, String hardType, GameInterface.IGameInterfaceDelegate delegate) {
        this.mtype = mtype;
        this.hardType = hardType;
        this.delegate = delegate;

        int colCnt = 6;
        // "easy" and any unknown value give 6 columns, "normal" 7 and "hard" 8.
        if(hardType.equals("easy")) colCnt = 6;
        else if(hardType.equals("normal")) colCnt = 7;
        else if(hardType.equals("hard")) colCnt = 8;
        grids_box.setColumnCnt(colCnt);

        // Always 5 rows. Cells are created row by row: with 7 columns, cellIndex 15 gives row 15 /
        // 7 = 2 and column 15 % 7 = 1.
        final int cellCnt = 5 * colCnt;
        for (int cellIndex = 0; cellIndex < cellCnt; cellIndex++) {
            JxckGridView gridView = new JxckGridView(getContext());
            gridView.setGridStatus(GameInterface.GridStatus.Normal);
            gridView.setRowIndex(cellIndex / colCnt);
            gridView.setColIndex(cellIndex % colCnt);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            grids_box.addView(gridView, params);
            listGridView.add(gridView);
            gridView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickGrid((JxckGridView) v);
                }
            });

            // Column lists are kept so initTimu can pick the start cell from the first column and
            // detect arrival at the last column.
            if(gridView.getColIndex() == 0) listGridView_firstCol.add(gridView);
            if(gridView.getColIndex() == colCnt - 1) listGridView_lastCol.add(gridView);
        }
        // Positions are laid out only once every cell has been added.
        grids_box.layoutChilds();

        // Neighbours are found in a second pass because findNearByGrids scans the full cell list,
        // which is complete only after the first loop.
        for(JxckGridView gridView : listGridView) {
            gridView.setListNearByGrids(findNearByGrids(gridView));
        }

        FrameLayout.LayoutParams boxParams = (FrameLayout.LayoutParams) grids_box.getLayoutParams();
        // Width is 45 dp per cell plus a 6 dp gap between cells: for 7 columns that is 7 * 45 + 6
        // * 6 = 351 dp.
        boxParams.width = ScreenUtils.dp2px(getContext(), 45) * colCnt + (colCnt - 1) * ScreenUtils.dp2px(getContext(), 6);
        grids_box.setLayoutParams(boxParams);

        // Each bean pairs a grid image with its title image; their order here does not matter
        // because initTimu shuffles the list before every puzzle.
        listXunHuanImgs.add(new JxckImgBean(R.mipmap.jxck_img_circle, R.mipmap.jxck_title_circle));
        listXunHuanImgs.add(new JxckImgBean(R.mipmap.jxck_img_squar, R.mipmap.jxck_title_squar));
        listXunHuanImgs.add(new JxckImgBean(R.mipmap.jxck_img_star, R.mipmap.jxck_title_star));
        listXunHuanImgs.add(new JxckImgBean(R.mipmap.jxck_img_tra, R.mipmap.jxck_title_tra));

        // Deals a first puzzle so the board is not blank while waiting for the start button.
        standBy();

        final LinearLayout ll_container = findViewById(R.id.ll_container);
        // Posted so the width is read after layout; read earlier it could still be 0.
        ll_container.post(new Runnable() {
            @Override
            public void run() {
                // Shrinks the board only when it is wider than 90% of the screen: on a 1080 px
                // screen the target is 972 px, so a 1200 px container is scaled to 0.81 on both
                // axes, while a narrower one keeps scale 1.
                int widthTarget = (int)(ScreenUtils.getScreenWidth(getContext()) * 0.90);
                int widthOrigin = ll_container.getWidth();
                if(widthOrigin > widthTarget) {
                    float scale = widthTarget * 1.0f / widthOrigin;
                    ll_container.setScaleX(scale);
                    ll_container.setScaleY(scale);
                }
            }
        });
    }

    /**
     * Shows the start button and a placeholder clock, deals a puzzle and puts every cell in
     * Standby with all input locked.
     */
    public void standBy() {
        btn_start.setVisibility(View.VISIBLE);
        tv_time.setText("--:--");
        initTimu();

        for(JxckGridView gridView : listGridView) {
            gridView.setGridStatus(GameInterface.GridStatus.Standby);
        }
        setGridCanClick(false);
    }

    /**
     * Deals a new puzzle, so the one shown during standby is replaced; the clock restarts from
     * 00:00 and the direction buttons twinkle.
     */
    public void startRound() {
        tv_time.setText("00:00");
        TimerManager.getInstance().start();
        listGridView_choose.clear();
        initTimu();
        setGridCanClick(true);
        btn_option_up.twinkle();
        btn_option_down.twinkle();
        btn_option_left.twinkle();
        btn_option_right.twinkle();
    }

    /**
     * After each shuffle its order is the shape cycle: entry i is shown in title slot i and
     * decides which shape must follow which on a valid path.
     */
    private List<JxckImgBean> listXunHuanImgs = new ArrayList<>();

    /**
     * 初始化每层的题目
     */
    private void initTimu() {
        // 循环表现层
        Collections.shuffle(listXunHuanImgs);
        // Needs at least four entries, one per title slot; initCfg adds exactly four.
        iv_xunhuan_0.setImageResource(listXunHuanImgs.get(0).getTitleImgId());
        iv_xunhuan_1.setImageResource(listXunHuanImgs.get(1).getTitleImgId());
        iv_xunhuan_2.setImageResource(listXunHuanImgs.get(2).getTitleImgId());
        iv_xunhuan_3.setImageResource(listXunHuanImgs.get(3).getTitleImgId());

        {
            // 开始的路线星
            startGridView = listGridView_firstCol.get(RandomUtils.getRandom(0, listGridView_firstCol.size() - 1));
            // The start marker lines up with its row at 25 dp plus 50 dp per row, for example row
            // 2 gives 25 + 100 = 125 dp.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fl_start.getLayoutParams();
            params.topMargin = ScreenUtils.dp2px(getContext(), 25 + startGridView.getRowIndex() * (45 + 5));
            fl_start.setLayoutParams(params);
        }

        // 正确路径的图标
        List<JxckGridView> listGridView_rightPath = new ArrayList<>();

        {
            // 添加接下来的路线
            listGridView_rightPath.add(startGridView);
            // Random walk from the start cell until a last-column cell is reached: each step drops
            // neighbours to the left of the current cell and cells already on the path, so the
            // path moves only up, down or right and never revisits a cell.
            while (!listGridView_lastCol.contains(listGridView_rightPath.get(listGridView_rightPath.size() - 1))) {
                JxckGridView lastGrid = listGridView_rightPath.get(listGridView_rightPath.size() - 1);
                List<JxckGridView> listNearBy = lastGrid.getListNearByGrids();
                for (int nearByGridsIndex = listNearBy.size() - 1; nearByGridsIndex >= 0; nearByGridsIndex--) {
                    JxckGridView nearByGrid = listNearBy.get(nearByGridsIndex);
                    if (nearByGrid.getColIndex() < lastGrid.getColIndex()) {
                        listNearBy.remove(nearByGridsIndex);
                    }
                    if (listGridView_rightPath.contains(listNearBy.get(nearByGridsIndex))) {
                        listNearBy.remove(nearByGridsIndex);
                    }
                }
                // The next path cell is picked at random from whatever neighbours remain.
                listGridView_rightPath.add(listNearBy.get(RandomUtils.getRandom(0, listNearBy.size() - 1)));
            }
            // The walk's end becomes the finish cell that clickOption checks for a win.
            finishGridView = listGridView_rightPath.get(listGridView_rightPath.size() - 1);

            FrameLayout.LayoutParams finishParams = (FrameLayout.LayoutParams) fl_finish.getLayoutParams();
            // Same row alignment as the start marker but offset 6 dp: row 4 gives 6 + 4 * 50 = 206
            // dp.
            finishParams.topMargin = ScreenUtils.dp2px(getContext(), 6 + finishGridView.getRowIndex() * (45 + 5));
            fl_finish.setLayoutParams(finishParams);
            iv_finish_qq1.setVisibility(View.INVISIBLE);
            iv_finish_qq2.setVisibility(View.INVISIBLE);
            // The finish rings are hidden and their spin stopped so a new puzzle does not show the
            // previous win.
            stopFinishAnimation();
        }

        // 给正确的星塞图标
        for(int rightGridIndex=0; rightGridIndex<listGridView_rightPath.size(); rightGridIndex++) {
            JxckGridView rightGridView = listGridView_rightPath.get(rightGridIndex);
            // Path cell i gets cycle entry i % 4, so the start shows the first shape and a 7-cell
            // path reads shapes 0, 1, 2, 3, 0, 1, 2.
            rightGridView.setImgId(listXunHuanImgs.get(rightGridIndex % listXunHuanImgs.size()).getImgId());
            rightGridView.setGridStatus(GameInterface.GridStatus.Normal);
        }

        // 给所有空星星塞随机图标
        for(JxckGridView gridView : listGridView) {
            // Path cells already hold their shapes and are skipped.
            if(listGridView_rightPath.contains(gridView)) {
                continue;
            }
            // Off-path cells get any of the four shapes, so other routes can also follow the
            // cycle; clickOption accepts any such route that reaches the finish cell.
            gridView.setImgId(listXunHuanImgs.get(RandomUtils.getRandom(0, listXunHuanImgs.size() - 1)).getImgId());
            gridView.setGridStatus(GameInterface.GridStatus.Normal);
        }
    }

    /**
     * 获取该星星附近的所有星星
     */
    private List<JxckGridView> findNearByGrids(JxckGridView gridView) {
        // Collects the orthogonal neighbours: a cell in the same column one row away, or in the
        // same row one column away. A corner cell gets 2, an edge cell 3, an inner cell 4, in
        // row-major order.
        List<JxckGridView> list = new ArrayList<>();

        for(JxckGridView g : listGridView) {
            if(g.getColIndex() == gridView.getColIndex() && Math.abs(g.getRowIndex() - gridView.getRowIndex()) == 1) {
                list.add(g);
            }

            if(g.getRowIndex() == gridView.getRowIndex() && Math.abs(g.getColIndex() - gridView.getColIndex()) == 1) {
                list.add(g);
            }
        }

        return list;
    }

    /**
     * All cells in creation order, so index = row * colCnt + column.
     */
    private List<JxckGridView> listGridView = new ArrayList<>();
    private List<JxckGridView> listGridView_firstCol = new ArrayList<>();
    private List<JxckGridView> listGridView_lastCol = new ArrayList<>();
    /**
     * Locks or unlocks every player input at once: the four direction buttons, the reset text
     * (also switched between two colours) and all grid cells.
     */
    private void setGridCanClick(boolean canClick) {
        btn_option_up.setStatus(canClick);
        btn_option_down.setStatus(canClick);
        btn_option_left.setStatus(canClick);
        btn_option_right.setStatus(canClick);
        if(canClick) {
            btn_reset.setTextColor(Color.parseColor("#2646c0"));
        } else {
            btn_reset.setTextColor(Color.parseColor("#3f64e1"));
        }
        btn_reset.setClickable(canClick);
        for(JxckGridView gridView : listGridView) {
            gridView.setClickable(canClick);
        }
    }

    /**
     * Handle to the looping start-marker animation; null while it is not running.
     */
    private YoYo.YoYoString yoYoString_start;

    /**
     * Any running loop is stopped first, so only one infinite animation drives the start marker at
     * a time.
     */
    private void playStartAnimation() {
        if(yoYoString_start != null) {
            yoYoString_start.stop();
            yoYoString_start = null;
        }
        // Multiplier for the nudge distances; at 1.0 they are 30 px and 15 px.
        final float space = 1.0f;
        yoYoString_start = YoYo.with(new BaseViewAnimator() {
            @Override
            public void prepare(View target) {
                // Over one second the start marker nudges left 30 px, returns, nudges 15 and
                // returns. The space factor scales both amplitudes.
                getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "translationX", 0, 0, -30 * space, 0, -15 * space, 0, 0));
            }
        }).duration(1000)
                .repeat(YoYo.INFINITE)
                .interpolate(new LinearInterpolator())
                .playOn(fl_start);
    }

    private YoYo.YoYoString yoYoString_finish1;
    private YoYo.YoYoString yoYoString_finish2;

    /**
     * Two finish rings spin in opposite directions, one full turn per second, forever; any earlier
     * pair is stopped first so spins do not stack.
     */
    private void playFinishAnimation() {
        stopFinishAnimation();

        yoYoString_finish1 = YoYo.with(new BaseViewAnimator() {
            @Override
            public void prepare(View target) {
                getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "rotation", 0, 360));
            }
        }).duration(1000)
                .repeat(YoYo.INFINITE)
                .interpolate(new LinearInterpolator())
                .playOn(iv_finish_qq1);

        yoYoString_finish2 = YoYo.with(new BaseViewAnimator() {
            @Override
            public void prepare(View target) {
                getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "rotation", 0, -360));
            }
        }).duration(1000)
                .repeat(YoYo.INFINITE)
                .interpolate(new LinearInterpolator())
                .playOn(iv_finish_qq2);
    }

    /**
     * Stops and forgets both ring animations; safe to call when none are running because of the
     * null checks.
     */
    private void stopFinishAnimation() {
        if(yoYoString_finish1 != null) {
            yoYoString_finish1.stop();
            yoYoString_finish1 = null;
        }
        if(yoYoString_finish2 != null) {
            yoYoString_finish2.stop();
            yoYoString_finish2 = null;
        }
    }

    /**
     * The player's path so far, from the start cell onward; every entry is in Selected state and
     * the last entry is where the next step starts.
     */
    private List<JxckGridView> listGridView_choose = new ArrayList<>();
    /**
     * Tapping a chosen cell trims the path back to just before that cell; taps on other cells are
     * ignored.
     */
    private void clickGrid(JxckGridView gridView) {
        if(gridView.getGridStatus() != GameInterface.GridStatus.Selected)
            return;
        if(!listGridView_choose.contains(gridView))
            return;

        // Finds the tapped cell by identity; the guard above ensures it is found.
        int index = -1;
        for(int i=0; i<listGridView_choose.size(); i++) {
            if(listGridView_choose.get(i) == gridView) {
                index = i;
                break;
            }
        }

        // Walks from the end down to the tapped index, so removing by index never shifts an entry
        // still to be visited. With [A, B, C, D] and B tapped, D, C and B return to Normal and [A]
        // remains.
        for(int i=listGridView_choose.size() - 1; i>=0; i--) {
            if(i < index) continue;
            JxckGridView gridView_i = listGridView_choose.get(i);
            gridView_i.setGridStatus(GameInterface.GridStatus.Normal);
            listGridView_choose.remove(i);
        }

        // An empty path means the player must start again, so the start marker resumes its nudge.
        if(listGridView_choose.size() == 0) {
            playStartAnimation();
        }
    }

    /**
     * Handles one direction press: first it must start the path, then each press tries to add the
     * adjacent cell in that direction.
     */
    private void clickOption(JxckOptionView optionView) {
        // With no path yet, only the left button does anything: it selects the start cell and
        // stops the start marker's nudge; every other button is ignored without sound.
        if(listGridView_choose.size() == 0) {
            if(optionView == btn_option_left) {
                AudioManager.getInstance(getContext()).playVoice(R.raw.jxck_right);
                startGridView.setGridStatus(GameInterface.GridStatus.Selected);
                listGridView_choose.add(startGridView);
                if(yoYoString_start != null) {
                    yoYoString_start.stop();
                    yoYoString_start = null;
                }
            }
            return;
        }

        JxckGridView lastGrid = listGridView_choose.get(listGridView_choose.size() - 1);

        JxckGridView chooseGrid = null;
        // Up selects the cell in the same column whose row index is one greater than the last
        // chosen cell; down selects row index one less.
        if(optionView == btn_option_up) {
            for(JxckGridView gridView : listGridView) {
                if(gridView.getColIndex() == lastGrid.getColIndex() && (gridView.getRowIndex() - lastGrid.getRowIndex()) == 1) {
                    chooseGrid = gridView;
                    break;
                }
            }
        }

        if(optionView == btn_option_down) {
            for(JxckGridView gridView : listGridView) {
                if(gridView.getColIndex() == lastGrid.getColIndex() && (gridView.getRowIndex() - lastGrid.getRowIndex()) == -1) {
                    chooseGrid = gridView;
                    break;
                }
            }
        }

        // Left selects the cell in the same row whose column index is one greater; right selects
        // column index one less.
        if(optionView == btn_option_left) {
            for(JxckGridView gridView : listGridView) {
                if(gridView.getRowIndex() == lastGrid.getRowIndex() && (gridView.getColIndex() - lastGrid.getColIndex()) == 1) {
                    chooseGrid = gridView;
                    break;
                }
            }
        }

        if(optionView == btn_option_right) {
            for(JxckGridView gridView : listGridView) {
                if(gridView.getRowIndex() == lastGrid.getRowIndex() && (gridView.getColIndex() - lastGrid.getColIndex()) == -1) {
                    chooseGrid = gridView;
                    break;
                }
            }
        }

        // No cell exists in that direction at the grid edge.
        if(chooseGrid == null) {
            // 无效的按钮
            AudioManager.getInstance(getContext()).playVoice(R.raw.jxck_error);
        } else {
            JxckGridView lastChooseGrid = listGridView_choose.get(listGridView_choose.size() - 1);
            // Stepping onto a cell already in the path is refused, which keeps the path from
            // looping back on itself.
            if (chooseGrid.getGridStatus() == GameInterface.GridStatus.Selected) {
                // 已经选过了的错误按钮
                AudioManager.getInstance(getContext()).playVoice(R.raw.jxck_error);
            } else {
                // 判断正误

                int rightImgId = 0;
                // Finds the shape that must follow the last chosen cell's shape in the cycle,
                // wrapping at the end: with the order star, circle, triangle, square, a square
                // must be followed by a star.
                for(int xunHuanIndex=0; xunHuanIndex<listXunHuanImgs.size(); xunHuanIndex++) {
                    JxckImgBean bean = listXunHuanImgs.get(xunHuanIndex);
                    if(bean.getImgId() == lastChooseGrid.getImgId()) {
                        if(xunHuanIndex == listXunHuanImgs.size() - 1) {
                            rightImgId = listXunHuanImgs.get(0).getImgId();
                        } else {
                            rightImgId = listXunHuanImgs.get(xunHuanIndex + 1).getImgId();
                        }
                    }
                }

                // Only a matching shape extends the path; a mismatch never changes the chosen
                // list.
                if(chooseGrid.getImgId() != rightImgId) {
                    // 错误答案不变成选中的图标，设为错误效果，500毫秒后还原
                    setGridCanClick(false);
                    chooseGrid.setGridStatus(GameInterface.GridStatus.Wrong);
                    AudioManager.getInstance(getContext()).playVoice(R.raw.jxck_error);
                    final JxckGridView finalChooseGrid = chooseGrid;
                    // Input stays locked for 500 ms while the wrong cell shows its error state,
                    // then both are restored.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finalChooseGrid.setGridStatus(GameInterface.GridStatus.Normal);
                            setGridCanClick(true);
                        }
                    }, 500);
                } else {
                    // 正确的选择，变成选中的图标
                    AudioManager.getInstance(getContext()).playVoice(R.raw.jxck_right);
                    chooseGrid.setGridStatus(GameInterface.GridStatus.Selected);
                    listGridView_choose.add(chooseGrid);

                    // The win is detected only when the finish cell itself is reached through a
                    // valid step; a different last-column cell does not end the round.
                    if(finishGridView == chooseGrid) {
                        // 成功结束，依次点亮路径
                        TimerManager.getInstance().stop();
                        setGridCanClick(false);

                        iv_finish_qq1.setVisibility(View.VISIBLE);
                        iv_finish_qq2.setVisibility(View.VISIBLE);

                        // Lights the path in order: cell i turns Right at i * 100 ms and back to
                        // Selected at i * 100 + 300 ms. For 9 cells the last lights at 800 ms.
                        for(int i=0; i<listGridView_choose.size(); i++) {
                            final int finalI = i;
                            final Runnable rightRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    JxckGridView gridView_i = listGridView_choose.get(finalI);
                                    gridView_i.setGridStatus(GameInterface.GridStatus.Right);

                                    // Only the last cell's runnable starts the finish rings and
                                    // schedules the level report 2 seconds later; the timer is
                                    // already stopped, so the reported seconds are fixed.
                                    if(finalI == listGridView_choose.size() - 1) {
                                        // 最后一个星变亮后，播放终点动画
                                        // 再过2秒，通知过关
                                        playFinishAnimation();
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(delegate != null) {
                                                    delegate.passLevel(TimerManager.getInstance().getSec());
                                                }
                                            }
                                        }, 2000);
                                    }
                                }
                            };
                            mHandler.postDelayed(rightRunnable, i * 100);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    JxckGridView gridView_i = listGridView_choose.get(finalI);
                                    gridView_i.setGridStatus(GameInterface.GridStatus.Selected);
                                }
                            }, i * 100 + 300);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns every chosen cell to Normal and restarts the start marker; the clock keeps running.
     */
    private void reset() {
        for(JxckGridView gridView : listGridView_choose) {
            gridView.setGridStatus(GameInterface.GridStatus.Normal);
        }
        listGridView_choose.clear();
        playStartAnimation();
    }

    /**
     * Plays the rule voice while a four-frame speaker animation loops, 200 ms per frame; the voice
     * button is disabled until the voice completes, so repeated taps cannot restart it mid-play.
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

        // On completion the animation stops and the static first frame is restored.
        AudioManager.getInstance(getContext()).playVoice(R.raw.jxck_rule, new AudioManager.AudioManagerListener() {
            @Override
            public void onCompletion(int rawId) {
                iv_voice.setClickable(true);
                animationDrawable.stop();
                iv_voice.setImageResource(R.mipmap.public_voice_0);
            }
        });
    }

    /**
     * Routes taps on back, voice, start and reset; clicks that mAntiShake.check flags are dropped
     * before any routing.
     */
    private void onPageViewClick(View view) {
        if(mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if(id == R.id.iv_back) {
            ((Activity)getContext()).finish();
        }

        if(id == R.id.iv_voice) {
            // 播放语音
            startPlayRuleVoice();
        }

        // The start button hides itself, so a round can be started only once from standby.
        if(id == R.id.btn_start) {
            btn_start.setVisibility(View.GONE);
            startRound();
        }

        if(id == R.id.btn_reset) {
            reset();
        }
    }

    /**
     * Pairs a grid shape image with the matching title image; both are drawable resource ids, and
     * the grid id is what clickOption compares to check the cycle.
     */
    public class JxckImgBean {
        private int imgId;
        private int titleImgId;

        public int getImgId() {
            return imgId;
        }

        public void setImgId(int imgId) {
            this.imgId = imgId;
        }

        public int getTitleImgId() {
            return titleImgId;
        }

        public void setTitleImgId(int titleImgId) {
            this.titleImgId = titleImgId;
        }

        public JxckImgBean(int imgId, int titleImgId) {
            this.imgId = imgId;
            this.titleImgId = titleImgId;
        }
    }
}
