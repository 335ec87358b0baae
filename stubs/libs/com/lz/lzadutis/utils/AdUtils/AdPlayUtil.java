// Stand-in for the maker's own ad library (com.lz.lzadutis), which is never fetched.
package com.lz.lzadutis.utils.AdUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;

/**
 * No real ad is shown: a rewarded ad "plays" at once and reports playShow, then playSuccess,
 * on the main thread.
 */
public class AdPlayUtil {

    public interface AdPlayStatus {
        void playSuccess(AdSuccessBean adSuccessBean);

        void playShow(AdShowBean adShowBean);

        void playFailed(AdErrorBean adErrorBean);
    }

    // 激励视频
    public static void playJlAd(Context context, String scene, final AdPlayStatus adPlayStatus) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adPlayStatus.playShow(new AdShowBean());
                adPlayStatus.playSuccess(new AdSuccessBean());
            }
        });
    }
}
