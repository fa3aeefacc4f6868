/*
 * Shows a title and an HTML string taken from the "title" and "content" intent extras. The HTML is
 * rendered directly in a WebView from the string, not fetched from an address.
 */
package com.brabenia.project.activity;

import android.webkit.WebView;
import android.widget.TextView;

import com.brabenia.project.R;
import com.shenl.utils.activity.BaseFragmentActivity;

/**
 * 显示html文本
 */
public class WebViewTextActivity extends BaseFragmentActivity {

    private TextView tv_pageTitle;
    private WebView webView;
    private String title;
    private String content;

    @Override
    protected int initLayout() {
        return R.layout.activity_webviewtext;
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.webView);
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
    }

    @Override
    public void initData() {
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        tv_pageTitle.setText(title);
        // With a null encoding, content is treated as plain text rather than base64, and the
        // charset is declared in the MIME type.
        webView.loadData(content, "text/html; charset=UTF-8", null);

        StopNewWorkReceiver();
    }

    @Override
    public void initEvent() {

    }
}
