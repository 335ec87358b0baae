/*
 * Draws one selectable line segment as a FrameLayout with two children: lineBg, a strip pointWidth
 * thick that shows the status color, and clickV, a thicker strip with no background whose clicks
 * are forwarded to lineBg. A click on lineBg toggles the status and then reports it through
 * IOnStatusChanged. setDirection lays both children out along one axis, and setStatus picks colors
 * by hardType. The two end points, lid and an answer flag are only stored for the caller.
 */
package com.lz.localgamenxswxl.activity.Games.Sh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lz.localgamenxswxl.interfac.CustClickListener;
import com.lz.localgamenxswxl.utils.ScreenUtils;

public class ShLineView extends FrameLayout {

    private LineDirection direction;

    public void setmOnStatusChanged(IOnStatusChanged mOnStatusChanged) {
        this.mOnStatusChanged = mOnStatusChanged;
    }

    private IOnStatusChanged mOnStatusChanged;
    private ShPointView pointV1;
    private ShPointView pointV2;
    private LineStatus status;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean isCkAnswer;
    private int lid;
    private View clickV;
    private View lineBg;
    /**
     * Must be non-null, since setStatus and setDirection call equals on it and the constructor
     * already calls setStatus.
     */
    private String hardType;

    public interface IOnStatusChanged{
        public void onChanged(LineStatus status);
    }

    public ShLineView(Context context,String hardType) {
        this(context, null,hardType);
    }

    public ShLineView(Context context, AttributeSet attrs,String hardType) {
        this(context, attrs, 0,hardType);
    }

    public ShLineView(Context context, AttributeSet attrs, int defStyleAttr,String hardType) {
        super(context, attrs, defStyleAttr);
        this.hardType = hardType;
        {
           lineBg = new View(context);
            addView(lineBg);
        }
        {
            // wider touch area laid over the line, forwards clicks to lineBg
            clickV = new View(context);
            addView(clickV);
        }
        // Gives lineBg its first color and the view Z 0; setStatus itself never calls
        // mOnStatusChanged, only the click path below does.
        setStatus(LineStatus.UnSelect);
        lineBg.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Any status other than Selected, Tips included, becomes Selected, so clicking a
                // hinted line turns it on rather than clearing it.
                if(status==LineStatus.Selected){
                    setStatus(LineStatus.UnSelect);
                }else{
                    setStatus(LineStatus.Selected);
                }
                if(mOnStatusChanged!=null){mOnStatusChanged.onChanged(status);}
            }
        });
        clickV.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // performClick runs lineBg's listener, so both children share one toggle and
                // notify path.
                lineBg.performClick();
            }
        });
    }

    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public ShPointView getPointV1() {
        return pointV1;
    }

    public void setPointV1(ShPointView pointV1) {
        this.pointV1 = pointV1;
    }

    public ShPointView getPointV2() {
        return pointV2;
    }

    public void setPointV2(ShPointView pointV2) {
        this.pointV2 = pointV2;
    }

    public boolean isCkAnswer() {
        return isCkAnswer;
    }

    public void setCkAnswer(boolean ckAnswer) {
        isCkAnswer = ckAnswer;
    }

    public LineStatus getStatus() {
        return status;
    }



    /**
     * This initializer runs after the FrameLayout constructor, so getContext is available. The
     * value sets the line thickness and also the touch strip's thickness and margins.
     */
    int pointWidth = ScreenUtils.getFitScreenSizeDp2Px(getContext(),9);
    public void setDirection(LineDirection direction) {
        this.direction = direction;
        {
            // The cast holds because the constructor attached lineBg to this FrameLayout with
            // addView.
            FrameLayout.LayoutParams lineBgLp = (FrameLayout.LayoutParams) lineBg.getLayoutParams();
            if(direction==LineDirection.horizontal){
                // -1 is MATCH_PARENT, so the line spans this view's full length and is pointWidth
                // thick, centered across it.
                lineBgLp.width = -1;
                lineBgLp.height =pointWidth;
            }else{
                lineBgLp.width =pointWidth;
                lineBgLp.height = -1;
            }
            lineBgLp.gravity = Gravity.CENTER;
            lineBg.setLayoutParams(lineBgLp);
        }
        {
            // The margins keep the touch strip off both ends. For example, pointWidth 27 gives
            // padding (int) 40.5 = 40, or 27 for "fengwo", and a strip 81 thick.
            int padding = (int) (1.5*pointWidth);
            if(hardType.equals("fengwo")){
                padding = pointWidth;
            }
            FrameLayout.LayoutParams clickVlp = (LayoutParams) clickV.getLayoutParams();
            if(direction==LineDirection.horizontal){
                clickVlp.width = -1;
                clickVlp.leftMargin = padding;
                clickVlp.rightMargin = padding;
                clickVlp.height =pointWidth*3;
            }else{
                clickVlp.height = -1;
                clickVlp.topMargin = padding;
                clickVlp.bottomMargin = padding;
                clickVlp.width = pointWidth*3;
            }
            clickVlp.gravity = Gravity.CENTER;
            clickV.setLayoutParams(clickVlp);
        }
    }

    public void setStatus(LineStatus status) {
        this.status = status;
        if(hardType.equals("fengwo")){
            if(status==LineStatus.Selected){
                lineBg.setBackgroundColor(Color.parseColor("#c78045"));
                // Z 1 draws a Selected or Tips line above siblings left at Z 0 where they overlap.
                setZ(1);
            }else if(status==LineStatus.Tips){
                // Same color as Selected with an alpha component prefixed, so the Tips state draws
                // translucent.
                lineBg.setBackgroundColor(Color.parseColor("#80c78045"));
                setZ(1);
            }else{
                lineBg.setBackgroundColor(Color.parseColor("#31499a"));
                setZ(0);
            }
        }else{
            // Other hardType values use a second palette with the same three-state pattern.
            if(status==LineStatus.Selected){
                lineBg.setBackgroundColor(Color.parseColor("#339c69"));
                setZ(1);
            }else if(status==LineStatus.Tips){
                lineBg.setBackgroundColor(Color.parseColor("#80339c69"));
                setZ(1);
            }else{
                lineBg.setBackgroundColor(Color.parseColor("#243486"));
                setZ(0);
            }
        }
    }

    public enum LineStatus{
        UnSelect,Selected,Tips
    }
    public enum LineDirection{
        horizontal,vertical
    }

    public View getLineBg() {
        return lineBg;
    }

    public View getClickV() {
        return clickV;
    }
}
