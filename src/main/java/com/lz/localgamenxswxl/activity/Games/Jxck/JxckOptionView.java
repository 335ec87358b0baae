/*
 * Draws a tappable option tile from the view_option_jxck layout, with its icon chosen by the
 * jov_icon XML attribute. setStatus switches the tile between enabled and dimmed, and onTouchEvent
 * tints the background while it is pressed. A release is reported to the delegate set through
 * setDelegate. twinkle flashes the whole tile to draw attention to it.
 */
package com.lz.localgamenxswxl.activity.Games.Jxck;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;

/**
 * 九宫格选项视图
 */

public class JxckOptionView extends FitSizeFrameLayout {

    private FitSizeFrameLayout fl_bg;
    private FitSizeFrameLayout fl_light;
    private ImageView iv_icon;

    public JxckOptionView(Context context) {
        this(context, null);
    }

    public JxckOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JxckOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //允许子view溢出到父容器之外
        setClipChildren(false);

        View headView = inflate(context, R.layout.view_option_jxck, null);
        addView(headView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //xml配置
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.JxckOptionView);
        // The icon resource comes from XML and falls back to 0 when jov_icon is not set. The
        // TypedArray is recycled straight after reading, as the platform requires.
        int iconId = ta.getResourceId(R.styleable.JxckOptionView_jov_icon, 0);
        ta.recycle();

        fl_bg = (FitSizeFrameLayout) findViewById(R.id.fl_bg);
        fl_light = (FitSizeFrameLayout) findViewById(R.id.fl_light);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);

        iv_icon.setImageResource(iconId);
    }

    /**
     * Clickability is the flag that onTouchEvent reads, so a disabled tile ignores presses; the
     * 0.3 alpha only makes that state visible.
     */
    public void setStatus(boolean enable) {
        setClickable(enable);

        if (enable) {
            setAlpha(1f);
        } else {
            setAlpha(0.3f);
        }
    }

    public void twinkle() {
        YoYo.with(new BaseViewAnimator() {
            @Override
            protected void prepare(View target) {
                // Alpha runs from 0.3 to 1 three times within 1000 ms and ends at 1. A tile dimmed
                // by setStatus(false) is therefore drawn at full alpha afterwards, even though it
                // stays unclickable.
                getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha", 0.3f, 1f, 0.3f, 1f, 0.3f, 1f));
            }
        }).duration(1000).playOn(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even when the tile is disabled still consumes the whole gesture, so the
        // touch never reaches views underneath.
        if (isClickable() == false) return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fl_bg.setBackgroundColor(Color.parseColor("#5889f9"));
                break;
            case MotionEvent.ACTION_CANCEL:
                fl_bg.setBackgroundColor(Color.parseColor("#203eb3"));
                break;
            // This fires on any ACTION_UP, even when the finger is lifted outside the tile.
            // ACTION_MOVE is not handled, so the pressed tint stays until an up or cancel arrives.
            case MotionEvent.ACTION_UP:
                fl_bg.setBackgroundColor(Color.parseColor("#203eb3"));
                if (delegate != null) delegate.touchUp(this);
                break;
        }

        return true;
    }

    private IJxckOptionViewDelegate delegate;

    public void setDelegate(IJxckOptionViewDelegate delegate) {
        this.delegate = delegate;
    }

    public interface IJxckOptionViewDelegate {
        void touchUp(JxckOptionView jxckOptionView);
    }

}
