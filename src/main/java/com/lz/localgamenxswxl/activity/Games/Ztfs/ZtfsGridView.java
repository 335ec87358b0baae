/*
 * Shows one picture cell of the board and draws it according to its GridStatus. The game view sets
 * the image id and the status, and reads them back to judge taps. The cell holds no game rules of
 * its own, except that a Wrong status switches itself back to Normal once its fade-out ends.
 */
package com.lz.localgamenxswxl.activity.Games.Ztfs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.androidanimations.library.fading_exits.FadeOutAnimator;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Games.Com.GameInterface;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;

public class ZtfsGridView extends FitSizeFrameLayout {
    public ZtfsGridView(Context context) {
        this(context, null);
    }

    public ZtfsGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private FitSizeFrameLayout fl_bg;
    private FitSizeFrameLayout fl_box;
    private ImageView iv_icon;

    /**
     * Inflates the cell layout and keeps the background, the colored overlay box and the icon,
     * which setGridStatus restyles.
     */
    public ZtfsGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        addView(View.inflate(context, R.layout.view_grid_ztfs, null), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        fl_bg = findViewById(R.id.fl_bg);
        fl_box = findViewById(R.id.fl_box);
        iv_icon = findViewById(R.id.iv_icon);
    }

    /**
     * Kept beside the image view so the game can compare cells with answers without reading the
     * drawable.
     */
    private int imgId;

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
        this.iv_icon.setImageResource(imgId);
    }

    /**
     * Null until first set; the game treats a null status as not tappable.
     */
    private GameInterface.GridStatus gridStatus;
    public GameInterface.GridStatus getGridStatus() {
        return gridStatus;
    }

    public void setGridStatus(GameInterface.GridStatus gridStatus) {
        this.gridStatus = gridStatus;
        // Standby: dark background, overlay hidden, and the icon faded to 20% so the pictures show
        // faintly but cannot be played.
        if(gridStatus == GameInterface.GridStatus.Standby){
            fl_bg.setBackgroundColor(Color.parseColor("#2f42a0"));
            fl_box.setAlpha(0);
            iv_icon.setAlpha(0.2f);
        }else if(gridStatus == GameInterface.GridStatus.Right){
            fl_box.setBackgroundColor(Color.parseColor("#94e786"));
            fl_box.setAlpha(1);
        }else if(gridStatus == GameInterface.GridStatus.Wrong){
            fl_box.setBackgroundColor(Color.parseColor("#f67a79"));
            fl_box.setAlpha(1);
            YoYo.with(new FadeOutAnimator())
                    .delay(1000)
                    .duration(600)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            setGridStatus(GameInterface.GridStatus.Normal);
                        }
                    })
                    .playOn(fl_box);
        }else{
            fl_bg.setBackgroundColor(Color.parseColor("#3d5bcb"));
            fl_box.setAlpha(0);
            iv_icon.setAlpha(1f);
        }
    }
}
