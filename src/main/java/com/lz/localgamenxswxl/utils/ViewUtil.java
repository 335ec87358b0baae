/*
 * Two static View helpers: one collects the direct children of a ViewGroup that are instances of a
 * class, the other detaches a view from its parent.
 */
package com.lz.localgamenxswxl.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description View 工具
 */
public class ViewUtil {

    /**
     * 取出 parent 的直接子控件中属于 type 的，放进新列表返回（遍历时可以放心移除子控件）
     */
    public static List<View> getAllChildren(ViewGroup parent, Class<?> type) {
        List<View> list = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // isInstance also matches subclasses, so View.class returns every child; deeper
            // descendants are never visited.
            if (type.isInstance(child)) {
                list.add(child);
            }
        }
        return list;
    }

    // 从父控件中移除（没有父控件时不做事）
    public static void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
