/*
 * Runs the "mine" screen: a profile header, WeChat login buttons (app login and QR login), logout,
 * and links to the agreement, privacy, feedback and about pages. The shared state is the
 * WeChat-login flag in SharedPreferencesUtil. checkUserInfo reads it on every onResume and either
 * fetches the profile from the server or shows the default avatar. Both login paths register a
 * callback on the running IndexActivity, which later sets the flag and refreshes this screen.
 * Logout clears the flag only after the server returns status 0. Every listener set in onCreate is
 * mClickListener, so the clicks land in onPageViewClick.
 */
package com.lz.localgamenxswxl.activity.Mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.androidanimations.library.attention.ShakeAnimator;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.activity.Index.IndexActivity;
import com.lz.localgamenxswxl.activity.Vip.LoginVipView;
import com.lz.localgamenxswxl.bean.ClickBean;
import com.lz.localgamenxswxl.bean.UserAccountBean;
import com.lz.localgamenxswxl.bean.UserInfoBean;
import com.lz.localgamenxswxl.interfac.IOnSuccess;
import com.lz.localgamenxswxl.interfac.IOnWxLoginOrBind;
import com.lz.localgamenxswxl.utils.AppManager;
import com.lz.localgamenxswxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamenxswxl.utils.ClickUtil;
import com.lz.localgamenxswxl.utils.FloatShowManager;
import com.lz.localgamenxswxl.utils.GlideUtils.GlideUtil;
import com.lz.localgamenxswxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamenxswxl.utils.JsonUtil;
import com.lz.localgamenxswxl.utils.RequestFailStausUtil;
import com.lz.localgamenxswxl.utils.ScreenUtils;
import com.lz.localgamenxswxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamenxswxl.utils.ToastUtils;
import com.lz.localgamenxswxl.utils.UnicodeUtil;
import com.lz.localgamenxswxl.view.CheckBoxView;
import com.lz.localgamenxswxl.utils.ApkFile;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MineActivity extends BaseActivity {

    private ImageView mImageUserHead;
    private TextView mTextNickName;
    private FrameLayout fl_user_head;
    private FrameLayout btn_login_qr;
    private FrameLayout btn_login;
    private FrameLayout btn_user_info;
    private FrameLayout btn_logout;
    private LinearLayout ll_cb_ys;
    /**
     * Agreement checkbox that must be ticked before either login button goes on; it is unticked
     * again after a successful login callback.
     */
    private CheckBoxView cb_xieyi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // Full-screen mode with a translucent status bar; the true argument selects the font
        // colour for the light header.
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);


        // The back and share views are needed only for their listeners, so they are not kept in
        // fields.
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        findViewById(R.id.btn_share).setOnClickListener(mClickListener);
        fl_user_head = findViewById(R.id.fl_user_head);
        mImageUserHead = findViewById(R.id.iv_user_head);
        mTextNickName = findViewById(R.id.tv_user_nick);
        btn_login_qr = findViewById(R.id.btn_login_qr);
        btn_login = findViewById(R.id.btn_login);
        ll_cb_ys = findViewById(R.id.ll_cb_ys);
        cb_xieyi = findViewById(R.id.cb_xieyi);
        btn_user_info = findViewById(R.id.btn_user_info);
        btn_logout = findViewById(R.id.btn_logout);
        fl_user_head.setOnClickListener(mClickListener);
        btn_login_qr.setOnClickListener(mClickListener);
        btn_login.setOnClickListener(mClickListener);
        btn_logout.setOnClickListener(mClickListener);
        btn_user_info.setOnClickListener(mClickListener);
        findViewById(R.id.tv_yonghuxieyi).setOnClickListener(mClickListener);
        findViewById(R.id.tv_yinsizhengce).setOnClickListener(mClickListener);
        findViewById(R.id.ll_yhxy).setOnClickListener(mClickListener);
        findViewById(R.id.ll_yszc).setOnClickListener(mClickListener);
        findViewById(R.id.ll_yjfk).setOnClickListener(mClickListener);
        findViewById(R.id.ll_gywm).setOnClickListener(mClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here, and not only in onCreate, picks up login or logout done elsewhere, such
        // as in WxQrLoginActivity or AccountActivity, when the user comes back.
        checkUserInfo();
    }

    /**
     * Switches between two mirrored layouts. Logged in shows the info and logout buttons and hides
     * both login buttons and the agreement row; logged out does the reverse and resets the header.
     */
    public void checkUserInfo(){
        boolean isWxLogin = SharedPreferencesUtil.getInstance(this).getIsWxLogin();
        if(isWxLogin){
            //微信登录
            getUserVipData();
            // The profile request is asynchronous, so the header keeps its previous avatar and
            // name until the callback fills them in.
            getUserData();
            btn_user_info.setVisibility(View.VISIBLE);
            btn_logout.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
            btn_login_qr.setVisibility(View.GONE);
            ll_cb_ys.setVisibility(View.GONE);
        }else {
            //没有登录
            mImageUserHead.setImageResource(R.mipmap.mrtx);
            mTextNickName.setText("未登录");
            btn_user_info.setVisibility(View.GONE);
            btn_logout.setVisibility(View.GONE);
            btn_login.setVisibility(View.VISIBLE);
            btn_login_qr.setVisibility(View.VISIBLE);
            ll_cb_ys.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 获取用户信息，主要是头像和昵称
     */
    public void getUserData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/UserInfo.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty response body is ignored and the header is left unchanged.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                // Status 0 means success; any other status is handed to RequestFailStausUtil with
                // the raw response.
                if (userInfoBean.getStatus() == 0) {
                    String headurl = userInfoBean.getHeadurl();
                    if (!TextUtils.isEmpty(headurl)) {
                        // The server sends the avatar URL encoded, so it is decoded before Glide
                        // loads it as a circle.
                        GlideUtil.loadCircleBitmap(MineActivity.this, mImageUserHead, URLDecoder.decode(headurl));
                    } else {
                        mImageUserHead.setImageResource(R.mipmap.mrtx);
                    }

                    String nickname = userInfoBean.getNickname();
                    if (!TextUtils.isEmpty(nickname)) {
                        // The nickname is URL-decoded first, then its unicode escapes are turned
                        // into text; an empty nickname leaves the previous text in place.
                        mTextNickName.setText(UnicodeUtil.unicodeToString(URLDecoder.decode(nickname)));
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(MineActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    private void getUserVipData() {
    }


    /**
     * Blocks a second logout request while one is pending; it is set before the request and reset
     * in both callbacks.
     */
    private boolean mBooleanIsLogout;

    /**
     * 注销
     */
    private void logout(IOnSuccess iOnSuccess) {
        if (mBooleanIsLogout) return;
        mBooleanIsLogout = true;
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/LoginOut.ashx", null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                // A response with no "status" field reads as -1 and takes the error branch.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    if(iOnSuccess != null){
                        // The caller's callback runs only on status 0, so on failure the local
                        // login flag stays set.
                        iOnSuccess.success();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(MineActivity.this, result);
                }
                mBooleanIsLogout = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
                mBooleanIsLogout = false;
            }
        });
    }



    @Override
    protected void onPageViewClick(View view) {
        // The click is dropped when mAntiShake.check returns true.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_share) {
            ShareFloatView shareFloatView = new ShareFloatView(this);
            FloatShowManager.getInstance().ShowFC(this, shareFloatView);
        } else if (id == R.id.fl_user_head || id == R.id.btn_user_info) {
            if(SharedPreferencesUtil.getInstance(this).getIsWxLogin()){
                //已经登录
                Intent intent = new Intent(this, AccountActivity.class);
                startActivity(intent);
            }else {
                LoginVipView loginVipView = new LoginVipView(this, new IOnSuccess() {
                    @Override
                    public void success() {
                        checkUserInfo();
                    }
                });
                FloatShowManager.getInstance().ShowFC(this,loginVipView);
            }
        }else if(id == R.id.btn_login){

            // Without the agreement ticked, login stops and the agreement row shakes for 300 ms to
            // draw attention.
            if(!cb_xieyi.isChecked()){
                ToastUtils.showShortToast(this,"请先勾选同意用户协议与隐私政策");
                YoYo.with(new ShakeAnimator()).duration(300).playOn(ll_cb_ys);
                return;
            }

            // Checks that the WeChat package is installed before any callback is registered or the
            // SDK is touched.
            if (!ApkFile.isAPKinstall(this, "com.tencent.mm")) {
                ToastUtils.showShortToast(this,"您的设备未安装微信客户端");
                return;
            }
            // IndexActivity receives the WeChat login result, so the callback is stored there. If
            // IndexActivity is not alive, the login request is still sent, but this screen will
            // not set the flag from the result.
            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            if(activity != null){
                ((IndexActivity)activity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                        SharedPreferencesUtil.getInstance(MineActivity.this).setIsWxLogin(true);
                        checkUserInfo();
                        cb_xieyi.setChecked(false);
                    }
                });
            }
            IWXAPI api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID", false);
            api.registerApp("YOUR_WX_APP_ID");
            // A second install check, made through the SDK itself.
            if (!api.isWXAppInstalled()) {
                ToastUtils.showShortToast(this,"您的设备未安装微信客户端");
            } else {
                SendAuth.Req req = new SendAuth.Req();
                // The snsapi_userinfo scope asks for profile access, and state is returned
                // unchanged with the response so the request can be matched to it.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                api.sendReq(req);
            }
        }else if(id == R.id.btn_login_qr){

            // Same agreement gate as the app login, but the QR path checks for no WeChat client
            // and opens WxQrLoginActivity directly.
            if(!cb_xieyi.isChecked()){
                ToastUtils.showShortToast(this,"请先勾选同意用户协议与隐私政策");
                YoYo.with(new ShakeAnimator()).duration(300).playOn(ll_cb_ys);
                return;
            }

            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            if(activity != null){
                ((IndexActivity)activity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                        SharedPreferencesUtil.getInstance(MineActivity.this).setIsWxLogin(true);
                        checkUserInfo();
                        cb_xieyi.setChecked(false);
                    }
                });
            }
            startActivity(new Intent(this, WxQrLoginActivity.class));
        }else if(id == R.id.btn_logout){
            logout(new IOnSuccess() {
                @Override
                public void success() {
                    // The local flag is cleared only after the server confirms the logout, and
                    // then the screen switches to the logged-out layout.
                    SharedPreferencesUtil.getInstance(MineActivity.this).setIsWxLogin(false);
                    checkUserInfo();
                }
            });
        }else if(id == R.id.tv_yonghuxieyi || id == R.id.ll_yhxy){
            // Agreement and privacy pages open through ClickUtil with the "WebViewWithoutParams"
            // method and a JSON config holding a bundled asset URL.
            try {
                ClickBean mClickBean = new ClickBean();
                JSONObject json = new JSONObject();
                mClickBean.setMethod("WebViewWithoutParams");
                json.put("url", "file:///android_asset/yonghuxieyi.html" );
                mClickBean.setConfig(json.toString());
                ClickUtil.click(MineActivity.this, mClickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.tv_yinsizhengce || id == R.id.ll_yszc) {
            try {
                ClickBean mClickBean = new ClickBean();
                JSONObject json = new JSONObject();
                mClickBean.setMethod("WebViewWithoutParams");
                json.put("url", "file:///android_asset/yinsizhengce.html" );
                mClickBean.setConfig(json.toString());
                ClickUtil.click(MineActivity.this, mClickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(id == R.id.ll_gywm){
            startActivity(new Intent(MineActivity.this,AboutUsActivity.class));
        }else if(id == R.id.ll_yjfk){
            // Feedback is opened through ClickUtil with method "OpenFanKui" and no config.
            ClickBean mClickBean = new ClickBean();
            mClickBean.setMethod("OpenFanKui");
            ClickUtil.click(MineActivity.this, mClickBean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored before any extras are read.
        if(data == null) return;
        // The screen refreshes only for request code 0 with RESULT_OK and a true "zhuxiao_status"
        // extra; any other result changes nothing.
        if(resultCode == RESULT_OK && requestCode == 0){
            boolean zhuxiao_status = data.getBooleanExtra("zhuxiao_status",false);
            if(zhuxiao_status){
                checkUserInfo();
            }
        }
    }
}
