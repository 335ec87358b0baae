// Stand-in for the EasyNavigationBar library, which is not served here.
package com.next.easynavigation.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Stand-in for com.next.easynavigation (EasyNavigationBar), which is not served here. Plain: the
 * app builds it only when it has menu configs, and it has none. The builder calls return this
 * and do nothing; only the selected position is kept.
 * @Description 底部导航栏（占位）
 */
public class EasyNavigationBar extends LinearLayout {

    private int mCurrentPosition = 0;

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasyNavigationBar titleItems(String[] titleItems) {
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIconItems) {
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIconItems) {
        return this;
    }

    public EasyNavigationBar scaleType(ImageView.ScaleType scaleType) {
        return this;
    }

    public EasyNavigationBar setTabContentRule(int tabContentRule) {
        return this;
    }

    public EasyNavigationBar tabTextSize(int tabTextSize) {
        return this;
    }

    public EasyNavigationBar iconSize(int iconSize) {
        return this;
    }

    public EasyNavigationBar setSelectIconSize(int selectIconSize) {
        return this;
    }

    public EasyNavigationBar setTabContentBottomMargin(int tabContentBottomMargin) {
        return this;
    }

    public EasyNavigationBar navigationHeight(int navigationHeight) {
        return this;
    }

    public EasyNavigationBar normalTextColor(int normalTextColor) {
        return this;
    }

    public EasyNavigationBar selectTextColor(int selectTextColor) {
        return this;
    }

    public EasyNavigationBar canScroll(boolean canScroll) {
        return this;
    }

    public EasyNavigationBar smoothScroll(boolean smoothScroll) {
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragmentList) {
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        return this;
    }

    public void build() {
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void selectTab(int position, boolean smoothScroll) {
        mCurrentPosition = position;
    }
}
