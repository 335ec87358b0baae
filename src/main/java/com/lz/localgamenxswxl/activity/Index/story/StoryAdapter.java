/*
 * Binds each StoryBean to a card showing its number, its story text and two answer fields, tv_zxsw
 * and tv_nxsw. The answer fields stay hidden behind image placeholders until btn_show is tapped.
 * Each bind first turns auto-size off at a fixed size, sets the text, then posts a re-enable of
 * uniform auto-size. The revealed state is written back to the bean with setShowAnswer, so a later
 * bind of the same item shows the answers directly.
 */
package com.lz.localgamenxswxl.activity.Index.story;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.bean.StoryBean;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class StoryAdapter extends CommonAdapter<StoryBean> {
    private Context context;
    public AntiShake mAntiShake;

    public StoryAdapter(Context context, int layoutId, List<StoryBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
        mAntiShake = new AntiShake();
    }

    @Override
    protected void convert(ViewHolder holder, StoryBean item, int position) {
        TextView tv_cur_xh = holder.getView(R.id.tv_cur_xh);
        TextView tv_total_xh = holder.getView(R.id.tv_total_xh);
        TextView tv_story = holder.getView(R.id.tv_story);
        TextView tv_zxsw = holder.getView(R.id.tv_zxsw);
        ImageView iv_zxsw = holder.getView(R.id.iv_zxsw);
        TextView tv_nxsw = holder.getView(R.id.tv_nxsw);
        ImageView iv_nxsw = holder.getView(R.id.iv_nxsw);
        FrameLayout btn_show = holder.getView(R.id.btn_show);

        //自动适配文字大小
        TextViewCompat.setAutoSizeTextTypeWithDefaults(tv_story,TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        tv_story.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        TextViewCompat.setAutoSizeTextTypeWithDefaults(tv_zxsw,TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        tv_zxsw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        TextViewCompat.setAutoSizeTextTypeWithDefaults(tv_nxsw,TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        tv_nxsw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);


        // Concatenating with "" turns the int numbers into text; passing a bare int to setText
        // would be read as a string resource id.
        tv_cur_xh.setText(""+item.getCur_xh());
        tv_total_xh.setText(""+item.getTotal_xh());
        tv_story.setText(item.getStory());
        tv_zxsw.setText(item.getZxsw());
        tv_nxsw.setText(item.getNxsw());

        // Posted so auto-size is set up after the new text is in place. The range is 10 to 15 dip
        // in 1 dip steps, so tv_story can shrink from 15 down to 10.
        tv_story.post(new Runnable() {
            @Override
            public void run() {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(tv_story,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv_story,10,15,1, TypedValue.COMPLEX_UNIT_DIP);
            }
        });
        // Same deferred pattern for both answer fields, each allowed to shrink from 18 down to 10
        // dip.
        tv_zxsw.post(new Runnable() {
            @Override
            public void run() {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(tv_zxsw,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv_zxsw,10,18,1, TypedValue.COMPLEX_UNIT_DIP);
            }
        });
        tv_nxsw.post(new Runnable() {
            @Override
            public void run() {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(tv_nxsw,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv_nxsw,10,18,1, TypedValue.COMPLEX_UNIT_DIP);
            }
        });


        // Revealed state: both answers are shown, and the placeholders and btn_show are gone.
        if(item.isShowAnswer()){
            tv_zxsw.setVisibility(View.VISIBLE);
            iv_zxsw.setVisibility(View.GONE);
            tv_nxsw.setVisibility(View.VISIBLE);
            iv_nxsw.setVisibility(View.GONE);
            btn_show.setVisibility(View.GONE);
        }else{
            tv_zxsw.setVisibility(View.GONE);
            iv_zxsw.setVisibility(View.VISIBLE);
            // tv_nxsw uses INVISIBLE while tv_zxsw uses GONE, so only tv_nxsw keeps its layout
            // space while hidden.
            tv_nxsw.setVisibility(View.INVISIBLE);
            iv_nxsw.setVisibility(View.VISIBLE);
            btn_show.setVisibility(View.VISIBLE);
            // The tap flips the views in place and stores the flag on the bean without notifying
            // the adapter; the flag takes effect on the next bind of this item.
            btn_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_zxsw.setVisibility(View.VISIBLE);
                    iv_zxsw.setVisibility(View.GONE);
                    tv_nxsw.setVisibility(View.VISIBLE);
                    iv_nxsw.setVisibility(View.GONE);
                    btn_show.setVisibility(View.GONE);
                    item.setShowAnswer(true);
                }
            });
        }
    }
}
