/*
 * Builds its own rounded, stroked or gradient GradientDrawable background from XML attributes and
 * passes padding, fixed sizes and margins through ScreenUtils conversions. It can also set the
 * width to a fraction of the screen width on phone or pad, and it clips drawing to a rounded
 * rectangle. The constructor, the stroke, color and corner setters all edit the single drawable
 * field and re-apply it as background. onDraw reads the corner fields set in the constructor.
 * fit_sizes links each setLayoutParams call to the next one on the same params object.
 */
package com.lz.localgamenxswxl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.utils.ScreenUtils;

/**
 * 屏幕尺寸适配 RecyclerView
 */

public class FitSizeRecyclerView extends RecyclerView {

    /**
     * Stays null until the constructor builds it from attributes or a setter first needs it; each
     * setter then reuses it.
     */
    private GradientDrawable drawable;
    /**
     * Raw XML value, never converted; it serves only as the default for the four corners and in
     * the positive-sum tests.
     */
    private float corner_radius;
    /**
     * After construction these hold converted pixels when the background branch ran, and onDraw
     * clips with them.
     */
    private float corner_radius_left_top;
    private float corner_radius_right_top;
    private float corner_radius_left_bottom;
    private float corner_radius_right_bottom;
    /**
     * Only a value in (0, 1] takes effect; 0, the default, leaves the width alone.
     */
    private float phone_width_rate, pad_width_rate;
    private int[][] fit_sizes; // 上次 setLayoutParams 适配前、后的宽高与边距

    public FitSizeRecyclerView(Context context) {
        this(context, null);
    }

    public FitSizeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.FitSizeRecyclerView);
        int stroke_color = a.getColor(R.styleable.FitSizeRecyclerView_rv_stroke_color, getResources().getColor(android.R.color.transparent));
        float stroke_width = a.getDimension(R.styleable.FitSizeRecyclerView_rv_stroke_width, 0);
        corner_radius = a.getDimension(R.styleable.FitSizeRecyclerView_rv_corner_radius, 0);
        corner_radius_left_top = a.getDimension(R.styleable.FitSizeRecyclerView_rv_corner_radius_left_top, corner_radius);
        corner_radius_right_top = a.getDimension(R.styleable.FitSizeRecyclerView_rv_corner_radius_right_top, corner_radius);
        corner_radius_left_bottom = a.getDimension(R.styleable.FitSizeRecyclerView_rv_corner_radius_left_bottom, corner_radius);
        corner_radius_right_bottom = a.getDimension(R.styleable.FitSizeRecyclerView_rv_corner_radius_right_bottom, corner_radius);
        int background_color = a.getColor(R.styleable.FitSizeRecyclerView_rv_background_color, getResources().getColor(android.R.color.transparent));
        int background_start_color = a.getColor(R.styleable.FitSizeRecyclerView_rv_background_start_color, getResources().getColor(android.R.color.transparent));
        int background_end_color = a.getColor(R.styleable.FitSizeRecyclerView_rv_background_end_color, getResources().getColor(android.R.color.transparent));
        // -1 means no gradient: the plain background_color fill is used instead of the start and
        // end colors.
        int background_orientation = a.getInteger(R.styleable.FitSizeRecyclerView_rv_background_color_orientation, -1);
        phone_width_rate = a.getFloat(R.styleable.FitSizeRecyclerView_rv_phone_width_rate, 0);
        pad_width_rate = a.getFloat(R.styleable.FitSizeRecyclerView_rv_pad_width_rate, 0);

        float dashWidth = a.getDimension(R.styleable.FitSizeRecyclerView_rv_stroke_dashwidth, 0);
        float dashGap = a.getDimension(R.styleable.FitSizeRecyclerView_rv_stroke_dashgrap, 0);
        a.recycle();

        // The drawable is built only if some radius or stroke is positive or a gradient
        // orientation is set. A background_color on its own therefore leaves the view's background
        // as it was.
        if (corner_radius + stroke_width + corner_radius_left_top + corner_radius_right_top + corner_radius_left_bottom + corner_radius_right_bottom > 0 || background_orientation != -1) {

            // orientation attribute: 0 = left to right, 1 = top to bottom, otherwise bottom to top
            if (background_orientation > -1) {
                if (background_orientation == 0) {
                    drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                            background_start_color, background_end_color});

                } else if (background_orientation == 1) {
                    drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                            background_start_color, background_end_color});
                } else {
                    drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                            background_start_color, background_end_color});
                }

            } else {
                drawable = new GradientDrawable();
                drawable.setColor(background_color);
            }

            if (stroke_width > 0) {
                // Either a dash width or a dash gap above zero selects the dashed stroke; both
                // values go through the same conversion as the width.
                if ((dashWidth > 0 || dashGap > 0)) {
                    drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, stroke_width), stroke_color, ScreenUtils.getFitScreenSizePx2Px(context, dashWidth), ScreenUtils.getFitScreenSizePx2Px(context, dashGap));
                } else {
                    drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, stroke_width), stroke_color);
                }
            }
            // Each radius is converted in place, so the fields keep converted values for onDraw.
            corner_radius_left_top = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_top);
            corner_radius_right_top = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_top);
            corner_radius_left_bottom = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_bottom);
            corner_radius_right_bottom = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_bottom);
            // GradientDrawable wants eight values, an x and y radius for each corner in the order
            // top-left, top-right, bottom-right, bottom-left.
            drawable.setCornerRadii(new float[]{corner_radius_left_top, corner_radius_left_top, corner_radius_right_top, corner_radius_right_top, corner_radius_right_bottom, corner_radius_right_bottom,
                    corner_radius_left_bottom, corner_radius_left_bottom});

            setBackground(drawable);

        }
        // Re-applies the inflated padding through the override below, so XML padding gets the same
        // conversion as padding set in code.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());


    }


    /**
     * Every call converts all four values, so callers pass unconverted sizes. A value read back
     * from getPadding and set again is converted once more.
     */
    @Override
    public void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(), paddingLeft),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), paddingTop),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), paddingRight),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), paddingBottom));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // The stored sizes are handed over only when the very same params object comes back. A
        // fresh object is passed with null and taken as unconverted.
        int[] unfitted = ScreenUtils.restoreUnfitted(layoutParams, layoutParams == getLayoutParams() ? fit_sizes : null);

        // For LinearLayout params with a non-zero weight, width, height and the rate override are
        // left alone, since the weight decides that size; margins are still converted below.
        boolean is_normal_layout = layoutParams instanceof LinearLayout.LayoutParams ? (((LinearLayout.LayoutParams) layoutParams).weight == 0) : true;
        if (is_normal_layout) {
            // MATCH_PARENT and WRAP_CONTENT are negative flags, not sizes, so they pass through
            // unconverted.
            if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), layoutParams.width);
            }
            if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), layoutParams.height);
            }

            // Example: a phone with screen width 1080 and phone_width_rate 0.8 gets width
            // (int)(1080 * 0.8) = 864, replacing any fixed or flag width. A rate of 1.2 fails the
            // range test and changes nothing.
            int screen_width = ScreenUtils.getScreenWidth(getContext());
            if (ScreenUtils.isPad(getContext())) {
                if (pad_width_rate > 0 && pad_width_rate <= 1) {
                    layoutParams.width = (int) (screen_width * pad_width_rate);
                }
            } else {
                if (phone_width_rate > 0 && phone_width_rate <= 1) {
                    layoutParams.width = (int) (screen_width * phone_width_rate);
                }
            }
        }

        // Margins are scaled only for these three parent types. Any other type is passed on with
        // its margins untouched. Values left unchanged since the last call on the same object were
        // restored first, so they keep their fitted size.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            linearLayoutParams.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linearLayoutParams.leftMargin);
            linearLayoutParams.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linearLayoutParams.topMargin);
            linearLayoutParams.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linearLayoutParams.rightMargin);
            linearLayoutParams.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linearLayoutParams.bottomMargin);
            super.setLayoutParams(linearLayoutParams);
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            frameLayoutParams.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), frameLayoutParams.leftMargin);
            frameLayoutParams.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), frameLayoutParams.topMargin);
            frameLayoutParams.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), frameLayoutParams.rightMargin);
            frameLayoutParams.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), frameLayoutParams.bottomMargin);
            super.setLayoutParams(frameLayoutParams);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeLayoutParams.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), relativeLayoutParams.leftMargin);
            relativeLayoutParams.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), relativeLayoutParams.topMargin);
            relativeLayoutParams.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), relativeLayoutParams.rightMargin);
            relativeLayoutParams.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), relativeLayoutParams.bottomMargin);
            super.setLayoutParams(relativeLayoutParams);

        } else {
            super.setLayoutParams(layoutParams);
        }
        // Saves the pre-fit sizes with the post-fit ones read from the params now applied, for the
        // identity check on the next call.
        fit_sizes = new int[][]{unfitted, ScreenUtils.layoutSizes(layoutParams)};


    }

    public void setStroke(int stroke_width, int stroke_color) {
        setStroke(stroke_width, stroke_color, true);
    }

    /**
     * With isDp true the width goes through the dp conversion; with false it is taken as final
     * pixels. The existing fill and corners on the drawable are kept.
     */
    public void setStroke(int stroke_width, int stroke_color, boolean isDp) {
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        if (isDp) {
            drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), stroke_width), stroke_color);
        } else {
            drawable.setStroke(stroke_width, stroke_color);
        }

        setBackground(drawable);

    }

    public void setDashStroke(int stroke_width, int stroke_color, int dashWidth, int dashGap) {
        setDashStroke(stroke_width, stroke_color, dashWidth, dashGap, true);
    }

    /**
     * Same unit rule as setStroke; dash width and gap are converted the same way as the stroke
     * width.
     */
    public void setDashStroke(int stroke_width, int stroke_color, int dashWidth, int dashGap, boolean isDp) {
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        if (isDp) {
            drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), stroke_width), stroke_color, ScreenUtils.getFitScreenSizeDp2Px(getContext(), dashWidth), ScreenUtils.getFitScreenSizeDp2Px(getContext(), dashGap));
        } else {
            drawable.setStroke(stroke_width, stroke_color, dashWidth, dashGap);
        }

        setBackground(drawable);

    }

    /**
     * Recolors the shared drawable instead of replacing the background, so a stroke or radii
     * already on it stay in place.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        drawable.setColor(color);
        setBackground(drawable);
    }

    public void setCornerRadius(float radius) {
        setCornerRadius(radius, true);
    }

    /**
     * The radius goes only into the drawable, with all eight entries equal. The clip in onDraw
     * still uses the fields set by the constructor.
     */
    public void setCornerRadius(float radius, boolean isDp) {
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        if (isDp) {
            radius = ScreenUtils.getFitScreenSizeDp2Px(getContext(), radius);
        }

        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        setBackground(drawable);
    }

    public void setFourCornerRadius(int corner_radius_left_top, int corner_radius_right_top, int corner_radius_right_bottom, int corner_radius_left_bottom) {
        setFourCornerRadius(corner_radius_left_top, corner_radius_right_top, corner_radius_right_bottom, corner_radius_left_bottom, true);
    }

    /**
     * The parameters run clockwise from top-left and shadow the fields of the same names. Only the
     * drawable changes; the fields read by onDraw do not.
     */
    public void setFourCornerRadius(int corner_radius_left_top, int corner_radius_right_top, int corner_radius_right_bottom, int corner_radius_left_bottom, boolean isDp) {
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        if (isDp) {
            corner_radius_left_top = ScreenUtils.getFitScreenSizeDp2Px(getContext(), corner_radius_left_top);
            corner_radius_right_top = ScreenUtils.getFitScreenSizeDp2Px(getContext(), corner_radius_right_top);
            corner_radius_right_bottom = ScreenUtils.getFitScreenSizeDp2Px(getContext(), corner_radius_right_bottom);
            corner_radius_left_bottom = ScreenUtils.getFitScreenSizeDp2Px(getContext(), corner_radius_left_bottom);
        }

        // Rebuilt in GradientDrawable's corner order, so the bottom-right pair comes before the
        // bottom-left pair.
        drawable.setCornerRadii(new float[]{corner_radius_left_top, corner_radius_left_top, corner_radius_right_top, corner_radius_right_top, corner_radius_right_bottom, corner_radius_right_bottom,
                corner_radius_left_bottom, corner_radius_left_bottom});
        setBackground(drawable);
    }

    /**
     * The clip is set after super.onDraw, so it bounds only what is drawn on this canvas
     * afterwards; the background and anything super.onDraw drew are not clipped. Turning off
     * clipChildren skips the rounding entirely.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!getClipChildren()) {
            return;
        }
        // The raw corner_radius is part of the test only; the clip path uses the four converted
        // corner fields.
        if ((corner_radius + corner_radius_left_top + corner_radius_right_top + corner_radius_left_bottom + corner_radius_right_bottom) > 0) {
            Path path = new Path();
            path.reset();
            // The rectangle is rebuilt from the current size on every draw, so the rounding
            // follows any resize.
            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            path.addRoundRect(rectF, new float[]{corner_radius_left_top, corner_radius_left_top, corner_radius_right_top, corner_radius_right_top,
                    corner_radius_right_bottom, corner_radius_right_bottom, corner_radius_left_bottom, corner_radius_left_bottom,}, Path.Direction.CW);
            canvas.clipPath(path);
        }

    }


}
