/*
 * Claims every touch on the view and reports it to one IOnTouch. The down point is kept in
 * mStartPoint and handed to each move and up callback, with coordinates relative to the view and
 * truncated to int.
 */
package com.lz.localgamenxswxl.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * @Description 触摸区域：回调按下、移动、抬起的位置（没有移动的点按也会回调 onTouchEnd）
 */
public class TouchView extends View {

    public interface IOnTouch {
        void onTouchBegin(Point startPoint);

        void onTouchMoved(Point currentPoint, Point startPoint);

        void onTouchEnd(Point startPoint, Point endPoint);
    }

    private IOnTouch mOnTouch;
    private Point mStartPoint;

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmOnTouch(IOnTouch onTouch) {
        // Replaces any earlier handler; with null, touches are still consumed but nobody is told.
        mOnTouch = onTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point point = new Point((int) event.getX(), (int) event.getY());
        // Actions other than down, move and up, such as cancel, match no case and call nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartPoint = point;
                if (mOnTouch != null) {
                    mOnTouch.onTouchBegin(mStartPoint);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mOnTouch != null) {
                    mOnTouch.onTouchMoved(point, mStartPoint);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mOnTouch != null) {
                    mOnTouch.onTouchEnd(mStartPoint, point);
                }
                break;
        }
        // Returning true for the down event is what makes the moves and the up that follow come to
        // this view.
        return true;
    }
}
