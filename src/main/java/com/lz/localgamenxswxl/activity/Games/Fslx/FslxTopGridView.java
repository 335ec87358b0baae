/*
 * Shows one cell of the top row, built from an inflated layout with a border, a background, an
 * icon and a dot. FslxGameView sets its image bean, background color, column index and status,
 * then reads the bean and column back when a link is judged and drawn. setGridStatus turns each
 * status into border, dot and animation changes, so the cell's look always follows its last
 * status.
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

public class FslxTopGridView extends FitSizeFrameLayout {
    private int bgColor; //背景颜色
    private GameInterface.GridStatus gridStatus; //格子状态
    /**
     * Compared by reference with a bottom cell's bean to decide whether a link is correct.
     */
    private FslxGameView.FslxImgBean imgBean; //图片
    /**
     * Position in the row, set once by initCfg and read by checkLinkResult to place line ends;
     * shuffling the game's cell list leaves it unchanged.
     */
    private int colIndex;

    private ImageView iv_icon;
    private FitSizeFrameLayout fl_border;
    private FitSizeFrameLayout fl_bg;
    private FitSizeView dotV;

    public FslxTopGridView(Context context) {
        this(context, null);
    }

    public FslxTopGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FslxTopGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        View view = View.inflate(context, R.layout.view_grid_top_fslx, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);

        fl_border = (FitSizeFrameLayout) view.findViewById(R.id.fl_border);
        fl_bg = (FitSizeFrameLayout) view.findViewById(R.id.fl_bg);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        dotV = (FitSizeView) view.findViewById(R.id.dotV);
    }

    public FslxGameView.FslxImgBean getImgBean() {
        return imgBean;
    }

    /**
     * The bean must not be null; the icon shows its zImgId drawable.
     */
    public void setImgBean(FslxGameView.FslxImgBean imgBean) {
        this.imgBean = imgBean;
        iv_icon.setImageResource(imgBean.getzImgId());
    }

    public int getBgColor() {
        return bgColor;
    }

    /**
     * The color goes on the inner background, not on this view, so the border around it stays
     * separate.
     */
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

    /**
     * Selected highlights the border and leaves the dot as it was. Right clears the border, gives
     * the dot the same color as a correct line and pulses the background to 1.2 times its size and
     * back over 300 ms. Wrong clears the border, gives the dot the wrong-line color and shakes the
     * background for 300 ms. Normal, or any other value including null, clears the border and
     * restores the default dot color.
     */
    public void setGridStatus(GameInterface.GridStatus gridStatus) {
        this.gridStatus = gridStatus;
        if(gridStatus == GameInterface.GridStatus.Selected){
            fl_border.setBackgroundColor(Color.parseColor("#48d5db"));

        }else if(gridStatus == GameInterface.GridStatus.Right){
            fl_border.setBackgroundColor(Color.TRANSPARENT);
            dotV.setBackgroundColor(Color.parseColor("#53ff8c"));

            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    getAnimatorAgent().playTogether(
                            ObjectAnimator.ofFloat(target, "scaleX", 1, 1.2f, 1),
                            ObjectAnimator.ofFloat(target, "scaleY", 1, 1.2f, 1)
                    );
                }
            }).duration(300).playOn(fl_bg);

        }else if(gridStatus == GameInterface.GridStatus.Wrong){
            fl_border.setBackgroundColor(Color.TRANSPARENT);
            dotV.setBackgroundColor(Color.parseColor("#ff5959"));
            YoYo.with(new ShakeAnimator()).duration(300).playOn(fl_bg);

        }else{
            fl_border.setBackgroundColor(Color.TRANSPARENT);
            dotV.setBackgroundColor(Color.parseColor("#5889f9"));
        }
    }


}
