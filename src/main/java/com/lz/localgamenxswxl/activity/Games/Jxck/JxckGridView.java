/*
 * Builds one cell of a grid game from the view_grid_jxck layout and changes its look by status.
 * Callers place each cell with setRowIndex and setColIndex, store its neighbours with
 * setListNearByGrids, pick its picture with setImgId, then drive its appearance with
 * setGridStatus. Only setImgId and setGridStatus change what is drawn; the other setters just
 * store values for callers to read back.
 */
package com.lz.localgamenxswxl.activity.Games.Jxck;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Games.Com.GameInterface;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;

import java.util.List;

/**
 * @desc 九宫格游戏里面使用的gridView
 */

public class JxckGridView extends FitSizeFrameLayout {

    /**
     * Both child views are looked up in initUI during construction, so setImgId and setGridStatus
     * can only be used once the constructor has finished.
     */
    private FitSizeFrameLayout fl_box;
    private ImageView iv_icon;

    private int imgId;

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;

        // The id is stored and shown at once; getImgId returns the stored id and does not read
        // anything back from the ImageView.
        iv_icon.setImageResource(imgId);
    }

    public JxckGridView(Context context) {
        this(context, null);
    }

    public JxckGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JxckGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //允许子view溢出到父容器之外
        setClipChildren(false);

        // The layout is inflated without a parent and then added by hand so that it fills this
        // cell; initUI has to come after addView because findViewById only searches children that
        // have already been added.
        View headView = inflate(context, R.layout.view_grid_jxck, null);
        addView(headView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initUI();
    }

    private void initUI() {
        fl_box = (FitSizeFrameLayout) findViewById(R.id.fl_box);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
    }

    /**
     * 行索引
     */
    private int rowIndex;
    /**
     * 列索引
     */
    private int colIndex;

    /**
     * 设置行索引
     */
    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    /**
     * 设置列索引
     */
    public void setColIndex(int colIndex) {
        this.colIndex = colIndex;
    }

    public int getColIndex() {
        return colIndex;
    }

    /**
     * 相邻格子的列表
     */
    private List<JxckGridView> listNearByGrids;

    public List<JxckGridView> getListNearByGrids() {
        return listNearByGrids;
    }

    public void setListNearByGrids(List<JxckGridView> listNearByGrids) {
        this.listNearByGrids = listNearByGrids;
    }

    private GameInterface.GridStatus gridStatus;

    public GameInterface.GridStatus getGridStatus() {
        return gridStatus;
    }

    /**
     * Each status sets a background colour and a stroke of width 2 on fl_box. Only Standby and the
     * final catch-all branch touch the icon alpha: Standby dims it to 0.3, and the catch-all
     * restores it to 1. The catch-all also handles null, since null matches none of the
     * comparisons. Selected, Right and Wrong therefore keep whatever alpha the previous status
     * left behind.
     */
    public void setGridStatus(GameInterface.GridStatus gridStatus) {
        this.gridStatus = gridStatus;

        if (gridStatus == GameInterface.GridStatus.Standby) {
            fl_box.setBackgroundColor(Color.parseColor("#3c64db"));
            fl_box.setStroke(2, 0);

            iv_icon.setAlpha(0.3f);
        } else if (gridStatus == GameInterface.GridStatus.Selected) {
            fl_box.setBackgroundColor(Color.parseColor("#2a49a5"));
            fl_box.setStroke(2, Color.parseColor("#f2d68f"));
        } else if (gridStatus == GameInterface.GridStatus.Right) {
            fl_box.setBackgroundColor(Color.parseColor("#b6ffc7"));
            fl_box.setStroke(2, 0);
        } else if (gridStatus == GameInterface.GridStatus.Wrong) {
            fl_box.setBackgroundColor(Color.parseColor("#3250bb"));
            fl_box.setStroke(2, Color.parseColor("#ff6854"));
        } else {
            fl_box.setBackgroundColor(Color.parseColor("#3250bb"));
            fl_box.setStroke(2, 0);

            iv_icon.setAlpha(1f);
        }

    }

    public interface IJxckGridViewDelegate {
        void over_time(JxckGridView jxckGridView);
    }

}
