/*
 * Lets the user delete their account. The confirm button sends one request, and only a reply with
 * status 0 clears the local login, sets RESULT_OK with zhuxiao_status true and closes the page.
 * Error statuses go to RequestFailStausUtil and network failures show a toast; both leave the page
 * open, so the user can press confirm again.
 */
package com.lz.localgamenxswxl.activity.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.utils.AccountManager;
import com.lz.localgamenxswxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamenxswxl.utils.JsonUtil;
import com.lz.localgamenxswxl.utils.RequestFailStausUtil;
import com.lz.localgamenxswxl.utils.ToastUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * @Description 注销账号：确认后请求服务器删除账号，清除本地登录，以 zhuxiao_status=true 返回 AccountActivity
 */
public class ZhuXiaoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuxiao);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.btn_confirm).setOnClickListener(mClickListener);
    }

    /**
     * 注销账号
     */
    private void zhuxiao() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "zhuxiao");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/ZhuXiao.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                // A missing status reads as -1 and is handled as an error, so the local login
                // stays.
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) == 0) {
                    // 服务器已删除账号后才清除本地登录
                    AccountManager.getInstance(ZhuXiaoActivity.this).clearLogin();
                    // The result Intent lets the caller tell a deletion apart from a plain back
                    // press, which finishes without setting a result.
                    Intent intent = new Intent();
                    intent.putExtra("zhuxiao_status", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(ZhuXiaoActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    @Override
    protected void onPageViewClick(View view) {
        // Drops quick repeat taps, so a double tap on confirm does not send two deletion requests.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_confirm) {
            zhuxiao();
        }
    }
}
