/*
 * A WebView that draws a thin horizontal ProgressBar across its own top edge and hides it once the
 * page load reaches 100. Because a plain WebViewClient is installed, links open inside the view
 * itself. JavaScript and DOM storage are switched on in the constructor. A flag that
 * disableSwiperTouch turns on makes every touch ask the parent not to intercept, so sideways
 * swipes inside the page reach the page.
 */
package com.brabenia.project.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brabenia.project.utils.HttpUrl;

/**
 * 顶部带加载进度条的 WebView，用来打开书城页面；页面内的链接都在本 WebView 里打开
 */
public class ProgressYmWebView extends WebView {
    /**
     * 书城首页（在本应用自己的服务器上）
     */
    public static final String BOOK_STORE_URL = HttpUrl.BASE + "bookstore/index.html";

    /**
     * A child of the WebView itself. Its max of 100 matches the 0–100 range that onProgressChanged
     * reports.
     */
    private final ProgressBar progressBar;
    /**
     * Starts false. disableSwiperTouch sets it, and nothing here ever clears it.
     */
    private boolean disallowParentTouch;

    public ProgressYmWebView(Context context) {
        this(context, null);
    }

    public ProgressYmWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // The height is 3 dp converted to pixels and truncated, e.g. 3 × density 2.0 = 6 px. An x
        // and y of 0 pin the bar to the top-left corner.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density), 0, 0));
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Any value below 100 shows the bar again, so a new load brings it back after an
                // earlier load hid it.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * 触摸时不让外层布局拦截手势，页面里的左右滑动（轮播等）由网页自己处理
     */
    public void disableSwiperTouch() {
        disallowParentTouch = true;
    }

    public void openBookStore() {
        loadUrl(BOOK_STORE_URL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checked on every event. While the view is detached, getParent() is null and nothing is
        // asked.
        if (disallowParentTouch && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
