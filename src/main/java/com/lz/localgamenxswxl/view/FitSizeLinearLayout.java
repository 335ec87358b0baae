/*
 * Builds a LinearLayout whose background, padding, layout size and margins all go through
 * ScreenUtils fitting. The constructor turns styled attributes into a GradientDrawable with a
 * solid or two-color gradient fill, an optional plain or dashed stroke and per-corner radii, and
 * sets it as the background. The runtime setters reuse that drawable, or create one lazily, so
 * their edits add up on one shared background. setLayoutParams fits sizes and margins, records the
 * values before and after in fit_sizes, and hands them back to ScreenUtils.restoreUnfitted when
 * the same params object is passed again. onDraw clips to the corner shape when clipChildren is
 * on.
 */
package com.lz.localgamenxswxl.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FitSizeLinearLayout extends LinearLayout {

    /**
     * Shared background; null until the constructor builds it or the first stroke, color or corner
     * setter creates it.
     */
    private GradientDrawable drawable;

    /**
     * Base radius from XML; each corner field below defaults to it when its own attribute is
     * missing.
     */
    private float corner_radius;

    private float corner_radius_left_top;

    private float corner_radius_right_top;

    private float corner_radius_left_bottom;

    private float corner_radius_right_bottom;

    /**
     * Fraction of screen width to force on phones; it only takes effect when it is in (0, 1], so
     * the default 0 leaves the width alone.
     */
    private float phone_width_rate;

    /**
     * Same as phone_width_rate, but used when ScreenUtils.isPad is true.
     */
    private float pad_width_rate;
    private int[][] fit_sizes; // 上次 setLayoutParams 适配前、后的宽高与边距

    public FitSizeLinearLayout(Context context) {
        this(context, null);
    }

    public FitSizeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ResourceAsColor")
    public FitSizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FitSizeLinearLayout);
        int stroke_color = typedArray.getColor(R.styleable.FitSizeLinearLayout_ll_stroke_color, getResources().getColor(android.R.color.transparent));
        float stroke_width = typedArray.getDimension(R.styleable.FitSizeLinearLayout_ll_stroke_width, 0);
        corner_radius = typedArray.getDimension(R.styleable.FitSizeLinearLayout_ll_corner_radius, 0);
        corner_radius_left_top = typedArray.getDimension(R.styleable.FitSizeLinearLayout_ll_corner_radius_left_top, corner_radius);
        corner_radius_right_top = typedArray.getDimension(R.styleable.FitSizeLinearLayout_ll_corner_radius_right_top, corner_radius);
        corner_radius_left_bottom = typedArray.getDimension(R.styleable.FitSizeLinearLayout_ll_corner_radius_left_bottom, corner_radius);
        corner_radius_right_bottom = typedArray.getDimension(R.styleable.FitSizeLinearLayout_ll_corner_radius_right_bottom, corner_radius);
        int background_color = typedArray.getColor(R.styleable.FitSizeLinearLayout_ll_background_color, getResources().getColor(android.R.color.transparent));
        int background_start_color = typedArray.getColor(R.styleable.FitSizeLinearLayout_ll_background_start_color, getResources().getColor(android.R.color.transparent));
        int background_end_color = typedArray.getColor(R.styleable.FitSizeLinearLayout_ll_background_end_color, getResources().getColor(android.R.color.transparent));
        int background_color_orientation = typedArray.getInteger(R.styleable.FitSizeLinearLayout_ll_background_color_orientation, -1);
        phone_width_rate = typedArray.getFloat(R.styleable.FitSizeLinearLayout_ll_phone_width_rate, 0);
        pad_width_rate = typedArray.getFloat(R.styleable.FitSizeLinearLayout_ll_pad_width_rate, 0);
        float stroke_dash_width = typedArray.getDimension(R.styleable.FitSizeLinearLayout_ll_stroke_dashwidth, 0);
        float stroke_dash_gap = typedArray.getDimension(R.styleable.FitSizeLinearLayout_ll_stroke_dashgrap, 0);
        typedArray.recycle();
        // A background is built only if a stroke or any radius is set, or an orientation other
        // than -1 is given. Otherwise any background from the XML is left untouched.
        if ((stroke_width + corner_radius + corner_radius_left_top + corner_radius_right_top + corner_radius_left_bottom + corner_radius_right_bottom) > 0 || background_color_orientation != -1) {
            // Orientation 0 gives left-to-right and 1 gives top-to-bottom; any other value above 0
            // gives bottom-to-top. A value below -1 falls to the solid-color branch.
            if (background_color_orientation > -1) {
                if (background_color_orientation == 0) {
                    drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{background_start_color, background_end_color});
                } else if (background_color_orientation == 1) {
                    drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{background_start_color, background_end_color});
                } else {
                    drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{background_start_color, background_end_color});
                }
            } else {
                drawable = new GradientDrawable();
                drawable.setColor(background_color);
            }
            if (stroke_width > 0) {
                // The stroke is dashed if either the dash width or the gap is set; a gap with zero
                // dash width still takes this path.
                if (stroke_dash_width > 0 || stroke_dash_gap > 0) {
                    drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, stroke_width), stroke_color, ScreenUtils.getFitScreenSizePx2Px(context, stroke_dash_width), ScreenUtils.getFitScreenSizePx2Px(context, stroke_dash_gap));
                } else {
                    drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, stroke_width), stroke_color);
                }
            }
            // The corner fields are overwritten with fitted values here, so onDraw later clips
            // with the same fitted radii the drawable uses.
            corner_radius_left_top = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_top);
            corner_radius_right_top = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_top);
            corner_radius_left_bottom = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_bottom);
            corner_radius_right_bottom = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_bottom);
            // GradientDrawable takes x/y radius pairs in the order top-left, top-right,
            // bottom-right, bottom-left, which is why each value appears twice.
            drawable.setCornerRadii(new float[]{corner_radius_left_top, corner_radius_left_top,
                    corner_radius_right_top, corner_radius_right_top,
                    corner_radius_right_bottom, corner_radius_right_bottom,
                    corner_radius_left_bottom, corner_radius_left_bottom});
            FitSizeLinearLayout.this.setBackground(drawable);
        }
        // Reapplies the padding already set from XML so that it goes through the fitting override
        // below.
        FitSizeLinearLayout.this.setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight(),getPaddingBottom());
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Every call, from code or from the constructor, fits all four sides; callers pass
        // unfitted values.
        super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(), left),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), top),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), right),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), bottom));
    }

    /**
     * Runs on every setLayoutParams call. Sizes and margins in the given params are scaled, except
     * those left unchanged since the last call on the same params object.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Earlier records are used only when the same params object that is already attached comes
        // back. A new object gets null, so all of its values count as fresh.
        int[] unfitted = ScreenUtils.restoreUnfitted(params, params == getLayoutParams() ? fit_sizes : null);
        // Weighted children in a LinearLayout keep their size untouched
        boolean set_rate_width = false;
        if (params instanceof LinearLayout.LayoutParams) {
            // For LinearLayout params, only weight 0 gets size fitting. Margins are still fitted
            // below either way.
            set_rate_width=(((LinearLayout.LayoutParams) params).weight==0);
        }else {
            // Params of any other layout type always get size fitting.
            set_rate_width=true;
        }
        if (set_rate_width) {
            // MATCH_PARENT and WRAP_CONTENT are negative flags, not sizes, so they are kept as
            // they are.
            if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.width);
            }
            if (params.height != ViewGroup.LayoutParams.MATCH_PARENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.height);
            }
            int width = ScreenUtils.getScreenWidth(getContext());
            if (ScreenUtils.isPad(getContext())) {
                // A valid rate replaces the fitted width. For example, a screen width of 1080 with
                // rate 0.8 gives 864, even for MATCH_PARENT.
                if (pad_width_rate > 0 && pad_width_rate <= 1) {
                    params.width = (int) (width * pad_width_rate);
                }
            } else {
                if (phone_width_rate > 0 && phone_width_rate <= 1) {
                    params.width = (int) (width * phone_width_rate);
                }
            }
        }
        // Margins are fitted only for these three MarginLayoutParams types, with LinearLayout
        // checked first. Other params types reach the parent with their margins unchanged.
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linear_params = (LinearLayout.LayoutParams) params;
            linear_params.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linear_params.leftMargin);
            linear_params.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linear_params.topMargin);
            linear_params.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linear_params.rightMargin);
            linear_params.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linear_params.bottomMargin);
            super.setLayoutParams(linear_params);
        } else if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params;
            lp.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.leftMargin);
            lp.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.topMargin);
            lp.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.rightMargin);
            lp.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.bottomMargin);
            super.setLayoutParams(lp);
        } else if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
            lp.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.leftMargin);
            lp.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.topMargin);
            lp.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.rightMargin);
            lp.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), lp.bottomMargin);
            super.setLayoutParams(lp);
        } else {
            super.setLayoutParams(params);
        }
        // Stores the pre-fit values and the values now in params, which were changed in place, for
        // the next call on the same object.
        fit_sizes = new int[][]{unfitted, ScreenUtils.layoutSizes(params)};
    }

    /**
     * Runtime stroke widths count as dp and go through getFitScreenSizeDp2Px, while the XML values
     * in the constructor go through getFitScreenSizePx2Px.
     */
    public void setStroke(int strokewidth, int strokecolor) {
        this.setStroke(strokewidth, strokecolor, true);
    }

    /**
     * With isfitscreen false the width is used as raw pixels. Corners and fill already on the
     * drawable are kept.
     */
    public void setStroke(int strokewidth, int strokecolor, boolean isfitscreen) {
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        if (isfitscreen) {
            drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), strokewidth), strokecolor);
        } else {
            drawable.setStroke(strokewidth, strokecolor);
        }
        FitSizeLinearLayout.this.setBackground(drawable);
    }


    public void setDashStroke(int strokewidth, int strokecolor, int dashwidth, int dashgap) {
        this.setDashStroke(strokewidth, strokecolor, dashwidth, dashgap, true);
    }

    /**
     * Replaces any earlier stroke with a dashed one. Width, dash and gap are fitted together
     * unless isfitscreen is false.
     */
    public void setDashStroke(int strokewidth, int strokecolor, int dashwidth, int dashgap, boolean isfitscreen) {
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        if (isfitscreen) {
            drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), strokewidth), strokecolor, ScreenUtils.getFitScreenSizeDp2Px(getContext(), dashwidth), ScreenUtils.getFitScreenSizeDp2Px(getContext(), dashgap));
        } else {
            drawable.setStroke(strokewidth, strokecolor, dashwidth, dashgap);
        }
        FitSizeLinearLayout.this.setBackground(drawable);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Reusing the existing drawable keeps its stroke and corners. GradientDrawable.setColor
        // replaces any gradient colors with this solid color.
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        drawable.setColor(color);
        FitSizeLinearLayout.this.setBackground(drawable);
    }

    public void setCornerRadius(float corner) {
        this.setCornerRadius(corner, true);
    }

    /**
     * Sets all four corners to one radius on the drawable. The corner fields used for clipping in
     * onDraw are not changed.
     */
    public void setCornerRadius(float corner, boolean isfitscreen) {
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        float cor = isfitscreen ? ScreenUtils.getFitScreenSizeDp2Px(getContext(), corner) : corner;
        drawable.setCornerRadii(new float[]{cor, cor, cor, cor, cor, cor, cor, cor});
        FitSizeLinearLayout.this.setBackground(drawable);
    }

    public void setFourCornerRadius(int left_top, int right_top,
                                    int right_bottom, int left_bottom) {
        this.setFourCornerRadius(left_top, right_top, right_bottom, left_bottom, true);
    }

    public void setFourCornerRadius(int left_top, int right_top,
                                    int right_bottom, int left_bottom, boolean isfitscreen) {
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        // Each corner is fitted on its own. The parameters follow the clockwise order top-left,
        // top-right, bottom-right, bottom-left that setCornerRadii expects.
        float lt = isfitscreen ? ScreenUtils.getFitScreenSizeDp2Px(getContext(), left_top) : left_top;
        float rt = isfitscreen ? ScreenUtils.getFitScreenSizeDp2Px(getContext(), right_top) : right_top;
        float rb = isfitscreen ? ScreenUtils.getFitScreenSizeDp2Px(getContext(), right_bottom) : right_bottom;
        float lb = isfitscreen ? ScreenUtils.getFitScreenSizeDp2Px(getContext(), left_bottom) : left_bottom;
        drawable.setCornerRadii(new float[]{lt, lt, rt, rt, rb, rb, lb, lb});
        FitSizeLinearLayout.this.setBackground(drawable);
    }

    /**
     * Gives the center in parent coordinates. The cast truncates, so left 100 with width 51 gives
     * 100 + 25.5 = 125.5, and x becomes 125.
     */
    public Point getFrameCenter() {
        Point center = new Point();
        center.x = (int) (getLeft() + getWidth() / 2.0);
        center.y = (int) (getTop() + getHeight() / 2.0);
        return center;
    }

    /**
     * Gives the view bounds in the parent's coordinate space, built from position plus measured
     * size.
     */
    public Rect getFrameRect() {
        return new Rect(getLeft(), getTop(), getLeft() + getWidth(), getTop() + getHeight());
    }

    public void removeFromParent() {
        // Does nothing when the view is not attached to a parent.
        if (getParent() == null) return;
        ViewGroup viewGroup = (ViewGroup) (getParent());
        if (viewGroup != null) viewGroup.removeView(this);
    }

    /**
     * Returns a new raw list of the direct children in index order; grandchildren are not
     * included.
     */
    public List getAllChildren() {
        List list = new ArrayList();
        for (int i = 0; i < getChildCount(); i++) {
            list.add(getChildAt(i));
        }
        return list;
    }

    public List<View> getAllChildren(Class<?> t) {
        List<View> list = new ArrayList();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Matches the exact runtime class only, so filtering on TextView leaves out a Button
            // even though Button extends TextView.
            if (view.getClass().equals(t)) {
                list.add(view);
            }
        }
        return list;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clipping is done only when clipChildren is on and at least one radius is above zero. The
        // path uses the fitted corner fields set in the constructor.
        if (getClipChildren() && (corner_radius + corner_radius_left_top + corner_radius_right_top + corner_radius_left_bottom + corner_radius_right_bottom) > 0) {
            Path path = new Path();
            path.reset();
            // The rectangle is in local coordinates and covers the full view size, so the path
            // follows the background's edge.
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, new float[]{corner_radius_left_top, corner_radius_left_top,
                    corner_radius_right_top, corner_radius_right_top,
                    corner_radius_right_bottom, corner_radius_right_bottom,
                    corner_radius_left_bottom, corner_radius_left_bottom}, Path.Direction.CW);
            canvas.clipPath(path);
        }
    }

}
