/*
 * Turns each RankBean.ItemsBean into one ranking row; CommonAdapter calls convert for each bound
 * position. The list it shows is the activity's list, which is refilled in place on each ranking
 * reply.
 */
package com.lz.localgamenxswxl.activity.Games.Mrtz;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.bean.Config;
import com.lz.localgamenxswxl.bean.RankBean;
import com.lz.localgamenxswxl.utils.DateTimeUtil;
import com.lz.localgamenxswxl.utils.GlideUtils.GlideUtil;
import com.lz.localgamenxswxl.utils.UnicodeUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.List;

/**
 * Binds one ranking row. Every branch sets the image, colour and text, so a recycled holder never
 * shows the previous row's values; only a score that cannot be parsed leaves its text as it was.
 */
public class MrtzRankAdapter extends CommonAdapter<RankBean.ItemsBean> {

    public MrtzRankAdapter(Context context, int layoutId, List<RankBean.ItemsBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, RankBean.ItemsBean item, int pos) {

        // Ranks are compared as strings. "1", "2" and "3" each get their own badge image and
        // colour. Any other non-empty rank, such as "4" or "10", gets the generic badge, and so
        // would "01".
        ImageView rank_bg = holder.getView(R.id.iv_rank_bg);
        String rank = item.getRank();
        TextView tv_rank = holder.getView(R.id.tv_rank);
        if (!TextUtils.isEmpty(rank)) {
            tv_rank.setText(rank);
            if (rank.equals("1")) {
                rank_bg.setImageResource(R.mipmap.phb_wjx_1);
                tv_rank.setTextColor(Color.parseColor("#e3891d"));
            } else if (rank.equals("2")) {
                rank_bg.setImageResource(R.mipmap.phb_wjx_2);
                tv_rank.setTextColor(Color.parseColor("#868686"));
            } else if (rank.equals("3")) {
                rank_bg.setImageResource(R.mipmap.phb_wjx_3);
                tv_rank.setTextColor(Color.parseColor("#e3891d"));
            } else {
                rank_bg.setImageResource(R.mipmap.phb_wjx);
                tv_rank.setTextColor(Color.parseColor("#a2d5ed"));
            }
        } else {
            tv_rank.setText("");
            rank_bg.setImageResource(R.mipmap.phb_wjx);
            tv_rank.setTextColor(Color.parseColor("#a2d5ed"));
        }

        //头像
        ImageView iv_head = holder.getView(R.id.iv_head);
        // The head URL and nickname arrive URL-encoded. The nickname then goes through
        // UnicodeUtil.unicodeToString as well.
        String head = item.getHeadurl();
        if (!TextUtils.isEmpty(head))
            GlideUtil.loadCircleBitmap(mContext, iv_head, URLDecoder.decode(head));
        else
            iv_head.setImageDrawable(null);


        String nicknameTmp = item.getNickname();
        TextView tv_nickname = holder.getView(R.id.tv_nickname);
        if (!TextUtils.isEmpty(nicknameTmp))
            tv_nickname.setText(UnicodeUtil.unicodeToString(URLDecoder.decode(nicknameTmp)));
        else
            tv_nickname.setText("");


        // cjtype 1 shows a score, for example "90.00" becomes "90" plus the score suffix. Any
        // other cjtype is a time, and the row's mtype then picks decimal seconds with "s" or the
        // formatted clock text.
        int cjType = item.getCjtype();
        String userCj = item.getCj();
        TextView tv_cj = holder.getView(R.id.tv_cj);

        if (!TextUtils.isEmpty(userCj)) {
            // A cj that BigDecimal cannot parse is logged and the text is left unchanged. On the
            // seconds path a decimal cj is cut to whole seconds.
            try {
                BigDecimal decimal = new BigDecimal(userCj);
                if (cjType == 1) {
                    //1 按分数处理
                    tv_cj.setText(decimal.stripTrailingZeros().toPlainString() + "分");
                } else {
                    if (Config.MType.isMilliSecondType(item.getMtype())) {
                        tv_cj.setText(decimal.stripTrailingZeros().toPlainString() + "s");
                    } else {
                        // longValue drops any fraction, so "75.9" is formatted as 75 seconds.
                        tv_cj.setText(DateTimeUtil.second2TimeSecond(decimal.longValue()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tv_cj.setText("");
        }
    }
}
