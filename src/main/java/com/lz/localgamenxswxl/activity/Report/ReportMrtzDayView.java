/*
 * Draws one day cell of the weekly row: a weekday label from the rmdv_week XML attribute, the day
 * number, and a star that shows whether that date has a record. ReportFixedView calls setData once
 * per cell, passing a date string and the full record list. setData derives the day number, scans
 * the list for a matching dtime, and then applies either today's styling or an ordinary day's
 * styling. All child views are looked up in the constructor, which setData relies on.
 */
package com.lz.localgamenxswxl.activity.Report;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.bean.MrtzResultBean;
import com.lz.localgamenxswxl.utils.DateTimeUtil;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;

import java.util.List;

/**
 * 日报告－每日打卡
 */

public class ReportMrtzDayView extends FitSizeFrameLayout {
    private FitSizeFrameLayout fl_box;
    private TextView tv_week;

    private TextView tv_day, tv_today;
    private ImageView iv_star, iv_today_star;

    public ReportMrtzDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_report_mrtz_day, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Lets children such as the stars draw outside this cell's bounds.
        setClipChildren(false);

        // Reads the weekday label from the XML attributes; the TypedArray is recycled right after
        // this single read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ReportMrtzDayView);
        String week = a.getString(R.styleable.ReportMrtzDayView_rmdv_week);
        a.recycle();

        fl_box = (FitSizeFrameLayout)findViewById(R.id.fl_box);
        tv_week = (TextView)findViewById(R.id.tv_week);

        tv_day = (TextView)findViewById(R.id.tv_day);
        iv_star = (ImageView)findViewById(R.id.iv_star);
        iv_today_star = (ImageView)findViewById(R.id.iv_today_star);
        tv_today = (TextView)findViewById(R.id.tv_today);

        tv_week.setText(week);
    }

    /**
     *
     * @param day 日期,如 2020-01-04
     * @param mrtzData 打卡记录列表
     *                  dtime 日期
     */
    public void setData(String day, List<MrtzResultBean> mrtzData){
        // The day number is the last dash-separated field with one leading zero dropped, so "04"
        // becomes "4" and "14" is unchanged.
        String[] tmpDate = day.split("-");
        String tmpDay = tmpDate[tmpDate.length-1];
        if (tmpDay.startsWith("0")){
            tmpDay = tmpDay.substring(1);
        }
        tv_day.setText(tmpDay);
        // isDK becomes true as soon as any record's dtime equals day exactly; the comparison is on
        // strings, so both must use the same date format.
        boolean isDK = false;
        for (MrtzResultBean bean : mrtzData){
            if (bean.getDtime().equals(day)){
                isDK = true;
                break;
            }
        }

        // A cell whose date equals today's date gets the highlighted box and outline and shows
        // tv_today in place of the day number. It shows iv_today_star when a record exists, and
        // otherwise iv_star with date_star_on.
        String userNowday = DateTimeUtil.getTodayDate();
        if (day.equals(userNowday)){
            fl_box.setBackgroundColor(Color.parseColor("#585dd4"));
            fl_box.setStroke(2, Color.parseColor("#c4f678"));
            tv_week.setTextColor(Color.parseColor("#c4cdff"));
            tv_today.setVisibility(VISIBLE);
            tv_day.setVisibility(GONE);
            if (isDK){
                iv_star.setVisibility(View.GONE);
                iv_today_star.setVisibility(VISIBLE);
            }else{
                iv_star.setImageResource(R.mipmap.date_star_on);
                iv_star.setVisibility(VISIBLE);
                iv_today_star.setVisibility(View.GONE);
            }
        }else{
            // Any other day shows its number and always shows iv_star, using date_star for a day
            // with a record and date_star_g for a day without one.
            fl_box.setBackgroundColor(Color.parseColor("#c0c2f7"));
            // A transparent stroke removes the outline used for today.
            fl_box.setStroke(2, Color.TRANSPARENT);
            tv_week.setTextColor(Color.parseColor("#585dd4"));
            tv_today.setVisibility(GONE);
            tv_day.setVisibility(VISIBLE);
            iv_star.setVisibility(VISIBLE);
            iv_today_star.setVisibility(GONE);
            if (isDK){
                iv_star.setImageResource(R.mipmap.date_star);
            }else{
                iv_star.setImageResource(R.mipmap.date_star_g);
            }
        }
    }

    /**
     * The shorter constructors chain down to the three-argument one.
     */
    public ReportMrtzDayView(Context context) {
        this(context, null);
    }

    public ReportMrtzDayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
