/*
 * A tab button whose label comes from the IndexTabView itv_name attribute and whose look switches
 * between selected and unselected styling. ReportFixedView groups three of these and calls
 * setSelected to move the selection between them.
 */
package com.lz.localgamenxswxl.activity.Report;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;
import com.lz.localgamenxswxl.view.TextMidBlodTextView;

public class ReportTabView extends FitSizeFrameLayout {
    /**
     * This view keeps its own selection flag, which isSelected returns; setSelected does not call
     * the superclass, so the framework's selected state is left unchanged.
     */
    private boolean isSelected;
    private String name;
    private FrameLayout fl_on;
    private TextMidBlodTextView tv_title;

    public ReportTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets the inflated children draw outside the tab's bounds.
        setClipChildren(false);

        View view = View.inflate(context, R.layout.view_report_tab, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The label is read from the IndexTabView styleable; when the attribute is missing, name
        // is null and the title shows no text.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.IndexTabView);
        name = a.getString(R.styleable.IndexTabView_itv_name);
        a.recycle();

        fl_on = (FrameLayout)findViewById(R.id.fl_on);
        tv_title = (TextMidBlodTextView)findViewById(R.id.tv_title);

        tv_title.setText(name);
    }

    public ReportTabView(Context context) {
        this(context, null);
    }

    public ReportTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Stores the flag and restyles the title. Selected shows fl_on with 16dp text and a 1.6 stroke
     * width, while unselected hides fl_on with 15dp text and a 1.2 stroke width. The styling is
     * reapplied on every call, even when the value has not changed.
     */
    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
        if (isSelected){
            fl_on.setVisibility(VISIBLE);
            tv_title.setBackgroundColor(Color.parseColor("#2347ab"));
            tv_title.setStroke(1, Color.parseColor("#7d4b88ed"));
            tv_title.setTextColor(Color.parseColor("#59ccff"));
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tv_title.setStrokeWidth(1.6f);
        }else{
            fl_on.setVisibility(GONE);
            tv_title.setBackgroundColor(Color.parseColor("#263581"));
            tv_title.setStroke(1, Color.parseColor("#1a3a80"));
            tv_title.setTextColor(Color.parseColor("#01a2fd"));
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tv_title.setStrokeWidth(1.2f);
        }
    }

}
