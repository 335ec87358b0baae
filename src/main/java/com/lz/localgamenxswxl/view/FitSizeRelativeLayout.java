/*
 * Extends RelativeLayout so that sizes from layout XML or code are passed through ScreenUtils
 * before use, and so that it can draw its own GradientDrawable background with a fill or
 * two-colour gradient, a plain or dashed stroke, and per-corner radii. The constructor reads the
 * styleable attributes, builds the drawable only when a radius, stroke or gradient orientation is
 * set, and re-applies padding through the overridden setPadding. setLayoutParams converts width,
 * height and margins and records before/after sizes in fit_sizes, so a later call with the same
 * params object can restore the unconverted values first. The stroke, colour and corner setters
 * share the one drawable field and create it lazily, and onDraw clips to the rounded rectangle
 * while child clipping is on.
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

@SuppressWarnings("unused")
public class FitSizeRelativeLayout extends RelativeLayout {
    /**
     * Shared background that every setter edits; null until the constructor condition holds or a
     * setter creates it, so the first setter call replaces any background set elsewhere.
     */
    private GradientDrawable drawable;
    /**
     * Fraction of screen width used as the width on tablets; it is applied only when it lies in
     * (0, 1], so the default 0 leaves the width alone.
     */
    private float pad_width_rate;
    /**
     * Null until the first setLayoutParams call; it is handed to restoreUnfitted only when the
     * same params object comes back.
     */
    private int[][] fit_sizes; // 上次 setLayoutParams 适配前、后的宽高与边距
    private float phone_width_rate;
    /**
     * Unconverted common radius; it is the default for each corner and also counts in the onDraw
     * check.
     */
    private float corner_radius;
    /**
     * After the constructor's drawable branch, this and the next three fields hold converted pixel
     * radii that are shared by the background and the onDraw clip.
     */
    private float corner_radius_left_top;
    private float corner_radius_right_top;
    private float corner_radius_left_bottom;
    private float corner_radius_right_bottom;

    public FitSizeRelativeLayout(Context context) {
        this(context, null);
    }

    public FitSizeRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attrs null (one- or two-argument path without XML) every read below falls back to
        // its default.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FitSizeRelativeLayout);
        int stroke_color = ta.getColor(R.styleable.FitSizeRelativeLayout_rl_stroke_color, getResources().getColor(android.R.color.transparent));
        float stroke_width = ta.getDimension(R.styleable.FitSizeRelativeLayout_rl_stroke_width, 0);

        corner_radius = ta.getDimension(R.styleable.FitSizeRelativeLayout_rl_corner_radius, 0);
        // Each corner defaults to the common radius, so rl_corner_radius 8 with
        // rl_corner_radius_left_top 0 gives three rounded corners and a square top-left.
        corner_radius_left_top = ta.getDimension(R.styleable.FitSizeRelativeLayout_rl_corner_radius_left_top, corner_radius);
        corner_radius_right_top = ta.getDimension(R.styleable.FitSizeRelativeLayout_rl_corner_radius_right_top, corner_radius);
        corner_radius_left_bottom = ta.getDimension(R.styleable.FitSizeRelativeLayout_rl_corner_radius_left_bottom, corner_radius);
        corner_radius_right_bottom = ta.getDimension(R.styleable.FitSizeRelativeLayout_rl_corner_radius_right_bottom, corner_radius);

        int bg_color = ta.getColor(R.styleable.FitSizeRelativeLayout_rl_background_color, getResources().getColor(android.R.color.transparent));
        int bg_start_color = ta.getColor(R.styleable.FitSizeRelativeLayout_rl_background_start_color, getResources().getColor(android.R.color.transparent));
        int bg_end_color = ta.getColor(R.styleable.FitSizeRelativeLayout_rl_background_end_color, getResources().getColor(android.R.color.transparent));
        // -1 means no gradient; 0 is left-to-right, 1 is top-to-bottom, and any other value from 2
        // upward is bottom-to-top.
        int bg_color_orientation = ta.getInteger(R.styleable.FitSizeRelativeLayout_rl_background_color_orientation, -1);
        phone_width_rate = ta.getFloat(R.styleable.FitSizeRelativeLayout_rl_phone_width_rate, 0.0f);
        pad_width_rate = ta.getFloat(R.styleable.FitSizeRelativeLayout_rl_pad_width_rate, 0.0f);
        float dashwidth = ta.getDimension(R.styleable.FitSizeRelativeLayout_rl_stroke_dashwidth, 0.0f);
        float dashgrap = ta.getDimension(R.styleable.FitSizeRelativeLayout_rl_stroke_dashgrap, 0.0f);
        ta.recycle();
        // When every radius and the stroke width are zero and no orientation is given, no drawable
        // is built and any XML background stays. A value below -1 passes this test but takes the
        // plain-fill branch.
        if (corner_radius + stroke_width + corner_radius_left_top + corner_radius_right_top + corner_radius_left_bottom + corner_radius_right_bottom > 0
                || bg_color_orientation != -1) {
            if (bg_color_orientation > -1) {
                if (bg_color_orientation == 0) {
                    drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{bg_start_color, bg_end_color});
                } else if (bg_color_orientation == 1) {
                    drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{bg_start_color, bg_end_color});
                } else {
                    drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{bg_start_color, bg_end_color});
                }
            } else {
                drawable = new GradientDrawable();
                drawable.setColor(bg_color);
            }
            if (stroke_width > 0) {
                // Either dash value above zero makes a dashed stroke. getDimension already returns
                // pixels, so the px-to-px conversion is used here rather than the dp one.
                if (dashwidth > 0 || dashgrap > 0) {
                    drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, stroke_width), stroke_color, ScreenUtils.getFitScreenSizePx2Px(context, dashwidth), ScreenUtils.getFitScreenSizePx2Px(context, dashgrap));
                } else {
                    drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, stroke_width), stroke_color);
                }
            }
            // The fields are overwritten with converted values so that onDraw clips with the same
            // radii the drawable draws.
            corner_radius_left_top = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_top);
            corner_radius_right_top = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_top);
            corner_radius_left_bottom = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_bottom);
            corner_radius_right_bottom = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_bottom);
            // setCornerRadii takes eight values, an x and y radius for each corner in the order
            // top-left, top-right, bottom-right, bottom-left.
            drawable.setCornerRadii(new float[]{corner_radius_left_top, corner_radius_left_top,
                    corner_radius_right_top, corner_radius_right_top,
                    corner_radius_right_bottom, corner_radius_right_bottom,
                    corner_radius_left_bottom, corner_radius_left_bottom});
            setBackground(drawable);
        }
        // Passes the XML padding through the override below so it is converted like the other
        // sizes.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Every call converts its arguments, so callers must pass unconverted values; passing
        // getPadding results back in would convert them a second time.
        super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(), left),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), top),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), right),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), bottom));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // For a params object other than the attached one, null is passed and nothing is restored.
        // The returned sizes become the first half of fit_sizes.
        int[] unfitted = ScreenUtils.restoreUnfitted(params, params == getLayoutParams() ? fit_sizes : null);
        // A LinearLayout child with a nonzero weight keeps its width and height as given, since
        // the weight decides its size; its margins are still converted below.
        boolean is_normal_layout = !(params instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) params).weight != 0);
        if (is_normal_layout) {
            // MATCH_PARENT and WRAP_CONTENT are negative flag constants and must not be converted.
            if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.width);
            }
            if (params.height != ViewGroup.LayoutParams.MATCH_PARENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.height);
            }
            // A valid rate overrides the converted width: a screen width of 1080 with
            // phone_width_rate 0.8 gives params.width (int)864.0 = 864.
            int screen_width = ScreenUtils.getScreenWidth(getContext());
            if (ScreenUtils.isPad(getContext())) {
                if (pad_width_rate > 0 && pad_width_rate <= 1) {
                    params.width = (int) (screen_width * pad_width_rate);
                }
            } else {
                if (phone_width_rate > 0 && phone_width_rate <= 1) {
                    params.width = (int) (screen_width * phone_width_rate);
                }
            }
        }
        // Margins are scaled in place on the given params object. Values left unchanged since the
        // last call on the same object were restored first, so they keep their fitted size.
        if (params instanceof LinearLayout.LayoutParams) {
            // The three branches cover only these params classes; any other type, such as a plain
            // MarginLayoutParams, is passed on with its margins unchanged.
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) params;
            linearLayoutParams.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linearLayoutParams.leftMargin);
            linearLayoutParams.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linearLayoutParams.topMargin);
            linearLayoutParams.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linearLayoutParams.rightMargin);
            linearLayoutParams.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linearLayoutParams.bottomMargin);
            super.setLayoutParams(linearLayoutParams);
        } else if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) params;
            frameLayoutParams.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), frameLayoutParams.leftMargin);
            frameLayoutParams.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), frameLayoutParams.topMargin);
            frameLayoutParams.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), frameLayoutParams.rightMargin);
            frameLayoutParams.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), frameLayoutParams.bottomMargin);
            super.setLayoutParams(frameLayoutParams);
        } else if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) params;
            relativeLayoutParams.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), relativeLayoutParams.leftMargin);
            relativeLayoutParams.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), relativeLayoutParams.topMargin);
            relativeLayoutParams.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), relativeLayoutParams.rightMargin);
            relativeLayoutParams.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), relativeLayoutParams.bottomMargin);
            super.setLayoutParams(relativeLayoutParams);
        } else {
            super.setLayoutParams(params);
        }
        // Stores the restored input sizes and the final sizes, which the next call on the same
        // object uses to tell unchanged fitted values from new ones.
        fit_sizes = new int[][]{unfitted, ScreenUtils.layoutSizes(params)};
    }

    /**
     * 设置描边 会改变layout的背景
     *
     * @param strokeWidthDp 描边的宽度
     * @param strokeColor   描边的颜色
     */
    public void setStroke(int strokeWidthDp, int strokeColor) {
        // Treats the width as dp.
        setStroke(strokeWidthDp, strokeColor, true);
    }

    /**
     * 设置描边 会改变layout的背景
     *
     * @param strokeWidth   描边的宽度
     * @param isDp          单位是否是dp
     * @param strokeColor   描边的颜色
     */
    public void setStroke(int strokeWidth, int strokeColor, boolean isDp) {
        // Reusing the existing drawable keeps its fill and corners; only the stroke changes.
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        if (isDp) {
            // Unlike the XML path, a dp value here goes through the dp-to-px conversion.
            drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), strokeWidth), strokeColor);
        } else {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        // Called every time so that a freshly created drawable becomes the background.
        setBackground(drawable);
    }

    /**
     * 设置虚线描边 dp
     *
     * @param strokeWidth 描边宽度
     * @param strokeColor 描边颜色
     * @param dashWidth   虚线的单个长度
     * @param dashGap     虚线之间的间距
     */
    @SuppressWarnings("unused")
    public void setDashStroke(int strokeWidth, int strokeColor, int dashWidth, int dashGap) {
        // Treats all three sizes as dp.
        setDashStroke(strokeWidth, strokeColor, dashWidth, dashGap, true);
    }

    /**
     * 设置虚线描边
     *
     * @param strokeWidth 描边宽度
     * @param strokeColor 描边颜色
     * @param dashWidth   虚线的单个长度
     * @param dashGap     虚线之间的间距
     * @param isDp        单位是否是dp
     */
    @SuppressWarnings("JavadocReference")
    public void setDashStroke(int strokeWidth, int strokeColor, int dashWidth, int dashGap, boolean isDp) {
        // Reusing the existing drawable keeps its fill and corners; only the stroke changes.
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        if (isDp) {
            drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), strokeWidth),
                    strokeColor, ScreenUtils.getFitScreenSizeDp2Px(getContext(), dashWidth),
                    ScreenUtils.getFitScreenSizeDp2Px(getContext(), dashGap));
        } else {
            // Sizes are used as raw pixels.
            drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        }
        setBackground(drawable);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Sets the colour on the shared drawable instead of a plain colour background, so existing
        // corners and stroke survive the colour change.
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        drawable.setColor(color);
        setBackground(drawable);
    }

    /**
     * @param cornerRadiusDp layout的四角圆角大小
     */
    @SuppressWarnings("unused")
    public void setCornerRadius(float cornerRadiusDp) {
        setCornerRadius(cornerRadiusDp, true);
    }

    /**
     * @param cornerRadius layout的四角圆角大小
     * @param isDp         单位是否是dp
     */
    @SuppressWarnings("unused")
    public void setCornerRadius(float cornerRadius, boolean isDp) {
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        if (isDp) {
            // Only the drawable changes; the corner fields used by the onDraw clip keep their
            // constructor values.
            cornerRadius = ScreenUtils.getFitScreenSizeDp2Px(getContext(), cornerRadius);
        }
        // The same radius for all eight x/y entries rounds every corner equally.
        drawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius
                , cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        setBackground(drawable);
    }

    /**
     * @param cornerRadiusLT 左上角圆角
     * @param cornerRadiusRT 右上角圆角
     * @param cornerRadiusRB 右下角圆角
     * @param cornerRadiusLB 左下角圆角
     */
    @SuppressWarnings("unused")
    public void setFourCornerRadius(int cornerRadiusLT, int cornerRadiusRT, int cornerRadiusRB, int cornerRadiusLB) {
        // Treats all four radii as dp.
        setFourCornerRadius(cornerRadiusLT, cornerRadiusRT, cornerRadiusRB, cornerRadiusLB, true);
    }

    /**
     * @param cornerRadiusLT 左上角圆角
     * @param cornerRadiusRT 右上角圆角
     * @param cornerRadiusRB 右下角圆角
     * @param cornerRadiusLB 左下角圆角
     * @param isDp           单位是否是dp
     */
    @SuppressWarnings("JavadocReference")
    public void setFourCornerRadius(int cornerRadiusLT, int cornerRadiusRT, int cornerRadiusRB, int cornerRadiusLB, boolean isDp) {
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        if (isDp) {
            // Converted results are stored back into the int parameters, so any fractional pixel
            // part is dropped.
            cornerRadiusLT = ScreenUtils.getFitScreenSizeDp2Px(getContext(), cornerRadiusLT);
            cornerRadiusRT = ScreenUtils.getFitScreenSizeDp2Px(getContext(), cornerRadiusRT);
            cornerRadiusRB = ScreenUtils.getFitScreenSizeDp2Px(getContext(), cornerRadiusRB);
            cornerRadiusLB = ScreenUtils.getFitScreenSizeDp2Px(getContext(), cornerRadiusLB);
        }
        // Corners run clockwise from top-left, matching the constructor's order, and the int radii
        // widen to float. The onDraw clip is not updated.
        drawable.setCornerRadii(new float[]{cornerRadiusLT, cornerRadiusLT
                , cornerRadiusRT, cornerRadiusRT
                , cornerRadiusRB, cornerRadiusRB
                , cornerRadiusLB, cornerRadiusLB});
        setBackground(drawable);
    }

    @SuppressWarnings("unused")
    public Point getFrameCenter() {
        Point point = new Point();
        // Left and top are relative to the parent, so the point is in parent coordinates; left 10
        // and width 25 give x = (int)22.5 = 22.
        point.x = (int) (getLeft() + getWidth() / 2.0);
        point.y = (int) (getTop() + getHeight() / 2.0);
        return point;
    }

    @SuppressWarnings("unused")
    public Rect getFrameRect() {
        // Also in parent coordinates, built from left/top plus the current size.
        return new Rect(getLeft(), getTop(), getLeft() + getWidth(), getTop() + getHeight());
    }

    @SuppressWarnings("unused")
    public void removeFromParent() {
        if (getParent() == null) {
            return;
        }
        // The parent is assumed to be a ViewGroup.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * Returns a raw List of the direct children in index order; grandchildren are not included.
     */
    public List getAllChildren() {
        List list = new ArrayList();
        for (int i = 0; i < getChildCount(); i++) {
            list.add(getChildAt(i));
        }
        return list;
    }

    @SuppressWarnings({"unused", "UnusedReturnValue"})
    public List<View> getAllChildren(Class cls) {
        List<View> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Exact class match: subclasses of cls are left out, so asking for TextView skips a
            // Button child.
            if (view.getClass().equals(cls)) {
                list.add(view);
            }
        }
        return list;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clipping happens after super.onDraw, so the layout's own drawing is not clipped but the
        // children, drawn later on the same canvas, are.
        if (getClipChildren()) {
            // Uses the fields read in the constructor; the corner setters never change them, so
            // the clip shape is fixed by the XML values.
            if (corner_radius + corner_radius_left_top + corner_radius_right_top + corner_radius_left_bottom + corner_radius_right_bottom > 0) {
                Path path = new Path();
                path.reset();
                // Covers the whole view in its own coordinates, from (0, 0) to width by height.
                RectF rectF = new RectF(0, 0, getWidth(), getHeight());
                float[] corner = {corner_radius_left_top, corner_radius_left_top,
                        corner_radius_right_top, corner_radius_right_top,
                        corner_radius_right_bottom, corner_radius_right_bottom,
                        corner_radius_left_bottom, corner_radius_left_bottom};
                // Same eight-value corner order as the background, so children are cut along the
                // drawn rounded edge.
                path.addRoundRect(rectF, corner, Path.Direction.CW);
                canvas.clipPath(path);
            }
        }
    }

}
