/*
 * An overlay that offers to unlock a scene, either through a reward ad or through VIP, with the
 * visible panel chosen once at construction from UnlockFloatType. Callers provide the scene and
 * the IOnLockSuccess listener through setters before the user taps. Both success paths hide the
 * view by programmatically clicking ivClose and then report success(2) to the listener. Clicks go
 * through a CustClickListener and then mAntiShake before dispatch in onPageViewClick.
 */
package com.lz.localgamenxswxl.activity.Index;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.interfac.CustClickListener;
import com.lz.localgamenxswxl.interfac.IOnPaySuccess;
import com.lz.localgamenxswxl.utils.AdManager;
import com.lz.localgamenxswxl.utils.CzVipManager;
import com.lz.localgamenxswxl.utils.FloatShowManager;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class UnlockFloatView extends FrameLayout{

    /**
     * Fixed at construction; there is no setter, so the panel shown cannot change afterwards.
     */
    private UnlockFloatType unlockFloatType;
    private String unlockScene;
    private IOnLockSuccess unlockSuccess;

    public void setUnlockScene(String unlockScene) {
        this.unlockScene = unlockScene;
    }

    public void setUnlockSuccess(IOnLockSuccess unlockSuccess){
        this.unlockSuccess = unlockSuccess;
    }

    public enum UnlockFloatType{
        AD_VIP,
        VIP
    }

    public UnlockFloatView(@NonNull Context context,UnlockFloatType type) {
        this(context,null,0,type);
    }

    /**
     * VIP shows only ll_vip. The else branch catches anything but VIP, so AD_VIP, and also a null
     * type, shows ll_ad_vip.
     */
    public UnlockFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,UnlockFloatType type) {
        super(context, attrs, defStyleAttr);

        unlockFloatType = type;

        View view = View.inflate(context, R.layout.view_unlock_float,null);
        addView(view,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mAntiShake = new AntiShake();
        FrameLayout ll_ad_vip = view.findViewById(R.id.ll_ad_vip);
        FrameLayout ll_vip = view.findViewById(R.id.ll_vip);
        if(unlockFloatType == UnlockFloatType.VIP){
            ll_ad_vip.setVisibility(GONE);
            ll_vip.setVisibility(VISIBLE);
        }else{
            ll_ad_vip.setVisibility(VISIBLE);
            ll_vip.setVisibility(GONE);
        }
        // Kept as a field because both success callbacks reuse its click to hide the view.
        ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(mClickListener);
        view.findViewById(R.id.tv_unlock_ad).setOnClickListener(mClickListener);
        view.findViewById(R.id.tv_unlock_vip).setOnClickListener(mClickListener);
        view.findViewById(R.id.iv_close2).setOnClickListener(mClickListener);
        view.findViewById(R.id.tv_unlock_vip2).setOnClickListener(mClickListener);
    }

    private ImageView ivClose;
    public AntiShake mAntiShake;
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View view) {
        if (mAntiShake.check(view))
            return;
        switch (view.getId()){
            case R.id.iv_close:
            case R.id.iv_close2:
                FloatShowManager.getInstance().HideFC(this);
                break;
            case R.id.tv_unlock_ad:
                // The ad scene is the stored scene with an "unlock_" prefix, so scene "level5"
                // becomes "unlock_level5". A scene that was never set yields "unlock_null" through
                // string concatenation.
                AdManager.getInstance().playJlAd(getContext(), "unlock_"+unlockScene, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        // performClick runs the same click listener, so the hiding happens in the
                        // iv_close case of this switch.
                        ivClose.performClick();
                        if(unlockSuccess != null){
                            unlockSuccess.success(2);
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {

                    }
                });
                break;
            case R.id.tv_unlock_vip:
            case R.id.tv_unlock_vip2:
                CzVipManager.getInstance().openCzVipPage(new IOnPaySuccess() {
                    @Override
                    public void onSuccess() {
                        // Same hide-then-report order as the ad path, so the listener always runs
                        // after the overlay has been asked to hide.
                        ivClose.performClick();
                        if(unlockSuccess != null){
                            unlockSuccess.success(2);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Receives the unlock result; both paths in this class pass the constant 2.
     */
    public interface IOnLockSuccess{
        void success(int unlockScene);
    }
}
