/*
 * Forwards every View click straight to the subclass's onViewClick, with no filtering or delay.
 */
package com.lz.localgamenxswxl.interfac;

import android.view.View;

/**
 * @Description 点击监听：onClick 转给 onViewClick（不做防抖，防抖由各页面的 AntiShake 负责）
 */
public abstract class CustClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    protected abstract void onViewClick(View v);
}
