/*
 * A FrameLayout that fits its own sizes to the screen. XML padding, fixed width and height, and
 * margins all pass through ScreenUtils fitting, and a width-rate attribute can instead set the
 * width to a share of the screen width, with one rate for pads and one for phones. Styled
 * attributes build an optional GradientDrawable background with a solid or two-color gradient
 * fill, a solid or dashed stroke, and per-corner radii; the stroke, color and corner setters
 * create that drawable on first use and apply it again. The four corner fields are shared by the
 * drawable and onDraw, which clips the canvas to the same rounded rectangle so children are cut at
 * the corners. fit_sizes records each setLayoutParams result so a later call with the same params
 * object can restore the unfitted values first.
 */
package com.lz.localgamenxswxl.view;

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

public class FitSizeFrameLayout extends FrameLayout {

    /**
     * Background shared by the constructor and all style setters; it stays null until one of them
     * needs it, so each setter creates it lazily and then sets it as the background again.
     */
    private GradientDrawable drawable;
    /**
     * Raw attribute value that is never fitted; it is the default for each corner and, in onDraw,
     * only part of the test for whether any rounding is set.
     */
    private float corner_radius;
    /**
     * Per-corner radii, in fitted pixels once the constructor or a corner setter has run; onDraw
     * reads them for the clip path.
     */
    private float corner_radius_left_top;
    private float corner_radius_right_top;
    private float corner_radius_right_bottom;
    private float corner_radius_left_bottom;
    /**
     * Share of the screen width used as this view's width on phones; only a value in (0, 1] takes
     * effect, so the default 0 leaves the width as laid out.
     */
    private float phone_width_rate;
    private float pad_width_rate;
    private int[][] fit_sizes; // 上次 setLayoutParams 适配前、后的宽高与边距

    public FitSizeFrameLayout(Context context) {
        this(context, null);
    }

    public FitSizeFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads every styled attribute before recycle(), because the TypedArray must not be used after
     * that. It then builds the background only when something needs it, and fits the XML padding.
     */
    public FitSizeFrameLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FitSizeFrameLayout);
        //边框的颜色
        int strokeColor = typedArray.getColor(R.styleable.FitSizeFrameLayout_fl_stroke_color, getResources().getColor(android.R.color.transparent));
        //边框的宽度
        float strokeWidth = typedArray.getDimension(R.styleable.FitSizeFrameLayout_fl_stroke_width, 0);
        //边框圆角弧度
        corner_radius = typedArray.getDimension(R.styleable.FitSizeFrameLayout_fl_corner_radius, 0);
        // Each corner falls back to fl_corner_radius when its own attribute is absent.
        corner_radius_left_top = typedArray.getDimension(R.styleable.FitSizeFrameLayout_fl_corner_radius_left_top, corner_radius);
        corner_radius_right_top = typedArray.getDimension(R.styleable.FitSizeFrameLayout_fl_corner_radius_right_top, corner_radius);
        corner_radius_left_bottom = typedArray.getDimension(R.styleable.FitSizeFrameLayout_fl_corner_radius_left_bottom, corner_radius);
        corner_radius_right_bottom = typedArray.getDimension(R.styleable.FitSizeFrameLayout_fl_corner_radius_right_bottom, corner_radius);
        int backgroundColor = typedArray.getColor(R.styleable.FitSizeFrameLayout_fl_background_color, getResources().getColor(android.R.color.transparent));
        int background_start_color = typedArray.getColor(R.styleable.FitSizeFrameLayout_fl_background_start_color, getResources().getColor(android.R.color.transparent));
        int background_end_color = typedArray.getColor(R.styleable.FitSizeFrameLayout_fl_background_end_color, getResources().getColor(android.R.color.transparent));
        //渐变的方向
        int orientation = typedArray.getInteger(R.styleable.FitSizeFrameLayout_fl_background_color_orientation, -1);
        phone_width_rate = typedArray.getFloat(R.styleable.FitSizeFrameLayout_fl_phone_width_rate, 0);//宽度占据手机屏幕宽度的比列
        pad_width_rate = typedArray.getFloat(R.styleable.FitSizeFrameLayout_fl_pad_width_rate, 0);//宽度占据pad屏幕宽度的比列
        float strokeDashWidth = typedArray.getDimension(R.styleable.FitSizeFrameLayout_fl_stroke_dashwidth, 0);//虚线宽度
        float strokeDashGap = typedArray.getDimension(R.styleable.FitSizeFrameLayout_fl_stroke_dashgrap, 0);//虚线间隔
        typedArray.recycle();
        // A drawable is built only when a radius or the stroke width is positive or an orientation
        // was given; otherwise the XML background is left as it is and drawable stays null.
        if (corner_radius + strokeWidth + corner_radius_left_top + corner_radius_right_top + corner_radius_left_bottom + corner_radius_right_bottom > 0 || orientation != -1) {
            // Orientation 0 gives a left-to-right gradient, 1 gives top-to-bottom, and any larger
            // value gives bottom-to-top; a negative value other than -1 passes the test above but
            // falls through to the solid fill below.
            if (orientation > -1) {
                if (orientation == 0) {
                    drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{background_start_color, background_end_color});
                } else if (orientation == 1) {
                    drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{background_start_color, background_end_color});
                } else {
                    drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{background_start_color, background_end_color});
                }
            } else {
                drawable = new GradientDrawable();
                drawable.setColor(backgroundColor);
            }
            if (strokeWidth > 0) {
                // A positive dash width or a positive gap switches to a dashed stroke; all three
                // sizes are fitted with the same px conversion.
                if (strokeDashWidth > 0 || strokeDashGap > 0) {
                    drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, strokeWidth), strokeColor, ScreenUtils.getFitScreenSizePx2Px(context, strokeDashWidth), ScreenUtils.getFitScreenSizePx2Px(context, strokeDashGap));
                } else {
                    drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, strokeWidth), strokeColor);
                }
            }
            // The fitted radii are stored back into the fields so that onDraw clips with the same
            // values the background uses.
            corner_radius_left_top = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_top);
            corner_radius_right_top = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_top);
            corner_radius_left_bottom = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_bottom);
            corner_radius_right_bottom = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_bottom);
            // GradientDrawable expects x and y radius pairs in the order top-left, top-right,
            // bottom-right, bottom-left.
            drawable.setCornerRadii(new float[]{corner_radius_left_top, corner_radius_left_top, corner_radius_right_top, corner_radius_right_top, corner_radius_right_bottom, corner_radius_right_bottom, corner_radius_left_bottom, corner_radius_left_bottom});
            setBackground(drawable);
        }
        // Passing the XML padding through the overridden setPadding fits it once at construction.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());//进行适配padding操作
    }

    /**
     * Every padding set on this view is fitted, so callers must pass unfitted values; passing
     * getPadding results back in would fit them a second time.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(), left), ScreenUtils.getFitScreenSizePx2Px(getContext(), top), ScreenUtils.getFitScreenSizePx2Px(getContext(), right), ScreenUtils.getFitScreenSizePx2Px(getContext(), bottom));
    }

    /**
     * 系数按照比例去调整
     *
     * @param params
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // fit_sizes is offered only when params is the object this view already holds; any other
        // params object is passed with null.
        int[] unfitted = ScreenUtils.restoreUnfitted(params, params == getLayoutParams() ? fit_sizes : null);
        // Params with a LinearLayout weight other than 0 keep their width and height and ignore
        // the width rates, so the weight still decides the size; all other params get this sizing.
        if (params instanceof LinearLayout.LayoutParams ? ((LinearLayout.LayoutParams) params).weight == 0 : true) {
            // MATCH_PARENT and WRAP_CONTENT are negative marker values and must not be scaled.
            if (params.width != LayoutParams.MATCH_PARENT && params.width != LayoutParams.WRAP_CONTENT) {
                params.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.width);
            }
            if (params.height != LayoutParams.MATCH_PARENT && params.height != LayoutParams.WRAP_CONTENT) {
                params.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.height);
            }
            // A rate overrides the fitted width: with a screen width of 1080 and phone_width_rate
            // 0.5 the width becomes 540. A rate of 0 or above 1 keeps the fitted width, and
            // ScreenUtils.isPad picks which rate applies.
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            if (ScreenUtils.isPad(getContext())) {
                if (pad_width_rate > 0 && pad_width_rate <= 1) {
                    params.width = (int) (screenWidth * pad_width_rate);
                }
            } else {
                if (phone_width_rate > 0 && phone_width_rate <= 1) {
                    params.width = (int) (screenWidth * phone_width_rate);
                }
            }
        }
        // The params object is changed in place. Any other LayoutParams type keeps its margins as
        // given. Values left unchanged since the last call on the same object were restored
        // first, so they keep their fitted size.
        if (params instanceof LinearLayout.LayoutParams) {
            // The three branches do the same margin fitting on the caller's object, which is then
            // handed to super.
            final LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) params;
            param.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), param.leftMargin);
            param.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), param.topMargin);
            param.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), param.rightMargin);
            param.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), param.bottomMargin);
            super.setLayoutParams(param);
        } else if (params instanceof FrameLayout.LayoutParams) {
            final FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) params;
            param.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), param.leftMargin);
            param.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), param.topMargin);
            param.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), param.rightMargin);
            param.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), param.bottomMargin);
            super.setLayoutParams(param);
        } else if (params instanceof RelativeLayout.LayoutParams) {
            final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) params;
            param.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), param.leftMargin);
            param.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), param.topMargin);
            param.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), param.rightMargin);
            param.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), param.bottomMargin);
            super.setLayoutParams(param);
        } else {
            super.setLayoutParams(params);
        }
        // Saved after super so the next call can tell the unfitted input from the fitted result;
        // layoutSizes reads params after all the changes above.
        fit_sizes = new int[][]{unfitted, ScreenUtils.layoutSizes(params)};
    }

    /**
     * 设置边框Stroke
     *
     * @param strokeWidth 边框的宽度 dp
     * @param strokeColor 边框颜色
     */
    public void setStroke(int strokeWidth, int strokeColor) {
        // Shorthand that treats strokeWidth as dp.
        setStroke(strokeWidth, strokeColor, true);
    }

    /**
     * 设置边框Stroke
     *
     * @param strokeWidth 边框的宽度
     * @param strokeColor 边框颜色
     * @param isdp        是否使用dp单位
     */
    public void setStroke(int strokeWidth, int strokeColor, boolean isdp) {
        // Replaces any stroke, dashed or not, on the shared drawable; with isdp false the width is
        // used unchanged as pixels.
        if (drawable == null)
            drawable = new GradientDrawable();
        if (isdp) {
            drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), strokeWidth), strokeColor);
        } else {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        setBackground(drawable);
    }

    /**
     * 设置虚线边框Stroke
     *
     * @param strokeWidth 边框的宽度 dp
     * @param strokeColor 边框颜色
     * @param dashWidth   虚线宽度 dp
     * @param dashGap     虚线间隔 dp
     */
    public void setDashStroke(int strokeWidth, int strokeColor, int dashWidth, int dashGap) {
        setDashStroke(strokeWidth, strokeColor, dashWidth, dashGap, true);
    }

    /**
     * 设置虚线边框Stroke
     *
     * @param strokeWidth 边框的宽度
     * @param strokeColor 边框颜色
     * @param dashWidth   虚线宽度
     * @param dashGap     虚线间隔
     * @param isdp        是否使用dp单位
     */
    public void setDashStroke(int strokeWidth, int strokeColor, int dashWidth, int dashGap, boolean isdp) {
        if (drawable == null)
            drawable = new GradientDrawable();
        // With isdp, the width, dash and gap are all fitted from dp; otherwise all three are
        // pixels.
        if (isdp) {
            drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), strokeWidth), strokeColor, ScreenUtils.getFitScreenSizeDp2Px(getContext(), dashWidth), ScreenUtils.getFitScreenSizeDp2Px(getContext(), dashGap));
        } else {
            drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        }
        setBackground(drawable);
    }

    /**
     * 设置背景色
     *
     * @param backgroundcolor 背景色
     */
    @Override
    public void setBackgroundColor(int backgroundcolor) {
        // Overriding this keeps the stroke and corners, because the color goes into the shared
        // drawable instead of replacing the background with a plain color.
        if (drawable == null)
            drawable = new GradientDrawable();
        drawable.setColor(backgroundcolor);
        setBackground(drawable);
    }

    /**
     * 设置圆角
     *
     * @param cornerRadius 圆角弧度 dp
     */
    public void setCornerRadius(float cornerRadius) {
        setCornerRadius(cornerRadius, true);
    }

    /**
     * 设置圆角
     *
     * @param cornerRadius 圆角弧度
     * @param isdp         是否使用dp单位
     */
    public void setCornerRadius(float cornerRadius, boolean isdp) {
        if (drawable == null)
            drawable = new GradientDrawable();
        if (isdp) {
            // Only the isdp path fits the value; otherwise it is taken as pixels.
            cornerRadius = ScreenUtils.getFitScreenSizeDp2Px(getContext(), cornerRadius);
        }
        // onDraw clips the children with these same corners.
        corner_radius_left_top = corner_radius_right_top = corner_radius_right_bottom = corner_radius_left_bottom = cornerRadius;
        drawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        setBackground(drawable);
    }

    /**
     * 设置4个角的圆角
     *
     * @param cornerRadiusLeftTop     4个角的圆角弧度 dp
     * @param cornerRadiusRightTop    4个角的圆角弧度 dp
     * @param cornerRadiusRightBottom 4个角的圆角弧度 dp
     * @param cornerRadiusLeftBottom  4个角的圆角弧度 dp
     */
    public void setFourCornerRadius(int cornerRadiusLeftTop, int cornerRadiusRightTop, int cornerRadiusRightBottom, int cornerRadiusLeftBottom) {
        setFourCornerRadius(cornerRadiusLeftTop, cornerRadiusRightTop, cornerRadiusRightBottom, cornerRadiusLeftBottom, true);
    }

    /**
     * 设置4个角的圆角
     *
     * @param cornerRadiusLeftTop     4个角的圆角弧度 dp
     * @param cornerRadiusRightTop    4个角的圆角弧度 dp
     * @param cornerRadiusRightBottom 4个角的圆角弧度 dp
     * @param cornerRadiusLeftBottom  4个角的圆角弧度 dp
     * @param isdp                    是否使用dp单位
     */
    public void setFourCornerRadius(int cornerRadiusLeftTop, int cornerRadiusRightTop, int cornerRadiusRightBottom, int cornerRadiusLeftBottom, boolean isdp) {
        if (drawable == null)
            drawable = new GradientDrawable();
        if (isdp) {
            // The radii are ints here, so the fitted values are whole pixels.
            cornerRadiusLeftTop = ScreenUtils.getFitScreenSizeDp2Px(getContext(), cornerRadiusLeftTop);
            cornerRadiusRightTop = ScreenUtils.getFitScreenSizeDp2Px(getContext(), cornerRadiusRightTop);
            cornerRadiusRightBottom = ScreenUtils.getFitScreenSizeDp2Px(getContext(), cornerRadiusRightBottom);
            cornerRadiusLeftBottom = ScreenUtils.getFitScreenSizeDp2Px(getContext(), cornerRadiusLeftBottom);
        }
        // onDraw clips the children with these same corners.
        corner_radius_left_top = cornerRadiusLeftTop;
        corner_radius_right_top = cornerRadiusRightTop;
        corner_radius_right_bottom = cornerRadiusRightBottom;
        corner_radius_left_bottom = cornerRadiusLeftBottom;
        drawable.setCornerRadii(new float[]{cornerRadiusLeftTop, cornerRadiusLeftTop, cornerRadiusRightTop, cornerRadiusRightTop, cornerRadiusRightBottom, cornerRadiusRightBottom, cornerRadiusLeftBottom, cornerRadiusLeftBottom});
        setBackground(drawable);

    }

    /**
     * Center in the parent's coordinates from the last layout. The half is computed as a double
     * and truncated, so left 100 and width 51 give an x of 125.
     */
    public Point getFrameCenter() {
        final Point point = new Point();
        point.x = (int) (getLeft() + getWidth() / (double) 2);
        point.y = (int) (getTop() + getHeight() / (double) 2);
        return point;
    }

    /**
     * Bounds in parent coordinates from the last layout, matching left, top, right and bottom.
     */
    public Rect getFrameRect() {
        return new Rect(getLeft(), getTop(), getLeft() + getWidth(), getTop() + getHeight());
    }

    /**
     * Does nothing when the view is detached.
     */
    public void removeFromParent() {
        if (getParent() == null) {
            return;
        }
        final ViewGroup viewGroup = ((ViewGroup) getParent());
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
    }

    /**
     * Returns only direct children, in index order; the list is new on each call, so changing it
     * does not change the layout.
     */
    public List<View> getAllChildren() {
        final List<View> ret = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            ret.add(view);
        }
        return ret;
    }

    /**
     * Matches the exact runtime class only, so a subclass of cls is not returned.
     */
    public List<View> getAllChildren(final Class cls) {
        final List<View> ret = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            if (view.getClass().equals(cls)) {
                ret.add(view);
            }
        }
        return ret;
    }

    /**
     * 重写此方法让画布裁切子view的圆角后 子view的圆角才有效
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The clip comes after this view's own drawing, so the background is not clipped; children
        // are drawn after onDraw and so are cut to the rounded shape.
        super.onDraw(canvas);
        // Skipped when clipChildren is off or the radius sum is zero; the path is rebuilt from the
        // current size on each draw, so it follows resizes.
        if (getClipChildren() && corner_radius + corner_radius_left_top + corner_radius_right_top + corner_radius_left_bottom + corner_radius_right_bottom > 0) {
            Path path = new Path();
            path.reset();
            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            // Same corner order and values as the background drawable, so the clip matches its
            // outline.
            path.addRoundRect(rectF, new float[]{corner_radius_left_top, corner_radius_left_top, corner_radius_right_top, corner_radius_right_top, corner_radius_right_bottom, corner_radius_right_bottom, corner_radius_left_bottom, corner_radius_left_bottom}, Path.Direction.CW);
            canvas.clipPath(path);
        }
    }
}
