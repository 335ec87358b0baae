/*
 * A FitSizeTextView that shows an integer and holds the list of ShLineView objects the caller
 * links to it. setNumber keeps the stored number and the displayed text in step. The list is only
 * stored and handed back.
 */
package com.lz.localgamenxswxl.activity.Games.Sh;

import android.content.Context;
import android.util.AttributeSet;

import com.lz.localgamenxswxl.view.FitSizeTextView;

import java.util.List;

public class ShNumView extends FitSizeTextView {

    private int number;
    private List<ShLineView> arrLineV;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
        setText(""+number);
    }

    public List<ShLineView> getArrLineV() {
        return arrLineV;
    }

    public void setArrLineV(List<ShLineView> arrLineV) {
        this.arrLineV = arrLineV;
    }

    public ShNumView(Context context) {
        super(context);
    }

    public ShNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShNumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
