/*
 * A TextView that builds its background from XML attributes as a GradientDrawable with a solid
 * colour or a two-colour gradient, a stroke and per-corner radii, and scales its text size by the
 * ratio of the screen's shorter side to 375dp. Padding, fixed layout sizes and margins all pass
 * through ScreenUtils conversions before reaching the base class. The public setters reuse the one
 * shared drawable, so stroke, colour and radii set separately are combined. It can also draw
 * coloured underlines under character ranges of one-line text: setUnderline queues ranges, and
 * onDraw paints each one once onto an offscreen bitmap that is laid over the text on every draw.
 */
package com.lz.localgamenxswxl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FitSizeTextView extends TextView {
    /**
     * Shared background for the constructor and every setter. It is null until a setter needs it
     * or the XML asks for radius, stroke or gradient, and each setter calls setBackground with it,
     * replacing any other background.
     */
    private GradientDrawable drawable;
    /**
     * Fallback for any of the four corners that has no attribute of its own.
     */
    private float corner_radius;
    private float corner_radius_left_top;
    private float corner_radius_right_top;
    private float corner_radius_left_bottom;
    private float corner_radius_right_bottom;
    /**
     * Fractions of screen width, used only by setLayoutParams and only when in (0, 1]; the default
     * 0 turns the override off.
     */
    private float phone_width_rate;
    private float pad_width_rate;
    private int[][] fit_sizes; // 上次 setLayoutParams 适配前、后的宽高与边距

    public FitSizeTextView(Context context) {
        this(context, null);
    }

    public FitSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Holds 0 until the constructor sets it, so any setTextSize call before then is passed through
     * unscaled.
     */
    private float mFloatScaleWidth;

    public FitSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Every attribute must be read before recycle is called.
        TypedArray typed = getContext().obtainStyledAttributes(attrs, R.styleable.FitSizeTextView);
        int tv_stroke_color = typed.getColor(R.styleable.FitSizeTextView_tv_stroke_color, getResources().getColor(android.R.color.transparent));
        float tv_stroke_width = typed.getDimension(R.styleable.FitSizeTextView_tv_stroke_width, 0);
        corner_radius = typed.getDimension(R.styleable.FitSizeTextView_tv_corner_radius, 0);
        corner_radius_left_top = typed.getDimension(R.styleable.FitSizeTextView_tv_corner_radius_left_top, corner_radius);
        corner_radius_right_top = typed.getDimension(R.styleable.FitSizeTextView_tv_corner_radius_right_top, corner_radius);
        corner_radius_left_bottom = typed.getDimension(R.styleable.FitSizeTextView_tv_corner_radius_left_bottom, corner_radius);
        corner_radius_right_bottom = typed.getDimension(R.styleable.FitSizeTextView_tv_corner_radius_right_bottom, corner_radius);
        int tv_background_color = typed.getColor(R.styleable.FitSizeTextView_tv_background_color, getResources().getColor(android.R.color.transparent));
        int tv_background_start_color = typed.getColor(R.styleable.FitSizeTextView_tv_background_start_color, getResources().getColor(android.R.color.transparent));
        int tv_background_end_color = typed.getColor(R.styleable.FitSizeTextView_tv_background_end_color, getResources().getColor(android.R.color.transparent));
        // -1 means a solid colour; 0 is left to right, 1 is top to bottom, and any other value is
        // bottom to top.
        int tv_background_color_orientation = typed.getInteger(R.styleable.FitSizeTextView_tv_background_color_orientation, -1);

        phone_width_rate = typed.getFloat(R.styleable.FitSizeTextView_tv_phone_width_rate, 0);
        pad_width_rate = typed.getFloat(R.styleable.FitSizeTextView_tv_pad_width_rate, 0);

        float tv_stroke_dashwidth = typed.getDimension(R.styleable.FitSizeTextView_tv_stroke_dashwidth, 0);
        float tv_stroke_dashgrap = typed.getDimension(R.styleable.FitSizeTextView_tv_stroke_dashgrap, 0);
        typed.recycle();

        // The drawable is built only if a radius or stroke width is positive or an orientation is
        // given, so tv_background_color alone leaves the XML background as it is and drawable
        // stays null.
        if ((corner_radius + tv_stroke_width + corner_radius_left_top + corner_radius_right_top + corner_radius_left_bottom +
                corner_radius_right_bottom) > 0 || tv_background_color_orientation != -1) {
            // In the gradient branch only the start and end colours are used; tv_background_color
            // is ignored.
            if (tv_background_color_orientation > -1) {
                if (tv_background_color_orientation == 0) {
                    drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{tv_background_start_color, tv_background_end_color});
                } else if (tv_background_color_orientation == 1) {
                    drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{tv_background_start_color, tv_background_end_color});
                } else {
                    drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{tv_background_start_color, tv_background_end_color});
                }
            } else {
                drawable = new GradientDrawable();
                drawable.setColor(tv_background_color);
            }
            if (tv_stroke_width > 0) {
                // A positive dash width or a positive gap is enough to pick the dashed stroke; all
                // three sizes go through getFitScreenSizePx2Px.
                if ((tv_stroke_dashwidth > 0) || (tv_stroke_dashgrap > 0)) {
                    drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, tv_stroke_width), tv_stroke_color, ScreenUtils.getFitScreenSizePx2Px(context, tv_stroke_dashwidth), ScreenUtils.getFitScreenSizePx2Px(context, tv_stroke_dashgrap));
                } else {
                    drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, tv_stroke_width), tv_stroke_color);
                }
            }
            // The corner fields hold converted values from here on. The radii array takes x and y
            // pairs clockwise from top-left, which is why bottom-right comes before bottom-left.
            corner_radius_left_top = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_top);
            corner_radius_right_top = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_top);
            corner_radius_left_bottom = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_bottom);
            corner_radius_right_bottom = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_bottom);
            drawable.setCornerRadii(new float[]{corner_radius_left_top, corner_radius_left_top, corner_radius_right_top, corner_radius_right_top,
                    corner_radius_right_bottom, corner_radius_right_bottom, corner_radius_left_bottom, corner_radius_left_bottom});

            setBackground(drawable);
        }
        // Re-applying the current padding sends it through the overridden setPadding, so padding
        // from XML gets the same conversion as padding set in code.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());

        // For example, a 1080px short side and 375dp at about 1031px gives a factor near 1.047, so
        // 40px text becomes about 41.9px. Factors of 1 or less leave the size unchanged.
        mFloatScaleWidth = Math.min(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)) * 1.0f / ScreenUtils.dp2px(context, 375);
        if (mFloatScaleWidth > 1) {
            if (ScreenUtils.isPad(context)) {//pad设置最大缩放比例
                // On a tablet the factor is capped, so a raw factor of 2.4 becomes 1.8.
                float maxScale = Math.min(mFloatScaleWidth, 1.8f);
                // This sets the paint directly and skips the overridden setTextSize, so the factor
                // is applied once; getTextSize reports the scaled value afterwards.
                getPaint().setTextSize(getTextSize() * maxScale);
            } else {
                getPaint().setTextSize(getTextSize() * mFloatScaleWidth);
            }
        } else {
            getPaint().setTextSize(getTextSize());
        }
    }

    /**
     * Each call scales its own argument with the same factor and cap as the constructor, so
     * passing getTextSize() back in would scale twice. TextView's setTextSize(float) routes
     * through this overload too.
     */
    @Override
    public void setTextSize(int unit, float size) {
        if (mFloatScaleWidth > 1) {
            if (ScreenUtils.isPad(getContext())) {
                float maxScale = Math.min(mFloatScaleWidth, 1.8f);
                super.setTextSize(unit, size * maxScale);
            } else {
                super.setTextSize(unit, size * mFloatScaleWidth);
            }
        } else {
            super.setTextSize(unit, size);
        }
    }

    /**
     * Every side is converted, so callers must pass unconverted values; feeding getPaddingLeft()
     * and the others straight back would convert them again.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(), left),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), top),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), right),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), bottom));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Earlier sizes are handed back only when the same params object is set again; a new
        // object gets null. The unfitted result is stored in fit_sizes at the end.
        int[] unfitted = ScreenUtils.restoreUnfitted(params, params == getLayoutParams() ? fit_sizes : null);
        boolean is_normal_layout = true;
        if (params instanceof LinearLayout.LayoutParams) {
            // A LinearLayout child with a weight skips size conversion and the width-rate
            // override, but its margins are still converted below.
            is_normal_layout = ((LinearLayout.LayoutParams) params).weight == 0;
        }
        if (is_normal_layout) {
            // MATCH_PARENT and WRAP_CONTENT are sentinel values and must not be scaled; any other
            // width, including 0, is converted.
            if ((params.width != ViewGroup.LayoutParams.MATCH_PARENT) && (params.width != ViewGroup.LayoutParams.WRAP_CONTENT)) {
                params.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.width);
            }
            if ((params.height != ViewGroup.LayoutParams.MATCH_PARENT) && (params.height != ViewGroup.LayoutParams.WRAP_CONTENT)) {
                params.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.height);
            }
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            // The rate replaces whatever width was computed above; for example, a 1080px screen
            // with a rate of 0.8 gives 864px.
            if (ScreenUtils.isPad(getContext())) {
                if ((pad_width_rate > 0) && (pad_width_rate <= 1.0f)) {
                    params.width = (int) (screenWidth * pad_width_rate);
                }
            } else {
                if ((phone_width_rate > 0) && (phone_width_rate <= 1.0f)) {
                    params.width = (int) (screenWidth * phone_width_rate);
                }
            }
        }
        // params is changed in place. Values left unchanged since the last call on the same object
        // were restored first, so they keep their fitted size.
        if (params instanceof LinearLayout.LayoutParams) {
            // The three known margin types get the same conversion on all four margins; any other
            // LayoutParams type is passed on with its margins untouched.
            LinearLayout.LayoutParams params_tmp = (LinearLayout.LayoutParams) params;
            params_tmp.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_tmp.leftMargin);
            params_tmp.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_tmp.topMargin);
            params_tmp.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_tmp.rightMargin);
            params_tmp.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_tmp.bottomMargin);
            super.setLayoutParams(params_tmp);
        } else if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params_tmp = (FrameLayout.LayoutParams) params;
            params_tmp.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_tmp.leftMargin);
            params_tmp.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_tmp.topMargin);
            params_tmp.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_tmp.rightMargin);
            params_tmp.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_tmp.bottomMargin);
            super.setLayoutParams(params_tmp);
        } else if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params_tmp = (RelativeLayout.LayoutParams) params;
            params_tmp.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_tmp.leftMargin);
            params_tmp.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_tmp.topMargin);
            params_tmp.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_tmp.rightMargin);
            params_tmp.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_tmp.bottomMargin);
            super.setLayoutParams(params_tmp);
        } else {
            super.setLayoutParams(params);
        }
        // Index 0 holds the sizes before fitting and index 1 the sizes after, for the next call on
        // the same params object.
        fit_sizes = new int[][]{unfitted, ScreenUtils.layoutSizes(params)};
    }

    /**
     * Scales the width by default; use the three-argument form to pass raw pixels.
     */
    public void setStroke(int stroke_width, int stroke_color) {
        setStroke(stroke_width, stroke_color, true);
    }

    /**
     * Auto-scaling here goes through getFitScreenSizeDp2Px, unlike the constructor's Px2Px, so the
     * width is taken as dp. Only the stroke changes; colour and radii already on the shared
     * drawable stay.
     */
    public void setStroke(int stroke_width, int stroke_color, boolean is_auto_scale) {
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        if (is_auto_scale) {
            drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), stroke_width), stroke_color);
        } else {
            drawable.setStroke(stroke_width, stroke_color);
        }
        setBackground(drawable);
    }

    /**
     * Scales width, dash length and gap by default.
     */
    public void setDashStroke(int stroke_width, int stroke_color, int stroke_dashwidth, int stroke_dashgrap) {
        setDashStroke(stroke_width, stroke_color, stroke_dashwidth, stroke_dashgrap, true);
    }

    /**
     * Same rules as setStroke, applied to the dash length and gap as well.
     */
    public void setDashStroke(int stroke_width, int stroke_color, int stroke_dashwidth, int stroke_dashgrap, boolean is_auto_scale) {
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        if (is_auto_scale) {
            drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), stroke_width), stroke_color, ScreenUtils.getFitScreenSizeDp2Px(getContext(), stroke_dashwidth), ScreenUtils.getFitScreenSizeDp2Px(getContext(), stroke_dashgrap));
        } else {
            drawable.setStroke(stroke_width, stroke_color, stroke_dashwidth, stroke_dashgrap);
        }
        setBackground(drawable);
    }

    /**
     * Sends the colour into the shared drawable so that corners and stroke set earlier survive;
     * GradientDrawable.setColor also replaces any gradient colours.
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
     * The same radius goes into all eight x and y entries, so every corner gets an equal circular
     * radius.
     */
    public void setCornerRadius(float radius, boolean is_auto_scale) {
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        if (is_auto_scale) {
            radius = ScreenUtils.getFitScreenSizeDp2Px(getContext(), radius);
        }
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        setBackground(drawable);
    }

    public void setFourCornerRadius(int radius_left_top, int radius_right_top, int radius_right_bottom, int radius_left_bottom) {
        setFourCornerRadius(radius_left_top, radius_right_top, radius_right_bottom, radius_left_bottom, true);
    }

    /**
     * Parameters run clockwise from top-left, in the order the radii array needs.
     */
    public void setFourCornerRadius(int radius_left_top, int radius_right_top, int radius_right_bottom, int radius_left_bottom, boolean is_auto_scale) {
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        if (is_auto_scale) {
            radius_left_top = ScreenUtils.getFitScreenSizeDp2Px(getContext(), radius_left_top);
            radius_right_top = ScreenUtils.getFitScreenSizeDp2Px(getContext(), radius_right_top);
            radius_right_bottom = ScreenUtils.getFitScreenSizeDp2Px(getContext(), radius_right_bottom);
            radius_left_bottom = ScreenUtils.getFitScreenSizeDp2Px(getContext(), radius_left_bottom);
        }
        drawable.setCornerRadii(new float[]{radius_left_top, radius_left_top, radius_right_top, radius_right_top, radius_right_bottom, radius_right_bottom, radius_left_bottom, radius_left_bottom});
        setBackground(drawable);
    }

    /**
     * -1 means the text is not stroked. Any value of 0 or more switches the paint to
     * FILL_AND_STROKE at the next draw, and setting a negative value later does not restore the
     * FILL style.
     */
    private float textStrokeWidth = -1;

    public void setTextStrokeWidth(float strokeWidth) {
        textStrokeWidth = strokeWidth;
        invalidate();
    }

    /*********************  下划线相关   *********************/

    private List<UnderLineBean> listUnderLine = new ArrayList<>();

    /**
     * A character range from start up to but not including end, plus its colour. isDrawed marks it
     * as already painted onto the bitmap, so onDraw draws each bean only once.
     */
    public class UnderLineBean {
        public UnderLineBean(int start, int end, int lineColor) {
            this.start = start;
            this.end = end;
            this.lineColor = lineColor;
        }

        private int start;
        private int end;
        private int lineColor;
        private boolean isDrawed = false;//是否已经画完

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getLineColor() {
            return lineColor;
        }

        public void setLineColor(int lineColor) {
            this.lineColor = lineColor;
        }

        public boolean isDrawed() {
            return isDrawed;
        }

        public void setDrawed(boolean drawed) {
            isDrawed = drawed;
        }
    }


    /**
     * Both the stroke width of the underline and the extra bottom padding that holds it.
     */
    private int mUnderlineHeight;
    private Paint mUnderlinePaint;

    /**
     * Created at the first draw after an underline is added and kept at that size, so later size
     * changes do not resize it.
     */
    private Bitmap mUnderlineBitmap;
    private Canvas mUnderlineCanvas;

    /**
     * Keyed "start_end"; the Point's x is the line's start x and its y is the end x, not a
     * coordinate pair. Entries appear only after a draw and are not removed by clearUnderline.
     */
    private Map<String, Point> mapUnderLine = new HashMap<>();

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Point> getMapUnderLine() {
        return mapUnderLine;
    }

    /**
     * 设置下划线，只支持一行展示的文本
     *
     * @param start 文本索引
     * @param end   文本索引
     */
    public void setUnderline(int start, int end, int lineColor) {
        // Before layout getLineCount returns 0, so this check passes then; once the text wraps,
        // calls are ignored.
        if (getLineCount() > 1) {
            //当前只支持一行时展示下划线
            return;
        }
        // Bottom padding is added only for the first underline; later ones share it.
        if (listUnderLine.size() == 0) {
            //第一次添加下划线时，底部留出下划线高度
            int dp2px = ScreenUtils.dp2px(getContext(), 2);
            mUnderlineHeight = ScreenUtils.getFitScreenSizePx2Px(getContext(), dp2px);
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            // Padding already holds scaled pixels, so converting it back first keeps setPadding
            // from scaling it twice. The extra 2dp is added before scaling, so it ends up equal to
            // mUnderlineHeight.
            paddingLeft = ScreenUtils.getPxFromFitScreenSizePx(getContext(), paddingLeft);
            paddingRight = ScreenUtils.getPxFromFitScreenSizePx(getContext(), paddingRight);
            paddingTop = ScreenUtils.getPxFromFitScreenSizePx(getContext(), paddingTop);
            paddingBottom = ScreenUtils.getPxFromFitScreenSizePx(getContext(), paddingBottom);
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + dp2px);
        }
        // Duplicate ranges are allowed; both get drawn, and the second overwrites the first in
        // mapUnderLine.
        listUnderLine.add(new UnderLineBean(start, end, lineColor));
        // The paint is made only once, so its stroke width comes from the first mUnderlineHeight.
        if (mUnderlinePaint == null) {
            mUnderlinePaint = new Paint();
            mUnderlinePaint.setStyle(Paint.Style.STROKE);//空心
            mUnderlinePaint.setAntiAlias(true);                          //抗锯齿
            mUnderlinePaint.setStrokeWidth(mUnderlineHeight);     //设置线宽
            mUnderlinePaint.setStrokeCap(Paint.Cap.ROUND);       //结束位置的形状
        }
        invalidate();
    }

    /**
     * 取消所有下划线
     */
    public void clearUnderline() {
        // Returning on an empty list means the 2dp is removed only once for each time it was
        // added.
        if (listUnderLine.size() == 0) {
            return;
        }
        // Removes the same 2dp that setUnderline added, so bottom padding returns to its value
        // before the first underline, provided the padding was not changed in between.
        int dp2px = ScreenUtils.dp2px(getContext(), 2);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        paddingLeft = ScreenUtils.getPxFromFitScreenSizePx(getContext(), paddingLeft);
        paddingRight = ScreenUtils.getPxFromFitScreenSizePx(getContext(), paddingRight);
        paddingTop = ScreenUtils.getPxFromFitScreenSizePx(getContext(), paddingTop);
        paddingBottom = ScreenUtils.getPxFromFitScreenSizePx(getContext(), paddingBottom);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom - dp2px);
        listUnderLine.clear();
        // CLEAR mode wipes the pixels of lines already drawn; the bitmap and paint are kept for
        // reuse.
        if (mUnderlineCanvas != null) {
            //画布清除涂抹的内容
            Paint pen = new Paint();
            pen.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mUnderlineCanvas.drawPaint(pen);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set before super.onDraw so the base text drawing uses the stroked paint.
        if (textStrokeWidth >= 0) {
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            getPaint().setStrokeWidth(textStrokeWidth);
        }
        super.onDraw(canvas);

        if (mUnderlinePaint != null) {
            // Bitmap.createBitmap rejects a width or height of 0, so this relies on the view
            // having been laid out.
            if (mUnderlineBitmap == null) {
                mUnderlineBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                mUnderlineCanvas = new Canvas(mUnderlineBitmap);
            }

            if (listUnderLine.size() > 0) {
                float underLineLeftMargin = 0.3f;
                // The content bottom plus half the stroke centres the line in the strip that
                // setUnderline added to the bottom padding.
                float lineY = getHeight() - getCompoundPaddingBottom() + (float) mUnderlineHeight / 2;
                // The width of one CJK character stands for every character's cell width, so the
                // positions hold only for text whose characters are all that wide.
                float itemWidth = getPaint().measureText("\u5b57");//注意，不是getTextSize()

                // Splits the leftover width over the gaps between characters. For example, a width
                // of 300 with 5 characters of 40 gives (300 - 200) / 4 = 25. A single character
                // has no gap, and its spacing is never used.
                float itemSpacing =
                        (getWidth() - getText().length() * itemWidth) / Math.max(1, getText()
                                .length() - 1);

                Path path = new Path();
                for (UnderLineBean bean : listUnderLine) {
                    if(bean.isDrawed){
                        continue;
                    }
                    mUnderlinePaint.setColor(bean.lineColor);
                    // For example, padding 10, itemWidth 40, spacing 25 and the range 1 to 3 give
                    // x = 75, startX = 87 and endX = 168; each end is inset by 30% of a character.
                    float x = getCompoundPaddingLeft() + bean.start * (itemWidth + itemSpacing);
                    float startX = x + itemWidth * underLineLeftMargin;
                    float endX = x + (bean.end - bean.start - 1) * (itemWidth + itemSpacing) + itemWidth - itemWidth * underLineLeftMargin;
                    path.moveTo(startX, lineY);
                    path.lineTo(endX, lineY);
                    mUnderlineCanvas.drawPath(path, mUnderlinePaint);
                    path.reset();
                    bean.setDrawed(true);
                    // With the numbers above, the key "1_3" maps to Point(87, 168).
                    mapUnderLine.put(bean.start + "_" + bean.end, new Point((int) startX, (int) endX));
                }
            }
            //把画布贴图绘制到当前 TextView 的画布上
            canvas.drawBitmap(mUnderlineBitmap, 0, 0, null);
        }
    }
}
