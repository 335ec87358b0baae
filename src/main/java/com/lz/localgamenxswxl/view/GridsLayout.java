/*
 * A vertical LinearLayout that rearranges its own children into a grid of horizontal rows. After
 * inflation, layoutChilds moves each original child into childs and removes the children from this
 * layout. It then adds one FitSizeLinearLayout per row, holding up to columnCnt cells separated by
 * spacer views, and fills the last row with empty cells. Children share each row's width equally
 * by weight. rowSpace becomes the top margin of every row after the first, and height_fill_mode
 * decides whether rows split the height.
 */
package com.lz.localgamenxswxl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.utils.ScreenUtils;
import com.lz.localgamenxswxl.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class GridsLayout extends FitSizeLinearLayout {

	/**
	 * Grid cells in their original order; filled on the first layoutChilds call and reused by
	 * later calls.
	 */
	private List<View> childs = new ArrayList<>(); // 子控件集合
	private int height_fill_mode; // 格子控件的高度填充模式 是 MATCH_PARENT 还是 WRAP_CONTENT
	private int columnCnt; // 列数量
	private float columnSpace; // 列间距
	private float rowSpace; // 行间距
	private int mWidth; // 当前 Layout 控件的总宽度


	public GridsLayout(Context context) {
		this(context, null);
	}

	public GridsLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GridsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setOrientation(LinearLayout.VERTICAL);
		setClipChildren(false);

		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GridsLayout);

		columnCnt = a.getInt(R.styleable.GridsLayout_column_cnt, 1);
		columnSpace = a.getDimension(R.styleable.GridsLayout_column_space, 0);
		rowSpace = a.getDimension(R.styleable.GridsLayout_row_space, 0);
		height_fill_mode = a.getInt(R.styleable.GridsLayout_height_fill_mode, LinearLayout.LayoutParams.WRAP_CONTENT);

		a.recycle();

		// Only the XML spacing is converted here; values passed to setColumnSpace and setRowSpace
		// are used as given.
		columnSpace = ScreenUtils.getFitScreenSizePx2Px(context, columnSpace);
		rowSpace = ScreenUtils.getFitScreenSizePx2Px(context, rowSpace);
	}

	/**
	 * Takes effect on the next layoutChilds call; nothing relays the grid out by itself.
	 */
	public void setColumnCnt(int columnCnt) {
		this.columnCnt = columnCnt;
	}

	public void setColumnSpace(float columnSpace) {
		this.columnSpace = columnSpace;
	}

	public void setRowSpace(float rowSpace) {
		this.rowSpace = rowSpace;
	}
	
	/**
	 * Returns the live list, so changes made through it show up in the next layoutChilds call.
	 */
	public List<View> getChilds(){
		return childs;
	}
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Runs once the XML children are attached, so they are the cells collected into childs.
		layoutChilds();
	}

	public void layoutChilds() {

		// 再次布局时子控件已是上次建的行，格子仍在 childs 里，不再装载
		int ccnt = childs.isEmpty() ? getChildCount() : 0;

		// 装载控件
		for (int i = 0; i < ccnt; i++) {
			View child = getChildAt(i);
			childs.add(child);
		}
		ccnt = childs.size();

		// 解绑原始子控件
		removeAllViews();

		// 新建 rows
		List<FitSizeLinearLayout> rows = new ArrayList<>();

		// 根据列数来布局
		int mod = ccnt % columnCnt;
		// The row count rounds up, and columnCnt must be positive since it is the divisor.
		// Example: 7 children in 3 columns give 7/3 = 2 plus 1 for the remainder, so 3 rows, the
		// last holding one child and two empty cells.
		int rcnt = ccnt / columnCnt;
		rcnt = mod > 0 ? rcnt + 1 : rcnt;

		for (int i = 0; i < rcnt; i++) {

			// 横向添加一排
			FitSizeLinearLayout row = new FitSizeLinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setClipChildren(false);

			LayoutParams row_layoutparams = null;

			// In MATCH_PARENT mode rows get height 0 and weight 1, so they split the layout height
			// equally; otherwise each row wraps its content.
			if (height_fill_mode == LayoutParams.MATCH_PARENT) {
				row_layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, 0); // 控件高度
				row_layoutparams.weight = 1;
			} else {
				row_layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); // 控件高度
			}

			if (i > 0) {
				row_layoutparams.topMargin = (int) rowSpace;
			}

			addView(row, row_layoutparams); // 添加行
			rows.add(row);

			for (int j = 0; j < columnCnt; j++) {

				if (j > 0) {
					// columnSpace
					FitSizeView space_view = new FitSizeView(getContext());
					// Spacer of width columnSpace and height 1 placed before every cell but the
					// first, so n columns use n-1 spacers.
					row.addView(space_view, (int) columnSpace, 1);
				}

				int index = i * columnCnt + j; // 循环索引

				if (index < ccnt) {
					View child = childs.get(index); // 获取子控件

					// On a later call the child still sits in an old row that removeAllViews only
					// detached, so it must leave that parent before it is added again; the cast
					// requires each cell to be a ViewGroup.
					ViewUtil.removeFromParent((ViewGroup) child); // 移除父控件

					// The cast holds because cells came from this LinearLayout or from one of its
					// rows.
					LayoutParams childlayoutparams = (LayoutParams) child.getLayoutParams();

					// 宽度使用 weight 平均
					childlayoutparams.width = 0;
					childlayoutparams.weight = 1;

					if (height_fill_mode == LayoutParams.MATCH_PARENT) {
						childlayoutparams.height = LayoutParams.MATCH_PARENT;
					}

					row.addView(child, childlayoutparams); // 添加到横向的 row 上
				} else {
					
					// 不足
					FitSizeView fitsizeview = new FitSizeView(getContext()); 
					// Empty cells get the same weight as real ones, so cells in a short last row
					// keep the width of cells in full rows.
					LayoutParams layoutparams = new LayoutParams(0, 1);
					layoutparams.weight = 1;
					if (height_fill_mode == LayoutParams.MATCH_PARENT) {
						layoutparams.height = LayoutParams.MATCH_PARENT;
					}
					row.addView(fitsizeview, layoutparams); // 添加到横向的 row 上
				}
			}
		}
		
	}



}
