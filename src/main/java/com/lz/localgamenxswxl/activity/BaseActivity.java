/*
 * Gives every screen shared helpers and keeps AppManager's list of live activities in step with
 * the lifecycle, adding each activity in onCreate and removing it in onDestroy. Clicks on views
 * wired to mClickListener are routed to onPageViewClick.
 */
package com.lz.localgamenxswxl.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.Gson;
import com.lz.localgamenxswxl.interfac.CustClickListener;
import com.lz.localgamenxswxl.utils.AppManager;
import com.lz.localgamenxswxl.utils.ScreenUtils;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;

/**
 * @Description 所有页面的基类：点击转发、防抖、Gson、主线程Handler，并在AppManager中登记
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    protected AntiShake mAntiShake = new AntiShake();
    protected Gson mGson = new Gson();
    protected CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Does nothing by default; the subclasses shown override it and call mAntiShake.check first to
     * drop repeated taps.
     */
    protected void onPageViewClick(View v) {
    }

    public int scaleSize(float dp) {
        return ScreenUtils.getFitScreenSizeDp2Px(this, dp);
    }
}
