/*
 * Shows a short Toast on a given Context, or on the activity that AppManager reports as current.
 */
package com.lz.localgamenxswxl.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * @Description 短提示
 */
public class ToastUtils {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    // 没有 Context 时用当前页面
    public static void showShortToast(String msg) {
        Activity activity = AppManager.getInstance().currentActivity();
        // With no current activity the message is dropped without error.
        if (activity != null) {
            showShortToast(activity, msg);
        }
    }
}
