/*
 * Reads screen size and density and converts design sizes into pixels scaled to the screen's
 * shorter side. It also provides the inverse of that scaling and an immersive full-screen helper.
 * restoreUnfitted and layoutSizes remember each value before and after fitting, so the same layout
 * params can be fitted again without scaling any value twice.
 */
package com.lz.localgamenxswxl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * @Description 屏幕尺寸与适配换算。设计稿宽 375dp：适配比例 = 屏幕短边像素 / 375dp 的像素，
 * 与 FitSizeTextView 的文字缩放比例相同。例如 1080px 短边、density 3：1080 / 1125 = 0.96。
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel; 375dp at density 3 gives
        // 1125.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // 适配比例：屏幕短边 / 375dp
    private static float getFitScale(Context context) {
        // Uses the shorter side, so the scale stays the same in either orientation.
        return Math.min(getScreenWidth(context), getScreenHeight(context)) * 1.0f / dp2px(context, 375);
    }

    /**
     * 像素（XML 尺寸，已按 density 换算）按适配比例缩放，线性：0 仍为 0
     */
    public static int getFitScreenSizePx2Px(Context context, float px) {
        // Rounds to the nearest pixel; 30px at scale 0.96 gives 28.8, which becomes 29.
        return Math.round(px * getFitScale(context));
    }

    /**
     * setLayoutParams 适配前调用。同一个布局参数对象再次传入时（取出改一个值再设回、重新加入父控件），
     * 上次适配后没再改动的宽高与边距先还原成适配前的值，再适配仍得原值，只有改动过的值被适配。
     * 按 weight 分配的宽高不适配，保持原样。last 为上次的 {适配前, 适配后}，新对象传 null。
     * 返回本次适配前的值。
     */
    public static int[] restoreUnfitted(ViewGroup.LayoutParams params, int[][] last) {
        int[] sizes = layoutSizes(params);
        if (last != null) {
            boolean weighted = params instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) params).weight != 0;
            // Indices 0 and 1 are width and height. With a nonzero weight they are skipped and the
            // loop starts at 2, the margins.
            for (int i = weighted ? 2 : 0; i < sizes.length; i++) {
                // A value unchanged since the last fitting still holds the fitted number, so the
                // unfitted one is put back. With last width {100, 96}, a width of 96 becomes 100,
                // but a new width of 120 stays 120.
                if (sizes[i] == last[1][i]) {
                    sizes[i] = last[0][i];
                }
            }
            // Writes the values back, so the params hold unfitted values before the caller fits
            // them again.
            params.width = sizes[0];
            params.height = sizes[1];
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin = sizes[2];
                margins.topMargin = sizes[3];
                margins.rightMargin = sizes[4];
                margins.bottomMargin = sizes[5];
            }
        }
        // When last is null the params are not touched, and their current values are returned as
        // the unfitted ones.
        return sizes;
    }

    // 宽、高与左上右下边距（不带边距的布局参数边距记 0）
    public static int[] layoutSizes(ViewGroup.LayoutParams params) {
        ViewGroup.MarginLayoutParams margins = params instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) params : new ViewGroup.MarginLayoutParams(0, 0);
        return new int[]{params.width, params.height, margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin};
    }

    /**
     * dp 先换成像素再按适配比例缩放，即 dp × 屏幕短边 / 375
     */
    public static int getFitScreenSizeDp2Px(Context context, float dp) {
        // For 10dp at density 3 with a 1080px short side: 10 × 3 × 0.96 = 28.8, rounded to 29.
        return Math.round(dp * context.getResources().getDisplayMetrics().density * getFitScale(context));
    }

    /**
     * getFitScreenSizePx2Px 的逆运算：由缩放后的像素求回缩放前的像素
     */
    public static int getPxFromFitScreenSizePx(Context context, float px) {
        // Both directions round, so a round trip can be off by one pixel.
        return Math.round(px / getFitScale(context));
    }

    // 沉浸式：隐藏状态栏和导航栏，内容铺满
    public static void hideSystemUI(Activity activity) {
        // In sticky immersive mode, a swipe shows the bars briefly and they hide again without
        // these flags being cleared.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
