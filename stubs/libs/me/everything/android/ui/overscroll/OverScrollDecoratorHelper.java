// Stand-in for the over-scroll library: the served one takes AndroidX's RecyclerView, this app the support library's.
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for me.everything:overscroll-decor-android, whose served build takes AndroidX's
 * RecyclerView while this app uses the support library's. Plain: no bounce effect is added.
 * @Description 回弹效果（占位）
 */
public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_HORIZONTAL = 1;

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
    }
}
