/*
 * Adds setStrokeWidth as a public entry to the inherited setTextStrokeWidth, with no other
 * behavior of its own.
 */
package com.lz.localgamenxswxl.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * @Description 中粗字体 TextView：用文字描边宽度控制粗细
 */
public class TextMidBlodTextView extends FitSizeTextView {

    public TextMidBlodTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 文字描边宽度，越大越粗
    public void setStrokeWidth(float strokeWidth) {
        setTextStrokeWidth(strokeWidth);
    }
}
