/*
 * Adds overlay views to the activity's root content frame and detaches them again. Adding appends
 * the view as the last child, which is why later overlays draw above earlier ones.
 */
package com.lz.localgamenxswxl.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * @Description 浮层显示（单例）：浮层铺满整个页面，后显示的盖在先显示的上面（如无体力浮层盖在结算浮层上）
 */
public class FloatShowManager {

    private static FloatShowManager instance;

    public static FloatShowManager getInstance() {
        if (instance == null) {
            instance = new FloatShowManager();
        }
        return instance;
    }

    public void ShowFC(Activity activity, View floatView) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // 浮层接住触摸，不让点击落到下面的页面
        floatView.setClickable(true);
        // Adding a view that already has a parent throws, so an overlay must be hidden before it
        // is shown again.
        content.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // 从所在容器移除浮层，其下的浮层或页面保持不变
    public void HideFC(View floatView) {
        ViewUtil.removeFromParent(floatView);
    }
}
