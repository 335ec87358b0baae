/*
 * Draws the links between cells as straight lines over the board. FslxGameView adds, removes and
 * clears LineBean entries, each change calls invalidate, and onDraw strokes every stored line in
 * order with one shared Paint whose color is set per line.
 */
package com.lz.localgamenxswxl.activity.Games.Fslx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lz.localgamenxswxl.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FslxLinesView extends FrameLayout {
    private Paint paint;
    private List<LineBean> listLines = new ArrayList<>();

    public FslxLinesView(Context context) {
        this(context, null);
    }

    public FslxLinesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FslxLinesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        // The width is given in scaled dp, so lines keep the same visual thickness on different
        // screens.
        paint.setStrokeWidth(ScreenUtils.getFitScreenSizeDp2Px(context,4));// 画笔的宽度
        paint.setAntiAlias(true);// 消除锯齿
        paint.setStyle(Paint.Style.STROKE);// 绘制空心圆或 空心矩形
        // A layout skips onDraw unless told otherwise, and this overlay has no background.
        setWillNotDraw(false);
    }


    /**
     * Both points must be set before adding, since onDraw reads them without a null check.
     */
    public void addLine(LineBean lineBean){
        listLines.add(lineBean);
        invalidate();
    }

    public void removeLine(LineBean lineBean){
        listLines.remove(lineBean);
        invalidate();
    }

    public void clearLines(){
        listLines.clear();
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if(listLines.size() <= 0){
            return;
        }

        for (LineBean line: listLines) {
            paint.setColor(line.getColor());
            canvas.drawLine(line.fromPoint.x, line.fromPoint.y, line.toPoint.x, line.toPoint.y, paint);
        }

    }


    /**
     * One line's end points, in this view's pixel coordinates, and its color; it has no equals of
     * its own, so removeLine matches by reference.
     */
    public static class LineBean {
        private Point fromPoint;
        private Point toPoint;
        private int color;

        public Point getFromPoint() {
            return fromPoint;
        }

        public void setFromPoint(Point fromPoint) {
            this.fromPoint = fromPoint;
        }

        public Point getToPoint() {
            return toPoint;
        }

        public void setToPoint(Point toPoint) {
            this.toPoint = toPoint;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
