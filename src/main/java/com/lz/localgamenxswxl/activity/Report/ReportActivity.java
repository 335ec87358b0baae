/*
 * Builds a report screen from two sources: a server report that fills two tab-header views, and
 * per-mode practice records read from a local database into rows of text views. The two
 * ReportFixedView instances hold the same data and mirror each other's selected tab. Each tab
 * switches which of three tables is visible. Horizontal scrolling past mIntFixWidth hides
 * rfv_normal and shows rfv_fixed, and scrolling back reverses this. All view lookups happen in
 * initView, so it must run after setContentView.
 */
package com.lz.localgamenxswxl.activity.Report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.bean.Config;
import com.lz.localgamenxswxl.bean.LxjlBean;
import com.lz.localgamenxswxl.utils.DateTimeUtil;
import com.lz.localgamenxswxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamenxswxl.utils.JsonUtil;
import com.lz.localgamenxswxl.utils.RequestFailStausUtil;
import com.lz.localgamenxswxl.utils.ScreenUtils;
import com.lz.localgamenxswxl.utils.ThreadPoolUtils;
import com.lz.localgamenxswxl.utils.ToastUtils;
import com.lz.localgamenxswxl.utils.db.DbService;
import com.lz.localgamenxswxl.view.MyHorizontalScrollViewWithListener;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

public class ReportActivity extends BaseActivity {
    /**
     * Horizontal scroller whose scroll offset decides which tab header is visible and which
     * selectTab may pull back.
     */
    private MyHorizontalScrollViewWithListener mScrollView;

    /**
     * Header shown only once the scroll offset passes mIntFixWidth; it is kept in step with
     * rfv_normal so swapping them never shows a different tab.
     */
    private ReportFixedView rfv_fixed;
    private ReportFixedView rfv_normal;

    /**
     * Exactly one of these three tables is visible at a time, chosen by tab index 0, 1 or 2 in
     * selectTab.
     */
    private LinearLayout ll_table_rumen;
    private LinearLayout ll_table_jinjie;
    private LinearLayout ll_table_gaojie;

    /**
     * Pixel threshold for the header swap, computed once from 245.0F by ScreenUtils; selectTab
     * also uses it as the scroll position to pull back to.
     */
    private int mIntFixWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        mIntFixWidth = ScreenUtils.getFitScreenSizeDp2Px(this, 245.0F);

        ll_table_rumen = findViewById(R.id.ll_table_rumen);
        ll_table_jinjie = findViewById(R.id.ll_table_jinjie);
        ll_table_gaojie = findViewById(R.id.ll_table_gaojie);
        // This starting state is the same as selectTab(0), so the first table matches the first
        // tab before any click.
        ll_table_rumen.setVisibility(View.VISIBLE);
        ll_table_jinjie.setVisibility(View.GONE);
        ll_table_gaojie.setVisibility(View.GONE);

        rfv_normal = findViewById(R.id.rfv_normal);
        rfv_fixed = findViewById(R.id.rfv_fixed);

        // Each delegate first selects the tab on the other header and then switches the tables, so
        // whichever header the user touches, both end up showing the same index.
        rfv_normal.setDelegate(new ReportFixedView.IReportFixedViewDelegate() {
            @Override
            public void onClickTab(int index) {
                rfv_fixed.selectTab(index);
                selectTab(index);
            }
        });

        rfv_fixed.setDelegate(new ReportFixedView.IReportFixedViewDelegate() {
            @Override
            public void onClickTab(int index) {
                rfv_normal.selectTab(index);
                selectTab(index);
            }
        });


        mScrollView = findViewById(R.id.mScrollView);
        mScrollView.setOnScrollListener(new MyHorizontalScrollViewWithListener.OnScrollListener() {
            @Override
            public void onScroll(int scrollX) {
                // The comparison is strict: if mIntFixWidth were 735 px, scrollX 735 keeps
                // rfv_normal and 736 switches to rfv_fixed.
                if (scrollX > mIntFixWidth) {
                    rfv_normal.setVisibility(View.GONE);
                    rfv_fixed.setVisibility(View.VISIBLE);
                } else {
                    rfv_normal.setVisibility(View.VISIBLE);
                    rfv_fixed.setVisibility(View.GONE);
                }
            }
        });

        // Both loads start here and finish independently: the server report arrives through the
        // HttpUtil callback, and the records come from thread-pool tasks.
        queryMrtzMx();
        queryAllLxjl();
    }

    //获取每日挑战明细
    public void queryMrtzMx() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryUserReport");
        // Sends a form POST whose only parameter is action=queryUserReport; the result is handled
        // in the callback below.
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/nxswxl/nxswxl.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body returns quietly, with no toast and no error handling, leaving the
                // headers unchanged.
                if(TextUtils.isEmpty(result)){
                    return;
                }
                JSONObject jObj = new JSONObject(result);
                // A missing status field reads as -1, so it goes to the error handler rather than
                // being treated as success.
                int status = JsonUtil.getIntInJson(jObj, "status", -1);
                if (status == 0) {
                    // Both headers get the same JSON object, so whichever is visible after a
                    // scroll shows identical content.
                    rfv_normal.setData(jObj);
                    rfv_fixed.setData(jObj);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(ReportActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Only transport failures reach here; server-side errors are routed through
                // RequestFailStausUtil above.
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }


    /**
     * Indices other than 0, 1 and 2 leave the tables as they are but still run the scroll
     * pull-back below.
     */
    private void selectTab(int index) {
        if (index == 0) {
            ll_table_rumen.setVisibility(View.VISIBLE);
            ll_table_jinjie.setVisibility(View.GONE);
            ll_table_gaojie.setVisibility(View.GONE);
        } else if (index == 1) {
            ll_table_rumen.setVisibility(View.GONE);
            ll_table_jinjie.setVisibility(View.VISIBLE);
            ll_table_gaojie.setVisibility(View.GONE);
        } else if (index == 2) {
            ll_table_rumen.setVisibility(View.GONE);
            ll_table_jinjie.setVisibility(View.GONE);
            ll_table_gaojie.setVisibility(View.VISIBLE);
        }
        // When the user is scrolled past the threshold, the view is moved back to exactly
        // mIntFixWidth. Because the header check is strict, that offset counts as not past, so a
        // listener that receives it would show rfv_normal again.
        int scrollX = mScrollView.getScrollX();
        if (scrollX > mIntFixWidth) {
            mScrollView.scrollTo(mIntFixWidth, 0);
        }
    }

    /**
     * The outer task only schedules work: each of the 33 calls below passes a mode, a level key
     * and the three text views for count, best and last result, and queryLxjl then submits its own
     * task.
     */
    private void queryAllLxjl() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Mode and level strings must match the keys DbService.queryLxjl expects; the view
                // ids follow the pattern tv_<field>_<level>_<mode>.
                queryLxjl("fzkg", "easy", (TextView) findViewById(R.id.tv_times_easy_fzkg), (TextView) findViewById(R.id.tv_bestcj_easy_fzkg), (TextView) findViewById(R.id.tv_lastcj_easy_fzkg));
                queryLxjl("fzkg", "normal", (TextView) findViewById(R.id.tv_times_normal_fzkg), (TextView) findViewById(R.id.tv_bestcj_normal_fzkg), (TextView) findViewById(R.id.tv_lastcj_normal_fzkg));
                queryLxjl("fzkg", "hard", (TextView) findViewById(R.id.tv_times_hard_fzkg), (TextView) findViewById(R.id.tv_bestcj_hard_fzkg), (TextView) findViewById(R.id.tv_lastcj_hard_fzkg));
                queryLxjl("jxck", "easy", (TextView) findViewById(R.id.tv_times_easy_jxck), (TextView) findViewById(R.id.tv_bestcj_easy_jxck), (TextView) findViewById(R.id.tv_lastcj_easy_jxck));
                queryLxjl("jxck", "normal", (TextView) findViewById(R.id.tv_times_normal_jxck), (TextView) findViewById(R.id.tv_bestcj_normal_jxck), (TextView) findViewById(R.id.tv_lastcj_normal_jxck));
                queryLxjl("jxck", "hard", (TextView) findViewById(R.id.tv_times_hard_jxck), (TextView) findViewById(R.id.tv_bestcj_hard_jxck), (TextView) findViewById(R.id.tv_lastcj_hard_jxck));
                queryLxjl("fslx", "easy", (TextView) findViewById(R.id.tv_times_easy_fslx), (TextView) findViewById(R.id.tv_bestcj_easy_fslx), (TextView) findViewById(R.id.tv_lastcj_easy_fslx));
                queryLxjl("fslx", "normal", (TextView) findViewById(R.id.tv_times_normal_fslx), (TextView) findViewById(R.id.tv_bestcj_normal_fslx), (TextView) findViewById(R.id.tv_lastcj_normal_fslx));
                queryLxjl("fslx", "hard", (TextView) findViewById(R.id.tv_times_hard_fslx), (TextView) findViewById(R.id.tv_bestcj_hard_fslx), (TextView) findViewById(R.id.tv_lastcj_hard_fslx));
                queryLxjl("fxjt", "easy", (TextView) findViewById(R.id.tv_times_easy_fxjt), (TextView) findViewById(R.id.tv_bestcj_easy_fxjt), (TextView) findViewById(R.id.tv_lastcj_easy_fxjt));
                queryLxjl("fxjt", "normal", (TextView) findViewById(R.id.tv_times_normal_fxjt), (TextView) findViewById(R.id.tv_bestcj_normal_fxjt), (TextView) findViewById(R.id.tv_lastcj_normal_fxjt));
                queryLxjl("fxjt", "hard", (TextView) findViewById(R.id.tv_times_hard_fxjt), (TextView) findViewById(R.id.tv_bestcj_hard_fxjt), (TextView) findViewById(R.id.tv_lastcj_hard_fxjt));
                queryLxjl("fsfp", "easy", (TextView) findViewById(R.id.tv_times_easy_fsfp), (TextView) findViewById(R.id.tv_bestcj_easy_fsfp), (TextView) findViewById(R.id.tv_lastcj_easy_fsfp));
                queryLxjl("fsfp", "normal", (TextView) findViewById(R.id.tv_times_normal_fsfp), (TextView) findViewById(R.id.tv_bestcj_normal_fsfp), (TextView) findViewById(R.id.tv_lastcj_normal_fsfp));
                queryLxjl("fsfp", "hard", (TextView) findViewById(R.id.tv_times_hard_fsfp), (TextView) findViewById(R.id.tv_bestcj_hard_fsfp), (TextView) findViewById(R.id.tv_lastcj_hard_fsfp));
                queryLxjl("nxhrd", "lv3", (TextView) findViewById(R.id.tv_times_lv3_nxhrd), (TextView) findViewById(R.id.tv_bestcj_lv3_nxhrd), (TextView) findViewById(R.id.tv_lastcj_lv3_nxhrd));
                queryLxjl("nxhrd", "lv4", (TextView) findViewById(R.id.tv_times_lv4_nxhrd), (TextView) findViewById(R.id.tv_bestcj_lv4_nxhrd), (TextView) findViewById(R.id.tv_lastcj_lv4_nxhrd));
                queryLxjl("nxhrd", "lv5", (TextView) findViewById(R.id.tv_times_lv5_nxhrd), (TextView) findViewById(R.id.tv_bestcj_lv5_nxhrd), (TextView) findViewById(R.id.tv_lastcj_lv5_nxhrd));
                queryLxjl("ztfs", "easy", (TextView) findViewById(R.id.tv_times_easy_ztfs), (TextView) findViewById(R.id.tv_bestcj_easy_ztfs), (TextView) findViewById(R.id.tv_lastcj_easy_ztfs));
                queryLxjl("ztfs", "normal", (TextView) findViewById(R.id.tv_times_normal_ztfs), (TextView) findViewById(R.id.tv_bestcj_normal_ztfs), (TextView) findViewById(R.id.tv_lastcj_normal_ztfs));
                queryLxjl("ztfs", "hard", (TextView) findViewById(R.id.tv_times_hard_ztfs), (TextView) findViewById(R.id.tv_bestcj_hard_ztfs), (TextView) findViewById(R.id.tv_lastcj_hard_ztfs));
                queryLxjl("hnt", "lv3", (TextView) findViewById(R.id.tv_times_lv3_hnt), (TextView) findViewById(R.id.tv_bestcj_lv3_hnt), (TextView) findViewById(R.id.tv_lastcj_lv3_hnt));
                queryLxjl("hnt", "lv4", (TextView) findViewById(R.id.tv_times_lv4_hnt), (TextView) findViewById(R.id.tv_bestcj_lv4_hnt), (TextView) findViewById(R.id.tv_lastcj_lv4_hnt));
                queryLxjl("hnt", "lv5", (TextView) findViewById(R.id.tv_times_lv5_hnt), (TextView) findViewById(R.id.tv_bestcj_lv5_hnt), (TextView) findViewById(R.id.tv_lastcj_lv5_hnt));
                queryLxjl("hnt", "lv6", (TextView) findViewById(R.id.tv_times_lv6_hnt), (TextView) findViewById(R.id.tv_bestcj_lv6_hnt), (TextView) findViewById(R.id.tv_lastcj_lv6_hnt));
                queryLxjl("hnt", "lv7", (TextView) findViewById(R.id.tv_times_lv7_hnt), (TextView) findViewById(R.id.tv_bestcj_lv7_hnt), (TextView) findViewById(R.id.tv_lastcj_lv7_hnt));
                queryLxjl("hnt", "lv8", (TextView) findViewById(R.id.tv_times_lv8_hnt), (TextView) findViewById(R.id.tv_bestcj_lv8_hnt), (TextView) findViewById(R.id.tv_lastcj_lv8_hnt));
                queryLxjl("hbnb", "lv5", (TextView) findViewById(R.id.tv_times_lv5_hbnb), (TextView) findViewById(R.id.tv_bestcj_lv5_hbnb), (TextView) findViewById(R.id.tv_lastcj_lv5_hbnb));
                queryLxjl("hbnb", "lv6", (TextView) findViewById(R.id.tv_times_lv6_hbnb), (TextView) findViewById(R.id.tv_bestcj_lv6_hbnb), (TextView) findViewById(R.id.tv_lastcj_lv6_hbnb));
                queryLxjl("hbnb", "lv7", (TextView) findViewById(R.id.tv_times_lv7_hbnb), (TextView) findViewById(R.id.tv_bestcj_lv7_hbnb), (TextView) findViewById(R.id.tv_lastcj_lv7_hbnb));
                queryLxjl("hbnb", "lv8", (TextView) findViewById(R.id.tv_times_lv8_hbnb), (TextView) findViewById(R.id.tv_bestcj_lv8_hbnb), (TextView) findViewById(R.id.tv_lastcj_lv8_hbnb));
                queryLxjl("sh", "jingdian", (TextView) findViewById(R.id.tv_times_jingdian_sh), (TextView) findViewById(R.id.tv_bestcj_jingdian_sh), (TextView) findViewById(R.id.tv_lastcj_jingdian_sh));
                queryLxjl("sh", "fengwo", (TextView) findViewById(R.id.tv_times_fengwo_sh), (TextView) findViewById(R.id.tv_bestcj_fengwo_sh), (TextView) findViewById(R.id.tv_lastcj_fengwo_sh));
            }
        });
    }

    /**
     * Reads one record on a worker thread and then sets the text on the UI thread. Because every
     * call is a separate task, the rows can fill in any order.
     */
    private void queryLxjl(String mtype, String hardType, TextView tv_times, TextView tv_bestcj, TextView tv_lastcj) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // lxjlBean is dereferenced below without a null check, so this query must return
                // an object even when no record exists.
                LxjlBean lxjlBean = DbService.getInstance(ReportActivity.this).queryLxjl(mtype, hardType);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A total of zero marks a mode as never played, and all three cells show
                        // "--" instead of numbers.
                        if (lxjlBean.getTotalTimes() == 0) {
                            tv_times.setText("--");
                            tv_bestcj.setText("--");
                            tv_lastcj.setText("--");
                        } else {
                            // Concatenation with an empty string turns the int count into text,
                            // because setText with a bare int would be read as a resource id.
                            tv_times.setText("" + lxjlBean.getTotalTimes());
                            if (Config.MType.isMilliSecondType(mtype)) {
                                // Millisecond modes are shown as seconds using float division,
                                // e.g. a best of 12345 becomes 12.345 and is displayed as
                                // "12.345s".
                                tv_bestcj.setText((lxjlBean.getBestCj() / 1000f) + "s");
                                tv_lastcj.setText((lxjlBean.getLastCj() / 1000f) + "s");
                            } else {
                                // Other modes store whole seconds, which
                                // DateTimeUtil.second2TimeSecond formats for display.
                                tv_bestcj.setText(DateTimeUtil.second2TimeSecond(lxjlBean.getBestCj()));
                                tv_lastcj.setText(DateTimeUtil.second2TimeSecond(lxjlBean.getLastCj()));
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onPageViewClick(View v) {
        // Clicks for which mAntiShake.check returns true are dropped before any handling.
        if (mAntiShake.check(v)) {
            return;
        }
        // The back arrow is the only view handled here; it was given mClickListener in initView.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
