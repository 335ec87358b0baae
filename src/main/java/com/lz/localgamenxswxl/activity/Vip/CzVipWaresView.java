/*
 * A VIP product card that inflates view_czvip_wares, fills its name, badge and prices from one
 * URL-encoded item, and switches between a selected and an unselected colour set. CzVipActivity
 * calls setWaresBean when the wares list arrives and setChecked when the selection changes.
 * setChecked reads the item, so it needs a non-null bean, which means setWaresBean must have run
 * first with one.
 */
package com.lz.localgamenxswxl.activity.Vip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.bean.VipWaresBean;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;
import com.lz.localgamenxswxl.view.FitSizeView;

import java.net.URLDecoder;

public class CzVipWaresView extends FrameLayout {


    private ImageView iv_yhtj;
    private TextView tv_name;
    private FitSizeFrameLayout fl_container;
    private TextView tv_prive_fuhao;
    private TextView tv_price;
    private TextView tv_old_price;
    private TextView tv_day_price;
    private FitSizeView btn_buy_shadow;
    private FitSizeFrameLayout btn_buy_bg;
    private TextView btn_buy_text;

    /**
     * Stays null until setWaresBean runs; passing null hides the card, and the activity treats a
     * null item as "not loaded".
     */
    private VipWaresBean.ItemsBean waresBean;


    public CzVipWaresView(Context context) {
        this(context, null);
    }

    public CzVipWaresView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CzVipWaresView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = View.inflate(context, R.layout.view_czvip_wares, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);


        // Lets the inflated children draw outside this frame's bounds.
        setClipChildren(false);


        iv_yhtj = view.findViewById(R.id.iv_yhtj);
        tv_name = view.findViewById(R.id.tv_name);
        fl_container = view.findViewById(R.id.fl_container);
        tv_prive_fuhao = view.findViewById(R.id.tv_prive_fuhao);
        tv_price = view.findViewById(R.id.tv_price);
        tv_old_price = view.findViewById(R.id.tv_old_price);
        tv_day_price = view.findViewById(R.id.tv_day_price);
        btn_buy_shadow = view.findViewById(R.id.btn_buy_shadow);
        btn_buy_bg = view.findViewById(R.id.btn_buy_bg);
        btn_buy_text = view.findViewById(R.id.btn_buy_text);

        // The strike-through flag is added to the paint's flags, so anti-aliasing stays.
        tv_old_price.getPaint().setFlags(tv_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


    }


    public VipWaresBean.ItemsBean getWaresBean() {
        return waresBean;
    }

    /**
     * Stores the item, fills every text from it, and always ends unchecked, so a newly bound card
     * must be selected again by the caller.
     */
    public void setWaresBean(VipWaresBean.ItemsBean waresBean) {
        this.waresBean = waresBean;
        if (waresBean == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        String canbuy = waresBean.getCanbuy();
        if ("0".equals(canbuy)) {
            setChecked(false);
        }


        String tag = waresBean.getTag();
        // INVISIBLE rather than GONE keeps the badge's space, so cards with and without a tag keep
        // the same layout.
        if (!TextUtils.isEmpty(tag)) {
            iv_yhtj.setVisibility(VISIBLE);
        } else {
            iv_yhtj.setVisibility(INVISIBLE);
        }

        String waresname = waresBean.getWaresname();
        if (!TextUtils.isEmpty(waresname)) {
            tv_name.setText(URLDecoder.decode(waresname));
        } else {
            tv_name.setText("");
        }


        String nprice = waresBean.getNprice();
        if (!TextUtils.isEmpty(nprice)) {
            tv_price.setText(URLDecoder.decode(nprice));
        } else {
            tv_price.setText("");
        }

        String oprice = waresBean.getOprice();
        if (!TextUtils.isEmpty(oprice)) {
            // The old price gets a "¥" prefix and the strike-through set in the constructor. The
            // current price gets no symbol here, since tv_prive_fuhao shows it separately.
            tv_old_price.setText("¥" + URLDecoder.decode(oprice));
        } else {
            tv_old_price.setText("");
        }

        String day_price = waresBean.getDay_price();
        if (!TextUtils.isEmpty(day_price)) {
            // Wraps the decoded value, so day_price "0.5" shows as " (约0.5元/天)".
            tv_day_price.setText(" (约" + URLDecoder.decode(day_price) + "元/天)");
        } else {
            tv_day_price.setText("");
        }

        setChecked(false);
    }

    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    /**
     * Records the flag even for an item with canbuy "0", but such an item always gets the
     * unselected colours. Calling this before setWaresBean has stored an item throws
     * NullPointerException on getCanbuy.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        String canbuy = waresBean.getCanbuy();
        //不可购买的商品始终显示为未选中
        if (!"0".equals(canbuy) && checked) {
            fl_container.setBackgroundColor(Color.parseColor("#d7dbff"));
            tv_prive_fuhao.setTextColor(Color.parseColor("#f07407"));
            tv_price.setTextColor(Color.parseColor("#f07407"));
            tv_day_price.setTextColor(Color.parseColor("#f07407"));
            btn_buy_shadow.setBackgroundColor(Color.parseColor("#c46807"));
            btn_buy_bg.setBackgroundColor(Color.parseColor("#f07407"));
            btn_buy_text.setTextColor(Color.parseColor("#fff8c2"));
        } else {
            fl_container.setBackgroundColor(Color.parseColor("#d3f0ff"));
            tv_prive_fuhao.setTextColor(Color.parseColor("#3a3a3a"));
            tv_price.setTextColor(Color.parseColor("#3a3a3a"));
            tv_day_price.setTextColor(Color.parseColor("#2347ab"));
            btn_buy_shadow.setBackgroundColor(Color.parseColor("#262777"));
            btn_buy_bg.setBackgroundColor(Color.parseColor("#36378f"));
            btn_buy_text.setTextColor(Color.parseColor("#59ccff"));
        }
    }
}
