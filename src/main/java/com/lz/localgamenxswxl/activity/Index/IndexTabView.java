/*
 * Draws one tab of the home screen's level strip and switches it between an active and an inactive
 * look. The constructor inflates the tab layout and fills its icon and title from XML attributes.
 * setSelected then restyles the title's color, background, stroke, text size and stroke width, and
 * shows or hides the indicator image. The selection state lives in this class's own flag: the
 * overrides do not call the base View methods, so the platform's own selected state is never
 * changed through them.
 */
package com.lz.localgamenxswxl.activity.Index;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;
import com.lz.localgamenxswxl.view.TextMidBlodTextView;

/**
 * 选择框
 */
public class IndexTabView  extends FitSizeFrameLayout {

    /**
     * Backs isSelected(). It starts false and changes only through setSelected.
     */
    private boolean isSelected;
    private TextMidBlodTextView tv_title;
    private ImageView iv_on;
    private String name;



    public IndexTabView(Context context) {
        this(context, null);
    }

    public IndexTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.index_tab_view, null);
        addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.IndexTabView);
        int icon = ta.getResourceId(R.styleable.IndexTabView_itv_icon, 0);
        name = ta.getString(R.styleable.IndexTabView_itv_name);
        ta.recycle();

        ImageView iv_icon = (ImageView)findViewById(R.id.iv_icon);
        // Indicator image that is visible only while the tab is selected.
        iv_on = (ImageView)findViewById(R.id.iv_on);
        tv_title = (TextMidBlodTextView)findViewById(R.id.tv_title);
        iv_icon.setImageResource(icon);
        tv_title.setText(name);
    }


    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
        // Selected look: indicator shown, light text on a dark blue fill with a blue 2-pixel
        // stroke, 16dp text, and a text stroke width of 1.6 instead of 1.2.
        if(selected){
            iv_on.setVisibility(VISIBLE);

            tv_title.setTextColor(Color.parseColor("#59ccff"));
            tv_title.setBackgroundColor(Color.parseColor("#263581"));
            tv_title.setStroke(2,Color.parseColor("#1f52b4"));
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
            tv_title.setStrokeWidth(1.6f);
        }else{
            // GONE rather than INVISIBLE, so the hidden indicator takes up no space in the tab
            // layout.
            iv_on.setVisibility(GONE);

            tv_title.setTextColor(Color.parseColor("#01a2fd"));
            // The background and stroke become transparent instead of being removed, and the text
            // drops to 15dp.
            tv_title.setBackgroundColor(Color.TRANSPARENT);
            tv_title.setStroke(2,Color.TRANSPARENT);
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
            tv_title.setStrokeWidth(1.2f);
        }
    }
}
