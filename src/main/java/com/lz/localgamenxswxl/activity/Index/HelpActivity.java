/*
 * Shows the help screen and closes it when the back icon is tapped, using the click listener and
 * debounce check inherited from the base activity.
 */
package com.lz.localgamenxswxl.activity.Index;

import android.os.Bundle;
import android.view.View;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;

/**
 * 新手帮助页面
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
    }

    @Override
    protected void onPageViewClick(View v) {
        // Taps that the inherited anti-shake check flags are dropped here, before the view id is
        // even read.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        }
    }
}
