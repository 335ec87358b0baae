/*
 * Draws one cell of the reaction grid: a coloured box, a lock or open icon, and a shrinking ring.
 * setGridStatus picks the colour and icon variant from the status, and starts, stops or hides the
 * ring. When the ring animation finishes, the listener reports a timeout through the delegate, and
 * the board scores it as a wrong answer.
 */
package com.lz.localgamenxswxl.activity.Games.Fzkg;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Games.Com.GameInterface;
import com.lz.localgamenxswxl.view.CircleProgressbar;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;

public class FzkgGridView extends FitSizeFrameLayout {

    /**
     * Callback for a ring that has run down on this cell.
     */
    public interface IFzkgGridViewDelegate {
        void over_time(FzkgGridView gv);
    }

    public enum ImgType {
        Lock, Open,
    }

    /**
     * Read by setGridStatus; a null value is drawn with the open icons.
     */
    private ImgType imgType;
    private FitSizeFrameLayout fl_box;
    private ImageView iv_icon;
    private CircleProgressbar progressV;
    private GameInterface.GridStatus gridStatus;
    /**
     * Ring length in milliseconds, set through setDuration.
     */
    private int duration; // 毫秒

    private IFzkgGridViewDelegate delegate;

    public void setDelegate(IFzkgGridViewDelegate delegate) {
        this.delegate = delegate;
    }

    public FzkgGridView(Context context) {
        this(context, null);
    }

    public FzkgGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FzkgGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setClipChildren(false);

        View contentBox = View.inflate(context, R.layout.view_grid_fzkg, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(contentBox, layoutParams);

        fl_box = (FitSizeFrameLayout) contentBox.findViewById(R.id.fl_box);
        iv_icon = (ImageView) contentBox.findViewById(R.id.iv_icon);
        progressV = (CircleProgressbar) contentBox.findViewById(R.id.progressV);

        progressV.setRingWidth(4);
        progressV.setRingColor(Color.parseColor("#5bbbed"));
        progressV.setRingBgColor(Color.TRANSPARENT);

        // Fires whenever the ring animation completes, whether or not an answer was given; only
        // the delegate decides what a timeout means.
        progressV.setAnimationListener(new CircleProgressbar.OnAnimationListener() {
            @Override
            public void animationFinished() {
                // 进度条动画结束了，说明已经超时了，那就用户选错
                if (delegate != null) {
                    delegate.over_time(FzkgGridView.this);
                }
            }
        });
    }

    public ImgType getImgType() {
        return imgType;
    }

    public void setImgType(ImgType imgType) {
        this.imgType = imgType;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        // The ring runs from 100 down to 0 over the given time, for example 4000 ms on easy and
        // 1000 ms on hard. startAnimate in setGridStatus plays it.
        progressV.setAnimation(100, 0, duration);
    }

    public GameInterface.GridStatus getGridStatus() {
        return gridStatus;
    }

    public void setGridStatus(GameInterface.GridStatus gridStatus) {
        this.gridStatus = gridStatus;

        // Selected, Right and Wrong all show the "on" icon variants; they differ only in box
        // colour and in what happens to the ring.
        if (gridStatus == GameInterface.GridStatus.Selected) {
            // 变蓝
            fl_box.setBackgroundColor(Color.parseColor("#304aa7"));

            if (imgType == ImgType.Lock) {
                // 锁头
                iv_icon.setImageResource(R.mipmap.fzkg_img_lockon);
            } else {
                // 开头
                iv_icon.setImageResource(R.mipmap.fzkg_img_openon);
            }

            // 显示进度条
            progressV.startAnimate();
            // The ring is started before it is made visible, and it stays visible while Right or
            // Wrong is shown.
            progressV.setVisibility(View.VISIBLE);

        } else if (gridStatus == GameInterface.GridStatus.Right) {
            // 变绿
            fl_box.setBackgroundColor(Color.parseColor("#0cbd8c"));

            if (imgType == ImgType.Lock) {
                // 锁头
                iv_icon.setImageResource(R.mipmap.fzkg_img_lockon);
            } else {
                // 开头
                iv_icon.setImageResource(R.mipmap.fzkg_img_openon);
            }

            // 停止进度条
            progressV.stopAnimation();

        } else if (gridStatus == GameInterface.GridStatus.Wrong) {
            // 变红
            fl_box.setBackgroundColor(Color.parseColor("#d8756b"));

            if (imgType == ImgType.Lock) {
                // 锁头
                iv_icon.setImageResource(R.mipmap.fzkg_img_lockon);
            } else {
                // 开头
                iv_icon.setImageResource(R.mipmap.fzkg_img_openon);
            }

            // 停止进度条
            progressV.stopAnimation();
        } else {
            // normal和disable都是蓝色的
            fl_box.setBackgroundColor(Color.parseColor("#3250bb"));

            // Covers Normal, Disabled and any other status: the plain icons are shown and the ring
            // is stopped.
            if (imgType == ImgType.Lock) {
                // 锁头
                iv_icon.setImageResource(R.mipmap.fzkg_img_lock);
            } else {
                // 开头
                iv_icon.setImageResource(R.mipmap.fzkg_img_open);
            }

            // 隐藏进度条
            progressV.stopAnimation();
            // Hidden here, so only the highlighted cell ever shows a ring.
            progressV.setVisibility(View.GONE);
        }
    }
}
