/*
 * Builds the fixed header of a report screen: three tab views that act as a single-choice
 * selector, a weekly row of seven day cells, today's result and a day count. Tab clicks pass
 * through mClickListener and onPageViewClick into clickTabView, which moves the selection and
 * reports the tab's integer tag to the delegate; selectTab drives the same path from code. setData
 * parses the dk_items array of a JSON response into MrtzResultBean records, hands them to every
 * day cell and fills in the month, today's result and total_dk_days. tab_cur holds the shared
 * selection state, and the delegate must be set before a selection change for it to be told.
 */
package com.lz.localgamenxswxl.activity.Report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.bean.Config;
import com.lz.localgamenxswxl.bean.MrtzResultBean;
import com.lz.localgamenxswxl.interfac.CustClickListener;
import com.lz.localgamenxswxl.utils.DateTimeUtil;
import com.lz.localgamenxswxl.utils.JsonUtil;
import com.lz.localgamenxswxl.utils.ScreenUtils;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报告的固定部分
 */

public class ReportFixedView extends FitSizeFrameLayout {
    /**
     * Shared Gson instance that setData uses to turn the dk_items array into a typed list.
     */
    public Gson mGson = new Gson();
    private AntiShake mAntiShake = new AntiShake();
    /**
     * Single listener shared by the three tabs; its onViewClick forwards every tab click to
     * onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Callback for tab changes; it receives the tag 0, 1 or 2 of the newly selected tab.
     */
    public interface IReportFixedViewDelegate {
        void onClickTab(int index);
    }

    private IReportFixedViewDelegate delegate;
    public void setDelegate(IReportFixedViewDelegate delegate) {
        this.delegate = delegate;
    }

    private ReportTabView tab_rumen, tab_jinjie, tab_gaojie;
    /**
     * Currently selected tab, null until the first clickTabView call; used to deselect the old tab
     * and to ignore a repeat click on the same one.
     */
    private ReportTabView tab_cur;
    private TextView tv_mrtz_month;
    private ReportMrtzDayView mrtz_week_1, mrtz_week_2, mrtz_week_3, mrtz_week_4, mrtz_week_5, mrtz_week_6, mrtz_week_7;
    private TextView tv_mrtz_today_cj, tv_mrtz_today_cj_dw;
    private TextView tv_mrtz_days;

    public ReportFixedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The inflated layout is added as a child of this view, so the later findViewById calls
        // made on this view also reach its views.
        View view = View.inflate(context, R.layout.view_report_fixed, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        FrameLayout fl_bg = (FrameLayout)view.findViewById(R.id.fl_bg);
        FrameLayout.LayoutParams fl_bg_lp = (FrameLayout.LayoutParams)fl_bg.getLayoutParams();
        // Forces the background frame to the full screen width, whatever width the layout itself
        // declares.
        fl_bg_lp.width = ScreenUtils.getScreenWidth(context);
        fl_bg.setLayoutParams(fl_bg_lp);

        tab_rumen = (ReportTabView)view.findViewById(R.id.tab_rumen);
        tab_jinjie = (ReportTabView)view.findViewById(R.id.tab_jinjie);
        tab_gaojie = (ReportTabView)view.findViewById(R.id.tab_gaojie);
        // These tags are the indexes sent to the delegate, and they match the indexes that
        // selectTab accepts.
        tab_rumen.setTag(0);
        tab_jinjie.setTag(1);
        tab_gaojie.setTag(2);
        tab_rumen.setOnClickListener(mClickListener);
        tab_jinjie.setOnClickListener(mClickListener);
        tab_gaojie.setOnClickListener(mClickListener);
        // Each tab is set unselected first so that all three start with the unselected styling
        // before one is chosen.
        tab_rumen.setSelected(false);
        tab_jinjie.setSelected(false);
        tab_gaojie.setSelected(false);
        // Selects the first tab during construction; the delegate is still null at this point, so
        // no callback fires for this initial choice.
        clickTabView(tab_rumen);


        tv_mrtz_month = (TextView)findViewById(R.id.tv_mrtz_month);
        mrtz_week_1 = (ReportMrtzDayView)findViewById(R.id.mrtz_week_1);
        mrtz_week_2 = (ReportMrtzDayView)findViewById(R.id.mrtz_week_2);
        mrtz_week_3 = (ReportMrtzDayView)findViewById(R.id.mrtz_week_3);
        mrtz_week_4 = (ReportMrtzDayView)findViewById(R.id.mrtz_week_4);
        mrtz_week_5 = (ReportMrtzDayView)findViewById(R.id.mrtz_week_5);
        mrtz_week_6 = (ReportMrtzDayView)findViewById(R.id.mrtz_week_6);
        mrtz_week_7 = (ReportMrtzDayView)findViewById(R.id.mrtz_week_7);


        tv_mrtz_today_cj = (TextView)findViewById(R.id.tv_mrtz_today_cj);
        tv_mrtz_today_cj_dw = (TextView)findViewById(R.id.tv_mrtz_today_cj_dw);

        tv_mrtz_days = (TextView)findViewById(R.id.tv_mrtz_days);
    }

    /**
     *
     * @param mrtzData 打卡记录列表
     *                  dtime 日期
     */
    private void setMrtzMx(List<MrtzResultBean> mrtzData){
        // Each of the seven cells gets the date at the same position, so getWeekDates must return
        // at least seven dates; the whole record list goes to every cell, and each cell finds its
        // own match.
        List<String> dates = DateTimeUtil.getWeekDates();

        mrtz_week_1.setData(dates.get(0), mrtzData);
        mrtz_week_2.setData(dates.get(1), mrtzData);
        mrtz_week_3.setData(dates.get(2), mrtzData);
        mrtz_week_4.setData(dates.get(3), mrtzData);
        mrtz_week_5.setData(dates.get(4), mrtzData);
        mrtz_week_6.setData(dates.get(5), mrtzData);
        mrtz_week_7.setData(dates.get(6), mrtzData);
    }

    /**
     * Makes v the only selected tab and reports v's tag to the delegate. Clicking the tab that is
     * already selected returns before anything changes, so the delegate is not notified twice for
     * the same tab.
     */
    private void clickTabView(ReportTabView v) {
        if (tab_cur != null) {
            if (tab_cur == v) {
                return;
            }
            tab_cur.setSelected(false);
        }
        v.setSelected(true);
        tab_cur = v;

        if (delegate != null) {
            delegate.onClickTab((int)v.getTag());
        }
    }

    /**
     * Maps 0, 1 and 2 to the three tabs, and any other index does nothing. It goes through
     * clickTabView, so the delegate is notified just as it is for a user click.
     */
    public void selectTab(int index){
        if (index == 0){
            clickTabView(tab_rumen);
        }

        if (index == 1){
            clickTabView(tab_jinjie);
        }

        if (index == 2){
            clickTabView(tab_gaojie);
        }
    }

    public void setData(JSONObject response_rows){
        JSONArray dk_items = JsonUtil.getJSONArrayInJson(response_rows, "dk_items");
        // Gson maps each JSON object in dk_items onto a MrtzResultBean, field by field.
        List<MrtzResultBean> mrtzData = mGson.fromJson(dk_items.toString(), new TypeToken<List<MrtzResultBean>>(){}.getType());

        setMrtzMx(mrtzData);

        String nowDate = DateTimeUtil.getTodayDate();
        // Takes the second dash-separated field of today's date as the month and drops one leading
        // zero, so "03" shows as "3" while "11" is unchanged.
        String month = nowDate.split("-")[1];
        if (month.startsWith("0")){
            month = month.substring(1);
        }
        tv_mrtz_month.setText(month);

        // Placeholder value and empty unit, which remain when no record matches today's date.
        tv_mrtz_today_cj.setText("--");
        tv_mrtz_today_cj_dw.setText("");
        // The first record whose dtime equals today's date decides what is shown; break stops the
        // loop at that match.
        for (MrtzResultBean bean : mrtzData){
            if (bean.getDtime().equals(nowDate)){
                BigDecimal bignum = new BigDecimal(bean.getCj());
                // cjtype 1 shows the value as a plain number with the 分 unit; stripTrailingZeros
                // followed by toPlainString turns "95.50" into "95.5" and keeps "100" as "100"
                // rather than "1E+2".
                if (bean.getCjtype() == 1) {
                    tv_mrtz_today_cj.setText(bignum.stripTrailingZeros().toPlainString());
                    tv_mrtz_today_cj_dw.setText("分");
                }else{
                    // For other cjtypes, an mtype that isMilliSecondType accepts shows the number
                    // with an "s" unit; otherwise cj is parsed as a whole long and formatted by
                    // second2TimeSecond, with no unit text.
                    if (Config.MType.isMilliSecondType(bean.getMtype())) {
                        tv_mrtz_today_cj.setText(bignum.stripTrailingZeros().toPlainString());
                        tv_mrtz_today_cj_dw.setText("s");
                    }else{
                        tv_mrtz_today_cj.setText(DateTimeUtil.second2TimeSecond(Long.parseLong(bean.getCj())));
                        tv_mrtz_today_cj_dw.setText("");
                    }
                }
                break;
            }
        }

        // Falls back to 0 when total_dk_days is absent from the response.
        int days = JsonUtil.getIntInJson(response_rows, "total_dk_days", 0);
        tv_mrtz_days.setText(days+"");
    }

    /**
     * Clicks for which mAntiShake.check returns true are dropped, and only ReportTabView clicks
     * are acted on.
     */
    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }

        if (v instanceof ReportTabView) {
            clickTabView((ReportTabView)v);
            return;
        }
    }

    /**
     * The shorter constructors chain down to the three-argument constructor, which does all of the
     * inflation and wiring.
     */
    public ReportFixedView(Context context) {
        this(context, null);
    }

    public ReportFixedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


}
