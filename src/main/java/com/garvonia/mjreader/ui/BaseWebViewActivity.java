/*
 * Shows a page in an in-app WebView under a title, both taken from the launching intent's extras;
 * onViewClicked only closes the screen.
 */
package com.garvonia.mjreader.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.base.BaseActivity;

/**
 * 网页页面：bundle 里的 title 作标题，url 在页面内打开
 */
public class BaseWebViewActivity extends BaseActivity {
    TextView tvTitle;
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_web_view;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        String title = "";
        String url = "";
        // Without extras both values stay empty, so the title is blank and an empty URL is passed
        // to loadUrl.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title", "");
            url = bundle.getString("url", "");
        }
        tvTitle.setText(title);
        // 链接在当前 WebView 内打开，不跳外部浏览器
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    public void onViewClicked() {
        finish();
    }
}
