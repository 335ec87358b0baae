/*
 * An ImageView that scales its XML padding, layout size, margins, stroke and corner radii through
 * ScreenUtils before use. When XML asks for a radius, stroke or gradient, the constructor builds a
 * GradientDrawable background. That same drawable is held in one field and reused by the public
 * stroke, color and corner setters, so their settings add up on one instance. onMeasure can keep
 * the bitmap's width-to-height rate, and after the first layout the parent gets a TouchDelegate
 * that enlarges the tap area. setLayoutParams records the sizes before and after scaling so that
 * passing back the same params object is not scaled twice.
 */
package com.lz.localgamenxswxl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.utils.ScreenUtils;

public class FitSizeImageView extends AppCompatImageView{

    /**
     * Read only in onMeasure, and only has an effect when the image is a BitmapDrawable.
     */
    private boolean keep_width_height_rate;
    /**
     * Attribute dimension, scaled with getFitScreenSizePx2Px only when the touch delegate is
     * built; zero or less adds no delegate.
     */
    private float extra_click_area;

    /**
     * Null until the constructor's background branch runs or a setter creates it; every setter
     * changes and re-applies this one instance.
     */
    public GradientDrawable drawable;
    /**
     * Kept as read from XML and never scaled; it only serves as the default for the four corner
     * fields.
     */
    public float corner_radius;
    /**
     * The four corner fields hold scaled values only if the constructor built a background;
     * otherwise they keep the raw attribute values.
     */
    private float corner_radius_left_top;
    private float corner_radius_right_top;
    private float corner_radius_left_bottom;
    private float corner_radius_right_bottom;
    /**
     * Fraction of screen width applied in setLayoutParams; only values in (0, 1] are used, so the
     * default 0 leaves the width alone.
     */
    private float phone_width_rate;
    private float pad_width_rate;
    /**
     * Index 0 holds the values before scaling and index 1 the values after; null until the first
     * setLayoutParams call.
     */
    private int[][] fit_sizes; // 上次 setLayoutParams 适配前、后的宽高与边距

    public FitSizeImageView(Context context) {
        this(context,null);
    }

    public FitSizeImageView(final Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public FitSizeImageView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        float stroke_width = 0;
        int stroke_color = 0;
        float stroke_dashwidth = 0;
        float stroke_dashgrap = 0;

        int background_color = 0;
        int background_start_color = 0;
        int background_end_color = 0;
        // Default -1 means no gradient; 0 gives LEFT_RIGHT, 1 gives TOP_BOTTOM, and any other
        // value above -1 gives BOTTOM_TOP.
        int background_color_orientation = -1;

        TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.FitSizeImageView);


        stroke_color = ta.getColor(R.styleable.FitSizeImageView_iv_stroke_color, getResources().getColor(android.R.color.transparent));
        stroke_width = ta.getDimension(R.styleable.FitSizeImageView_iv_stroke_width, 0);

        corner_radius = ta.getDimension(R.styleable.FitSizeImageView_iv_corner_radius, 0);
        corner_radius_left_top = ta.getDimension(R.styleable.FitSizeImageView_iv_corner_radius_left_top, corner_radius);
        corner_radius_right_top = ta.getDimension(R.styleable.FitSizeImageView_iv_corner_radius_right_top, corner_radius);
        corner_radius_left_bottom = ta.getDimension(R.styleable.FitSizeImageView_iv_corner_radius_left_bottom, corner_radius);
        corner_radius_right_bottom = ta.getDimension(R.styleable.FitSizeImageView_iv_corner_radius_right_bottom, corner_radius);

        background_color = ta.getColor(R.styleable.FitSizeImageView_iv_background_color, getResources().getColor(android.R.color.transparent));

        background_start_color =  ta.getColor(R.styleable.FitSizeImageView_iv_background_start_color, getResources().getColor(android.R.color.transparent));
        background_end_color =  ta.getColor(R.styleable.FitSizeImageView_iv_background_end_color, getResources().getColor(android.R.color.transparent));
        background_color_orientation = ta.getInteger(R.styleable.FitSizeImageView_iv_background_color_orientation, background_color_orientation);

        phone_width_rate = ta.getFloat(R.styleable.FitSizeImageView_iv_phone_width_rate,0);
        pad_width_rate = ta.getFloat(R.styleable.FitSizeImageView_iv_pad_width_rate,0);

        stroke_dashwidth = ta.getDimension(R.styleable.FitSizeImageView_iv_stroke_dashwidth, 0);
        stroke_dashgrap = ta.getDimension(R.styleable.FitSizeImageView_iv_stroke_dashgrap, 0);

        keep_width_height_rate = ta.getBoolean(R.styleable.FitSizeImageView_keep_width_height_rate,false);

        extra_click_area = ta.getDimension(R.styleable.FitSizeImageView_extra_click_area,0);



        ta.recycle();
        // A background is only built when some radius or stroke width sums above zero or an
        // orientation is given, so iv_background_color alone, with no radius or stroke, sets no
        // background.
        if(corner_radius+stroke_width+corner_radius_left_top+corner_radius_right_top
                +corner_radius_left_bottom+corner_radius_right_bottom >0 ||
                background_color_orientation !=-1){

            if(background_color_orientation > -1){
                if(background_color_orientation == 0){
                    drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                                new int[] {background_start_color,background_end_color});
                }
                else if(background_color_orientation == 1){
                    drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[] {background_start_color,background_end_color});
                }
                else{
                    drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                            new int[] {background_start_color,background_end_color});
                }
            }
            else {
                drawable = new GradientDrawable();
                drawable.setColor(background_color);
            }

            // A stroke is drawn only for a positive width; the dashed form is used when either
            // dash value is positive, e.g. dashwidth 6 with gap 0 still takes the dashed call.
            if(stroke_width>0) {
                if(stroke_dashwidth>0 || stroke_dashgrap>0){
                    drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, stroke_width), stroke_color,
                            ScreenUtils.getFitScreenSizePx2Px(context, stroke_dashwidth), ScreenUtils.getFitScreenSizePx2Px(context, stroke_dashgrap));
                }
                else
                    drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, stroke_width), stroke_color);
            }

            // Radii are scaled here, just before use, so the fields hold fitted pixel values from
            // this point.
            corner_radius_left_top = ScreenUtils.getFitScreenSizePx2Px(context,corner_radius_left_top);
            corner_radius_right_top = ScreenUtils.getFitScreenSizePx2Px(context,corner_radius_right_top);
            corner_radius_left_bottom = ScreenUtils.getFitScreenSizePx2Px(context,corner_radius_left_bottom);
            corner_radius_right_bottom = ScreenUtils.getFitScreenSizePx2Px(context,corner_radius_right_bottom);
            // setCornerRadii takes x and y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so each corner value appears twice.
            drawable.setCornerRadii(new float[]{corner_radius_left_top,corner_radius_left_top,corner_radius_right_top,corner_radius_right_top
                    ,corner_radius_right_bottom,corner_radius_right_bottom,corner_radius_left_bottom,corner_radius_left_bottom});
            this.setBackground(drawable);
        }

        // Passes the inflated padding through the overriding setPadding so XML padding gets scaled
        // the same way as the other sizes.
        setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight(),getPaddingBottom());


        if(extra_click_area>0){
            // Waits for the first layout so getHitRect returns real bounds in the parent.
            this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at once, so the delegate is built a single time; later moves or
                    // resizes do not update its rectangle.
                    FitSizeImageView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    final View parent = (View) FitSizeImageView.this.getParent();
                    if(parent !=null){
                        // Posting to the parent defers the work until after the current layout
                        // pass has placed this view.
                        parent.post(new Runnable() {
                            @Override
                            public void run() {
                                int extra_size = ScreenUtils.getFitScreenSizePx2Px(context,extra_click_area);
                                Rect rect = new Rect();
                                // Hit rect is in parent coordinates; e.g. bounds (10,10,50,50)
                                // with extra_size 8 become (2,2,58,58).
                                FitSizeImageView.this.getHitRect(rect);
                                rect.top -= extra_size;
                                rect.bottom += extra_size;
                                rect.left -= extra_size;
                                rect.right+=extra_size;
                                TouchDelegate touchDelegate = new TouchDelegate(rect,FitSizeImageView.this);
                                // A View holds one TouchDelegate, so this replaces any delegate
                                // already set on the parent.
                                parent.setTouchDelegate(touchDelegate);
                            }
                        });
                    }
                }
            });

        }
    }
    /**
     * Every argument is treated as unscaled, so passing getPaddingLeft() and the others back in
     * scales the current values a second time.
     */
    @Override
    public void setPadding(int l,int t,int r,int b){
        super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(),l),ScreenUtils.getFitScreenSizePx2Px(getContext(),t)
                ,ScreenUtils.getFitScreenSizePx2Px(getContext(),r),ScreenUtils.getFitScreenSizePx2Px(getContext(),b));
    }

    /**
     * Only a WRAP_CONTENT side is recomputed; when both or neither side wraps, the size from super
     * stays.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The rate is read from a bitmap image. Without one, the size from super is kept.
        if(keep_width_height_rate && getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            // E.g. a 200x100 bitmap gives rate 2.0; a measured width of 300 with wrap height then
            // gives height 300 / 2.0 = 150.
            float width_height_rate = bitmap.getWidth() * 1.0f / bitmap.getHeight();
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT && lp.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                int width = getMeasuredWidth();
                setMeasuredDimension(width, (int) (width / (width_height_rate)));
            } else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                // E.g. the same 2.0 rate with a measured height of 120 and wrap width gives width
                // 240.
                int height = getMeasuredHeight();
                setMeasuredDimension((int) (height * width_height_rate), height);
            }
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Taken before any field of params changes; fit_sizes is only offered when the caller
        // re-sets the object already attached, such as after editing getLayoutParams().
        int[] unfitted = ScreenUtils.restoreUnfitted(params, params == getLayoutParams() ? fit_sizes : null);
        // With a nonzero LinearLayout weight the size step is skipped, so width and height stay as
        // given.
        if(!(params instanceof LinearLayout.LayoutParams &&
                ((LinearLayout.LayoutParams)params).weight!=0 )){


            // MATCH_PARENT and WRAP_CONTENT are negative sentinels and must not be scaled; any
            // other width or height is scaled.
            if(params.width!=ViewGroup.LayoutParams.MATCH_PARENT && params.width!=ViewGroup.LayoutParams.WRAP_CONTENT)
                params.width = ScreenUtils.getFitScreenSizePx2Px(getContext(),params.width);
            if(params.height!=ViewGroup.LayoutParams.MATCH_PARENT && params.height!=ViewGroup.LayoutParams.WRAP_CONTENT)
                params.height= ScreenUtils.getFitScreenSizePx2Px(getContext(),params.height);

            // A valid rate replaces the scaled width; e.g. phone rate 0.8 on a 1080 screen width
            // gives 864. Height is never changed by the rate.
            int screen_width = ScreenUtils.getScreenWidth(getContext());
            if(ScreenUtils.isPad(getContext())){
                if(pad_width_rate>0 && pad_width_rate <=1) {
                    params.width = (int) (screen_width*pad_width_rate);
                }
            }
            else{
                if(phone_width_rate>0 && phone_width_rate <=1){
                    params.width = (int) (screen_width*phone_width_rate);
                }
            }

        }
        // Margins are scaled on every call. Values left unchanged since the last call on the same
        // object were restored first, so they keep their fitted size.
        if(params instanceof  LinearLayout.LayoutParams){
            // Only these three params types get their margins scaled; any other type, including
            // other margin params, goes to super unchanged.
            LinearLayout.LayoutParams params_Linear = (LinearLayout.LayoutParams) params;
            params_Linear.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),params_Linear.leftMargin);
            params_Linear.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),params_Linear.topMargin);
            params_Linear.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),params_Linear.rightMargin);
            params_Linear.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),params_Linear.bottomMargin);
            super.setLayoutParams(params_Linear);
        }
        else if(params instanceof  FrameLayout.LayoutParams){
            FrameLayout.LayoutParams params_Frame = (FrameLayout.LayoutParams) params;
            params_Frame.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),params_Frame.leftMargin);
            params_Frame.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),params_Frame.topMargin);
            params_Frame.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),params_Frame.rightMargin);
            params_Frame.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),params_Frame.bottomMargin);
            super.setLayoutParams(params_Frame);
        }
        else if(params instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams params_Relative = (RelativeLayout.LayoutParams) params;
            params_Relative.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),params_Relative.leftMargin);
            params_Relative.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),params_Relative.topMargin);
            params_Relative.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),params_Relative.rightMargin);
            params_Relative.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),params_Relative.bottomMargin);
            super.setLayoutParams(params_Relative);
        }
        else {
            super.setLayoutParams(params);
        }

        // Recorded after super, so the next call with this same object can tell which values were
        // already fitted.
        fit_sizes = new int[][]{unfitted, ScreenUtils.layoutSizes(params)};
    }

    /***
     *边线
     * @param stroke_width
     * @param stroke_color
     */
    public void setStroke(int stroke_width,int stroke_color){
        // Values are taken as dp and converted, as in the three-argument form with stroke_dp true.
        setStroke(stroke_width,stroke_color,true);
    }

    /**
     * With stroke_dp false the width goes to the drawable as given pixels.
     */
    public void setStroke(int stroke_width,int stroke_color,boolean stroke_dp){

        if(drawable==null){
            drawable = new GradientDrawable();
        }
        if(stroke_dp){
            stroke_width = ScreenUtils.getFitScreenSizeDp2Px(getContext(),stroke_width);
        }

        // The two-argument GradientDrawable call draws a solid line and replaces any earlier
        // stroke, dashed or not.
        drawable.setStroke(stroke_width,stroke_color);

        this.setBackground(drawable);
    }

    /***
     * 虚线
     * @param stroke_width
     * @param stroke_color
     * @param stroke_dashwidth
     * @param stroke_dashgrap
     */
    public void setDashStroke(int stroke_width,int stroke_color,int stroke_dashwidth,int stroke_dashgrap){
        // Values are taken as dp and converted, as in the five-argument form with stroke_dp true.
        setDashStroke(stroke_width, stroke_color, stroke_dashwidth, stroke_dashgrap,true);
    }

    /**
     * With stroke_dp false all three sizes go to the drawable as given pixels.
     */
    public void setDashStroke(int stroke_width,int stroke_color,int stroke_dashwidth,int stroke_dashgrap,boolean stroke_dp){
        if(drawable==null){
            drawable = new GradientDrawable();
        }
        if(stroke_dp){
            stroke_width = ScreenUtils.getFitScreenSizeDp2Px(getContext(),stroke_width);
            stroke_dashwidth = ScreenUtils.getFitScreenSizeDp2Px(getContext(),stroke_dashwidth);
            stroke_dashgrap = ScreenUtils.getFitScreenSizeDp2Px(getContext(),stroke_dashgrap);
        }

        drawable.setStroke(stroke_width,stroke_color,stroke_dashwidth,stroke_dashgrap);
        this.setBackground(drawable);
    }

    /***
     * 背景
     * @param color
     */
    @Override
    public void setBackgroundColor(int color){

        if(drawable==null){
            drawable = new GradientDrawable();
        }
        // GradientDrawable.setColor sets a single fill, which replaces gradient colors from the
        // constructor.
        drawable.setColor(color);

        this.setBackground(drawable);
    }

    /***
     * 圆角
     * @param radius
     */
    public void setCornerRadius(float radius){
        // The radius is taken as dp and converted, as in the two-argument form with radius_dp
        // true.
        setCornerRadius(radius,true);
    }
    /***
     * 圆角
     * @param radius
     */
    public void setCornerRadius(float radius,boolean radius_dp){
        if(drawable==null){
            drawable = new GradientDrawable();
        }
        if(radius_dp)
            radius = ScreenUtils.getFitScreenSizeDp2Px(getContext(),radius);

        // One radius fills all eight x and y slots, overwriting any per-corner radii set before.
        drawable.setCornerRadii(new float[]{radius,radius,radius,radius,radius,radius,radius,radius});
        this.setBackground(drawable);
    }
    /***
     * 四角都设置的圆角，采用左上角，右上角，右下角，左下角顺序
     * @param topLeftRadius
     * @param topRightRadius
     * @param bottomRightRadius
     * @param bottomLeftRadius
     */
    public void setFourCornerRadius(int topLeftRadius,int topRightRadius,int bottomRightRadius,int bottomLeftRadius){
        // Radii are taken as dp and converted, as in the five-argument form with radius_dp true.
        setFourCornerRadius(topLeftRadius,topRightRadius,bottomRightRadius,bottomLeftRadius,true);
    }
    /***
     * 四角都设置的圆角，采用左上角，右上角，右下角，左下角顺序
     * @param topLeftRadius
     * @param topRightRadius
     * @param bottomRightRadius
     * @param bottomLeftRadius
     * @param radius_dp
     */
    public void setFourCornerRadius(int topLeftRadius,int topRightRadius,int bottomRightRadius,int bottomLeftRadius,boolean radius_dp){
        if(drawable==null){
            drawable = new GradientDrawable();
        }
        if(radius_dp) {
            topLeftRadius = ScreenUtils.getFitScreenSizeDp2Px(getContext(), topLeftRadius);
            topRightRadius = ScreenUtils.getFitScreenSizeDp2Px(getContext(), topRightRadius);
            bottomRightRadius = ScreenUtils.getFitScreenSizeDp2Px(getContext(), bottomRightRadius);
            bottomLeftRadius = ScreenUtils.getFitScreenSizeDp2Px(getContext(), bottomLeftRadius);
        }
        // The argument order matches setCornerRadii's corner order, so each value is placed twice
        // without reordering.
        drawable.setCornerRadii(new float[]{topLeftRadius,topLeftRadius,topRightRadius,topRightRadius,bottomRightRadius,bottomRightRadius,bottomLeftRadius,bottomLeftRadius});
        this.setBackground(drawable);
    }
}
