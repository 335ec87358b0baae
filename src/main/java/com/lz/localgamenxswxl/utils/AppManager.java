/*
 * Keeps a process-wide stack of live activities, pushed on create and removed on destroy. Other
 * code can use it to find the top activity or a live instance of a given class.
 */
package com.lz.localgamenxswxl.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * @Description 活动页面栈：BaseActivity 在 onCreate 中加入、onDestroy 中移除
 */
public class AppManager {

    private static AppManager instance;
    private Stack<Activity> mActivityStack = new Stack<>();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    // 该类的存活实例，没有则为 null
    public Activity getActivity(Class<?> cls) {
        for (Activity activity : mActivityStack) {
            // Matches the exact class only, so an instance of a subclass of cls is not returned.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    // 栈顶页面，没有则为 null
    public Activity currentActivity() {
        if (mActivityStack.isEmpty()) {
            return null;
        }
        // The most recently added activity that is still alive counts as the top.
        return mActivityStack.lastElement();
    }
}
