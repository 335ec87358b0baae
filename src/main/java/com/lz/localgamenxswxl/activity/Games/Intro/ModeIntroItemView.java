/*
 * Shows one difficulty option, either as an empty placeholder or as a box with the difficulty
 * name, a best result and selection marks. setHardTypeBean picks between the two and, for a real
 * difficulty, starts refreshBestCj. That method reads the best result from DbService on a pool
 * thread and writes the formatted text back on the UI thread. setSelected only changes how the row
 * looks and keeps its own flag, which isSelected returns.
 */
package com.lz.localgamenxswxl.activity.Games.Intro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.bean.Config;
import com.lz.localgamenxswxl.bean.HardTypeBean;
import com.lz.localgamenxswxl.utils.DateTimeUtil;
import com.lz.localgamenxswxl.utils.ThreadPoolUtils;
import com.lz.localgamenxswxl.utils.db.DbService;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;

public class ModeIntroItemView extends FitSizeFrameLayout {


    private FrameLayout fl_box;
    private TextView tv_name;
    private ImageView iv_jt;
    private TextView tv_best;
    private ImageView iv_selected;
    private ImageView iv_holder;

    private HardTypeBean hardTypeBean;
    private boolean isSelected;

    public ModeIntroItemView(Context context) {
        this(context, null);
    }

    public ModeIntroItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModeIntroItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Lets child views draw beyond this frame's bounds instead of being clipped.
        setClipChildren(false);

        View view = View.inflate(context, R.layout.view_mode_intro_item, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        fl_box = (FrameLayout) findViewById(R.id.fl_box);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_jt = (ImageView) findViewById(R.id.iv_jt);
        tv_best = (TextView) findViewById(R.id.tv_best);
        iv_holder = (ImageView) findViewById(R.id.iv_holder);
        iv_selected = (ImageView) findViewById(R.id.iv_selected);

    }

    public HardTypeBean getHardTypeBean() {
        return hardTypeBean;
    }

    /**
     * hardTypeBean must be non-null. An empty hard type marks a filler slot: the box is hidden,
     * the placeholder image is shown, and no database query runs.
     */
    public void setHardTypeBean(HardTypeBean hardTypeBean) {
        this.hardTypeBean = hardTypeBean;

        if (TextUtils.isEmpty(hardTypeBean.getHardType())) {
            fl_box.setVisibility(GONE);
            iv_holder.setVisibility(VISIBLE);
        } else {
            fl_box.setVisibility(VISIBLE);
            iv_holder.setVisibility(GONE);

            tv_name.setText(hardTypeBean.getHardTypeName());

            refreshBestCj();
        }
    }

    /**
     * Runs the query off the main thread and needs the view's context to be an Activity, because
     * the result is posted with runOnUiThread after a cast that otherwise throws
     * ClassCastException.
     */
    public void refreshBestCj() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final String mtype = hardTypeBean.getMtype();
                int best_cj = DbService.getInstance(getContext()).queryBestCj(mtype, hardTypeBean.getHardType());
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Zero or below counts as no record and clears the text. Millisecond types
                        // show seconds with a fraction, e.g. 12345 becomes 最佳12.345s; other types
                        // go through second2TimeSecond.
                        if (best_cj > 0) {
                            if (Config.MType.isMilliSecondType(mtype)){
                                tv_best.setText("最佳"+(best_cj/1000f)+"s");
                            }else {
                                tv_best.setText("最佳" + DateTimeUtil.second2TimeSecond(best_cj));
                            }
                        } else {
                            tv_best.setText("");
                        }
                    }
                });
            }
        });

    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
        if (selected){
            iv_jt.setVisibility(VISIBLE);
            tv_best.setVisibility(VISIBLE);
            iv_selected.setVisibility(VISIBLE);
            tv_name.setTextColor(Color.parseColor("#385adc"));
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }else {
            iv_jt.setVisibility(GONE);
            tv_best.setVisibility(GONE);
            iv_selected.setVisibility(GONE);
            tv_name.setTextColor(Color.parseColor("#ffffff"));
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
    }


}
