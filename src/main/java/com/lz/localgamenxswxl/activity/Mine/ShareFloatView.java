/*
 * Floating share panel that MineActivity shows through FloatShowManager. It inflates
 * view_share_float; the close icon and a tap on the root area both hide it. The copy button takes
 * the share text from the running IndexActivity, URL-decodes it, puts it on the clipboard, then
 * flashes a notice that hides itself after 2500 ms.
 */
package com.lz.localgamenxswxl.activity.Mine;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Index.IndexActivity;
import com.lz.localgamenxswxl.interfac.CustClickListener;
import com.lz.localgamenxswxl.utils.AppManager;
import com.lz.localgamenxswxl.utils.FloatShowManager;

import java.net.URLDecoder;

public class ShareFloatView extends FrameLayout {
    public ShareFloatView(Context context) {
        // Both shorter constructors chain into the three-argument one, so inflation and wiring
        // happen once whichever is used.
        this(context,null);
    }

    public ShareFloatView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ShareFloatView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View viewContent = View.inflate(context, R.layout.view_share_float, null);
        addView(viewContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        ImageView ivClose = viewContent.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                FloatShowManager.getInstance().HideFC(ShareFloatView.this);
            }
        });
        viewContent.findViewById(R.id.ll_root).setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // A tap on the root reuses the close icon's handler, so both paths hide the panel
                // the same way.
                ivClose.performClick();
            }
        });

        final LinearLayout llSuccessDes = viewContent.findViewById(R.id.tv_copy_des);
        viewContent.findViewById(R.id.btn_copy).setOnClickListener(new CustClickListener() {
            // One main-looper handler for the listener's lifetime, so the delayed hide runs on the
            // UI thread and can be cancelled by a later tap.
            Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onViewClick(View v) {
                try {
                    Activity indexActivity = AppManager.getInstance().getActivity(IndexActivity.class);
                    // If IndexActivity is not alive, nothing is copied and no notice is shown.
                    if (indexActivity == null) {
                        return;
                    }
                    IndexActivity activity = (IndexActivity) indexActivity;
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cmb != null) {
                        // The clip has a null label; the share text is URL-decoded before it is
                        // copied.
                        cmb.setPrimaryClip(ClipData.newPlainText(null, URLDecoder.decode(activity.getmStringShareInfo())));
                        if (cmb.hasPrimaryClip()) {
                            cmb.getPrimaryClip().getItemAt(0).getText();
                        }
                    }
                    if (handler != null) {
                        // Cancelling the pending hide makes a repeat tap restart the window. For
                        // example, taps at 0 ms and 2000 ms hide the notice at 4500 ms, not at
                        // 2500 ms.
                        handler.removeCallbacksAndMessages(null);
                    }
                    llSuccessDes.clearAnimation();
                    llSuccessDes.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.grid_in);
                    // The duration from the grid_in animation is overridden to 50 ms, so the
                    // notice pops in almost at once.
                    animation.setDuration(50L);
                    llSuccessDes.startAnimation(animation);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (llSuccessDes != null) {
                                llSuccessDes.setVisibility(View.INVISIBLE);
                            }
                        }
                    },2500L);
                } catch (Exception e) {
                    // Any failure while copying is only printed, and the panel stays open.
                    e.printStackTrace();
                }
            }
        });
    }
}
