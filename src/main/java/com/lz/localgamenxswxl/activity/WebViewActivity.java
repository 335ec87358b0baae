/*
 * Shows one web page whose address comes from the intent extra, with a back button that closes the
 * screen.
 */
package com.lz.localgamenxswxl.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lz.localgamenxswxl.R;

/**
 * @Description 网页页面：加载extra "url"（由ClickUtil拼好的最终地址）
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        WebView webView = findViewById(R.id.webview);
        // 页面内的跳转留在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onPageViewClick(View view) {
        // Drops repeated taps on the back button.
        if (mAntiShake.check(view)) {
            return;
        }
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
