/*
 * A bottom-row grid cell for the fslx game. It shows the f image of an FslxImgBean, keeps a column
 * index that callers set and read, and renders a GridStatus through three elements: the border
 * colour, a dot colour and animations on fl_bg. Selected only highlights the border. Right, Wrong
 * and the default each clear the border and give the dot a distinct colour, and Right and Wrong
 * also play a bounce or a shake.
 */
package com.lz.localgamenxswxl.activity.Games.Fslx;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.androidanimations.library.attention.ShakeAnimator;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Games.Com.GameInterface;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;
import com.lz.localgamenxswxl.view.FitSizeView;

public class FslxBottomGridView extends FitSizeFrameLayout {

    private FslxGameView.FslxImgBean imgBean;
    private int bgColor;
    private GameInterface.GridStatus gridStatus;
    /**
     * Only stored and returned here; callers supply its meaning.
     */
    private int colIndex;

    private FitSizeFrameLayout fl_border, fl_bg;
    private ImageView iv_icon;
    private FitSizeView dotV;

    public FslxBottomGridView(Context context) {
        this(context, null);
    }

    public FslxBottomGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FslxBottomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setClipChildren(false);
        addView(View.inflate(context, R.layout.view_grid_bottom_fslx, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        fl_border = findViewById(R.id.fl_border);
        fl_bg = findViewById(R.id.fl_bg);
        iv_icon = findViewById(R.id.iv_icon);
        dotV = findViewById(R.id.dotV);
    }

    public FslxGameView.FslxImgBean getImgBean() {
        return imgBean;
    }

    public void setImgBean(FslxGameView.FslxImgBean imgBean) {
        this.imgBean = imgBean;
        // Only the f image is ever shown in this cell; the bean must be non-null.
        iv_icon.setImageResource(imgBean.getfImgId());
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        fl_bg.setBackgroundColor(bgColor);
    }

    public int getColIndex() {
        return colIndex;
    }

    public void setColIndex(int colIndex) {
        this.colIndex = colIndex;
    }

    public GameInterface.GridStatus getGridStatus() {
        return gridStatus;
    }

    //设置格子当前状态
    public void setGridStatus(GameInterface.GridStatus curStatus) {
        // Stored before the visuals change, so the status is current while the animations play.
        this.gridStatus = curStatus;

        if (curStatus == GameInterface.GridStatus.Selected) {
            //选中格子
            fl_border.setBackgroundColor(Color.parseColor("#48d5db"));
        } else if (curStatus == GameInterface.GridStatus.Right) {
            //选对格子
            fl_border.setBackgroundColor(Color.TRANSPARENT);

            // The dot colour is the lasting record of the result, because the bounce animation
            // ends back at normal scale.
            dotV.setBackgroundColor(Color.parseColor("#53ff8c"));

            //放大回弹动画
            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    // The scale keyframes 1, 1.2, 1.0 give a 300 ms bounce that ends at the
                    // original size.
                    getAnimatorAgent()
                            .playTogether(
                                    ObjectAnimator.ofFloat(target, "scaleX", new float[]{1, 1.2f, 1.0f}),
                                    ObjectAnimator.ofFloat(target, "scaleY", new float[]{1, 1.2f, 1.0f})
                            );
                }
            }).duration(300).playOn(fl_bg);
        } else if (curStatus == GameInterface.GridStatus.Wrong) {
            //选错格子
            fl_border.setBackgroundColor(Color.TRANSPARENT);

            dotV.setBackgroundColor(Color.parseColor("#ff5959"));

            // Only fl_bg shakes, so the border and the dot stay still.
            YoYo.with(new ShakeAnimator()).duration(300).playOn(fl_bg);
        } else {
            //默认格子
            fl_border.setBackgroundColor(Color.TRANSPARENT);

            // The default clears the border and resets the dot, whereas Selected changes only the
            // border and leaves the dot colour from the previous state.
            dotV.setBackgroundColor(Color.parseColor("#5889f9"));
        }
    }
}
