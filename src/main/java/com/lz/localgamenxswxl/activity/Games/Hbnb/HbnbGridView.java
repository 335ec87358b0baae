/*
 * One cell of the board: a white or black disc (qz 0 or 1) inside a box that can flip and animate.
 * The board sets its row, column, size and neighbour list, then drives it through setQz,
 * switchCard and reset. setQz records the colour as the origin that reset returns to, while
 * switchCard changes only the current colour. setGridStatus ties the look to the status: Selected
 * flashes the background, Right shrinks the box away, and any other status restores it. switchCard
 * acts only in the Normal status and, when animated, keeps the cell Selected until the flip ends.
 */
package com.lz.localgamenxswxl.activity.Games.Hbnb;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Games.Com.GameInterface;
import com.lz.localgamenxswxl.interfac.IOnSuccess;
import com.lz.localgamenxswxl.utils.ScreenUtils;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;
import com.lz.localgamenxswxl.view.FitSizeView;

import java.util.List;

public class HbnbGridView extends FitSizeFrameLayout {

    /**
     * fl_box holds both discs and is what flips and shrinks; fl_bg is the highlight flashed on
     * selection.
     */
    private FitSizeFrameLayout fl_holder, fl_bg, fl_box;
    private FitSizeView whiteV;
    private FitSizeView blackV;

    private int colIndex;
    private int rowIndex;
    /**
     * Orthogonal neighbours, set by the board once all cells exist; the board reads them back to
     * build the flip cross.
     */
    private List<HbnbGridView> listNearByGrids;

    private GameInterface.GridStatus gridStatus;
    /**
     * qz is the current colour and originQz the colour last given by setQz.
     */
    private int qz,originQz;//0白 1黑

    public Handler mHandler;

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public HbnbGridView(Context context) {
        this(context, null);
    }

    public HbnbGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HbnbGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);

        addView(View.inflate(context, R.layout.view_grid_hbnb, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        fl_holder = (FitSizeFrameLayout) findViewById(R.id.fl_holder);
        fl_bg = (FitSizeFrameLayout) findViewById(R.id.fl_bg);
        fl_box = (FitSizeFrameLayout) findViewById(R.id.fl_box);
        whiteV = (FitSizeView) findViewById(R.id.whiteV);
        blackV = (FitSizeView) findViewById(R.id.blackV);
    }

    public void setGridWidth(float gridWidth) {
        // gridWidth is in dp, and the disc is 75% of it, truncated to whole dp before conversion:
        // 55.6 dp gives (int)41.7 = 41 dp. The corner radius, 0.375 × gridWidth, is half the
        // untruncated disc size (20.85 for 55.6).
        int width = ScreenUtils.dp2px(getContext(),(int)(gridWidth*0.75f));
        FrameLayout.LayoutParams params_whiteV = (FrameLayout.LayoutParams) whiteV.getLayoutParams();
        params_whiteV.width = width;
        params_whiteV.height = width;
        whiteV.setLayoutParams(params_whiteV);
        whiteV.setCornerRadius(gridWidth*0.375f);

        FrameLayout.LayoutParams params_blackV = (FrameLayout.LayoutParams) blackV.getLayoutParams();
        params_blackV.width = width;
        params_blackV.height = width;
        blackV.setLayoutParams(params_blackV);
        blackV.setCornerRadius(gridWidth*0.375f);
    }

    public int getQz() {
        return qz;
    }

    public void setQz(int qz) {
        // Sets both the current and the origin colour and shows the matching disc; any value other
        // than 1 shows white.
        this.qz = qz;
        this.originQz = qz;
        if(qz == 1){
            whiteV.setVisibility(GONE);
            blackV.setVisibility(VISIBLE);
        }else{
            whiteV.setVisibility(VISIBLE);
            blackV.setVisibility(GONE);
        }
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getColIndex() {
        return colIndex;
    }

    public void setColIndex(int colIndex) {
        this.colIndex = colIndex;
    }

    public List<HbnbGridView> getListNearByGrids() {
        return listNearByGrids;
    }

    public void setListNearByGrids(List<HbnbGridView> listNearByGrids) {
        this.listNearByGrids = listNearByGrids;
    }

    public GameInterface.GridStatus getGridStatus() {
        return gridStatus;
    }

    public void setGridStatus(GameInterface.GridStatus gridStatus) {
        this.gridStatus = gridStatus;
        // Selected flashes fl_bg from invisible to fully shown and back over 600 ms, the length of
        // the two 300 ms flip halves.
        if(gridStatus == GameInterface.GridStatus.Selected){
            fl_bg.setAlpha(0f);
            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target,"alpha",0,1f,0)
                    );
                }
            })
                    .duration(600)
                    .playOn(fl_bg);
        }else if(gridStatus == GameInterface.GridStatus.Right){
            // Right grows the box slightly, then shrinks it to nothing while fading to half
            // opacity over 500 ms. The box stays at scale 0 until a later Normal status restores
            // it.
            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target,"scaleX",1f, 1.1f, 1f, 0.8f, 0f),
                            ObjectAnimator.ofFloat(target,"scaleY",1f, 1.1f, 1f, 0.8f, 0f),
                            ObjectAnimator.ofFloat(target,"alpha",1,0.5f)
                    );
                }
            })
                    .duration(500)
                    .playOn(fl_box);
        }else{
            // Normal, or any other status, puts the background and box back to their resting
            // values, undoing both animations above.
            fl_bg.setAlpha(0f);
            fl_box.setScaleX(1);
            fl_box.setScaleY(1);
            fl_box.setAlpha(1f);
        }
    }

    //0白 1黑 翻面
    public void switchCard(boolean anim, final IOnSuccess onSuccess) {
        // A cell that is not Normal is left unchanged, and onSuccess is not called.
        if(gridStatus != GameInterface.GridStatus.Normal){
            return;
        }
        // Without animation the colour swaps at once and onSuccess runs before returning; standBy
        // uses this path to build the target.
        if(!anim){
            if(qz == 1){
                whiteV.setVisibility(VISIBLE);
                blackV.setVisibility(GONE);
                qz = 0;
            }else{
                whiteV.setVisibility(GONE);
                blackV.setVisibility(VISIBLE);
                qz = 1;
            }
            if(onSuccess!=null){
                onSuccess.success();
            }
            return;
        }

        // While Selected, further switchCard calls on this cell are ignored until the flip ends.
        setGridStatus(GameInterface.GridStatus.Selected);

        // The flip has two 300 ms halves. The box turns edge-on to 90°, the disc is swapped, then
        // it comes in from −90° back to 0° with an overshoot. The colour change therefore happens
        // while the box is edge-on.
        final ObjectAnimator oa1 = ObjectAnimator.ofFloat(fl_box, "rotationY", 0f, 90f);
        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(fl_box, "rotationY", -90f, 0f);
        oa2.setInterpolator(new OvershootInterpolator(2));

        oa1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                if(qz == 1){
                    whiteV.setVisibility(VISIBLE);
                    blackV.setVisibility(GONE);
                    qz = 0;
                }else{
                    whiteV.setVisibility(GONE);
                    blackV.setVisibility(VISIBLE);
                    qz = 1;
                }
                oa2.setDuration(300).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        oa2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only after the second half ends does the cell return to Normal and report to the
                // board's counter.
                setGridStatus(GameInterface.GridStatus.Normal);
                if(onSuccess!=null){
                    onSuccess.success();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        oa1.setDuration(300).start();
    }

    public void reset(){
        // Restores the origin colour from the last setQz and clears any status animation; the
        // board uses this after the target snapshot and for the reset button.
        setQz(originQz);
        setGridStatus(GameInterface.GridStatus.Normal);
    }

}
