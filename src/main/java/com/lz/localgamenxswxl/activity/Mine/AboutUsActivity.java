package com.lz.localgamenxswxl.activity.Mine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.bean.ClickBean;
import com.lz.localgamenxswxl.bean.VersionCheckBean;
import com.lz.localgamenxswxl.utils.ApkFile;
import com.lz.localgamenxswxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamenxswxl.utils.ClickUtil;
import com.lz.localgamenxswxl.utils.DialogUtil;
import com.lz.localgamenxswxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamenxswxl.utils.RequestFailStausUtil;
import com.lz.localgamenxswxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamenxswxl.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * @Description 关于我们
 */

public class AboutUsActivity extends BaseActivity {

    /**
     * Set while a version-check request is outstanding and cleared in both requestSuccess and
     * requestFailure, so a later tap can start a new check.
     */
    private boolean mBooleanIsVersionCheck;
    /**
     * Installed versionName captured in initView. It stays null if the package lookup throws; any
     * non-empty server version name then differs from it, so the update dialog is shown.
     */
    private String mStringVersionName;
    private static final String BeiAnString ="浙ICP备20005722号-61A";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this,getResources().getDrawable(R.color.transparent));
        StatusBarUtils.setStatusBarFontColor(this,true);
        //返回
        View iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(mClickListener);
        //应用名字
        TextView tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        String app_name = SharedPreferencesUtil.getInstance(this).getAppName();
        tv_app_name.setText(app_name);
        //应用版本号
        TextView tv_app_version = (TextView) findViewById(R.id.tv_app_version);
        // If the lookup fails, the exception is only printed, the version text keeps its layout
        // default and mStringVersionName stays null.
        try {
            // 获取包管理器
            PackageManager pm = getPackageManager();
            // 获取包信息
            PackageInfo info = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // 获取版本号
            mStringVersionName = info.versionName;
            // Prefixes the raw versionName, e.g. versionName 1.2.0 is shown as V1.2.0.
            tv_app_version.setText("V"+mStringVersionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //检查更新
        LinearLayout ll_check_version = (LinearLayout) findViewById(R.id.ll_check_version);
        ll_check_version.setOnClickListener(mClickListener);
        //微信客服
        LinearLayout ll_kefu = (LinearLayout) findViewById(R.id.ll_kefu);
        ll_kefu.setOnClickListener(mClickListener);
        //备案信息
        TextView tv_beian= (TextView) findViewById(R.id.tv_beian);
        String appCompany = SharedPreferencesUtil.getInstance(this).getAppCompany();
        String cpstr = appCompany+"（版权所有）" +"\n";
        String beiansstr =  "APP备案号："+BeiAnString;
        tv_beian.setText(cpstr+beiansstr);
        tv_beian.setOnClickListener(mClickListener);

    }

    @Override
    protected void onPageViewClick(View view) {
        // When mAntiShake.check reports the view, the click is dropped before any id is examined.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        //返回
        if(id==R.id.iv_back){
            // There is no return here, but none of the later id checks match iv_back, so nothing
            // else runs for this tap.
            finish();
        }
        //检查更新
        if(id==R.id.ll_check_version){
            versionCheckWxcs();
            return;
        }
        //客服
        if(id==R.id.ll_kefu){
            // Customer service needs the WeChat client, so its package is checked before an
            // OpenWxfk action is dispatched through ClickUtil; otherwise the user only sees a
            // toast.
            boolean wx = ApkFile.isAPKinstall(this, "com.tencent.mm");
            if(wx){
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("OpenWxfk");
                ClickUtil.click(this,clickBean);
            }else {
                ToastUtils.showShortToast(this,"您的设备未安装微信客户端");
                return;
            }
            return;
        }
        //备案
        if(id==R.id.tv_beian){
            // Builds a Browser action carrying the filing lookup address and hands it to
            // ClickUtil, which dispatches on the method string.
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("Browser");
            clickBean.setUrl("https://beian.miit.gov.cn/");
            ClickUtil.click(this,clickBean);
            return;
        }
    }

    /**
     * 检查版本更新
     */
    public void versionCheckWxcs(){
        // Returns early while an earlier check is still pending, so a double tap sends one
        // request.
        if(mBooleanIsVersionCheck)return;
        mBooleanIsVersionCheck=true;
        //post请求
        HashMap<String, String> params = new HashMap<>();
        params.put("action","versionCheck");
        // Posts action=versionCheck as form data; the reply arrives in exactly one of the two
        // callbacks below.
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/base/VersionCheck.ashx", params, "", new HttpUtil.DataCallBack(){
            @Override
            public void requestSuccess(String result) throws Exception {
                // Cleared before parsing, so the flag is reset even if fromJson throws.
                mBooleanIsVersionCheck=false;
                if(!TextUtils.isEmpty(result)){
                    VersionCheckBean vcBean = mGson.fromJson(result, VersionCheckBean.class);
                    if(vcBean!=null){
                        // Status 0 means the payload carries version data; any other status is
                        // passed with the raw response to RequestFailStausUtil.
                        if (vcBean.getStatus() == 0){
                            // The decision below uses exact string equality with the installed
                            // name: server 1.3.0 against installed 1.2.0, or an empty server name,
                            // both lead to the update dialog.
                            String versionname = vcBean.getVersionname();//最新版本名，跟当前安装的版本名对比决定是否需要更新
                            String versionTitle = vcBean.getNote();//新版说明
                            String url = vcBean.getUrl();//应用下载地址
                            String dloadtype = vcBean.getDloadtype();//下载方式
                            //是否更新
                            if(!TextUtils.isEmpty(versionname)&& versionname.equals(mStringVersionName)){
                                //已是最新版本
                                ToastUtils.showShortToast(AboutUsActivity.this,"当前已是最新版本");
                            }else {
                                //更新弹窗提示
                                DialogUtil.getInstance().showUpdateVersionDialog(AboutUsActivity.this,"1",versionname,versionTitle,url,dloadtype);
                            }
                        }else {
                            //处理其他状态
                            RequestFailStausUtil.handlerRequestErrorStatus(AboutUsActivity.this,result);
                        }
                    }
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Network-level failures reset the flag so the user can retry, and a toast asks
                // them to check the network.
                mBooleanIsVersionCheck=false;
                ToastUtils.showShortToast("请检查当前网络!");
            }

        });
    }
}
