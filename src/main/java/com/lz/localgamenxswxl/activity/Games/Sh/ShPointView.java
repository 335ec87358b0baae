/*
 * Draws a point as a FrameLayout with a rounded, colored background and keeps its own frame
 * rectangle, set by setRect. getFrameCenter derives the center from that rectangle. The result
 * reflects only the last setRect values, not where the view is actually laid out. pid is an
 * identifier stored for the caller.
 */
package com.lz.localgamenxswxl.activity.Games.Sh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lz.localgamenxswxl.utils.ScreenUtils;

public class ShPointView extends FrameLayout {

    private int x;
    private int y;

    private int width;
    private int height;

    private int pid;
    private String hardType;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setHardType(String hardType) {
        this.hardType = hardType;
        GradientDrawable drawable = new GradientDrawable();
        // The corner radius uses the same 9-dp fitted size as ShLineView's line thickness;
        // hardType must be non-null because equals is called on it.
        drawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(getContext(),9));
        if(hardType.equals("fengwo")){
            drawable.setColor(Color.parseColor("#71a4f1"));
        }else{
            drawable.setColor(Color.parseColor("#febc86"));
        }
        setBackground(drawable);
    }

    public void setRect(int x,int y,int width,int height){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Point getFrameCenter() {
        Point point = new Point();
        // Halves as a double, then truncates: x 100 and width 27 give 113.5, stored as 113.
        point.x = (int) (x+width/2.0);
        point.y = (int) (y+height/2.0);
        return point;
    }

    public ShPointView(Context context) {
        this(context,null);
    }

    public ShPointView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ShPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
