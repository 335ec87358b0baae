/*
 * Collects free-text feedback and posts it to the server. A TextWatcher keeps the character
 * counter, the submit button image and its text colour in step with the input, and uses the
 * trimmed text to decide whether the button looks active. On submit the keyboard is hidden and the
 * trimmed text is checked for emptiness. The text then goes to startUploadSuggestion, which
 * URL-encodes it, posts action=addFeedback and uses mBooleanIsUpload to allow one request at a
 * time. The server's msg is decoded and toasted, and status 0 closes the screen.
 */
package com.lz.localgamenxswxl.activity.Mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamenxswxl.utils.JsonUtil;
import com.lz.localgamenxswxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamenxswxl.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * @Description 意见反馈
 */

public class FanKuiActivity extends BaseActivity {

    /**
     * Counter showing how many characters mEditText currently holds, whitespace included.
     */
    private TextView mTextLength;
    private EditText mEditText;
    private TextView btn_submit_text;
    private ImageView btn_submit_bg;
    /**
     * True while a feedback post is pending; reset in both callbacks.
     */
    private boolean mBooleanIsUpload;
    /**
     * Fetched lazily by whichever of onPageViewClick or finish needs it first.
     */
    private InputMethodManager mInputManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);
        StatusBarUtils.setStatusBarBg(this,getResources().getDrawable(R.color.transparent));
        StatusBarUtils.setStatusBarFontColor(this,true);
        initView();
    }

    private void initView() {
        //返回
        View iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(mClickListener);
        //按钮
        btn_submit_bg = (ImageView) findViewById(R.id.btn_submit_bg);
        btn_submit_text = (TextView) findViewById(R.id.btn_submit_text);
        //按钮
        View btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(mClickListener);
        //文本长度
        mTextLength = (TextView) findViewById(R.id.tv_text_length);
        // Starts at 0 until the watcher first fires.
        mTextLength.setText("0");
        //输入框
        mEditText = (EditText) findViewById(R.id.et_fankui);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String contentstr = s.toString();
                if(TextUtils.isEmpty(contentstr)){
                    mTextLength.setText("0");
                }else {
                    // Counts raw characters, so input of two spaces, ab and one space shows 5 even
                    // though only ab would be submitted.
                    mTextLength.setText((s.length() +""));
                }

                // Whitespace-only input counts as empty here, matching the trim applied before
                // submitting.
                if(TextUtils.isEmpty(contentstr.trim())){
                    //未输入内容
                    btn_submit_bg.setImageResource(R.mipmap.index_an2);
                    btn_submit_text.setTextColor(Color.parseColor("#2e7bc7"));
                }else {
                    //已输入内容
                    btn_submit_bg.setImageResource(R.mipmap.index_an1);
                    btn_submit_text.setTextColor(Color.parseColor("#2347ab"));
                }

            }
        });

    }


    @Override
    protected void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        //返回
        if(id==R.id.iv_back){
            finish();
            return;
        }
        //提交
        if(id==R.id.btn_submit){
            if(mEditText==null)return;
            if (mInputManager == null) {
                mInputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            }
            // The keyboard is hidden before validation, so it is gone both when the empty-text
            // toast appears and when the post starts.
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // Trimmed before sending, e.g. input of two spaces, good and one space is submitted as
            // good.
            String content = mEditText.getText().toString().trim();
            //是否为空
            if(TextUtils.isEmpty(content)){
                ToastUtils.showShortToast("意见和建议不能为空");
                return;
            }
            //提交
            startUploadSuggestion(content);
            return;
        }
    }

    @Override
    public void finish() {
        // The keyboard is also hidden when the screen closes, including the close triggered by a
        // successful submit.
        super.finish();
        if (mInputManager == null) {
            mInputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        }
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 提交意见和建议
     */
    private void startUploadSuggestion(String stringContent) {
        //是否为空
        if(TextUtils.isEmpty(stringContent)){
            // Repeats the empty check, so a caller passing empty text also gets the toast instead
            // of a request.
            ToastUtils.showShortToast("意见和建议不能为空");
            return;
        }
        //是否正在提交
        if(mBooleanIsUpload)return;
        mBooleanIsUpload=true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action","addFeedback");
        // URLEncoder.encode without a charset uses the platform default encoding; the reply's msg
        // is decoded with URLDecoder.decode in the same way.
        params.put("content",URLEncoder.encode(stringContent));
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/feedback.ashx", params, "", new HttpUtil.DataCallBack(){

            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsUpload=false;
                // The body must be JSON. Status defaults to -1 and msg to empty when the keys are
                // absent, so a reply without status shows nothing and keeps the screen open.
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                String msg = JsonUtil.getStringInJson(jsonObject, "msg", "");
                if(!TextUtils.isEmpty(msg)){
                    ToastUtils.showShortToast(URLDecoder.decode(msg));
                }
                if(status==0){
                    // Only status 0 closes the page; any other status leaves the text in place for
                    // another try.
                    finish();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A failure only re-enables submission; no message is shown.
                mBooleanIsUpload=false;
            }

        });
    }

}
