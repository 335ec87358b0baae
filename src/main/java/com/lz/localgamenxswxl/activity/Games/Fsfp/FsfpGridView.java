/*
 * A flip-card grid cell: it shows one of two images from an FsfpImgBean and animates itself
 * according to a GridStatus. setGridStatus drives everything. Selected flips the card face up
 * through switchCardToFront, Right pops and shrinks the card box away, and Wrong shakes the cell
 * and then flips it back through switchCardToBack, which ends by setting Normal. Any other status
 * resets the box's rotation, scale and alpha and hides the background layer. Both flips chain two
 * 300 ms rotationY animators on fl_box and swap the fl_bg layer at the midpoint, when the box is
 * edge-on.
 */
package com.lz.localgamenxswxl.activity.Games.Fsfp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.androidanimations.library.attention.ShakeAnimator;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Games.Com.GameInterface;
import com.lz.localgamenxswxl.interfac.IOnSuccess;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;

public class FsfpGridView extends FitSizeFrameLayout {

    private FsfpImgBean imgBean;
    private int bgColor;
    private GameInterface.GridStatus gridStatus;
    public Handler mHandler;

    private FitSizeFrameLayout fl_holder, fl_box, fl_bg;
    private ImageView iv_icon;

    public FsfpGridView(Context context) {
        this(context, null);
    }

    public FsfpGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FsfpGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Lets the inflated content draw past this cell's bounds, which the 1.1 scale-up in the
        // Right animation and the shake can reach.
        setClipChildren(false);
        // Inflated without a parent and then added with MATCH_PARENT, so the layout fills the
        // whole cell.
        addView(View.inflate(context, R.layout.view_grid_fsfp, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        fl_holder = findViewById(R.id.fl_holder);
        fl_box = findViewById(R.id.fl_box);
        fl_bg = findViewById(R.id.fl_bg);
        iv_icon = findViewById(R.id.iv_icon);
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public FsfpImgBean getImgBean() {
        return imgBean;
    }

    /**
     * A side of 0 shows the z image and any other value shows the f image; imgBean must be
     * non-null because its getters are called directly.
     */
    public void setImgBean(FsfpImgBean imgBean, int side) {
        this.imgBean = imgBean;

        if (side == 0) {
            iv_icon.setImageResource(imgBean.getzImgId());
        } else {
            iv_icon.setImageResource(imgBean.getfImgId());
        }
    }

    public int getBgColor() {
        return bgColor;
    }

    /**
     * fl_bg is the layer made visible and raised only once the card is flipped face up, so the
     * colour shows only on the front.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        fl_bg.setBackgroundColor(bgColor);
    }

    public GameInterface.GridStatus getGridStatus() {
        return gridStatus;
    }

    //设置格子当前状态
    public void setGridStatus(GameInterface.GridStatus curStatus) {
        // The status is stored before any animation starts, so getGridStatus reports the new state
        // while the animation is still running.
        this.gridStatus = curStatus;

        if (curStatus == GameInterface.GridStatus.Selected) {
            //选中格子

            //隐藏内部框框
            fl_holder.setVisibility(GONE);

            //切换到正面形象
            switchCardToFront(null);
        } else if (curStatus == GameInterface.GridStatus.Right) {
            //选对格子

            //显示内部框框
            fl_holder.setVisibility(VISIBLE);

            //移除卡片
            YoYo.with(new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    // The scale keyframes 1, 1.1, 1.0, 0.8, 0 make the box bulge slightly before
                    // shrinking to nothing over 500 ms; alpha only falls to 0.5, but at scale 0
                    // the box is invisible anyway.
                    getAnimatorAgent()
                            .playTogether(
                                    ObjectAnimator.ofFloat(target, "scaleX", new float[]{1, 1.1f, 1.0f, 0.8f, 0.0f}),
                                    ObjectAnimator.ofFloat(target, "scaleY", new float[]{1, 1.1f, 1.0f, 0.8f, 0.0f}),
                                    ObjectAnimator.ofFloat(target, "alpha", new float[]{1, 0.5f})
                            );
                }
            }).duration(500).playOn(fl_box);
        } else if (curStatus == GameInterface.GridStatus.Wrong) {
            //选错格子
            YoYo.with(new ShakeAnimator()).duration(300).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The flip back starts only after the 300 ms shake ends, and that flip sets
                    // Normal when it finishes, so a Wrong cell is face down and Normal about 900
                    // ms after this call (300 + 300 + 300).
                    super.onAnimationEnd(animation);

                    //切换到背面形象
                    switchCardToBack();
                }
            }).playOn(FsfpGridView.this);
        } else {
            //默认格子

            //隐藏内部框框
            fl_holder.setVisibility(GONE);
            // The default branch undoes what the other branches leave behind: Selected's visible,
            // raised fl_bg and Right's zero scale and half alpha, so the cell is shown again as a
            // plain card.
            fl_bg.setVisibility(GONE);
            fl_box.setRotationY(0.0f);
            fl_box.setScaleX(1.0f);
            fl_box.setScaleY(1.0f);
            fl_box.setAlpha(1.0f);
            fl_bg.setZ(-1);
        }
    }

    //切换卡片正面形象
    public void switchCardToFront(IOnSuccess iOnSuccess) {
        //切换用动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(fl_box, "rotationY", new float[]{0.0f, 90.0f});
        // The second half starts at -90 rather than reversing from 90, so the box looks as if it
        // keeps turning past edge-on; an overshoot tension of 2 swings it past 0 before it
        // settles.
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(fl_box, "rotationY", new float[]{-90.0f, 0.0f});
        animator2.setInterpolator(new OvershootInterpolator(2));

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //切换到正面形象
                fl_bg.setVisibility(VISIBLE);
                fl_bg.setZ(1);

                animator2.setDuration(300).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires only when the second half ends, 600 ms after the call; null is allowed,
                // and setGridStatus passes null.
                if (iOnSuccess != null) {
                    iOnSuccess.success();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Only the first half is started here; the method returns at once, and the second half is
        // launched from the first half's end listener.
        animator.setDuration(300).start();
    }

    //切换卡片背面形象
    public void switchCardToBack() {
        //切换用动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(fl_box, "rotationY", new float[]{0.0f, 90.0f});
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(fl_box, "rotationY", new float[]{-90.0f, 0.0f});
        animator2.setInterpolator(new OvershootInterpolator(2));

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //切换到背面形象
                fl_bg.setVisibility(GONE);
                // Mirror of the front flip: at the edge-on midpoint fl_bg is hidden and sent
                // behind with Z -1.
                fl_bg.setZ(-1);

                animator2.setDuration(300).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Every back flip ends by setting Normal, which also resets rotation, scale and
                // alpha, even when it is called from outside setGridStatus.
                setGridStatus(GameInterface.GridStatus.Normal);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.setDuration(300).start();
    }


    /**
     * Holds the two drawable resource ids that setImgBean chooses between; both ids can be changed
     * after construction.
     */
    public static class FsfpImgBean {
        private int zImgId;
        private int fImgId;

        public FsfpImgBean(int zImgId, int fImgId) {
            this.zImgId = zImgId;
            this.fImgId = fImgId;
        }

        public int getzImgId() {
            return zImgId;
        }

        public void setzImgId(int zImgId) {
            this.zImgId = zImgId;
        }

        public int getfImgId() {
            return fImgId;
        }

        public void setfImgId(int fImgId) {
            this.fImgId = fImgId;
        }
    }
}
