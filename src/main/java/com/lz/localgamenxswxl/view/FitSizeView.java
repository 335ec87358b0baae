/*
 * A View whose background, stroke, corner radii, padding, size and margins are passed through
 * ScreenUtils conversion. The constructor reads the FitSizeView styleable attributes once. It
 * builds a GradientDrawable from them only when some radius, stroke or gradient orientation is
 * given, and sets it as the background. The setter methods later reuse or lazily create that same
 * drawable, so stroke, color and radius calls stack on one shared background. Padding goes through
 * the overridden setPadding, and size and margins through the overridden setLayoutParams, where an
 * optional screen-width ratio can replace the width.
 */
package com.lz.localgamenxswxl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.utils.ScreenUtils;

public class FitSizeView extends View {

	// 圆角半径
	private float corner_radius;
	/**
	 * Per-corner radii; each falls back to corner_radius when its own attribute is absent, and
	 * holds a value converted by getFitScreenSizePx2Px only when the drawable branch of the
	 * constructor ran.
	 */
	private float corner_radius_left_top;
	private float corner_radius_right_top;
	private float corner_radius_left_bottom;
	private float corner_radius_right_bottom;

	// 手机/pad 屏幕宽度占比
	private float phone_width_rate;
	/**
	 * Fractions of the screen width used by setLayoutParams; only values in (0, 1] take effect, so
	 * the default 0 leaves the width alone. The pad rate applies when ScreenUtils.isPad is true,
	 * otherwise the phone rate.
	 */
	private float pad_width_rate;

	/**
	 * Shared background; stays null when the constructor skips it, and is then created by the
	 * first setter that needs it.
	 */
	private GradientDrawable drawable;

	public FitSizeView(Context context) {
		this(context, null);
	}

	public FitSizeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FitSizeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Attributes are copied into locals or fields before recycle, since the TypedArray must
		// not be read after that.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FitSizeView);

		int stroke_color = a.getColor(R.styleable.FitSizeView_v_stroke_color,
				getResources().getColor(android.R.color.transparent));
		float stroke_width = a.getDimension(R.styleable.FitSizeView_v_stroke_width, 0);
		corner_radius = a.getDimension(R.styleable.FitSizeView_v_corner_radius, 0);
		corner_radius_left_top = a.getDimension(R.styleable.FitSizeView_v_corner_radius_left_top, corner_radius);
		corner_radius_right_top = a.getDimension(R.styleable.FitSizeView_v_corner_radius_right_top, corner_radius);
		corner_radius_left_bottom = a.getDimension(R.styleable.FitSizeView_v_corner_radius_left_bottom, corner_radius);
		corner_radius_right_bottom = a.getDimension(R.styleable.FitSizeView_v_corner_radius_right_bottom,
				corner_radius);

		int background_color = a.getColor(R.styleable.FitSizeView_v_background_color,
				getResources().getColor(android.R.color.transparent));
		int background_start_color = a.getColor(R.styleable.FitSizeView_v_background_start_color,
				getResources().getColor(android.R.color.transparent));
		int background_end_color = a.getColor(R.styleable.FitSizeView_v_background_end_color,
				getResources().getColor(android.R.color.transparent));
		// -1 means no gradient; 0, 1 and any larger value pick the gradient direction below.
		int background_color_orientation = a
				.getInteger(R.styleable.FitSizeView_v_background_color_orientation, -1);

		phone_width_rate = a.getFloat(R.styleable.FitSizeView_v_phone_width_rate, 0);
		pad_width_rate = a.getFloat(R.styleable.FitSizeView_v_pad_width_rate, 0);

		float stroke_dashwidth = a.getDimension(R.styleable.FitSizeView_v_stroke_dashwidth, 0);
		float stroke_dashgrap = a.getDimension(R.styleable.FitSizeView_v_stroke_dashgrap, 0);

		a.recycle();

		// The drawable is built only if some radius or the stroke width is positive or an
		// orientation is given; otherwise background_color and the stroke attributes are ignored
		// and the background set by the superclass constructor stays.
		if (corner_radius + stroke_width + corner_radius_left_top + corner_radius_right_top + corner_radius_left_bottom
				+ corner_radius_right_bottom <= 0 && background_color_orientation == -1) {
			// 主动不需要使用这个 FitSizeView 的控件不需要转换
		} else {

			// Example: orientation 0 gives a left-to-right gradient from start to end color, 1
			// top-to-bottom, and 2 or any larger value bottom-to-top; background_color is not used
			// in any gradient case.
			if (background_color_orientation > -1) {
				if (background_color_orientation == 0) {
					drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
							new int[] { background_start_color, background_end_color });
				} else if (background_color_orientation == 1) {
					drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
							new int[] { background_start_color, background_end_color });
				} else {
					drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
							new int[] { background_start_color, background_end_color });
				}
			} else {
				drawable = new GradientDrawable();
				drawable.setColor(background_color);
			}

			// A dashed stroke is used when either dash width or gap is positive; a stroke width of
			// 0 adds no stroke even if dash values are set.
			if (stroke_width > 0) {
				if (stroke_dashwidth > 0 || stroke_dashgrap > 0) {
					drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, stroke_width), stroke_color,
							ScreenUtils.getFitScreenSizePx2Px(context, stroke_dashwidth),
							ScreenUtils.getFitScreenSizePx2Px(context, stroke_dashgrap));
				} else {
					drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, stroke_width), stroke_color);
				}
			}

			// Radii are converted here and stored back into the fields, so from this point the
			// fields hold converted values.
			corner_radius_left_top = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_top);
			corner_radius_right_top = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_top);
			corner_radius_left_bottom = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_bottom);
			corner_radius_right_bottom = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_bottom);

			// GradientDrawable takes x and y radius pairs in the order top-left, top-right,
			// bottom-right, bottom-left, hence each value appears twice.
			drawable.setCornerRadii(new float[] { corner_radius_left_top, corner_radius_left_top,
					corner_radius_right_top, corner_radius_right_top, corner_radius_right_bottom,
					corner_radius_right_bottom, corner_radius_left_bottom, corner_radius_left_bottom });

			setBackground(drawable);
		}

		// Re-applies the padding read from XML through the override below, so it gets the same
		// conversion as the other sizes.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}

	/**
	 * Every call converts all four arguments, so values read back with getPaddingLeft and the like
	 * are converted once more when passed back in.
	 */
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(), left),
				ScreenUtils.getFitScreenSizePx2Px(getContext(), top),
				ScreenUtils.getFitScreenSizePx2Px(getContext(), right),
				ScreenUtils.getFitScreenSizePx2Px(getContext(), bottom));
	}

	/**
	 * Mutates the given params in place before handing them to super, so the caller's object
	 * carries the converted values and passing the same object in again converts them again.
	 */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {

		// Explicit width and height are converted unless the params are LinearLayout params with a
		// non-zero weight, where the weight decides the size. Example: LinearLayout params with
		// weight 1 skip this block but still get their margins converted below.
		boolean is_normal_layout = !(params instanceof LinearLayout.LayoutParams)
				|| ((LinearLayout.LayoutParams) params).weight == 0; // 不是 weight 就使用转换

		if (is_normal_layout) {

			// MATCH_PARENT and WRAP_CONTENT are negative constants and must not be converted.
			if (params.width != ViewGroup.LayoutParams.MATCH_PARENT
					&& params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
				params.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.width);
			}
			if (params.height != ViewGroup.LayoutParams.MATCH_PARENT
					&& params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
				params.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.height);
			}

			int width = ScreenUtils.getScreenWidth(getContext());

			// A valid ratio overrides the width set above, including MATCH_PARENT or WRAP_CONTENT.
			// Example: a screen width of 1080 with rate 0.5 gives a width of 540; a rate of 1.2 is
			// ignored.
			if (ScreenUtils.isPad(getContext())) {
				if (pad_width_rate > 0 && pad_width_rate <= 1) {
					params.width = (int) (width * pad_width_rate);
				}
			} else {
				if (phone_width_rate > 0 && phone_width_rate <= 1) {
					params.width = (int) (width * phone_width_rate);
				}
			}

		}

		// Margins are converted only for LinearLayout, FrameLayout and RelativeLayout params; any
		// other params type is passed on with only its width and height handled above.
		if (params instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) params;
			linearLayoutParams.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),
					linearLayoutParams.leftMargin);
			linearLayoutParams.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),
					linearLayoutParams.topMargin);
			linearLayoutParams.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),
					linearLayoutParams.rightMargin);
			linearLayoutParams.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),
					linearLayoutParams.bottomMargin);
			super.setLayoutParams(linearLayoutParams);
		} else if (params instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) params;
			frameLayoutParams.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),
					frameLayoutParams.leftMargin);
			frameLayoutParams.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), frameLayoutParams.topMargin);
			frameLayoutParams.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),
					frameLayoutParams.rightMargin);
			frameLayoutParams.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),
					frameLayoutParams.bottomMargin);
			super.setLayoutParams(frameLayoutParams);
		} else if (params instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) params;
			relativeLayoutParams.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),
					relativeLayoutParams.leftMargin);
			relativeLayoutParams.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),
					relativeLayoutParams.topMargin);
			relativeLayoutParams.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),
					relativeLayoutParams.rightMargin);
			relativeLayoutParams.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),
					relativeLayoutParams.bottomMargin);
			super.setLayoutParams(relativeLayoutParams);
		} else {
			super.setLayoutParams(params);
		}

	}

	/**
	 * Code-set sizes go through getFitScreenSizeDp2Px by default, unlike the XML values in the
	 * constructor, which use getFitScreenSizePx2Px.
	 */
	public void setStroke(int width, int color) {
		setStroke(width, color, true);
	}

	/**
	 * Changes only the stroke on the shared drawable, keeping its color and radii, then sets it as
	 * the background again; with can_fix_size false the width is used as given.
	 */
	public void setStroke(int width, int color, boolean can_fix_size) {
		if (drawable == null) {
			drawable = new GradientDrawable();
		}

		if (can_fix_size) {
			drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), width), color);
		} else {
			drawable.setStroke(width, color);
		}

		setBackground(drawable);
	}

	/**
	 * Dash width and gap follow the same conversion choice as the stroke width.
	 */
	public void setDashStroke(int width, int color, int dashWidth, int gap) {
		setDashStroke(width, color, dashWidth, gap, true);
	}

	public void setDashStroke(int width, int color, int dashWidth, int gap, boolean can_fix_size) {
		if (drawable == null) {
			drawable = new GradientDrawable();
		}

		if (can_fix_size) {
			drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), width), color,
					ScreenUtils.getFitScreenSizeDp2Px(getContext(), dashWidth),
					ScreenUtils.getFitScreenSizeDp2Px(getContext(), gap));
		} else {
			drawable.setStroke(width, color, dashWidth, gap);
		}

		setBackground(drawable);
	}

	/**
	 * Colors the shared drawable instead of replacing the background, so radii and stroke set
	 * earlier are kept.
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
	 * Sets one radius on all four corners, replacing any per-corner radii set earlier; with
	 * can_fix_size the radius goes through the Dp2Px conversion.
	 */
	public void setCornerRadius(float radius, boolean can_fix_size) {
		if (drawable == null) {
			drawable = new GradientDrawable();
		}

		if (can_fix_size) {
			radius = ScreenUtils.getFitScreenSizeDp2Px(getContext(), radius);
		}
		drawable.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });

		setBackground(drawable);
	}

	public void setFourCornerRadius(int left_top, int right_top, int right_bottom, int left_bottom) {
		setFourCornerRadius(left_top, right_top, right_bottom, left_bottom, true);
	}

	/**
	 * Arguments run clockwise from top-left, matching the pair order of the radii array below.
	 */
	public void setFourCornerRadius(int left_top, int right_top, int right_bottom, int left_bottom,
			boolean can_fix_size) {
		if (drawable == null) {
			drawable = new GradientDrawable();
		}

		if (can_fix_size) {
			left_top = ScreenUtils.getFitScreenSizeDp2Px(getContext(), left_top);
			right_top = ScreenUtils.getFitScreenSizeDp2Px(getContext(), right_top);
			right_bottom = ScreenUtils.getFitScreenSizeDp2Px(getContext(), right_bottom);
			left_bottom = ScreenUtils.getFitScreenSizeDp2Px(getContext(), left_bottom);
		}
		drawable.setCornerRadii(
				new float[] { left_top, left_top, right_top, right_top, right_bottom, right_bottom, left_bottom, left_bottom });

		setBackground(drawable);
	}

}
