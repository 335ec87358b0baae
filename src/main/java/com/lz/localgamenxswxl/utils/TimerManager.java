/*
 * Main-thread stopwatch kept as a single instance: start posts mTickRunnable after one second, and
 * each run adds a second, notifies the listener and posts itself again. stop and start end that
 * chain by removing pending callbacks, and setListener always leaves the count at zero.
 */
package com.lz.localgamenxswxl.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * @Description 游戏计时（单例）：每秒在主线程回调一次已用秒数。stop 后秒数保留，供结算时 getSec 读取。
 */
public class TimerManager {

    public interface IOnTimerDelegate {
        void onChanged(int sec);
    }

    /**
     * AppTest clears this field by reflection, under this name, before every test.
     */
    private static TimerManager instance;

    public static TimerManager getInstance() {
        if (instance == null) {
            instance = new TimerManager();
        }
        return instance;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private IOnTimerDelegate mListener;
    private int mSec = 0;
    private boolean mIsRunning = false;

    private Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            mSec++;
            if (mListener != null) {
                mListener.onChanged(mSec);
            }
            // This is the only place the next tick is scheduled, so one removeCallbacks ends the
            // chain.
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * 只保留一个监听，新的替换旧的；游戏界面销毁时传 null 放开自己。设置时同时停表清零，
     * 上一个游戏留下的秒数不会被带进新页面（每日挑战 onResume 时会拿秒数校验时间）。
     */
    public void setListener(IOnTimerDelegate listener) {
        mListener = listener;
        stop();
        mSec = 0;
    }

    // 从 0 开始计时
    public void start() {
        // Removing first keeps a second start from running two chains that would each add a
        // second.
        mHandler.removeCallbacks(mTickRunnable);
        mSec = 0;
        mIsRunning = true;
        mHandler.postDelayed(mTickRunnable, 1000);
    }

    /**
     * 计时中调用：停表并保留秒数（结算稍后读取）。已停表时再调用（新一局准备、页面销毁）：清零。
     * ztfs 在开局前 stop，靠这一条清掉上一个游戏留下的秒数。
     */
    public void stop() {
        if (!mIsRunning) {
            mSec = 0;
        }
        mIsRunning = false;
        mHandler.removeCallbacks(mTickRunnable);
    }

    public int getSec() {
        return mSec;
    }
}
