/*
 * Builds one home-screen entry tile from XML attributes and opens a mode introduction screen when
 * tapped. The constructors all chain to the three-argument one, which inflates the tile layout and
 * reads the name, icon and mode type attributes. It shows the name and icon at once. It keeps only
 * the mode type, which the click listener later sends to the introduction activity as the "mtype"
 * extra.
 */
package com.lz.localgamenxswxl.activity.Index;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Games.Intro.ModeIntroActivity;

/**
 * 首页模式入口，点击打开对应模式的介绍页
 */
public class IndexFlView  extends FrameLayout {

    /**
     * Mode type from the XML attribute. It is null when the attribute is not set in the layout.
     */
    private String mtype;

    public IndexFlView(final Context context) {
        this(context, null);
    }

    public IndexFlView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexFlView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.index_fl_view, null);
        addView(view,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.IndexFlView);
        mtype = ta.getString(R.styleable.IndexFlView_ifv_mtype);
        String name = ta.getString(R.styleable.IndexFlView_ifv_name);
        // A missing icon attribute falls back to resource id 0.
        int icon = ta.getResourceId(R.styleable.IndexFlView_ifv_icon, 0);
        // The TypedArray is recycled only after all three values are read, because it must not be
        // used after recycling.
        ta.recycle();


        ImageView iv_icon = (ImageView)findViewById(R.id.iv_icon);
        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(name);
        iv_icon.setImageResource(icon);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ModeIntroActivity.class);
                // The current value of mtype is read when the click happens, so a tile without the
                // attribute sends a null extra.
                intent.putExtra("mtype",mtype);
                getContext().startActivity(intent);
            }
        });

    }






}
