/*
 * Forwards each scroll change to one listener after the normal handling, passing only the new
 * horizontal offset; the vertical and previous offsets are dropped.
 */
package com.lz.localgamenxswxl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * @Description 可监听滚动的 HorizontalScrollView：手动滚动和 smoothScrollTo 都会回调当前横向滚动距离
 */
public class MyHorizontalScrollViewWithListener extends HorizontalScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollX);
    }

    private OnScrollListener mOnScrollListener;

    public MyHorizontalScrollViewWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // Replaces any earlier listener; null stops the callbacks.
        mOnScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            // l is the new scrollX in pixels.
            mOnScrollListener.onScroll(l);
        }
    }
}
