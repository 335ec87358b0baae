/*
 * Draws a full background ring with an arc for the current progress over it. While animating,
 * onDraw works out the progress from the time since startAnimate and asks for the next frame, and
 * a delayed mFinishRunnable ends the run: it clears the flag, snaps to the target, redraws and
 * notifies. Configure with setAnimation, then call startAnimate; the style setters redraw at once.
 */
package com.lz.localgamenxswxl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.lz.localgamenxswxl.utils.ScreenUtils;

/**
 * @Description 圆环进度条：按设定时长把进度从起点匀速走到终点（0~100），走完时回调 animationFinished；
 * stopAnimation 停止时不回调。结束由主线程 Handler 定时，不依赖绘制帧。
 */
public class CircleProgressbar extends View {

    public interface OnAnimationListener {
        void animationFinished();
    }

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private int mRingWidth;
    private int mRingColor = Color.BLUE;
    private int mRingBgColor = Color.TRANSPARENT;
    private OnAnimationListener mAnimationListener;

    /**
     * Defaults: a full ring emptying to 0 over one second.
     */
    private int mFromProgress = 100;
    private int mToProgress = 0;
    private int mDuration = 1000;
    private float mProgress = 100;
    private boolean mIsAnimating = false;
    private long mStartTime;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mFinishRunnable = new Runnable() {
        @Override
        public void run() {
            mIsAnimating = false;
            // Snapping makes the final frame show the exact target even when the last computed
            // fraction was below 1.
            mProgress = mToProgress;
            invalidate();
            if (mAnimationListener != null) {
                mAnimationListener.animationFinished();
            }
        }
    };

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    // 环宽，单位 dp（按屏幕适配缩放）
    public void setRingWidth(int ringWidth) {
        // Stored in pixels after the screen-fit conversion, because onDraw uses it directly as the
        // stroke width.
        mRingWidth = ScreenUtils.getFitScreenSizeDp2Px(getContext(), ringWidth);
        invalidate();
    }

    public void setRingColor(int ringColor) {
        mRingColor = ringColor;
        invalidate();
    }

    public void setRingBgColor(int ringBgColor) {
        mRingBgColor = ringBgColor;
        invalidate();
    }

    public void setAnimationListener(OnAnimationListener animationListener) {
        mAnimationListener = animationListener;
    }

    /**
     * 设置动画：进度从 fromProgress 到 toProgress（0~100），时长 duration 毫秒。startAnimate 时播放。
     */
    public void setAnimation(int fromProgress, int toProgress, int duration) {
        mFromProgress = fromProgress;
        mToProgress = toProgress;
        // Neither redraws nor restarts; the values apply at the next startAnimate.
        mDuration = duration;
    }

    // 从起点重新播放
    public void startAnimate() {
        // Cancels a finish still pending from an earlier run, so that run's callback cannot cut
        // the restart short.
        stopAnimation();
        mProgress = mFromProgress;
        mStartTime = SystemClock.uptimeMillis();
        mIsAnimating = true;
        mHandler.postDelayed(mFinishRunnable, mDuration);
        invalidate();
    }

    // 停止，进度停在当前位置，不回调 animationFinished
    public void stopAnimation() {
        mHandler.removeCallbacks(mFinishRunnable);
        mIsAnimating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsAnimating) {
            // Going from 100 to 0 over 1000 ms, a frame at 250 ms gives fraction 0.25 and progress
            // 75; min holds the value at the target for frames drawn after the duration.
            float fraction = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) * 1f / mDuration);
            mProgress = mFromProgress + (mToProgress - mFromProgress) * fraction;
            postInvalidateOnAnimation();
        }
        float half = mRingWidth / 2f;
        // Insetting by half the stroke keeps the thick arc inside the view bounds.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setStrokeWidth(mRingWidth);

        mPaint.setColor(mRingBgColor);
        canvas.drawArc(mRect, 0, 360, false, mPaint);

        // 从 12 点方向顺时针画进度
        mPaint.setColor(mRingColor);
        // Progress 50 sweeps 180 degrees.
        canvas.drawArc(mRect, -90, 360 * mProgress / 100f, false, mPaint);
    }
}
