/*
 * A full-size overlay for a given tili scene that inflates view_no_tili_float, fills two HTML
 * title lines, and shows either the ll_ad_vip panel or the ll_vip panel. Callers must call
 * setTiliScene before any button is tapped, because the ad path passes tiliScene to AdManager and
 * TiliManager. Each click first passes mAntiShake. It then either hides the view through
 * FloatShowManager.HideFC, plays a reward ad, or opens the CzVipManager page. Close and success
 * outcomes go to the optional INoTiliFloatComplete listener.
 */
package com.lz.localgamenxswxl.activity.Index;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.interfac.IOnPaySuccess;
import com.lz.localgamenxswxl.utils.AdManager;
import com.lz.localgamenxswxl.utils.CzVipManager;
import com.lz.localgamenxswxl.utils.FloatShowManager;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamenxswxl.utils.TiliManager;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class NoTiliFloatView extends FrameLayout{
    /**
     * Scene key stored by setTiliScene. It is reused as the ad scene and as the TiliManager key
     * for clearTili and addAdTimes after a rewarded play.
     */
    private String tiliScene;
    private FrameLayout ll_ad_vip;
    private FrameLayout ll_vip;
    private TextView tv_title_1;
    private TextView tv_title_2;
    /**
     * Optional listener. Every callback site null-checks it, so leaving it unset just drops the
     * notifications.
     */
    private INoTiliFloatComplete complete;

    public INoTiliFloatComplete getComplete() {
        return complete;
    }

    public void setComplete(INoTiliFloatComplete complete) {
        this.complete = complete;
    }

    public NoTiliFloatView(@NonNull Context context) {
        this(context,null,0);
    }

    /**
     * Inflates the layout into this frame at match-parent size and routes all six clickable ids to
     * the one shared listener. The titles and the panel choice stay unset until setTiliScene runs.
     */
    public NoTiliFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_no_tili_float,null);
        addView(view,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mAntiShake = new AntiShake();
        ll_ad_vip = view.findViewById(R.id.ll_ad_vip);
        ll_vip = view.findViewById(R.id.ll_vip);
        tv_title_1 = view.findViewById(R.id.tv_title_1);
        tv_title_2 = view.findViewById(R.id.tv_title_2);

        // Tapping the root background counts as a close, the same as btn_close and btn_close_2.
        view.findViewById(R.id.fl_root).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_close).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_ksp).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_getvip).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_close_2).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_getvip_2).setOnClickListener(mClickListener);
    }

    public AntiShake mAntiShake;
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Stores the scene and renders both titles as HTML, then picks the panel. When tiliType is
     * true, ll_vip is forced. Otherwise TiliManager.checkFloatType decides: VIP shows ll_vip and
     * any other type shows ll_ad_vip, so exactly one panel ends up visible.
     */
    public void setTiliScene(String tiliScene, String title1, String title2, boolean tiliType) {
        this.tiliScene = tiliScene;
        tv_title_1.setText(Html.fromHtml(title1));
        tv_title_2.setText(Html.fromHtml(title2));

        if(tiliType){
            ll_ad_vip.setVisibility(GONE);
            ll_vip.setVisibility(VISIBLE);
        }else{
            TiliManager tiliManager = TiliManager.getInstance(getContext());
            TiliManager.TiliFloatType fType = tiliManager.checkFloatType(tiliScene);
            if(fType == TiliManager.TiliFloatType.VIP){
                ll_ad_vip.setVisibility(GONE);
                ll_vip.setVisibility(VISIBLE);
            }else{
                ll_ad_vip.setVisibility(VISIBLE);
                ll_vip.setVisibility(GONE);
            }
        }


    }

    /**
     * Only removes this view through FloatShowManager and does not notify the listener, so each
     * caller does that itself afterwards.
     */
    private void Close() {
        FloatShowManager.getInstance().HideFC(this);
    }

    private void onPageViewClick(View view) {
        // Clicks that mAntiShake.check flags are ignored entirely, before any close, ad or pay
        // action starts.
        if (mAntiShake.check(view))
            return;
        switch (view.getId()){
            case R.id.btn_close:
            case R.id.fl_root:
            case R.id.btn_close_2:
                Close();
                if(complete != null){
                    complete.close();
                }
                break;
            case R.id.btn_ksp:
                // Only playSuccess acts: it clears the scene's tili, records an ad play with
                // addAdTimes, hides the view and then calls success. The show and failure
                // callbacks do nothing, so after a failed ad the overlay remains on screen.
                AdManager.getInstance().playJlAd(getContext(), tiliScene, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        TiliManager.getInstance(getContext()).clearTili(tiliScene);
                        TiliManager.getInstance(getContext()).addAdTimes(tiliScene);
                        Close();
                        if(complete != null){
                            complete.success();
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
            case R.id.btn_getvip:
            case R.id.btn_getvip_2:
                // On payment success the overlay hides and reports success; unlike the ad path,
                // TiliManager is not touched here.
                CzVipManager.getInstance().openCzVipPage(new IOnPaySuccess() {
                    @Override
                    public void onSuccess() {
                        Close();
                        if(complete != null){
                            complete.success();
                        }
                    }
                });

                break;
        }
    }

    /**
     * close follows a dismiss tap; success follows a rewarded ad or a completed VIP payment, and
     * in every case it fires after the view is hidden.
     */
    public interface INoTiliFloatComplete{
        void success();
        void close();
    }
}
