/*
 * Shows the signed-in user's avatar, id and nickname, and leads to the account-cancellation
 * screen. onCreate wires the back and cancel buttons and then posts a getUserInfo request at once.
 * On a status-0 reply, the URL-encoded nickname and avatar address are decoded and shown, while
 * the user id comes from SharedPreferencesUtil. Cancellation is started with request code 0. A
 * true zhuxiao_status in its result is passed on to this activity's own caller before this
 * activity finishes.
 */
package com.lz.localgamenxswxl.activity.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.bean.UserInfoBean;
import com.lz.localgamenxswxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamenxswxl.utils.GlideUtils.GlideUtil;
import com.lz.localgamenxswxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamenxswxl.utils.RequestFailStausUtil;
import com.lz.localgamenxswxl.utils.UnicodeUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

public class AccountActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.btn_zhuxiao).setOnClickListener(mClickListener);
        // Called after the listeners are set; the views are looked up only inside the success
        // callback.
        getUserData();
    }

    /**
     * 获取用户数据
     */
    private void getUserData(){
        HashMap<String, String> params = new HashMap<>();
        params.put("action","getUserInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/UserInfo.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body leaves the screen unchanged.
                if(TextUtils.isEmpty(result)){
                    return;
                }
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                if(userInfoBean==null){
                    return;
                }
                // A non-zero status is delegated to RequestFailStausUtil with the raw response.
                if(userInfoBean.getStatus()==0){
                    //头像URL
                    String headurl = userInfoBean.getHeadurl();
                    //昵称
                    String nickname = userInfoBean.getNickname();
                    // Both values are required; if either is empty nothing is filled in, not even
                    // the locally stored user id.
                    if(TextUtils.isEmpty(nickname)||TextUtils.isEmpty(headurl)){
                        return;
                    }
                    //解码
                    String nickname_decode = URLDecoder.decode(nickname);
                    //解码
                    String headurl_decode = URLDecoder.decode(headurl);
                    //用户ID
                    String userid = SharedPreferencesUtil.getInstance(AccountActivity.this).getUserid();
                    //头像
                    ImageView iv_head = (ImageView) findViewById(R.id.iv_head);
                    TextView tv_userid = (TextView) findViewById(R.id.tv_userid);
                    TextView tv_nickname = (TextView) findViewById(R.id.tv_nickname);
                    //加载头像
                    GlideUtil.loadCircleBitmap(AccountActivity.this,iv_head,headurl_decode);
                    //设置数据
                    tv_userid.setText(userid);
                    // Unicode escapes are resolved only after URL decoding.
                    tv_nickname.setText( UnicodeUtil.unicodeToString(nickname_decode));
                }else {
                    //处理其他状态
                    RequestFailStausUtil.handlerRequestErrorStatus(AccountActivity.this,result);
                }

            }

            // A failed request leaves the layout's initial contents in place.
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    @Override
    protected void onPageViewClick(View view) {
        // When mAntiShake.check reports the view, the click is ignored.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        //返回
        if(id==R.id.iv_back){
            finish();
            return;
        }
        if(id==R.id.btn_zhuxiao){
            Intent intent = new Intent(this, ZhuXiaoActivity.class);
            // Request code 0 is the one matched in onActivityResult.
            startActivityForResult(intent,0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent is ignored, even when resultCode is RESULT_OK.
        if (data == null) return;
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // A missing extra defaults to false, so only an explicit true is forwarded.
            boolean zhuxiaoStatus = data.getBooleanExtra("zhuxiao_status", false);
            if(zhuxiaoStatus){
                // Forwards the same flag to whichever screen started this one, so it can react to
                // the cancellation, then closes.
                Intent intent = new Intent();
                intent.putExtra("zhuxiao_status",true);
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }
}
