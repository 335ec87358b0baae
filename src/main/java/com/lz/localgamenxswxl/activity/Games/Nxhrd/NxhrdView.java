/*
 * Sliding-tile puzzle view: setHrdData lays out a board of rows × cols cells, with a layer of dark
 * background cells under a layer of labelled tiles taken from the data list. The last tile is a
 * transparent blank. Touching a tile in the blank's row or column slides every tile between them
 * one cell toward the blank in a 150 ms animation, after which the blank jumps to the touched
 * cell, the step count rises and the layout is encoded as a row-major string of labels. shuffLevel
 * scrambles the tiles with random legal moves and stores the result as the target string, and a
 * move whose layout string equals that target reports passLevel to the delegate. Touches are
 * ignored until startGame clears the forbidden flag, and mBooleanCanGridsTouch blocks new moves
 * while one is animating.
 */
package com.lz.localgamenxswxl.activity.Games.Nxhrd;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.utils.AudioManager;
import com.lz.localgamenxswxl.utils.RandomUtils;
import com.lz.localgamenxswxl.utils.ScreenUtils;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid objects and their TextViews are pooled in mListAllCanRecyclerGrids and reused across
 * setHrdData calls; a tile's place is held only by its row and column indices, and its layout
 * margins are computed from those indices.
 */
public class NxhrdView extends FitSizeFrameLayout {

    public void setDelegate(INxhrdViewDelegate delegate) {
        this.delegate = delegate;
    }

    public interface INxhrdViewDelegate {
        /**
         * Called after each accepted move, with the step count already incremented and before the
         * slide animation starts.
         */
        void stepChanged(int currentStep);

        /**
         * Called at the end of a move whose layout matches the target string; longTime is
         * milliseconds since startGame, clamped to at least zero, and intStep is the steps taken.
         */
        void passLevel(long longTime, int intStep);
    }

    /**
     * Inner board container holding every cell's TextView; its LayoutParams margins position each
     * cell, and it is reused across setHrdData calls.
     */
    private FrameLayout mFramePanMian;
    /**
     * 步数
     */
    private int mIntStep;

    /**
     * 游戏的行列数
     */
    private int mIntRows, mIntCols;

    /**
     * 游戏的每个格子的大小
     */
    private int mIntGridSize;

    /**
     * 游戏的每个格子之间的间距
     */
    private int mIntGridJianJu;

    /**
     * 游戏盘面左右边距
     */
    private int mIntLeftAndRightMargin;

    /**
     * 空白格
     */
    private Grid mGridKongBai;

    /**
     * 所有能回收的大格子
     */
    private List<Grid> mListAllCanRecyclerGrids;

    /**
     * 本关的背景格子
     */
    private List<Grid> mListCurrentBgGrids;
    /**
     * 本关的关卡数据格子（包括空）
     */
    private List<Grid> mListCurrentLevelGrids;

    /**
     * 格子是否可以触摸
     */
    private boolean mBooleanCanGridsTouch;

    /**
     * Set by startGame; passLevel's elapsed time is measured from it.
     */
    private long mLongStartTime;

    /**
     * 是否锁定当前布局，不可用
     */
    private boolean mBooleanForbiddenView = true;
    /**
     * 目标盘面字符串
     */
    private String mTargetBoardString = "";

    /**
     * Shared by all moves and created lazily on the first one; each move replaces its listeners
     * before starting it again.
     */
    private ValueAnimator mValueAnimator;

    /**
     * Width budget from which spacing and cell size are derived in setHrdData, so boards of any
     * column count share this width.
     */
    private int mIntHrdWidth;

    private INxhrdViewDelegate delegate;
    /**
     * The list last passed to setHrdData, held by reference, so shuffLevel can compare each tile's
     * label with the label originally at its new cell.
     */
    private List<String> mOriginList;

    /**
     * When true, the touch handler ignores every tile; the flag starts true, so moves are possible
     * only after it is set false, as startGame does.
     */
    public void setmBooleanForbiddenView(boolean mBooleanForbiddenView) {
        this.mBooleanForbiddenView = mBooleanForbiddenView;
    }

    public boolean ismBooleanForbiddenView() {
        return mBooleanForbiddenView;
    }

    public NxhrdView(Context context) {
        this(context, null);
    }

    public NxhrdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NxhrdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIntHrdWidth = scaleSize(260);
    }

    /**
     * 设置数据
     *
     * @param intRows    总行数
     * @param intCols    总列数
     * @param originList 数据
     */
    public void setHrdData(int intRows, int intCols, List<String> originList) {
        // Input must hold exactly rows × cols labels in row-major order; anything else returns
        // early and leaves the current board as it is.
        if (intRows <= 0 || intCols <= 0 || originList == null || intCols * intRows != originList.size()) {
            return;
        }
        // The three lists are created once and then reused, and the pool of Grid objects only ever
        // grows.
        if (mListAllCanRecyclerGrids == null) {
            mListAllCanRecyclerGrids = new ArrayList<>();
        }
        if (mListCurrentLevelGrids == null) {
            mListCurrentLevelGrids = new ArrayList<>();
        }
        if (mListCurrentBgGrids == null) {
            mListCurrentBgGrids = new ArrayList<>();
        }
        // Touch stays locked while the board is rebuilt and is reopened at the end of this method.
        mIntStep = 0;
        mBooleanCanGridsTouch = false;
        // A cell is sized as eleven spacings, with one spacing between cells and 2.6 spacings of
        // margin on each side; with a 260 px width and 3 columns, the spacing is (int)(260 / 40.2)
        // = 6, the cell is (int)((260 - 31.2 - 12) / 3) = 72 and the margin is (int)15.6 = 15.
        mIntGridJianJu = (int) ((float) mIntHrdWidth / (intCols * 11 + intCols - 1 + 5.2f));
        mIntGridSize = (int) ((mIntHrdWidth - 2.6f * mIntGridJianJu * 2 - (intCols - 1) * mIntGridJianJu) / intCols);
        mIntLeftAndRightMargin = (int) (2.6f * mIntGridJianJu);

        // Detaches the previous board container so it can be re-added with the new size.
        removeAllViews();

        /**
         * 创建游戏盘面
         */

        if (mFramePanMian == null) {
            mFramePanMian = new FrameLayout(getContext());
        }
        // A view can have only one parent, so the container is detached before addView.
        if (mFramePanMian.getParent() != null) {
            if (mFramePanMian.getParent() instanceof ViewGroup) {
                ((ViewGroup) mFramePanMian.getParent()).removeView(mFramePanMian);
            }
        }
        mFramePanMian.removeAllViews();

        // The same margin is used on all four sides; with the example numbers, a 3-column board is
        // 15*2 + 72*3 + 6*2 = 258 px wide, because integer rounding shaves a little off the width
        // budget.
        int w = mIntLeftAndRightMargin * 2 + mIntGridSize * intCols + mIntGridJianJu * (intCols - 1);
        LayoutParams layoutParams = new LayoutParams(w,
                mIntLeftAndRightMargin * 2 + mIntGridSize * intRows + mIntGridJianJu * (intRows - 1));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mFramePanMian, layoutParams);

        /**
         * 创建游戏背景
         */

        mIntCols = intCols;
        mIntRows = intRows;
        GradientDrawable boardBackground;
        // Any existing background of this view is reused and recoloured, and is then set on the
        // inner board rather than on this view.
        if (getBackground() == null) {
            boardBackground = new GradientDrawable();
        } else {
            boardBackground = (GradientDrawable) getBackground();
        }
        boardBackground.setColor(Color.parseColor("#334fb4"));
        boardBackground.setCornerRadius(scaleSize(10));
        mFramePanMian.setBackground(boardBackground);

        // Only the per-level lists are emptied; the Grid objects themselves come back from the
        // pool below.
        mListCurrentLevelGrids.clear();
        mListCurrentBgGrids.clear();
        mOriginList = originList;

        // Walks twice the cell count: indices below rows × cols become background cells in
        // row-major order, and the rest become tiles labelled from originList; pooled Grids are
        // reused by index, and any shortfall is created and added to the pool.
        for (int index = 0; index < intRows * intCols * 2; index++) {
            Grid grid;
            if (index < mListAllCanRecyclerGrids.size()) {
                grid = mListAllCanRecyclerGrids.get(index);
            } else {
                grid = new Grid();
                grid.tvGrid = new TextView(getContext());
                grid.tvGrid.getPaint().setFakeBoldText(true);
                grid.tvGrid.setGravity(Gravity.CENTER);
                mListAllCanRecyclerGrids.add(grid);
            }

            // Pooled TextViews may still be attached to the previous board, and addView below
            // throws if a child already has a parent.
            ViewParent viewParent = grid.tvGrid.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(grid.tvGrid);
            }

            if (index < intRows * intCols) {
                grid.isBgGrid = true;
                grid.tagString = "";
                int colIndex = index % intCols;
                grid.colIndex = colIndex;
                grid.rowIndex = index / intCols;
                mListCurrentBgGrids.add(grid);
            } else {
                grid.isBgGrid = false;
                // The tile index is offset by the background count, so tile k takes
                // originList.get(k) at row k / cols, column k % cols.
                int realIndex = index - intRows * intCols;
                grid.tagString = originList.get(realIndex);
                int colIndex = realIndex % intCols;
                grid.colIndex = colIndex;
                grid.rowIndex = realIndex / intCols;
                mListCurrentLevelGrids.add(grid);
            }
            // Every tile starts at its own data position, so it counts as correctly placed until
            // shuffLevel re-evaluates it.
            grid.isRight = true;
            grid.tvGrid.setTextColor(Color.parseColor("#354ab9"));
            // Text size is 25/55 of the cell size in integer arithmetic, for example 72 * 25 / 55
            // = 32 px.
            grid.tvGrid.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIntGridSize * 25 / 55);
            GradientDrawable dra;
            if (grid.tvGrid.getBackground() == null) {
                dra = new GradientDrawable();
            } else {
                dra = (GradientDrawable) grid.tvGrid.getBackground();
            }
            dra.setCornerRadius(scaleSize(5));
            if (grid.isBgGrid) {
                dra.setColor(Color.parseColor("#2b3e91"));
                grid.tvGrid.setText("");
            } else if (index == intCols * intRows * 2 - 1) {
                // 空白格子
                dra.setColor(Color.parseColor("#00000000"));
                grid.tvGrid.setText("");
                // The blank is transparent and shows no text, but its tagString still holds the
                // last label, and the layout strings include it.
                mGridKongBai = grid;
            } else {
                dra.setColor(Color.parseColor("#9be2ff"));
                grid.tvGrid.setText(grid.tagString);
            }
            grid.tvGrid.setBackground(dra);

            // Every cell gets this listener, but only a tile in the blank's row or column acts;
            // the handler returns false on every path, so it never consumes the event.
            grid.tvGrid.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mBooleanForbiddenView) {
                        return false;
                    }
                    // 只处理非背景、非空白的数据格子
                    if (grid.isBgGrid || mGridKongBai == null || grid == mGridKongBai) {
                        return false;
                    }

                    // A tile sharing the blank's cell has nothing to slide.
                    if (grid.colIndex == mGridKongBai.colIndex && grid.rowIndex == mGridKongBai.rowIndex) {
                        return false;
                    }

                    // Tiles that share neither row nor column with the blank cannot slide.
                    if (grid.colIndex != mGridKongBai.colIndex && grid.rowIndex != mGridKongBai.rowIndex) {
                        return false;
                    }
                    // Lock against overlapping moves: cleared here and set again only when the
                    // animation ends or when no tile qualifies.
                    if (!mBooleanCanGridsTouch) {
                        return false;
                    }
                    mBooleanCanGridsTouch = false;
                    AudioManager.getInstance(getContext()).playVoice(R.raw.jxck_right);
                    List<Grid> listMoveGrids = new ArrayList<>();
                    int direction = -1; // 方向    0 : 向左      1 : 向右    2 : 向上   3 : 向下
                    // Collects the touched tile and every tile between it and the blank on the
                    // shared line; a tile lying on the blank's other axis has the blank's row or
                    // column index, so the strict bound against the blank excludes it. For
                    // example, with the blank at row 3 and a touch at row 1 in the same column,
                    // the direction is 3 and the tiles at rows 1 and 2 are collected.
                    for (final Grid grid1 : mListCurrentLevelGrids) {
                        if (grid1 == mGridKongBai) {
                            continue;
                        }
                        if (grid1.colIndex != mGridKongBai.colIndex && grid1.rowIndex != mGridKongBai.rowIndex) {
                            continue;
                        }
                        if (grid1.colIndex == mGridKongBai.colIndex && grid1.rowIndex == mGridKongBai.rowIndex) {
                            continue;
                        }

                        // Direction follows from the touched tile, not from grid1, so it is the
                        // same for every tile examined.
                        if (grid.colIndex == mGridKongBai.colIndex) {
                            if (grid.rowIndex < mGridKongBai.rowIndex) {
                                direction = 3;
                                if (grid1.rowIndex >= grid.rowIndex && grid1.rowIndex < mGridKongBai.rowIndex) {
                                    listMoveGrids.add(grid1);
                                    continue;
                                }
                            } else {
                                direction = 2;
                                if (grid1.rowIndex <= grid.rowIndex && grid1.rowIndex > mGridKongBai.rowIndex) {
                                    listMoveGrids.add(grid1);
                                    continue;
                                }
                            }
                        }

                        if (grid.rowIndex == mGridKongBai.rowIndex) {
                            if (grid.colIndex < mGridKongBai.colIndex) {
                                direction = 1;
                                if (grid1.colIndex >= grid.colIndex && grid1.colIndex < mGridKongBai.colIndex) {
                                    listMoveGrids.add(grid1);
                                    continue;
                                }
                            } else {
                                direction = 0;
                                if (grid1.colIndex <= grid.colIndex && grid1.colIndex > mGridKongBai.colIndex) {
                                    listMoveGrids.add(grid1);
                                    continue;
                                }
                            }
                        }
                    }
                    // Nothing to move: touch is reopened and the step count is left unchanged.
                    if (direction == -1 || listMoveGrids.size() <= 0) {
                        mBooleanCanGridsTouch = true;
                        return false;
                    }
                    // The step is counted and reported when the move starts, before any animation.
                    mIntStep++;
                    if (delegate != null) {
                        delegate.stepChanged(mIntStep);
                    }
                    // Animates from 0 to 500 linearly over 150 ms; only the fraction value / 500
                    // is used.
                    if (mValueAnimator == null) {
                        mValueAnimator = ValueAnimator.ofFloat(0, 500);
                        mValueAnimator.setInterpolator(new LinearInterpolator());
                        mValueAnimator.setDuration(150);
                    }
                    // Old listeners are removed before cancel, because cancelling a running
                    // animator calls onAnimationEnd, which would otherwise shift the previous
                    // move's tiles a second time.
                    mValueAnimator.removeAllUpdateListeners();
                    mValueAnimator.removeAllListeners();
                    mValueAnimator.cancel();
                    // One cell pitch: cell size plus spacing.
                    final int intMoveGrid = mIntGridSize + mIntGridJianJu;
                    final int finalMoveDirection = direction;
                    mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each frame recomputes the position from the unchanged indices plus a
                            // fraction of one pitch, so positions are absolute and no drift builds
                            // up; indices change only in onAnimationEnd.
                            float percent = (float) animation.getAnimatedValue() / 500f;
                            for (Grid grid1 : listMoveGrids) {
                                if (finalMoveDirection == 0) {
                                    LayoutParams layoutParams = (LayoutParams) grid1.tvGrid.getLayoutParams();
                                    layoutParams.leftMargin = (int) (mIntLeftAndRightMargin + grid1.colIndex * (mIntGridSize + mIntGridJianJu) - intMoveGrid * percent);
                                    grid1.tvGrid.setLayoutParams(layoutParams);
                                } else if (finalMoveDirection == 1) {
                                    LayoutParams layoutParams = (LayoutParams) grid1.tvGrid.getLayoutParams();
                                    layoutParams.leftMargin = (int) (mIntLeftAndRightMargin + grid1.colIndex * (mIntGridSize + mIntGridJianJu) + intMoveGrid * percent);
                                    grid1.tvGrid.setLayoutParams(layoutParams);
                                } else if (finalMoveDirection == 2) {
                                    LayoutParams layoutParams = (LayoutParams) grid1.tvGrid.getLayoutParams();
                                    layoutParams.topMargin = (int) (mIntLeftAndRightMargin + grid1.rowIndex * (mIntGridSize + mIntGridJianJu) - intMoveGrid * percent);
                                    grid1.tvGrid.setLayoutParams(layoutParams);
                                } else if (finalMoveDirection == 3) {
                                    LayoutParams layoutParams = (LayoutParams) grid1.tvGrid.getLayoutParams();
                                    layoutParams.topMargin = (int) (mIntLeftAndRightMargin + grid1.rowIndex * (mIntGridSize + mIntGridJianJu) + intMoveGrid * percent);
                                    grid1.tvGrid.setLayoutParams(layoutParams);
                                }
                            }
                        }
                    });
                    mValueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Snaps each moved tile to exactly one pitch away and then updates its
                            // index, so margin and index agree again.
                            for (Grid grid1 : listMoveGrids) {
                                if (finalMoveDirection == 0) {
                                    LayoutParams layoutParams = (LayoutParams) grid1.tvGrid.getLayoutParams();
                                    layoutParams.leftMargin = mIntLeftAndRightMargin + grid1.colIndex * (mIntGridSize + mIntGridJianJu) - intMoveGrid;
                                    grid1.colIndex -= 1;
                                    grid1.tvGrid.setLayoutParams(layoutParams);
                                } else if (finalMoveDirection == 1) {
                                    LayoutParams layoutParams = (LayoutParams) grid1.tvGrid.getLayoutParams();
                                    layoutParams.leftMargin = mIntLeftAndRightMargin + grid1.colIndex * (mIntGridSize + mIntGridJianJu) + intMoveGrid;
                                    grid1.colIndex += 1;
                                    grid1.tvGrid.setLayoutParams(layoutParams);
                                } else if (finalMoveDirection == 2) {
                                    LayoutParams layoutParams = (LayoutParams) grid1.tvGrid.getLayoutParams();
                                    layoutParams.topMargin = mIntLeftAndRightMargin + grid1.rowIndex * (mIntGridSize + mIntGridJianJu) - intMoveGrid;
                                    grid1.rowIndex -= 1;
                                    grid1.tvGrid.setLayoutParams(layoutParams);
                                } else if (finalMoveDirection == 3) {
                                    LayoutParams layoutParams = (LayoutParams) grid1.tvGrid.getLayoutParams();
                                    layoutParams.topMargin = mIntLeftAndRightMargin + grid1.rowIndex * (mIntGridSize + mIntGridJianJu) + intMoveGrid;
                                    grid1.rowIndex += 1;
                                    grid1.tvGrid.setLayoutParams(layoutParams);
                                }
                            }
                            // The blank is not animated: it jumps the opposite way by as many
                            // cells as tiles moved, landing on the touched tile's old cell. In the
                            // row 3 and row 1 example, two tiles move down and the blank's row
                            // becomes 3 - 2 = 1.
                            if (finalMoveDirection == 0) {
                                LayoutParams layoutParams = (LayoutParams) mGridKongBai.tvGrid.getLayoutParams();
                                layoutParams.leftMargin = mIntLeftAndRightMargin + mGridKongBai.colIndex * (mIntGridSize + mIntGridJianJu) + listMoveGrids.size() * intMoveGrid;
                                mGridKongBai.colIndex += listMoveGrids.size();
                                mGridKongBai.tvGrid.setLayoutParams(layoutParams);
                            } else if (finalMoveDirection == 1) {
                                LayoutParams layoutParams = (LayoutParams) mGridKongBai.tvGrid.getLayoutParams();
                                layoutParams.leftMargin = mIntLeftAndRightMargin + mGridKongBai.colIndex * (mIntGridSize + mIntGridJianJu) - listMoveGrids.size() * intMoveGrid;
                                mGridKongBai.colIndex -= listMoveGrids.size();
                                mGridKongBai.tvGrid.setLayoutParams(layoutParams);
                            } else if (finalMoveDirection == 2) {
                                LayoutParams layoutParams = (LayoutParams) mGridKongBai.tvGrid.getLayoutParams();
                                layoutParams.topMargin = mIntLeftAndRightMargin + mGridKongBai.rowIndex * (mIntGridSize + mIntGridJianJu) + listMoveGrids.size() * intMoveGrid;
                                mGridKongBai.rowIndex += listMoveGrids.size();
                                mGridKongBai.tvGrid.setLayoutParams(layoutParams);
                            } else if (finalMoveDirection == 3) {
                                LayoutParams layoutParams = (LayoutParams) mGridKongBai.tvGrid.getLayoutParams();
                                layoutParams.topMargin = mIntLeftAndRightMargin + mGridKongBai.rowIndex * (mIntGridSize + mIntGridJianJu) - listMoveGrids.size() * intMoveGrid;
                                mGridKongBai.rowIndex -= listMoveGrids.size();
                                mGridKongBai.tvGrid.setLayoutParams(layoutParams);
                            }

                            // Builds the layout as each cell's label followed by a comma, row by
                            // row, taking the first tile found at each cell.
                            String currentString = "";
                            for (int m = 0; m < mIntRows; m++) {
                                for (int n = 0; n < mIntCols; n++) {
                                    for (Grid grid1 : mListCurrentLevelGrids) {
                                        if (grid1.rowIndex == m && grid1.colIndex == n) {
                                            currentString += (grid1.tagString + ",");
                                            break;
                                        }
                                    }
                                }
                            }
                            // Until shuffLevel sets a target, the target is empty, and a layout
                            // string with any entry cannot match it.
                            if (currentString.equals(mTargetBoardString)) {
                                if (delegate != null) {
                                    // Elapsed milliseconds since startGame, clamped so a backwards
                                    // clock cannot yield a negative time.
                                    long longTime = Math.max(0, System.currentTimeMillis() - mLongStartTime);
                                    delegate.passLevel(longTime, mIntStep);
                                }
                            }
                            // Touch reopens last, after indices, margins and the pass check are
                            // all settled.
                            mBooleanCanGridsTouch = true;
                        }
                    });
                    mValueAnimator.start();

                    return false;
                }
            });

            // The initial position is the margin plus the index times the pitch, the same formula
            // the move and shuffle code use.
            int leftMargin = mIntLeftAndRightMargin + grid.colIndex * (mIntGridSize + mIntGridJianJu);
            int topMargin = mIntLeftAndRightMargin + grid.rowIndex * (mIntGridSize + mIntGridJianJu);
            LayoutParams layoutParams1 = new LayoutParams(mIntGridSize, mIntGridSize);
            layoutParams1.leftMargin = leftMargin;
            layoutParams1.topMargin = topMargin;
            mFramePanMian.addView(grid.tvGrid, layoutParams1);
        }
        // The board is built, so tiles may move once the forbidden flag is cleared.
        mBooleanCanGridsTouch = true;
    }

    /**
     * Unlocks the board and restarts the timer and step count; tile positions are left as they
     * are.
     */
    public void startGame() {
        setmBooleanForbiddenView(false);
        mLongStartTime = System.currentTimeMillis();
        mIntStep = 0;
    }

    /**
     * 打乱关卡数据格子
     */
    public void shuffLevel() {
        if (mOriginList == null) {
            return;
        }
        // Shuffling needs a built board with rows × cols tiles and a blank, as setHrdData
        // produces.
        if (mListCurrentLevelGrids == null || mListCurrentLevelGrids.size() <= 0 || mGridKongBai == null || mIntRows <= 0 || mIntCols <= 0 ||
            mIntRows * mIntCols != mListCurrentLevelGrids.size()) {
            return;
        }
        List<Grid> listTemp = new ArrayList<>();
        // Makes 500 random single-cell moves of the blank; because each step is a legal slide, the
        // result can always be slid back to the starting layout.
        for (int m = 0; m < 500; m++) {
            listTemp.clear();
            // Bounds checks keep the blank inside the board, so a corner blank has two neighbour
            // candidates and an edge blank has three.
            boolean canLeft = mGridKongBai.colIndex - 1 >= 0;
            boolean canRight = mGridKongBai.colIndex <= mIntCols - 2;
            boolean canTop = mGridKongBai.rowIndex - 1 >= 0;
            boolean canBottom = mGridKongBai.rowIndex <= mIntRows - 2;
            for (Grid grid1 : mListCurrentLevelGrids) {
                if (canLeft && grid1.colIndex == mGridKongBai.colIndex - 1 && grid1.rowIndex == mGridKongBai.rowIndex) {
                    listTemp.add(grid1);
                }
                if (canRight && grid1.colIndex == mGridKongBai.colIndex + 1 && grid1.rowIndex == mGridKongBai.rowIndex) {
                    listTemp.add(grid1);
                }
                if (canTop && grid1.rowIndex == mGridKongBai.rowIndex - 1 && grid1.colIndex == mGridKongBai.colIndex) {
                    listTemp.add(grid1);
                }
                if (canBottom && grid1.rowIndex == mGridKongBai.rowIndex + 1 && grid1.colIndex == mGridKongBai.colIndex) {
                    listTemp.add(grid1);
                }
            }

            if (listTemp.size() > 0) {
                Grid grid2 = listTemp.get(RandomUtils.getRandom(0, listTemp.size() - 1));
                // Swaps the indices of the chosen neighbour and the blank; only indices change
                // inside the loop, and the views are repositioned once afterwards without
                // animation.
                if (grid2.rowIndex == mGridKongBai.rowIndex) {
                    if (grid2.colIndex < mGridKongBai.colIndex) {
                        grid2.colIndex += 1;
                        mGridKongBai.colIndex -= 1;
                    } else {
                        grid2.colIndex -= 1;
                        mGridKongBai.colIndex += 1;
                    }
                } else {
                    if (grid2.rowIndex < mGridKongBai.rowIndex) {
                        grid2.rowIndex += 1;
                        mGridKongBai.rowIndex -= 1;
                    } else {
                        grid2.rowIndex -= 1;
                        mGridKongBai.rowIndex += 1;
                    }
                }
            }
        }

        for (Grid grid : mListCurrentLevelGrids) {
            int leftMargin = mIntLeftAndRightMargin + grid.colIndex * (mIntGridSize + mIntGridJianJu);
            int topMargin = mIntLeftAndRightMargin + grid.rowIndex * (mIntGridSize + mIntGridJianJu);
            LayoutParams layoutParams = (LayoutParams) grid.tvGrid.getLayoutParams();
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = topMargin;
            grid.tvGrid.setLayoutParams(layoutParams);

            // Row-major index of the tile's new cell, used to look up the label originally at that
            // cell.
            int index = grid.rowIndex * mIntCols + grid.colIndex;
            if (index < mOriginList.size()) {
                String num = mOriginList.get(index);
                if (!TextUtils.isEmpty(num)) {
                    // A tile is right if its label matches the original label at that cell, if its
                    // label is "*", or if it is the blank; an empty original label leaves isRight
                    // as it was.
                    if (num.equals(grid.tagString) || "*".equals(grid.tagString) || grid == mGridKongBai) {
                        grid.isRight = true;
                    } else {
                        grid.isRight = false;
                    }
                }
            }
        }
        // 获取目标盘面字符串
        mTargetBoardString = "";
        // Records the shuffled layout in the same comma format the move handler builds, making it
        // the arrangement a move must reproduce to pass; setHrdData does not reset it.
        for (int m = 0; m < mIntRows; m++) {
            for (int n = 0; n < mIntCols; n++) {
                for (Grid grid1 : mListCurrentLevelGrids) {
                    if (grid1.rowIndex == m && grid1.colIndex == n) {
                        mTargetBoardString += (grid1.tagString + ",");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Renders this view into a new ARGB_8888 bitmap of its current size; returns null before
     * layout gives the view a size, or if creating or drawing the bitmap throws.
     */
    public Bitmap getBitmap() {
        if (getWidth() > 0 && getHeight() > 0) {
            Bitmap bitmap;
            try {
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return bitmap;
        }
        return null;
    }

    /**
     * One cell, either a background square or a tile, with its TextView and its current board
     * position.
     */
    class Grid {
        /**
         * Label shown on a tile and written into layout strings; empty for background cells.
         */
        private String tagString;
        /**
         * The cell's view, positioned in the board container through its margins.
         */
        private TextView tvGrid;
        /**
         * 列号
         */
        private int colIndex;

        /**
         * 行号
         */
        private int rowIndex;

        /**
         * 是否在正确位置
         */
        private boolean isRight;

        /**
         * True for the fixed background layer, which the touch handler rejects and which the
         * shuffle never visits.
         */
        private boolean isBgGrid;
    }

    /**
     * Converts a design size to pixels through ScreenUtils; used for the board width and the
     * corner radii.
     */
    private int scaleSize(float size) {
        return ScreenUtils.getFitScreenSizeDp2Px(getContext(), size);
    }
}
