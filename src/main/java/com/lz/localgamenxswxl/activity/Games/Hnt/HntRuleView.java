/*
 * Floating rules panel that inflates view_hnt_rule to fill itself and hides itself through
 * FloatShowManager.HideFC when its close button is tapped.
 */
package com.lz.localgamenxswxl.activity.Games.Hnt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.utils.FloatShowManager;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;

public class HntRuleView extends FrameLayout {

    public AntiShake mAntiShake;

    public HntRuleView(Context context) {
        // Passes a null attribute set and zero style, so no XML attributes are read.
        this(context, null, 0);
    }

    public HntRuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = View.inflate(context, R.layout.view_hnt_rule, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Created before the listener is attached, since onPageViewClick reads it on each click.
        mAntiShake = new AntiShake();

        View btn_close = view.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(mClickListener);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v) {
        // A true result from check swallows the click before the close id is tested.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_close) {
            FloatShowManager.getInstance().HideFC(this);
        }
    }
}
