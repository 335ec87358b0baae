/*
 * Static helpers that change an activity's window: make the status bar transparent with content
 * beneath it, switch the tone of its icons, or fill it with a color. System UI flags are read,
 * changed and written back, so each helper keeps the bits set by the others.
 */
package com.lz.localgamenxswxl.utils.StatusBarUtil;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * @Description 状态栏工具
 */
public class StatusBarUtils {

    // 透明状态栏，内容延伸到状态栏下面
    public static void setTranslucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect while FLAG_TRANSLUCENT_STATUS is off and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is on, hence this pair of calls before the color.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * @param dark true：状态栏文字图标用深色；false：用浅色
     */
    public static void setStatusBarFontColor(Activity activity, boolean dark) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clears just the light-status-bar bit, leaving the layout flags from
            // setTranslucentStatusBar in place.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    // 状态栏背景：调用方传入的是颜色（ColorDrawable）
    public static void setStatusBarBg(Activity activity, Drawable drawable) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Only the color of the drawable is used; a Drawable that is not a ColorDrawable fails the
        // cast.
        window.setStatusBarColor(((ColorDrawable) drawable).getColor());
    }
}
