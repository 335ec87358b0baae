/*
 * Draws itself as a small box through one GradientDrawable background: the stroke and corners are
 * set once, and setChecked swaps only the fill color and the check-mark text. A click toggles the
 * state before the normal click handling runs.
 */
package com.lz.localgamenxswxl.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.lz.localgamenxswxl.utils.ScreenUtils;

/**
 * @Description 勾选框（同意协议用）：点击切换勾选状态。未勾选是空心方框，勾选后填充蓝色并显示白色“✓”
 */
public class CheckBoxView extends TextView {

    private boolean mChecked = false;
    private GradientDrawable mDrawable = new GradientDrawable();

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setTextColor(Color.WHITE);
        mDrawable.setCornerRadius(ScreenUtils.dp2px(context, 3));
        mDrawable.setStroke(ScreenUtils.dp2px(context, 1), Color.parseColor("#59ccff"));
        setBackground(mDrawable);
        setClickable(true);
        setChecked(false);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        // Changing the state this way notifies no one; only a click reaches the click listener.
        mDrawable.setColor(checked ? Color.parseColor("#01a2fd") : Color.TRANSPARENT);
        setText(checked ? "✓" : "");
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick lets an OnClickListener read the new state from
        // isChecked.
        setChecked(!mChecked);
        return super.performClick();
    }
}
