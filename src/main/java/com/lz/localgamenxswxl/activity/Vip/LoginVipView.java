/*
 * Provides a floating login panel that offers WeChat app login and QR-code login, each gated on
 * the agreement checkbox, plus links to the user agreement and privacy policy pages. Clicks go
 * through CustClickListener into onPageViewClick after an anti-shake check. Both login paths
 * register an IOnWxLoginOrBind callback on the running IndexActivity found through AppManager.
 * When that callback fires, it records WeChat login in preferences, closes the panel by simulating
 * a tap on the close button, and notifies the IOnSuccess given to the constructor. Closing always
 * goes through FloatShowManager.HideFC.
 */
package com.lz.localgamenxswxl.activity.Vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Index.IndexActivity;
import com.lz.localgamenxswxl.activity.Mine.WxQrLoginActivity;
import com.lz.localgamenxswxl.bean.ClickBean;
import com.lz.localgamenxswxl.bean.UserAccountBean;
import com.lz.localgamenxswxl.interfac.CustClickListener;
import com.lz.localgamenxswxl.interfac.IOnSuccess;
import com.lz.localgamenxswxl.interfac.IOnWxLoginOrBind;
import com.lz.localgamenxswxl.utils.ApkFile;
import com.lz.localgamenxswxl.utils.AppManager;
import com.lz.localgamenxswxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamenxswxl.utils.ClickUtil;
import com.lz.localgamenxswxl.utils.FloatShowManager;
import com.lz.localgamenxswxl.utils.ScreenUtils;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamenxswxl.utils.ToastUtils;
import com.lz.localgamenxswxl.view.CheckBoxView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginVipView extends FrameLayout {

    /**
     * Created in the three-argument constructor and consulted at the start of every click.
     */
    public AntiShake mAntiShake;
    private ImageView ivClose;
    private CheckBoxView cb_xieyi;
    /**
     * Stays null when only the three-argument constructor is used, which is why it is null-checked
     * before success is called.
     */
    private IOnSuccess loginSuccess;

    /**
     * Chains to the inflating constructor with no attributes and then stores the callback, so all
     * views exist before loginSuccess is set.
     */
    public LoginVipView(Context context, IOnSuccess loginSuccess) {
        this(context,null,0);
        this.loginSuccess = loginSuccess;
    }

    public LoginVipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_login_float,null);
        // The inflated content fills this frame in both directions.
        addView(view,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mAntiShake = new AntiShake();

        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(mClickListener);

        view.findViewById(R.id.btn_login).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_login_qr).setOnClickListener(mClickListener);
        cb_xieyi = (CheckBoxView) view.findViewById(R.id.cb_xieyi);
        TextView tv_yonghuxieyi = (TextView) view.findViewById(R.id.tv_yonghuxieyi);
        TextView tv_yinsizhengce = (TextView) view.findViewById(R.id.tv_yinsizhengce);
        tv_yonghuxieyi.setOnClickListener(mClickListener);
        tv_yinsizhengce.setOnClickListener(mClickListener);
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when the
     * constructor attaches it to the views.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * Converts a design dp value into screen-fitted pixels through ScreenUtils.
     */
    public int scaleSize(float dp) {
        return ScreenUtils.getFitScreenSizeDp2Px(getContext(), dp);
    }

    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }
        int viewId = view.getId();
        if(viewId == R.id.iv_close){
            // Hides the panel through FloatShowManager; the login callbacks reach this same branch
            // through ivClose.performClick.
            FloatShowManager.getInstance().HideFC(this);
            return;
        }
        if(viewId==R.id.btn_login){
            // Neither login path starts until the agreement checkbox is ticked.
            if(!cb_xieyi.isChecked()){
                ToastUtils.showShortToast(getContext(),"请先勾选同意用户协议与隐私政策");
                return;
            }
            // The client is checked twice, first by package through ApkFile and then through the
            // SDK's isWXAppInstalled; either failure shows the same toast.
            boolean wx = ApkFile.isAPKinstall(getContext(), "com.tencent.mm");
            if(wx){
                //设置微信登录回调
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                if(activity!=null){
                    ((IndexActivity) activity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                        @Override
                        public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                            //标记已微信登录
                            SharedPreferencesUtil.getInstance(getContext()).setIsWxLogin(true);
                            ivClose.performClick();
                            if(loginSuccess!=null){
                                loginSuccess.success();
                            }
                        }
                    });
                }
                //微信授权登录
                IWXAPI wxapi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID",false);
                // The app is registered with the SDK under the same id used to create the API
                // object.
                wxapi.registerApp("YOUR_WECHAT_APP_ID");
                boolean wxAppInstalled = wxapi.isWXAppInstalled();
                if(wxAppInstalled){
                    SendAuth.Req req = new SendAuth.Req();
                    // snsapi_userinfo requests user-profile authorisation; the state value is
                    // returned with the authorisation response.
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_login";
                    wxapi.sendReq(req);
                }else {
                    ToastUtils.showShortToast(getContext(),"您的设备未安装微信客户端");
                }
            }else {
                ToastUtils.showShortToast(getContext(),"您的设备未安装微信客户端");
            }
            return;
        }
        // Unlike app login, no client-installed check is made here. The same IndexActivity
        // callback is registered before WxQrLoginActivity starts.
        if(viewId==R.id.btn_login_qr){
            if(!cb_xieyi.isChecked()){
                ToastUtils.showShortToast("请先勾选同意用户协议与隐私政策");
                return;
            }
            //设置微信登录回调
            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            if(activity!=null){
                ((IndexActivity) activity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                        //标记已微信登录
                        SharedPreferencesUtil.getInstance(getContext()).setIsWxLogin(true);
                        ivClose.performClick();
                        if(loginSuccess!=null){
                            loginSuccess.success();
                        }
                    }
                });
            }
            //启动二维码登录
            Intent intent = new Intent(getContext(),WxQrLoginActivity.class);
            // There is no return after starting, but the later id checks cannot match
            // btn_login_qr.
            getContext().startActivity(intent);
        }
        //用户协议
        if(viewId == R.id.tv_yonghuxieyi){
            try {
                ClickBean clickBean = new ClickBean();
                // The asset page address is wrapped in a JSON config string and dispatched as
                // WebViewWithoutParams; a JSONException is only printed and nothing opens.
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(getContext(),clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        //隐私政策
        if(viewId == R.id.tv_yinsizhengce){
            try {
                // Same flow as the user-agreement link, but pointing at the privacy-policy asset
                // page.
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url", "file:///android_asset/yinsizhengce.html");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(getContext(),clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
    }
}
